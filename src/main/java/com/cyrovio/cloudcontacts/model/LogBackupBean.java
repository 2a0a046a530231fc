/*
 * Write-only record of one call for the backup request. It has setters and no getters, so its
 * values are read back only by serialization into the request body. Numeric codes such as operate,
 * cardSlot and callType are not checked here, and callTime and callDuration go out as text.
 */
package com.cyrovio.cloudcontacts.model;

/**
 * One call of the call-log backup request (JSON).
 */
public class LogBackupBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String cid;
    private int operate;
    private String mobile;
    private String localMobile;
    private int cardSlot;
    private int callType;
    private String callTime;
    private String callDuration;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLocalMobile(String localMobile) {
        this.localMobile = localMobile;
    }

    public void setCardSlot(int cardSlot) {
        this.cardSlot = cardSlot;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

}
