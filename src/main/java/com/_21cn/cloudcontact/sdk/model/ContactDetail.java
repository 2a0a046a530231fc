/*
 * Holds one data row of a contact: its mimetype, category, label, text, title, department,
 * postcode, a delete mark and, while the row is edited, a TextView. Because the paired accessors
 * reach the same fields, a value written through setValue reads back through getData and
 * getContentText, and setType through getContentCategory. copy gives a shallow field-by-field
 * clone, which Contact.deepCopy uses for each row, and serialization skips the transient TextView.
 */
package com._21cn.cloudcontact.sdk.model;

import android.widget.TextView;

import java.io.Serializable;

/**
 * 联系人详情Bean
 */
public class ContactDetail implements Serializable, Cloneable {

	private static final long serialVersionUID = -5896258154460274679L;
	private long rawId;
	private String columnId;
	/** 类型 */
	private int contentCategory;
	/** 文本1 */
	private String contentMark;
	/** 文本3 */
	private String contentText;
	/** 职位 */
	private String title;
	/** 部门 */
	private String department;
	private String other;
	/** 事件的毫秒数 */
	private long eventMilliseconds;
	/** 邮编 */
	private String postcode;
	/**
	 * Default false; copied and serialized with the other fields, and left out of toString.
	 */
	private boolean delete;
	/** the view showing this detail while it is edited */
	private transient TextView text;

	public int getContentCategory() {
		return contentCategory;
	}

	public void setContentCategory(int contentCategory) {
		this.contentCategory = contentCategory;
	}

	public void setRawId(long rawId) {
		this.rawId = rawId;
	}

	public void setContentMark(String contentMark) {
		this.contentMark = contentMark;
	}

	public String getContentMark() {
		return contentMark;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getContentText() {
		return contentText;
	}

	/**
	 * Both clone and copy are protected, so only same-package code and subclasses can copy a row;
	 * Contact.deepCopy qualifies because it is in the same package.
	 */
	@Override
	protected Object clone() {
		return copy();
	}

	/**
	 * mimetype
	 */
	private String mimetype;

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public long getRawId() {
		return rawId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getTitle() {
		return title;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getDepartment() {
		return department;
	}

	public String getOther() {
		return other;
	}

	/**
	 * Object.clone copies every field as is, so the copy refers to the same TextView as the
	 * original until setText is given another one.
	 */
	protected ContactDetail copy() {
		ContactDetail detail = null;
		try {
			detail = (ContactDetail) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return detail;
	}

	// The same fields under the names the sync SDK and the newer screens use: type is
	// contentCategory, label is contentMark, value (data) is contentText, mimeType is mimetype,
	// rawContactId is rawId, dataId is columnId, jobTitle (position) is title.

	public int getType() {
		return contentCategory;
	}

	public void setType(int type) {
		this.contentCategory = type;
	}

	public String getLabel() {
		return contentMark;
	}

	public void setLabel(String label) {
		this.contentMark = label;
	}

	public String getValue() {
		return contentText;
	}

	public void setValue(String value) {
		this.contentText = value;
	}

	public String getData() {
		return contentText;
	}

	public void setData(String data) {
		this.contentText = data;
	}

	public String getMimeType() {
		return mimetype;
	}

	public void setMimeType(String mimeType) {
		this.mimetype = mimeType;
	}

	/**
	 * There is no getRawContactId; the value reads back through getRawId.
	 */
	public void setRawContactId(long rawContactId) {
		this.rawId = rawContactId;
	}

	public String getDataId() {
		return columnId;
	}

	public void setDataId(String dataId) {
		this.columnId = dataId;
	}

	public String getJobTitle() {
		return title;
	}

	public void setJobTitle(String jobTitle) {
		this.title = jobTitle;
	}

	/**
	 * getPosition and getJobTitle are two names for the same title field.
	 */
	public String getPosition() {
		return title;
	}

	public void setPosition(String position) {
		this.title = position;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public TextView getText() {
		return text;
	}

	public void setText(TextView text) {
		this.text = text;
	}

    @Override
    public String toString() {
        // postcode, delete and the TextView are not printed; eventMilliseconds has no accessor, so
        // this is the only place it is read.
        return "ContactDetail [contentCategory=" + this.contentCategory + ", contentMark=" + this.contentMark + ", contentText=" + this.contentText + ", mimetype=" + this.mimetype
                + ", rawId=" + this.rawId + ", columnId=" + this.columnId + ", title=" + this.title + ", department=" + this.department + ", other=" + this.other
                + ", eventMilliseconds=" + this.eventMilliseconds + "]";
    }
}
