package com.cyrovio.cloudcontacts.cloudcard.model;

/**
 * List row model that is also clonable and sortable by sortName.
 */
public class CloudCardItem extends ApplyRecord implements Cloneable, Comparable
{
	private boolean selected;

	private long timestamp;

	private int rank;

	private String sortName;

	/**
	 * Throws NullPointerException if either sortName is null, so setSortName must run on every
	 * item before sorting.
	 */
	public int compareWith(CloudCardItem another)
	{
		return this.getSortName().compareTo(another.getSortName());
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * Shallow copy: the clone shares every String and other reference with this item.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	private static final long serialVersionUID = -5244677704860616019L;

	/**
	 * Throws ClassCastException when given anything but a CloudCardItem.
	 */
	@Override
	public int compareTo(Object u)
	{
		return compareWith((CloudCardItem) u);
	}

	public void setSortName(String sortName)
	{
		this.sortName = sortName;
	}

	public int getRank()
	{
		return rank;
	}

	public String getSortName()
	{
		return sortName;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	/** Business card id (for rows of rank 1, the business cards). */
	private String cardId;

	/** Phone contact the card was saved to. */
	private String contactId;

	/** Version of that contact when the card was saved. */
	private long version;

	public String getCardId()
	{
		return cardId;
	}

	public void setCardId(String cardId)
	{
		this.cardId = cardId;
	}

	/** The rank: 1 for a business card row, 0 for a cloud card. */
	public int getState()
	{
		return rank;
	}

	public void setState(int state)
	{
		this.rank = state;
	}

	public String getContactId()
	{
		return contactId;
	}

	public void setContactId(String contactId)
	{
		this.contactId = contactId;
	}

	public long getVersion()
	{
		return version;
	}

	public void setVersion(long version)
	{
		this.version = version;
	}
}
