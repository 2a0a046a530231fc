/*
 * Serializable, sortable and cloneable record of one flock member, with identity, role, share
 * mode, several name forms, contact and profile fields, plus a derived pinyin text, a sort index
 * and a pinyin matcher for search. updateSortKey derives pinYin and index from a name. compareTo
 * orders members by index through compareIndex, so updateSortKey or setIndex must have run on
 * every member before a list is sorted. clone makes a shallow copy, so the Bitmap and the matcher
 * are shared between copies.
 */
package com.cyrovio.cloudcontacts.flock2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;

import java.io.Serializable;
import java.util.Locale;

/**
 * Uses the raw Comparable type, so compareTo takes an Object and casts it.
 */
public class FlockMemberInfo implements Serializable, Comparable, Cloneable {

	
	/**
	 * default serial id
	 */
	private static final long serialVersionUID = 1L;
	private long memberId;
	private String memberAccount;
	private long flockId;
	private String memberName;
	private int roleId;
	private int infoShareMode;
	private String fullName;
	private String aliasName;
	private String nickName;
	private String mobile;
	private String email;
	private String userIconUrl;
	private String userAddress;
	private String userSign;
	private String userIntro;
	private String memo;
	private String createTime;
	private String modifyTime;	
	/**
	 * Sort key: the whole pinYin text, or "#" when that text is empty or its first character fails
	 * CharUtil.isLetter.
	 */
	private String index;
	/**
	 * 按拼音搜索字段
	 */
	private String pinYin;
	private Bitmap face;
	/**
	 * Starts at -1 rather than 0; no method in this class changes it.
	 */
	private long photoId = -1; 
	private String searchNum;
	/** 是否为登录用户自己 */
	private boolean loginUser;
	
	/** 拼音搜索匹配器*/
	public PinyinMatcher pinyinMatcher;
	
	
	/**
	 * Plain String comparison of the two index values. With labels "#" and "Li", "#" comes first
	 * because '#' (0x23) is below 'L' (0x4C). A null index on either side throws
	 * NullPointerException.
	 */
	public int compareIndex(FlockMemberInfo d) {
		return this.getIndex().compareTo(d.getIndex());
	}
	public long getMemberId() {
		return memberId;
	}
	
	public void setRoleId(int value) {
		roleId = value;
	}
	public void setMemberName(String value) {
		memberName = value;
	}
	public void setLoginUser(boolean loginUser) {
		this.loginUser = loginUser;
	}
	public void setMemberId(long value){
		memberId = value;
	}
	public long getFlockId(){
		return flockId;
	}
	public void setInfoShareMode(int value) {
		infoShareMode = value;
	}
	public void setFlockId(long value) {
		flockId = value;
	}
	public void setFullName(String value){
		fullName = value;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setAliasName(String value) {
		aliasName = value;
	}
	
	public int getRoleId(){
		return roleId;
	}
	public void setNickName(String value){
		nickName = value;
	}
	public int getInfoShareMode(){
		return infoShareMode;
	}
	public void setMobile(String value) {
		mobile = value;
	}
	
	public String getFullName() {
		return fullName;
	}

	public void setEmail(String value) {
		email = value;
	}
	
	public String getAliasName(){
		return aliasName;
	}
	public void setUserIconUrl(String value) {
		userIconUrl = value;
	}
	
	public String getNickName(){
		return nickName;
	}
	public void setUserAddress(String value) {
		userAddress = value;
	}
	
	public String getMobile(){
		return mobile;
	}
	public void setUserSign(String value) {
		userSign = value;
	}
	
	public String getEmail(){
		return email;
	}
	public void setUserIntro(String value) {
		userIntro = value;
	}
	
	public String getUserIconUrl(){
		return userIconUrl;
	}
	public void setMemo(String value){
		memo = value;
	}
	
	public String getUserAddress(){
		return userAddress;
	}
	public void setCreateTime(String value){
		createTime = value;
	}
	
	public String getUserSign(){
		return userSign;
	}
	public void setModifyTime(String value){
		modifyTime = value;
	}
	public String getUserIntro(){
		return userIntro;
	}
	
	public void setIndex(String index) {
		this.index = index;
	}
	
	/** 根据名字计算拼音和排序索引，首字符不是字母时索引为"#" */
	public void updateSortKey(String fullName) {
		if (fullName != null) {
			// Lowercasing with Locale.ENGLISH keeps the result independent of the device locale,
			// for example the Turkish dotted and dotless i rules.
			String smallf = fullName.toLowerCase(Locale.ENGLISH);
			this.pinYin = CommonUtils.capitalizeWords(smallf);
		}
		// index copies the full pinYin string, not only its first letter, so members under the
		// same initial are still ordered by the rest of the text.
		this.index = this.pinYin;
		// TextUtils.isEmpty treats both null and "" as empty, so both cases end as "#".
		if (TextUtils.isEmpty(index)) {
			index = "#";
		} else {
			// Only the first character decides between keeping the pinyin text and falling back to
			// "#".
			String firststr = index.substring(0, 1);
			char[] cl = firststr.toCharArray();
			if (!CharUtil.isLetter(cl[0])) {
				index = "#";
			}
		}
	}	
	
	public String getMemo(){
		return memo;
	}
	public String getIndex(){
		return index;
	}
	public void setMemberAccount(String value){
		memberAccount = value;
	}
	public String getMemberAccount(){
		return memberAccount;
	}
	
	public String getPinYin() {
		return pinYin;
	}

	
	public String getSearchNum() {
		return searchNum;
	}

	public boolean isLoginUser() {
		return loginUser;
	}


	@Override
	public int compareTo(Object another) {
		// Passing anything other than a FlockMemberInfo throws ClassCastException here.
		return this.compareIndex((FlockMemberInfo) another);
	}

	@Override
	public FlockMemberInfo clone() {
		// super.clone succeeds because the class implements Cloneable, so the catch only turns an
		// impossible checked exception into an AssertionError.
		try {
			return (FlockMemberInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		// The matcher appears under the label mPinyinMatcherNew, and face is printed through
		// Bitmap's own toString.
		return "FlockMemberInfo [memberId=" + memberId + ", memberAccount="
				+ memberAccount + ", flockId=" + flockId + ", memberName="
				+ memberName + ", roleId=" + roleId + ", infoShareMode="
				+ infoShareMode + ", fullName=" + fullName + ", aliasName="
				+ aliasName + ", nickName=" + nickName + ", mobile=" + mobile
				+ ", email=" + email + ", userIconUrl=" + userIconUrl
				+ ", userAddress=" + userAddress + ", userSign=" + userSign
				+ ", userIntro=" + userIntro + ", memo=" + memo
				+ ", createTime=" + createTime + ", modifyTime=" + modifyTime
				+ ", index=" + index + ", pinYin=" + pinYin + ", face=" + face
				+ ", photoId=" + photoId + ", searchNum="
				+ searchNum + ", isLoginUser=" + loginUser + ", mPinyinMatcherNew="+pinyinMatcher+"]";
	}
}
