/*
 * Holds the fields parsed from a push payload's extra object. handleMessage fills it through the
 * setters, and SavePushTask copies it into a PushRecord. It is Serializable with a fixed
 * serialVersionUID, so changing the fields changes the serialized form while the declared version
 * stays the same.
 */
package com.cyrovio.cloudcontacts.push;

import java.io.Serializable;

public class PushMessage implements Serializable {
	private String icon;
	private String title;
	private String summary;
	private String contentId;
	/**
	 * Picks handleMessage's branch: 0 broadcasts a contacts refresh, 1 shows a web-page
	 * notification, 2 stores the message, and other values do nothing. It is 0 when the payload
	 * lacks the field, since optInt defaults to 0.
	 */
	private int visitType; //0：通讯录流通  1:内容推荐
	private String visitUrl;
	private String clientVersion;
	private String body;
	private static final long serialVersionUID = 1L;
	public String getBody() {
		return body;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public String getContentId() {
		return contentId;
	}
	public String getIcon() {
		return icon;
	}
	public String getSummary() {
		return summary;
	}
	public String getTitle() {
		return title;
	}
	public int getVisitType() {
		return visitType;
	}
	public String getVisitUrl() {
		return visitUrl;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}
	public void setVisitUrl(String visitUrl) {
		this.visitUrl = visitUrl;
	}
	@Override
	public String toString() {
		return "PushMessage [icon=" + icon + ", title=" + title + ", summary="
				+ summary + ", contentId=" + contentId + ", visitType="
				+ visitType + ", visitUrl=" + visitUrl + ", clientVersion="
				+ clientVersion + ", body=" + body + "]";
	}
	
	
}
