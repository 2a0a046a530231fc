/*
 * Holds one business card as a serializable value, with single-valued name and id fields,
 * multi-valued contact details as lists, SNS entries as a string map, a linked local raw contact
 * id, a status and the card's full JSON text. Every setter stores the reference it is given, and
 * every getter returns it, with no copying, defaulting or validation. Lists and the map are
 * therefore null until set, and rawContactId and status start at zero. The card serializes only
 * when the list and map implementations stored in it are themselves serializable.
 */
package com.cyrovio.cloudcontacts.bizcard;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 名片对象
 *
 */
public class BizCard implements Serializable {
    //名片ID
    private String cardId;
    //中文名字
    private String name;
    //英文名字
    private String nameEn;
    //公司信息
    private List<String> companies;
    //部门信息
    private List<String> departments;
    //职位
    private List<String> titles;
    //移动号码
    private List<String> mobiles;
    //固定电话
    private List<String> telephones;
    //邮箱信息
    private List<String> emails;
    //传真
    private List<String> phoneFaxs;
    //邮编
    private List<String> postCodes;
    //地址信息
    private List<String> addresses;
    //网站
    private List<String> websites;
    //SNS信息
    private Map<String, String> sns;
    //关联联系人ID
    private long rawContactId;
    //图片地址
    private String pic;
    //修改时间
    private String modifyTime;
    //名片状态
    private int status;
    //完整的JSON数据
    private String jsonData;

    public String getCardId() {
        return cardId;
    }

    /**
     * Any int is stored; this class gives the status values no meaning.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Zero is the value for a card that has never been linked, since nothing else sets this field.
     */
    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCompanies(List<String> companies) {
        this.companies = companies;
    }

    /**
     * Stores the caller's map itself, so later edits to that map change this card.
     */
    public void setSns(Map<String, String> sns) {
        this.sns = sns;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartments(List<String> departments) {
        this.departments = departments;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * Returns the stored list, so adding to it changes the card directly.
     */
    public List<String> getCompanies() {
        return companies;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<String> getDepartments() {
        return departments;
    }

    public void setTelephones(List<String> telephones) {
        this.telephones = telephones;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setPhoneFaxs(List<String> phoneFaxs) {
        this.phoneFaxs = phoneFaxs;
    }

    public List<String> getTelephones() {
        return telephones;
    }

    public void setPostCodes(List<String> postCodes) {
        this.postCodes = postCodes;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public List<String> getPhoneFaxs() {
        return phoneFaxs;
    }

    public void setWebsites(List<String> websites) {
        this.websites = websites;
    }

    public List<String> getPostCodes() {
        return postCodes;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public List<String> getWebsites() {
        return websites;
    }

    public Map<String, String> getSns() {
        return sns;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public String getPic() {
        return pic;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Holds whatever JSON text was set, independently of the parsed fields, so the two can drift
     * apart if only one is updated.
     */
    public String getJsonData() {
        return jsonData;
    }

    /**
     * Prints every field, including the full JSON text, so the output can be as long as the stored
     * card data.
     */
    @Override
    public String toString() {
        return "BizCard{" +
                "cardId='" + cardId + '\'' +
                ", name='" + name + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", companies=" + companies +
                ", departments=" + departments +
                ", titles=" + titles +
                ", mobiles=" + mobiles +
                ", telephones=" + telephones +
                ", emails=" + emails +
                ", phoneFaxs=" + phoneFaxs +
                ", postCodes=" + postCodes +
                ", addresses=" + addresses +
                ", websites=" + websites +
                ", sns=" + sns +
                ", rawContactId=" + rawContactId +
                ", pic='" + pic + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", status=" + status +
                ", jsonData='" + jsonData + '\'' +
                '}';
    }
}
