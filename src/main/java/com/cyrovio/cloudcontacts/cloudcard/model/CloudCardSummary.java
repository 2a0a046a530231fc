/*
 * Carries the card list time in modifyTime2 and leaves the inherited modifyTime null.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

/**
 * 名片记录再加上时间戳字段，名片列表传输的数据记录（cloudCards字段）
 */
public class CloudCardSummary extends CloudCardBase
{
	private String modifyTime2;

	public void setModifyTime2(String modifyTime2)
	{
		this.modifyTime2 = modifyTime2;
	}
}
