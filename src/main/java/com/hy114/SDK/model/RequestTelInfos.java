/*
 * Holds the inputs of a request about a subject number as mutable string properties with plain
 * getters and setters. Every field except sign defaults to an empty string, so unset values read
 * as "" rather than null.
 */
package com.hy114.SDK.model;

public class RequestTelInfos {

    /**
     * 主叫号码
     */
    private String channelno = "";
    /**
     * 客户电话
     */
    private String queryNum = "";
    /**
     * 手机识别码
     */
    private String imei = "";
    /**
     * 手机识别码
     */
    private String imsi = "";
    /**
     * 时间戳
     */
    private String timestamp = "";
    /**
     * 主（副）叫号码
     */
    private String subjectNum = "";
    /**
     * sign has no initializer and stays null until setSign is called.
     */
    private String sign;

    public String getChannelno() {
        return channelno;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getQueryNum() {
        return queryNum;
    }

    public String getSign() {
        return sign;
    }

    public String getSubjectNum() {
        return subjectNum;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setChannelno(String channelno) {
        this.channelno = channelno;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setQueryNum(String queryNum) {
        this.queryNum = queryNum;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubjectNum(String subjectNum) {
        this.subjectNum = subjectNum;
    }

    /**
     * timestamp is stored exactly as given; this class neither formats nor checks it, so the
     * caller supplies the expected text form.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
