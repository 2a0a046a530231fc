/*
 * Serializable data holder for a smart card: origin, name, phone, phone location, card id and icon
 * URL, each read and written through plain accessors. StrangerCard and CardDetail extend it, and
 * CardJsonParser.parseStrangers fills these fields from each entry of a stranger reply.
 */
package com.cyrovio.cloudcontacts.card;

import java.io.Serializable;

/** 对应智能名片 属性实体 * */
public class BaseCard implements Serializable {

	private static final long serialVersionUID = -3732028963372891496L;

	/**
	 * 来源
	 */
	private int origin;
	/** 姓名 **/
	private String name;
	/** 手机号 **/
	private String phone;
	/** 归属地 **/
	private String phoneAddress;
	/** 智能名片id **/
	private long cloudCardId;
	/** 智能名片 图标URL **/
	private String cloudCardIconUrl;

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public void setCloudCardId(long cloudCardId) {
		this.cloudCardId = cloudCardId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhoneAddress(String phoneAddress) {
		this.phoneAddress = phoneAddress;
	}

	public String getPhoneAddress() {
		return phoneAddress;
	}

	public void setCloudCardIconUrl(String cloudCardIconUrl) {
		this.cloudCardIconUrl = cloudCardIconUrl;
	}

	/**
	 * Returns 0 when no id was set, since the field is a primitive long.
	 */
	public long getCloudCardId() {
		return cloudCardId;
	}

	public String getCloudCardIconUrl() {
		return cloudCardIconUrl;
	}

	@Override
	public String toString() {
		// Lists all six fields; a subclass that overrides toString, such as StrangerCard, leaves
		// them out of its own output.
		return "BaseCard [origin=" + origin + ", name=" + name + ", phone=" + phone + ", phoneAddress="
				+ phoneAddress + ", cloudCardId=" + cloudCardId + ", cloudCardIconUrl=" + cloudCardIconUrl + "]";
	}

}
