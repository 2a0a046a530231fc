/*
 * Serializable base that gives ApplyNotice, ApplyRecord, ApplyResult, CloudCardSummary and
 * NearbyCloudCard a shared cloudCardId, name, iconUrl and modifyTime through plain getters and
 * setters.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

import java.io.Serializable;

public class CloudCardBase implements Serializable
{
	private static final long serialVersionUID = 4060346659927841155L;

	private long cloudCardId;

	private String name;

	private String iconUrl;

	/**
	 * parseCloudCardList leaves this null on CloudCardSummary, which stores that time in
	 * modifyTime2 instead.
	 */
	private String modifyTime;

	public void setCloudCardId(long cloudCardId)
	{
		this.cloudCardId = cloudCardId;
	}

	public String getModifyTime()
	{
		return modifyTime;
	}

	public void setModifyTime(String modifyTime)
	{
		this.modifyTime = modifyTime;
	}

	public long getCloudCardId()
	{
		return cloudCardId;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
