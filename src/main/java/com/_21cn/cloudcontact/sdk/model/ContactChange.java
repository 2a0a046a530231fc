package com._21cn.cloudcontact.sdk.model;

import com._21cn.cab.ab.vcard.VCard;

/**
 * A contact change in a sync answer: the contact's vCard, its uuid on the server, the client id
 * (raw contact id) it was sent with, what the client asked (clientOper) and what the server did
 * (cloudHandleStatus), and the server's modify time.
 */
public class ContactChange {
	private String uuid;
	private long clientId;
	private String clientOper;
	private String cloudHandleStatus;
	private String modifyTime;
	private VCard vcard;
	/**
	 * The class has no setter for version, so getVersion always returns -1 here.
	 */
	private int version = -1;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The client id the change was sent with. It is 0 when the answer carries none.
	 */
	public long getRawContactId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	/**
	 * The contact's id on the server, its uuid: the contact writer keys the raw contact ids it
	 * writes by it, as the relations of the answer name their contacts.
	 */
	public String getContactId() {
		return uuid;
	}

	/**
	 * This is what the client asked (clientOper), not what the server did. That is getCloudStatus.
	 */
	public String getOperation() {
		return clientOper;
	}

	public void setClientOper(String clientOper) {
		this.clientOper = clientOper;
	}

	public String getCloudStatus() {
		return cloudHandleStatus;
	}

	public void setCloudHandleStatus(String cloudHandleStatus) {
		this.cloudHandleStatus = cloudHandleStatus;
	}

	/**
	 * The server's modify time, as the text it sent. It is not parsed.
	 */
	public String getCloudTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public VCard getVCard() {
		return vcard;
	}

	public void setVcard(VCard vcard) {
		this.vcard = vcard;
	}

	public int getVersion() {
		return version;
	}
}
