/*
 * Holds one apply result from parseSearchResult: confirmResult as received, applyId, and
 * responseId stored as the inherited cloudCardId.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

/**
 * 申请结果名片，继承名片记录
 */
public class ApplyResult extends CloudCardBase
{
	private int confirmResult;

	private String applyId;

	public int getConfirmResult()
	{
		return confirmResult;
	}

	public void setConfirmResult(int confirmResult)
	{
		this.confirmResult = confirmResult;
	}

	public void setApplyId(String applyId)
	{
		this.applyId = applyId;
	}

}
