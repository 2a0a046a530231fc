/*
 * Holds one apply record on top of the id, name and icon from CloudCardBase. parseSearchResult
 * fills applyId and applyTime, puts applyUserId into cloudCardId and leaves status null.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

/**
 * 我的名片申请记录，继承名片记录的cloudCardId和昵称字段
 */
public class ApplyRecord extends CloudCardBase
{
	private static final long serialVersionUID = -4060336428839937198L;
	private String applyId;

	private String applyTime;

	private String status;

	public String getApplyId()
	{
		return applyId;
	}

	public void setApplyId(String applyId)
	{
		this.applyId = applyId;
	}

	public String getApplyTime()
	{
		return applyTime;
	}

	public void setApplyTime(String applyTime)
	{
		this.applyTime = applyTime;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
