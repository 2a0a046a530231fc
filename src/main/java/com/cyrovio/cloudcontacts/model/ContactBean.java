/*
 * Mutable contact holder for lists and search. setPingYin also derives index, and compareTo orders
 * by that index and then by name. getFace decodes the stored photo bytes on demand, clone makes a
 * shallow copy, and the transient matcher is not serialized.
 */
package com.cyrovio.cloudcontacts.model;

import java.util.List;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.cyrovio.cloudcontacts.utils.PinyinMatcherNew;

/**
 * A local contact as the contact, call log and message lists show it: raw contact id, name,
 * first number, index letter and pinyin for search, photo, groups and details.
 */
public class ContactBean implements java.io.Serializable, Comparable<ContactBean>, Cloneable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String uuid;
    private String name;
    private String mobile;
    private String mobiletitle;
    private String index;
    private String pingYin;
    private String nameToNum;
    private String searchNum;
    private String location;
    private String group_id;
    private String ringtone;
    /**
     * photoId starts at -1 rather than 0 until a photo id is set.
     */
    private long photoId = -1;
    /**
     * The photo array is stored and returned as is, with no copy, so changes to it show in every
     * holder of it.
     */
    private byte[] mFaceByte;
    private int sync;
    private int version;
    private int delete;
    private int flag;
    private boolean checked;
    /**
     * groupList and contactDetailList start null until set.
     */
    private List<GroupBean> groupList;
    private List<ContactDetail> contactDetailList;

    /** Matcher of the name for the search screens; made by the loaders. */
    public transient PinyinMatcherNew mPinyinMatcherNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobiletitle() {
        return mobiletitle;
    }

    public void setMobiletitle(String mobiletitle) {
        this.mobiletitle = mobiletitle;
    }

    public String getIndex() {
        return index;
    }

    /**
     * setIndex and setPingYin both write index, so whichever runs last wins.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    public String getPingYin() {
        return pingYin;
    }

    /** Also sets the index the lists group and sort by: the spelling, or "#" when it does not start with a letter. */
    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
        // The whole spelling is uppercased, not just its first letter: "zhangsan" gives
        // "ZHANGSAN", while null, "" or "3d" gives "#". Character.isLetter is also true for
        // Chinese characters, so a spelling starting with one is kept. Locale.ENGLISH keeps the
        // case mapping the same under every device locale.
        this.index = pingYin == null || pingYin.length() == 0 || !Character.isLetter(pingYin.charAt(0)) ? "#"
                : pingYin.toUpperCase(java.util.Locale.ENGLISH);
    }

    public String getNameToNum() {
        return nameToNum;
    }

    public void setNameToNum(String nameToNum) {
        this.nameToNum = nameToNum;
    }

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public byte[] getmFaceByte() {
        return mFaceByte;
    }

    public void setmFaceByte(byte[] mFaceByte) {
        this.mFaceByte = mFaceByte;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }

    public List<ContactDetail> getContactDetailList() {
        return contactDetailList;
    }

    public void setContactDetailList(List<ContactDetail> contactDetailList) {
        this.contactDetailList = contactDetailList;
    }

    /** The contact's photo, decoded from its bytes; null when it has none. */
    public Bitmap getFace() {
        // An empty array is treated like null, so no decode is tried.
        if (mFaceByte == null || mFaceByte.length == 0) {
            return null;
        }
        // Each call decodes a new Bitmap, with no caching; BitmapFactory returns null when the
        // bytes are not an image it can read.
        return BitmapFactory.decodeByteArray(mFaceByte, 0, mFaceByte.length);
    }


    /** Contacts sort by their index spelling, then by name; those without one go last. */
    @Override
    public int compareTo(ContactBean other) {
        // "#" sorts below letters, so contacts indexed "#" come before "A"; only a null index goes
        // after every other.
        int c = compareText(index, other.index);
        return c != 0 ? c : compareText(name, other.name);
    }

    private static int compareText(String a, String b) {
        if (a == null || b == null) {
            // Two nulls tie; a null first argument returns 1 and a null second returns -1, putting
            // the null one later.
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        // Case is ignored, so "abc" and "ABC" tie and the next key decides.
        return a.compareToIgnoreCase(b);
    }

    /** A copy of the contact (the lists and the photo bytes are shared). */
    @Override
    public ContactBean clone() {
        try {
            // super.clone copies the fields one by one. The class implements Cloneable, so the
            // catch is not reached in practice and only rethrows as an error.
            return (ContactBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
