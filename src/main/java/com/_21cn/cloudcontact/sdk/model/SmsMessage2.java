/*
 * Holds one text message as a plain record: ids, address, sender, date, flags, status, type, body
 * and SIM id. Values are only stored: person, id, protocol, read, status, serviceCenter, type,
 * locked, errorCode and seen have setters but no getters, and fSend, sendSucNum and snippetCs have
 * neither, so toString is the only code that reads them back. simId has a getter but no setter, so
 * it reads -1.
 */
package com._21cn.cloudcontact.sdk.model;

import java.io.Serializable;

/**
 * 短信modal
 */

public class SmsMessage2 implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 消息ID
     */
    private long id;

    /**
     * 短信所属的线程
     */
    private long threadId;

    /**
     * 接收，发送信息号码
     */
    private String address;

    /**
     * 联系人
     */
    private String sender;

    /**
     * 联系人标识
     */
    private int person;

    /**
     * 日期
     */
    private long date;

    /**
     * 协议
     */
    private int protocol;

    /**
     * 是否已读
     */
    private int read;

    /**
     * 状态
     */
    private int status;

    /**
     * 发送接收类型
     */
    private int type;

    /**
     * 短信信息体
     */
    private String body;

    /**
     * 服务中心
     */
    private String serviceCenter;

    /**
     * 是否已发送
     */
    private boolean fSend;

    /**
     * 成功发送号码
     */
    private String sendSucNum;

    /**
     * No accessor reaches snippetCs; it appears only in toString.
     */
    private int snippetCs;

    /**
     * 所属联系人ID
     */
    private long rawContactId;

    /**
     * 是否锁定
     */
    private int locked;

    /**
     * 错误code
     */
    private int errorCode;

    /**
     * 是否已查看
     */
    private int seen;

    /**
     * SIM卡的Id，默认值为-1
     */
    private int simId = -1;

    /**
     * No setter exists in this class, so this returns the initial -1.
     */
    public int getSimId() {
        return this.simId;
    }

    public void setPerson(int person) {
        this.person = person;
    }

    /**
     * id has no getter; toString is its only reader.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * sender is readable through getSender but is not part of toString.
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getThreadId() {
        return this.threadId;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSender() {
        return this.sender;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAddress() {
        return this.address;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public void setServiceCenter(String serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

    /**
     * Returns the date exactly as setDate stored it; no unit conversion happens here.
     */
    public long getDate() {
        return this.date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return this.body;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public long getRawContactId() {
        return this.rawContactId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    @Override
    public String toString() {
        // Prints fSend under the name isFSend and leaves out sender and simId; body is printed in
        // full.
        return "SMSModel [id=" + this.id + ", threadId=" + this.threadId + ", address=" + this.address + ", person=" + this.person + ", date=" + this.date
                + ", protocol=" + this.protocol + ", read=" + this.read + ", status=" + this.status + ", type=" + this.type + ", body=" + this.body
                + ", serviceCenter=" + this.serviceCenter + ", isFSend=" + this.fSend + ", sendSucNum=" + this.sendSucNum + ", snippetCs=" + this.snippetCs
                + ", rawContactId=" + this.rawContactId + ", locked=" + this.locked + ", errorCode=" + this.errorCode + ", seen=" + this.seen + "]";
    }
}
