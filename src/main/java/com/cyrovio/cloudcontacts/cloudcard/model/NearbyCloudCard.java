/*
 * Adds hasRelation, which parseSearchResult copies from each nearby card's hasRelation key, or 0
 * when the key is absent.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

/**
 * 含有名片记录CloudCardBase，还有一个hasRelation字段
 */
public class NearbyCloudCard extends CloudCardBase
{
	private int hasRelation;

	public int getHasRelation()
	{
		return hasRelation;
	}

	public void setHasRelation(int hasRelation)
	{
		this.hasRelation = hasRelation;
	}
}
