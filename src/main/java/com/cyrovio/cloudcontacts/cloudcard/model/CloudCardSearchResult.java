/*
 * Holds the combined search response: totals for nearby cards, apply results and apply records,
 * plus the three lists, which parseSearchResult sets only when their keys are present.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

import com._21cn.cloudcontact.sdk.response.BaseResponse;

import java.util.ArrayList;

public class CloudCardSearchResult extends BaseResponse
{
	/**
	 * These are server counts read from their own keys, not the sizes of the lists below, and each
	 * is 0 when its key is absent.
	 */
	private int nearbyTotal;

	private int applyResultsTotal;

	private int applyRecordsTotal;

	/**
	 * Each list is null when its key was absent and empty when the key held no array, so readers
	 * must check for null before iterating.
	 */
	private ArrayList<NearbyCloudCard> nearbyCards;

	private ArrayList<ApplyResult> applyResults;

	private ArrayList<ApplyRecord> applyRecords;

	public int getApplyRecordsTotal()
	{
		return applyRecordsTotal;
	}

	public void setNearbyCards(ArrayList<NearbyCloudCard> nearbyCards)
	{
		this.nearbyCards = nearbyCards;
	}

	public void setApplyRecords(ArrayList<ApplyRecord> applyRecords)
	{
		this.applyRecords = applyRecords;
	}

	public void setApplyRecordsTotal(int applyRecordsTotal)
	{
		this.applyRecordsTotal = applyRecordsTotal;
	}

	public void setApplyResults(ArrayList<ApplyResult> applyResults)
	{
		this.applyResults = applyResults;
	}

	public void setNearbyTotal(int nearbyTotal)
	{
		this.nearbyTotal = nearbyTotal;
	}

	public ArrayList<NearbyCloudCard> getNearbyCards()
	{
		return nearbyCards;
	}

	public void setApplyResultsTotal(int applyResultsTotal)
	{
		this.applyResultsTotal = applyResultsTotal;
	}

	public ArrayList<ApplyRecord> getApplyRecords()
	{
		return applyRecords;
	}

	public ArrayList<ApplyResult> getApplyResults()
	{
		return applyResults;
	}

	public int getNearbyTotal()
	{
		return nearbyTotal;
	}

	public int getApplyResultsTotal()
	{
		return applyResultsTotal;
	}
}
