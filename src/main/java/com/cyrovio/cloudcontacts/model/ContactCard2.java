/*
 * Holds one contact's fields, a nested Contact detail, a checked flag and a state value, plus sort
 * and search keys. compareTo casts its argument and calls compareBySortKey, so sorting a list of
 * these orders it by sortKey as plain strings.
 */
package com.cyrovio.cloudcontacts.model;

import com._21cn.cloudcontact.sdk.model.Contact;

public class ContactCard2 extends StatusInfo implements Comparable {

	private static final long serialVersionUID = 1L;

	private long id;
	
	private int type;
	
	private String name;

	private String phone;

	private String company;

	private String department;

	private String position;

	private String email;

	private String address;

	private String remark;

	private String website;
	
	/**
	 * Starts as an empty Contact, so getDetail returns non-null unless setDetail is given null.
	 */
	private Contact detail = new Contact();
	
	private String sortKey;
	
	/**
	 * Holds -1 until setLastModified is called.
	 */
	private long lastModified = -1;
	
	private boolean checked;
	
	/**
	 * Holds -1 until setState is called.
	 */
	private int state = -1;
	
	private String pinyin, searchKey;
	
	/**
	 * Uses plain String.compareTo, so both sortKeys must be non-null or a NullPointerException is
	 * thrown. For example, "B" sorts before "a" because code point 66 is below 97.
	 */
	public int compareBySortKey(ContactCard2 other){
		return getSortKey().compareTo(other.getSortKey());
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDetail(Contact detail) {
		this.detail = detail;
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
	}
	
	public boolean isChecked(){
		return checked;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPhone() {
		return phone;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCompany() {
		return company;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDepartment() {
		return department;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPosition() {
		return position;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getEmail() {
		return email;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAddress() {
		return address;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getRemark() {
		return remark;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getWebsite() {
		return website;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public Contact getDetail() {
		return detail;
	}

	public String getSortKey() {
		return sortKey;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getSearchKey() {
		return searchKey;
	}

	@Override
	public int compareTo(Object o) {
		// Any argument that is not a ContactCard2 throws ClassCastException.
		return compareBySortKey((ContactCard2) o);
	}

	@Override
	public String toString() {
		// Leaves sortKey, pinyin and searchKey out of the text.
		return id + ", " + type + ", " + name + ", " + phone + ", " + company
				+ ", " + department + ", " + position + ", " + email + ", "
				+ address + ", " + remark + ", " + website + ", " + detail
				+ ", " + lastModified + ", " + checked + ", "+state;
	}
	
}
