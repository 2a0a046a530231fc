/*
 * Holds a contact group's id, name, count, display and ranking values, member PhoneContacts and an
 * optional list of ContactCard2 cards. Groups are ordered by sortKey, read as a date-time through
 * DateUtils.parseDateTime, with the comparison reversed.
 */
package com.cyrovio.cloudcontacts.model;

import com.cyrovio.cloudcontacts.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactGroup2 extends StatusInfo implements Comparable {
	
	private long id;
	
	private String name;
	
	private int count;

	private String icon;

	private int order;

	private int level;

	private String sortKey;
	
	private int rank;

	private String searchKey;
	
	private String pinyin;
	
	private String note;
	
	private boolean selected;
	
	/**
	 * An empty list by default, so getMembers is non-null unless setMembers is given null.
	 */
	private List<PhoneContact> members = new ArrayList<PhoneContact>();

	/**
	 * createTime and status both hold -1 until they are set.
	 */
	private long createTime = -1;
	private int status = -1;
	
	/**
	 * Stays null until setCards is called, unlike members.
	 */
	private List<ContactCard2> cards;
	
	/**
	 * Parses both keys and compares the other group's value against this one's, the reverse of the
	 * usual order, so a group whose parsed key compares greater sorts earlier. If parseDateTime
	 * returns null for the other group's key, calling compareTo on it throws NullPointerException.
	 */
	public int compareBySortKey(ContactGroup2 other){
		return DateUtils.parseDateTime(other.getSortKey()).compareTo(DateUtils.parseDateTime(sortKey));
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMembers(List<PhoneContact> members) {
		this.members = members;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	
	public boolean isSelected(){
		return selected;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCards(List<ContactCard2> cards) {
		this.cards = cards;
	}

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	@Override
	public int compareTo(Object o) {
		// Any argument that is not a ContactGroup2 throws ClassCastException.
		return compareBySortKey((ContactGroup2) o);
	}

	public long getId() {
		return id;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public int getCount() {
		return count;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getOrder() {
		return order;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public List<PhoneContact> getMembers() {
		return members;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getSortKey() {
		return sortKey;
	}

	public int getLevel() {
		return level;
	}

	public int getRank() {
		return rank;
	}

	public String getIcon() {
		return icon;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public List<ContactCard2> getCards() {
		return cards;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getNote() {
		return note;
	}

	@Override
	public String toString() {
		// Leaves note, selected, createTime, status and cards out of the text.
		return id + ", " + name + "," + count + "," + order + ", users"
				+ members + "," + pinyin + "," + sortKey + ","
				+ level + "," + rank + "," + icon + "," + searchKey;
	}
}
