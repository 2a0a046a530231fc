/*
 * Holds one call record as plain mutable fields: setters store values as given and getters return
 * them, with no parsing, range check or link between fields, and toString prints every field under
 * the label CallLogBean.
 */
package com._21cn.cloudcontact.sdk.model;

/**
 * 通话记录Bean
 */
public class CallLog2  {

	/** id*/
	private String id;
	
	/** 号码 */
	private String number;
	
    /** 日期 */
	private long date;
	
	/** 通话时长 */
	private long duration;
	
	/** 呼叫类型 */
	private int type;
	
	/** 手机卡槽标识 */
	private int cardSlot;
	
    /**
     * SIM卡的Id，默认值为-1
     */
    private int simId = -1;

    /**
     * Kept apart from simId: setting either one never changes the other, so a caller that fills
     * both must keep them consistent itself.
     */
    private String simFieldValue;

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

    public int getSimId() {
        return simId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * cardSlot has no getter in this class, so toString is the only place its value is read back.
     */
    public void setCardSlot(int cardSlot) {
        this.cardSlot = cardSlot;
    }

    public long getDate() {
        return this.date;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getType() {
        return this.type;
    }

    public String getNumber() {
        return this.number;
    }

    @Override
    public String toString() {
        return "CallLogBean [id=" + this.id + ", date=" + this.date + ", duration=" + this.duration + ", type=" + this.type + ", number=" + this.number
                + ", cardSlot=" + this.cardSlot + ", simId=" + this.simId + ", simFieldValue=" + this.simFieldValue + "]";
    }
}
