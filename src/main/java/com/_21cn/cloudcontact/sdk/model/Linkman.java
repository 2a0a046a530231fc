/*
 * Holds one contact record: uuid, name, mobile, email and the full pinyin can be set and read,
 * while the short pinyin can only be set. The icon URL, group map, user id, vCard, origin code and
 * timestamps have no accessors here, so toString is the only code that reads them.
 */
package com._21cn.cloudcontact.sdk.model;

import com._21cn.cab.ab.vcard.VCard;

import java.io.Serializable;
import java.util.Map;

public class Linkman implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String uuid;// 联系人id
    
    private String iconUrl;

    private String name;

    private String pinyinSimple;

    private String pinyinAll;

    private String mobile;

    private String email;
    
    private Map<String,String> groupMap;

    /**
     * Starts at 0 rather than null.
     */
    private Long userId = 0l;

    /**
     * Made fresh with each new instance, so toString prints a VCard rather than null.
     */
    private VCard vcard = new VCard();

    private int comeFrom = 0;

    private String createTime;

    private String modifyTime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyinAll() {
        return pinyinAll;
    }

    /**
     * No getter exists for pinyinSimple; only toString reads it back.
     */
    public void setPinyinSimple(String pinyinSimple) {
        this.pinyinSimple = pinyinSimple;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPinyinAll(String pinyinAll) {
        this.pinyinAll = pinyinAll;
    }

    public String getEmail() {
        return email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "Linkman [uuid=" +  uuid + ", userId=" + userId + ", iconUrl=" + iconUrl + ", name=" + name + ", pinyinSimple=" + pinyinSimple
                + ", pinyinAll=" + pinyinAll + ", mobile=" + mobile + ", email=" + email
                + ", groupMap=" + groupMap + ", vcard=" + vcard + ", comeFrom=" + comeFrom
                + ", createTime=" + createTime + ", modifyTime=" + modifyTime + "]";
    }

}
