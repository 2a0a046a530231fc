package com.cyrovio.cloudcontacts.cache;

import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com.cyrovio.cloudcontacts.model.ContactBean;

import java.util.List;
import java.util.Map;

/**
 * 首页通讯记录联系人信息缓存
 */
public class ContactCache {

	/** 电话号码Key联系信息MAP **/
	static Map<String, ContactCallLog> contactsByKey;

	/** 联系信息列表 **/
	private static List<ContactCallLog> contacts;

	/**
	 * 根据号码获取联系信息
	 * 
	 * @param phone 电话号码
	 */
	public static ContactCallLog findContact(final String phone) {
		// 电话号码为空或者电话Key联系信息MAP为空时，返回null
		if (TextUtils.isEmpty(phone) || contactsByKey == null) {
			// A lookup before the first index build, or after clear, returns null.
			return null;
		}
		// Keys are normalized numbers, so the caller must pass a number normalized the same way.
		return contactsByKey.get(phone);
	}

	/**
	 * 清空联系信息缓存
	 */
	public static void clear() {
		contacts = null;
		contactsByKey = null;
	}

	/**
	 * 设置联系信息列表
	 * 
	 * @param contactList 联系信息列表
	 */
	public static void setContacts(final List<ContactCallLog> contactList) {
		// 如果原有联系信息列表不为空，清空列表
		if (contacts != null) {
			// Clears the old list in place, which also empties it for anyone still holding that
			// reference.
			contacts.clear();
		}
		contacts = contactList;
		// 重建索引
		rebuildIndex(contacts);
	}

	/**
	 * 重建索引
	 * 
	 * @param contactList 联系信息列表
	 */
	private static synchronized void rebuildIndex(final List<ContactCallLog> contactList) {
		// The index is built on a new thread, so findContact can miss entries until the build
		// finishes.
		NameIndexBuilder builder = new NameIndexBuilder(contactList);
		builder.start();
	}

	private static final ContactCache instance = new ContactCache();

	public static ContactCache getInstance() {
		return instance;
	}

	/**
	 * The contact of a number as the call-log and message lists show it; null when the number
	 * belongs to no contact.
	 */
	public ContactBean get(String phone) {
		ContactCallLog contact = findContact(phone);
		if (contact == null) {
			return null;
		}
		ContactBean bean = new ContactBean();
		bean.setId(contact.getId());
		bean.setName(contact.getName());
		bean.setMobile(contact.getNumber());
		return bean;
	}

}
