/*
 * Row model for a stored push message. SavePushTask fills it and inserts it through
 * SmsPushManager.insertMessage. It has only getters and setters and checks no values.
 */
package com.cyrovio.cloudcontacts.push;

public class PushRecord {
	private int id;
	private String icon;
	private String title;
	private String summary;
	private String body;
	private String contentId;
	/**
	 * SavePushTask sets this to System.currentTimeMillis() at insert time and leaves readTime at
	 * 0.
	 */
	private long time;
	private long readTime;
	/**
	 * SavePushTask always writes 0 here.
	 */
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getIcon() {
		return icon;
	}

	public long getTime() {
		return time;
	}

	public long getReadTime() {
		return readTime;
	}
}
