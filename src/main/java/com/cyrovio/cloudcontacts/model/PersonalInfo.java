/*
 * Holds one user's profile: ids, names, contact details, location ids, icon URLs and status codes.
 * Each field is a plain value set and read through its own accessor, with no validation or
 * conversion. The ids and the birthday stay text, while gender, status and openCardStatus are
 * ints. The class is Serializable with a fixed version, so whole objects can be stored or passed.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.Serializable;

public class PersonalInfo implements Serializable {

    /**
     * A fixed version, so stored profiles stay readable as long as field changes remain
     * compatible.
     */
    private static final long serialVersionUID = -166711151419624826L;

    private String address;
    private String aliasName;// 别名
    private String birthday;
    private String cityId;
    /**
     * Reads 0 until set; this class does not define what the codes mean.
     */
    private int gender;
    private String intro;
    private String mail;
    private String moblieName;
    private String nickName;
    /**
     * Starts at -2, not 0, so a profile that never had this value set reports -2.
     */
    private int openCardStatus = -2;
    private String position;
    private String provinceId;
    private String qq;
    private int status;
    /**
     * Three icon URLs kept side by side; nothing here orders them or ties them to sizes.
     */
    private String userIconUrl;
    private String userIconUrl2;
    private String userIconUrl3;
    private String userId;
    private String userName;
    private String userType;
    /**
     * 身份ID
     */
    private long pUserId;

    public String getAddress() {
        return address;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCityId() {
        return cityId;
    }

    public int getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public String getMail() {
        return mail;
    }

    /**
     * Backed by the field moblieName, so a search for the field by the accessor's spelling will
     * not find it.
     */
    public String getMobileName() {
        return moblieName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOpenCardStatus() {
        return openCardStatus;
    }

    public String getPosition() {
        return position;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getQq() {
        return qq;
    }

    public int getStatus() {
        return status;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getUserIconUrl2() {
        return userIconUrl2;
    }

    public String getUserIconUrl3() {
        return userIconUrl3;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * A numeric id, 0 until set, unlike the text userId.
     */
    public long getpUserId() {
        return pUserId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMobileName(String moblieName) {
        this.moblieName = moblieName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Accepts any int, including the -2 starting value.
     */
    public void setOpenCardStatus(int openCardStatus) {
        this.openCardStatus = openCardStatus;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setUserIconUrl2(String userIconUrl2) {
        this.userIconUrl2 = userIconUrl2;
    }

    public void setUserIconUrl3(String userIconUrl3) {
        this.userIconUrl3 = userIconUrl3;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setpUserId(long pUserId) {
        this.pUserId = pUserId;
    }

    @Override
    public String toString() {
        // Leaves out the mobile name and openCardStatus. Every other field is printed, with null
        // printed as null.
        return "PersonalInfo [userId=" + userId + ", pUserId=" + pUserId + ", userType=" + userType + ", status="
                                + status + ", aliasName=" + aliasName + ", userName=" + userName + ", nickName="
                                + nickName + ", gender=" + gender + ", birthday=" + birthday + ", provinceId="
                                + provinceId + ", cityId=" + cityId + ", address=" + address + ", mail=" + mail
                                + ", qq=" + qq + ", position=" + position + ", intro=" + intro + ", userIconUrl="
                                + userIconUrl + ", userIconUrl2=" + userIconUrl2 + ", userIconUrl3=" + userIconUrl3
                                + "]";
    }

}
