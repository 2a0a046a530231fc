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

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

}
