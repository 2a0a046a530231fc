/*
 * Holds an apply notice that parseApplyNotice fills from the extra object: the inherited id, name
 * and icon plus uid, applyId and operationType, each left at 0 or null when extra is absent.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

/**
 * 处理申请的实体，含有名片记录
 */
public class ApplyNotice extends CloudCardBase
{
	private static final long serialVersionUID = 6739649395822550165L;

	private int operationType;

	private long uid;

	private String applyId;

	public long getUid()
	{
		return uid;
	}

	public void setOperationType(int operationType)
	{
		this.operationType = operationType;
	}

	public void setApplyId(String applyId)
	{
		this.applyId = applyId;
	}

	public int getOperationType()
	{
		return operationType;
	}

	public void setUid(long uid)
	{
		this.uid = uid;
	}

	public String getApplyId()
	{
		return applyId;
	}
}
