/*
 * Holds the parsed card list. cards and items come from the same cloudCards elements in the same
 * order, so index i in both lists is one card, and total is the server's count.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

import com._21cn.cloudcontact.sdk.response.BaseResponse;

import java.util.List;

public class CloudCardListResult extends BaseResponse
{
	private List<CloudCardSummary> cards;

	private List<CloudCardItem> items;

	private long total;

	public List<CloudCardItem> getItems()
	{
		return items;
	}

	public void setTotal(long total)
	{
		this.total = total;
	}

	public void setCards(List<CloudCardSummary> cards)
	{
		this.cards = cards;
	}

	public void setItems(List<CloudCardItem> items)
	{
		this.items = items;
	}
}
