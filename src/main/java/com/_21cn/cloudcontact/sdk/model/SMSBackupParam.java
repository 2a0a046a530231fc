/*
 * Bundles an account name, a feature tag and a list of SMSCloudBean messages into one serializable
 * object, storing exactly what its setters are given.
 */
package com._21cn.cloudcontact.sdk.model;

import java.io.Serializable;
import java.util.List;

public class SMSBackupParam implements Serializable {
	private static final long serialVersionUID = 18923456L;
	
	private String accountName;
	//功能标记
	private int tag;
	//短信内容对象
	private List<SMSCloudBean> msgs;
	
	public String getAccountName() {
		return accountName;
	}
	public List<SMSCloudBean> getMsgs() {
		return msgs;
	}
	public int getTag() {
		return tag;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	/**
	 * Keeps the caller's list reference, not a copy.
	 */
	public void setMsgs(List<SMSCloudBean> msgs) {
		this.msgs = msgs;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}


}
