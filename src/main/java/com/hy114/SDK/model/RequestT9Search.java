/*
 * Collects the parameters of a T9-number search around a point as mutable properties with plain
 * getters and setters that do no validation. resultCount defaults to 10, start to 0, and
 * channelno, imsi and regionCode to empty strings; T9number, the coordinates, queryNum, imei and
 * sign stay null until set.
 */
package com.hy114.SDK.model;

public class RequestT9Search {
    /**
     * T9自定义或者随机7位以上
     */
    private String T9number;
    /**
     * 经度
     */
    private String poiX;
    /**
     * 纬度
     */
    private String poiY;
    /**
     * 检索半径单位为米(m)
     */
    private String poiR;
    /**
     * 结果数必填
     */
    private int resultCount = 10;
    /**
     * 客户电话
     */
    private String queryNum;
    /**
     * 主叫号码
     */
    private String channelno = "";
    /**
     * 手机识别码
     */
    private String imei;
    /**
     * 手机识别码
     */
    private String imsi = "";
    /**
     * 代表当前所在城市区号
     */
    private String regionCode = "";
    /**
     * 手机标记必填
     */
    private String sign;
    /**
     * 起始页码 从0开始
     */
    private int start = 0;

    public String getChannelno() {
        return channelno;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getPoiR() {
        return poiR;
    }

    public String getPoiX() {
        return poiX;
    }

    public String getPoiY() {
        return poiY;
    }

    public String getQueryNum() {
        return queryNum;
    }

    /**
     * regionCode starts as an empty string here, whereas RequestCustList, RequestGroupCust and
     * RequestInfoList leave it null until set.
     */
    public String getRegionCode() {
        return regionCode;
    }

    public int getResultCount() {
        return resultCount;
    }

    public String getSign() {
        return sign;
    }

    public int getStart() {
        return start;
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

    public void setPoiR(String poiR) {
        this.poiR = poiR;
    }

    public void setPoiX(String poiX) {
        this.poiX = poiX;
    }

    public void setPoiY(String poiY) {
        this.poiY = poiY;
    }

    public void setQueryNum(String queryNum) {
        this.queryNum = queryNum;
    }


    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Accepts any int, including negative values, without a check.
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * The field is spelled T9number with a capital T, while its accessors are named getT9number
     * and setT9number.
     */
    public String getT9number() {
        return T9number;
    }

    /**
     * The parameter t9number differs from the field T9number only by case, so the unqualified
     * assignment targets the field without needing this.
     */
    public void setT9number(String t9number) {
        T9number = t9number;
    }
}
