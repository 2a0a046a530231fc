/*
 * Gson fills this profile by setting fields directly, so the setters matter only to code that
 * edits a profile locally. result, msg, userId, userName, provinceId and cityId have getters only
 * and take values solely from deserialization.
 */
package com.cyrovio.cloudcontacts.model;

/**
 * The account's profile as the personal-info service returns it (JSON, read with Gson): result
 * code and message, and the user's details.
 */
public class PersonalUserInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * result keeps its default of 0 when the answer lacks it.
     */
    private int result;
    private String msg;
    private String userId;
    private String userName;
    private String userIconUrl1;
    /**
     * gender is boxed, so a missing value stays null instead of 0; unboxing it into an int then
     * throws NullPointerException.
     */
    private Integer gender;
    /**
     * birthday stays text; nothing here parses it as a date.
     */
    private String birthday;
    /**
     * provinceId and cityId are kept as text; nothing here looks them up.
     */
    private String provinceId;
    private String cityId;
    private String address;
    /**
     * mail and qq are stored as given, with no format check.
     */
    private String mail;
    private String qq;
    private String position;
    private String intro;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIconUrl1() {
        return userIconUrl1;
    }

    public void setUserIconUrl1(String userIconUrl1) {
        this.userIconUrl1 = userIconUrl1;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
