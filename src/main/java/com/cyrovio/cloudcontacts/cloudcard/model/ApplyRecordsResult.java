/*
 * Carries BaseResponse's result and errorMsg plus the records list and the server total, which
 * parseApplyRecords fills from applyRecords and applyRecordsTotal.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

import com._21cn.cloudcontact.sdk.response.BaseResponse;

import java.util.List;

public class ApplyRecordsResult extends BaseResponse
{
	private long total;

	private List<CloudCardItem> records;

	public List<CloudCardItem> getRecords()
	{
		return records;
	}

	public void setTotal(long total)
	{
		this.total = total;
	}

	public void setRecords(List<CloudCardItem> records)
	{
		this.records = records;
	}
}
