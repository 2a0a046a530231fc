/*
 * Serializable holder of a timestamp, label, summary, note and level. Each has a plain getter and
 * setter, with no checks and no defaults beyond Java's zero and null.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

import java.io.Serializable;

public class ContactRecord implements Serializable
{
	private long timestamp;

	private String label;

	private String summary;

	private String note;

	private int level;

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getSummary()
	{
		return summary;
	}

	public String getNote()
	{
		return note;
	}
}
