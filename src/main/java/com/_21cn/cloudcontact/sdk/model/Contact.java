/*
 * Carries one phone contact through the SDK: identity and sync fields, its ContactDetail rows and
 * Group memberships, a photo as bytes or Bitmap, and display state such as the sort index and
 * selection. A non-null index, from updateIndex or setIndex, is needed before sorting, because
 * compareTo orders contacts by calling compareTo on their indexes. clone and deepCopy return a
 * copy with new detail and group lists of copied elements, while every other field, arrays and the
 * Bitmap included, is shared as Object.clone leaves it. resolveLocation asks CommonUtils for the
 * location once and returns the cached value afterwards.
 */
package com._21cn.cloudcontact.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 联系人bean
 */
public class Contact implements Serializable, Cloneable, Comparable {

    private static final long serialVersionUID = 1L;
    /** 联系人名称 */
    private String name;
    /** 电话号码 */
    private String mobile;
    /** 电话号码名称 */
    private String mobileTitle;
    /** 头像 */
    private Bitmap face;
    /** 头像二进制数据 */
    private byte[] faceByte;
    /** 首字母 */
    private String index;
    /** 电话号码 */
    private String homeTel;
    /** 联系人ID */
    private String contactId;
    /** 邮箱 */
    private String email;
    /** 拼音 */
    private String pinyin;
    /** 办公电话 */
    private String officeCall;
    /** 电话号码T9键盘使用的文本 */
    private String t9Key;
    /** 人名转化为数字 */
    private String nameToNum;
    /** 铃声 */
    private String ringtone;
    /**
     * Like homeTel, officeCall, t9Key, photoId, note, hasPhoneNum, checked, primaryOrganization,
     * phoneAddress, groupId and hasUpdate, flag has no accessor here and is read only by toString.
     */
    private int flag;
    /** 联系人头像ID  */
    private long photoId = -1;
    /** 联系人头像URI */
    private String photoUri;
    /** 联系人信息中的note字段 */
    private String note;
    /** 地址 */
    private String address;
    /**
     * Public and set directly by callers; clone copies only the reference, so a contact and its
     * copy share one matcher.
     */
    public PinyinMatcher pinyinMatcher;
    private int hasPhoneNum;
    private boolean checked;
    private String primaryOrganization;
    /** 联系人属性列表 */
    private List<ContactDetail> contactDetailList;
    /** 联系人所在组列表 */
    private List<Group> groupList;
    /** 电话号码归属地 */
    private String phoneAddress;
    /** 版本 */
    private int version;
    /** 是否删除了  */
    private int delete;
    /** 是否同步了 */
    private int sync;
    /** UUID */
    private String uuid;
    /**
     * setSearchKey is the only writer of the value getCid returns, and getSearchKey and getCid
     * always return the same string.
     */
    private String searchKey;
    // group_id
    private String groupId;
    // modify_time
    private String modifyTime;
    // 搜索的号码
    private String searchNum;
    private boolean hasUpdate;
    private boolean selected;
    private String groupName;
    private String resolvedLocation;
    private String location;
    private String sortName;
    /** The number that ContactDuplicateUtil found this contact sharing with another. */
    private String duplicatedPhone;
    private boolean starred;

    /**
     * Writes the same field as setDelete, so the two setters are interchangeable and getDelete
     * reads either.
     */
    public void setDeleted(int deleted) {
        this.delete = deleted;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    // The names the sync request builder reads: the client id is the raw contact id kept in
    // contactId, the state is the sync state, the cid is the stored cloud state kept in searchKey.

    public String getClientId() {
        return contactId;
    }

    public int getState() {
        return sync;
    }

    public String getCid() {
        return searchKey;
    }

    public List<ContactDetail> getDetails() {
        return contactDetailList;
    }

    public List<Group> getGroups() {
        return groupList;
    }

    /**
     * Returns the stored array itself, the same one getFaceByte returns, so writing into it
     * changes this contact and any clone made from it.
     */
    public byte[] getPhoto() {
        return faceByte;
    }

    /**
     * Reads the same field as getRingtone.
     */
    public String getSoundUri() {
        return ringtone;
    }

    public int getDelete() {
        return this.delete;
    }

    public byte[] getFaceByte() {
        return this.faceByte;
    }

    public void setFaceByte(byte[] faceByte) {
        this.faceByte = faceByte;
    }

    public String getGroupName() {
    	return this.groupName;
    }

    public String getIndex() {
        return this.index;
    }

    public String getLocation() {
    	return this.location;
    }

    public String getMobile() {
        return this.mobile;
    }

    public int getSync() {
        return this.sync;
    }

    public String getModifyTime() {
        return this.modifyTime;
    }

    public String getName() {
        return this.name;
    }

    public String getNameToNum() {
        return this.nameToNum;
    }

    public String getEmail() {
        return this.email;
    }

    public String getSortName() {
        return this.sortName;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getRingtone() {
        return this.ringtone;
    }

    public String getUuid() {
        return this.uuid;
    }

    public int getVersion() {
        return this.version;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactDetailList(List<ContactDetail> list) {
        this.contactDetailList = list;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setDelete(int i) {
        this.delete = i;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroupList(List<Group> list) {
        this.groupList = list;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setDuplicatedPhone(String duplicatedPhone) {
        this.duplicatedPhone = duplicatedPhone;
    }

    public void setMobileTitle(String mobileTitle) {
        this.mobileTitle = mobileTitle;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResolvedLocation(String resolvedLocation) {
        this.resolvedLocation = resolvedLocation;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    
    /**
     * Plain String.compareTo on the two indexes, so order follows UTF-16 code units: '#' (0x23)
     * sorts before any index starting with 'A' (0x41) or 'a' (0x61), and an uppercase initial
     * sorts before the same letter in lowercase. Both contacts need a non-null index, or a
     * NullPointerException is thrown.
     */
    public int compareByIndex(Contact another) {
		return getIndex().compareTo(another.getIndex());
	}

	public String getSearchKey() {
		return searchKey;
	}

	public String getSearchNum() {
		return searchNum;
	}

	/**
	 * With a name, the lower-cased name passed through CommonUtils.capitalizeWords becomes both
	 * pinyin and index; with a null name the stored pinyin is reused and left unchanged. The whole
	 * string is kept as the index, not just its first character, unless it is empty or its first
	 * character fails CharUtil.isLetter, in which case the index becomes "#". For example a null
	 * name with a null pinyin gives index "#".
	 */
	public void updateIndex(String name) {
		String indexStr = null;
		if (name != null) {
			// Locale.ENGLISH keeps the lowercasing the same under every device locale, where for
			// instance a Turkish locale would map 'I' to a dotless i.
			indexStr = CommonUtils.capitalizeWords(name.toLowerCase(Locale.ENGLISH));
			pinyin = indexStr;
		} else {
			indexStr = pinyin;
		}
		index = indexStr;
		if (TextUtils.isEmpty(index)) {
			index = "#";
		} else {
			char c = index.substring(0, 1).toCharArray()[0];
			if (!CharUtil.isLetter(c)) {
				index = "#";
			}
		}
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * 获取手机归属地
	 */
	public String resolveLocation(Context context) {
		// The lookup runs only while resolvedLocation is null or empty, so an empty result is
		// retried on the next call; with a null context the cached value, possibly null, is
		// returned as is.
		if (context != null && TextUtils.isEmpty(resolvedLocation)) {
			// 没有解析过
			resolvedLocation = CommonUtils.getPhoneLocation(context, mobile);
		}
		return resolvedLocation;
	}

	@Override
	public Object clone() {
		// Returns deepCopy's result, so a clone never shares the detail or group lists with this
		// contact.
		return deepCopy();
	}

	public Contact deepCopy() {
		Contact bean = null;
		try {
			// Shallow copy first: strings, faceByte, the Bitmap and pinyinMatcher stay shared;
			// only the two lists are replaced below.
			bean = (Contact) super.clone();
			List<ContactDetail> detailList = null;
			if (contactDetailList != null) {
				detailList = new ArrayList<ContactDetail>();
				for (int i = 0; i < contactDetailList.size(); i++) {
					// copy is called on each entry directly, so every entry must be non-null; the
					// group loop below instead keeps null entries as null.
					detailList.add(contactDetailList.get(i).copy());
				}
			}
			List<Group> groups = null;
			if (groupList != null) {
				groups = new ArrayList<Group>();
				for (int i = 0; i < groupList.size(); i++) {
					Group group = groupList.get(i);
					groups.add(group != null ? group.copy() : null);
				}
			}
			// Assigned after both loops; a null list in this contact stays null in the copy rather
			// than becoming empty.
			bean.contactDetailList = detailList;
			bean.groupList = groups;
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this only for classes that do not implement Cloneable, and this
			// class does, so bean is set.
			e.printStackTrace();
		}
		return bean;
	}

    public List<ContactDetail> getContactDetailList() {
        return this.contactDetailList;
    }

    public String getContactId() {
        return this.contactId;
    }

    public List<Group> getGroupList() {
        return this.groupList;
    }

    @Override
    public int compareTo(Object arg0) {
        // The raw Comparable takes any Object, so a non-Contact argument fails the cast with
        // ClassCastException.
        return compareByIndex((Contact) arg0);
    }

    @Override
    public String toString() {
        // Prints the whole faceByte array through Arrays.toString, so the text grows with the
        // photo size; photoUri, searchKey, selected, resolvedLocation, sortName, duplicatedPhone
        // and starred are not included.
        return "ContactBean [name=" + this.name + ", mobile=" + this.mobile + ", mobiletitle=" + this.mobileTitle + ", face=" + this.face + ", mFaceByte="
                + Arrays.toString(this.faceByte) + ", Index=" + this.index + ", homeTel=" + this.homeTel + ", Id=" + this.contactId + ", email=" + this.email
                + ", pinYin=" + this.pinyin + ", officeCall=" + this.officeCall + ", t9Key=" + this.t9Key + ", ringtone=" + this.ringtone
                + ", flag=" + this.flag + ", photoId=" + this.photoId + ", note=" + this.note + ", address=" + this.address
                + ", hasPhoneNum=" + this.hasPhoneNum + ", nameToNum=" + this.nameToNum + ", checked=" + this.checked + ", primaryOrganization="
                + this.primaryOrganization + ", contactDetailList=" + this.contactDetailList + ", groupList=" + this.groupList + ", phoneAddress="
                + this.phoneAddress + ", version=" + this.version + ", delete=" + this.delete + ", sync=" + this.sync + ", uuid=" + this.uuid
                + ", group_id=" + this.groupId + ", modifyTime=" + this.modifyTime + ", searchNum=" + this.searchNum + ", hasUpdate=" + this.hasUpdate
                + ", groupName=" + this.groupName + ", mPinyinMatcherNew=" + this.pinyinMatcher + ", location=" + this.location + "]";
    }
}
