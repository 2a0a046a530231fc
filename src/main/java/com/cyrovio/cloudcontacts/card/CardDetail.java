package com.cyrovio.cloudcontacts.card;

/** 云名片实体 **/
public class CardDetail extends BaseCard {

	/**
	 * Its own serial id, apart from BaseCard's, so subclass changes can be versioned separately.
	 */
	private static final long serialVersionUID = 573382628203538925L;

	/** 标题 **/
	private String title;

	/** 附加信息 **/
	private String remark;
	/** 已建联系人标识 * */
	private boolean flag;
	/** VIP card (shown with the boss mark in the call reminder) */
	private boolean vip;

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * True when the contact is already saved; no setter exists here, so it stays false unless set
	 * elsewhere.
	 */
	public boolean isFlag() {
		return flag;
	}

	public boolean isVip() {
		return vip;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

}
