/*
 * Carries one text message for cloud backup as plain fields with a getter and a setter each.
 * Nothing is converted or checked: sendRecv, msgStatus and msgType are kept as longs, while
 * msgTime, msgRead, msgSize and cardSlot are strings, so a caller moving values from SmsMessage2
 * or CallLog2, where such values are ints or longs, has to convert them.
 */
package com._21cn.cloudcontact.sdk.model;

import java.io.Serializable;

/**
 * 短信modal
 *
 */

public class SMSCloudBean implements Serializable {
	private static final long serialVersionUID = -4224467463095475096L;

	private String mobile;
	
    /** 是否收到或发送 */
	private long sendRecv;
	
	/** 短信状态 */
	private long msgStatus;
	
	/** 短信接受或者发送的时间 */
	private String msgTime;
	
	/** 短信已读还是未读 */
	private String msgRead;
	
	/** 短信类型 */
	private long msgType;
	
	/** 短信手机卡槽标识 */
	private String cardSlot;
	
	private String msgTitle;
	
	/**短信体*/
	private String msgBody;
	
	/** 短信大小*/
	private String msgSize;
	
	/** 短信id*/
	private String cid;
	private int operate;
    /**
     * Stored apart from mobile; no method relates the two numbers.
     */
    private String localMobile;
	

    public String getCardSlot() {
        return this.cardSlot;
    }

    public String getCid() {
        return this.cid;
    }

    public String getLocalMobile() {
        return this.localMobile;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getMsgBody() {
        return this.msgBody;
    }

    public String getMsgRead() {
        return this.msgRead;
    }

	/**
	 * Returns only what setMsgSize stored; it is not worked out from msgBody.
	 */
	public String getMsgSize() {
		return msgSize;
	}

    public long getMsgStatus() {
        return this.msgStatus;
    }

    public String getMsgTime() {
        return this.msgTime;
    }

    public String getMsgTitle() {
        return this.msgTitle;
    }

    public long getMsgType() {
        return this.msgType;
    }

    public int getOperate() {
        return this.operate;
    }

    public long getSendRecv() {
        return this.sendRecv;
    }

    public void setCardSlot(String cardSlot) {
        this.cardSlot = cardSlot;
    }

    /**
     * cid is the only id field here; nothing in this class generates or checks it.
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLocalMobile(String localMobile) {
        this.localMobile = localMobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgRead(String msgRead) {
        this.msgRead = msgRead;
    }

	public void setMsgSize(String msgSize) {
		this.msgSize = msgSize;
	}

    public void setMsgStatus(long msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(long msgType) {
        this.msgType = msgType;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    /**
     * Stored as given; no value range is checked.
     */
    public void setSendRecv(long sendRecv) {
        this.sendRecv = sendRecv;
    }

    @Override
    public String toString() {
        // Labelled MessageBackup and prints msgBody in full, so a logged line carries the whole
        // message text.
        return "MessageBackup [mobile=" + this.mobile + ", operate=" + this.operate + ", msgStatus=" + this.msgStatus + ", msgTime="
                + this.msgTime + ", msgRead=" + this.msgRead + ", msgType=" + this.msgType + ", cardSlot=" + this.cardSlot
                + ", sendRecv=" + this.sendRecv + ", msgTitle=" + this.msgTitle + ", msgBody=" + this.msgBody + ", msgSize="
                + this.msgSize + ", cid=" + this.cid + ", localMobile=" + this.localMobile + "]";
    }
	
}
