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
}
