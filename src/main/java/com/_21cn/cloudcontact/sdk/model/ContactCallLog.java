/*
 * Groups the call records tied to one number or one matched contact: callLogs holds the CallLog2
 * entries, and count, date, type and the SIM fields describe the group as a whole. Every value is
 * set from outside; nothing here sums, sorts or checks the list against count, number or
 * matchedNumber.
 */
package com._21cn.cloudcontact.sdk.model;

import com._21cn.cloudcontact.sdk.util.PinyinMatcher;

import java.util.List;

/**
 * 联系人通话记录集Bean
 */
public class ContactCallLog {

	private String id;
	/**
	 * 号码
	 */
	private String number;

	/**
	 * 创建联系人的通话记录集合的时候，记录匹配的电话号码
	 */
	private String matchedNumber;

	/**
	 * 通话记录集合中的号码
	 */
	private List<String> originalNumbers;

	/**
	 * 联系人名字
	 */
	private String name;

	/**
	 * 通话日期
	 */
	private long date;

	/**
	 * 通话次数
	 */
	private int count;

	/**
	 * 呼叫类型
	 */
	private int type;

	/**
	 * 手机归属地
	 */
	private String location;

	/**
	 * 联系人对应的所有的通话日志
	 */
	private List<CallLog2> callLogs;
	
	/**
	 * Public field with no accessor, set and read directly by callers; toString leaves it out.
	 */
	public PinyinMatcher contactInfo;

	/**
	 * SIM卡的Id，默认值为-1
	 */
	private int simId = -1;

	/**
	 * sim卡id相关字段的字符串值
	 */
	private String simFieldValue;

	/**
	 * 当前语句组成的记录属于关联联系人（true），还是非关联联系人（false）
	 */
	private boolean fromContact;

	/**
	 * Defaults to 0 until setRawContactId is called.
	 */
	private long rawContactId;
	
	public String getSimFieldValue() {
		return simFieldValue;
	}

	public void setSimId(int simId) {
		this.simId = simId;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setSimFieldValue(String simFieldValue) {
		this.simFieldValue = simFieldValue;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show here; count is set
	 * separately and is not taken from its size.
	 */
	public void setCallLogs(List<CallLog2> callLogs) {
		this.callLogs = callLogs;
	}

	public void setFromContact(boolean fromContact) {
		this.fromContact = fromContact;
	}

	public int getSimId() {
		return simId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Stored as given, like callLogs; no check ties these numbers to number or matchedNumber.
	 */
	public void setOriginalNumbers(List<String> originalNumbers) {
		this.originalNumbers = originalNumbers;
	}

	public String getId() {
		return id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setMatchedNumber(String matchedNumber) {
		this.matchedNumber = matchedNumber;
	}

	public String getMatchedNumber() {
		return matchedNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getDate() {
		return date;
	}

	public int getCount() {
		return count;
	}

	public int getType() {
		return type;
	}

	public List<CallLog2> getCallLogs() {
		return callLogs;
	}

	public List<String> getOriginalNumbers() {
		return originalNumbers;
	}

	public boolean getFromContact() {
		return fromContact;
	}

	public long getRawContactId() {
		return rawContactId;
	}

    @Override
    public String toString() {
        // Prints callLogs through the list's own toString, which calls each CallLog2's toString,
        // so one line can hold every record in the group.
        return "ContactCallLogBean [id=" + this.id + ", number=" + this.number + ", matchedNumber=" + this.matchedNumber + ", originalNumbers=" + this.originalNumbers
                + ", name=" + this.name + ", date=" + this.date + ", count=" + this.count + ", type=" + this.type + ", location=" + this.location
                + ", callLogs=" + this.callLogs + ", simId=" + this.simId + ", simFieldValue=" + this.simFieldValue + ", mIsFromContact=" + this.fromContact
                + ", mRawContactId=" + this.rawContactId + "]";
    }
}
