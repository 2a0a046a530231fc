/*
 * Keeps the home-screen contact list, a phone-number index and an id-keyed contact cache in static
 * fields. replaceContacts swaps in a copy of a list and starts PhoneIndexBuilder, which fills
 * phoneIndex on a background thread under the shared lock. updateContacts applies one insert,
 * delete or update (chosen by changeType) to a copy of the list, recomputes indexes, re-sorts and
 * hands the result to replaceContacts. getContact reads through idCache to ContactManager, and
 * removeCached or clearCache evict entries from it.
 */
package com.cyrovio.cloudcontacts.cache;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页联系人缓存
 */
public class ContactListCache {


	/** 电话号码Key联系信息MAP **/
	static Map<String, Contact> phoneIndex;

	/** 联系信息列表 **/
	private static List<Contact> contacts;
	
	/**
	 * Contact id to contact, filled on demand by getContact; it is not rebuilt when the list or
	 * phone index changes.
	 */
	private static Map<Long, Contact> idCache;

	/**
	 * Reset to -1 by updateContacts after each applied change; this class only reads it through
	 * getRefreshId.
	 */
	private static long refreshId = -1;
	/**
	 * 0 insert, 1 delete, 2 update; at -1 updateContacts returns without doing anything, and
	 * nothing here resets it.
	 */
	public static int changeType = -1;

	public static long getRefreshId() {
		return refreshId;
	}

	/**
	 * Shared with PhoneIndexBuilder.run, so an index build started inside replaceContacts only
	 * begins once that block has been left.
	 */
	public static final Object lock = new Object();

	/**
	 * A miss loads the contact by its id as a string; null results are not cached, so an unknown
	 * id reaches ContactManager on every call.
	 */
	public static Contact getContact(Context context, long id) {
		if (idCache == null) {
			idCache = new HashMap<Long, Contact>();
		}
		long startTime = System.currentTimeMillis();
		DebugLog.info("info", "开始从缓存读取联系人：" + startTime);
		Contact contact = idCache.get(id);
		if (contact == null) {
			DebugLog.info("info", "缓存里面没有数据，从数据库里面读取");
			long dbStartTime = System.currentTimeMillis();
			DebugLog.info("info", "开始从数据库读取联系人：" + dbStartTime);
			contact = ContactManager.getContact(context, String.valueOf(id));
			if (contact != null) {
				idCache.put(id, contact);
			}
			long dbEndTime = System.currentTimeMillis();
			DebugLog.info("info", "结束从数据库读取联系人：" + dbEndTime + "," + "从数据库读取联系人耗时：" + (dbEndTime - dbStartTime));
		} else {
			long endTime = System.currentTimeMillis();
			DebugLog.info("info", "结束从缓存读取联系人：" + endTime + "," + "从缓存读取联系人耗时：" + (endTime - startTime));
		}
		return contact;
	}

	/**
	 * 根据号码获取联系信息
	 * 
	 * @param phone 电话号码
	 */
	public static Contact getContactByPhone(final String phone) {
		// 电话号码为空或者电话Key联系信息MAP为空时，返回null
		if (TextUtils.isEmpty(phone)) {
			return null;
		}

		// An empty index counts as absent, which is the case until the background build has added
		// entries.
		if (phoneIndex == null || phoneIndex.isEmpty()) {
			return null;
		}

		// Exact key match: keys were passed through ContactsUtils.normalizePhone, so the caller
		// must pass a number in that same form.
		Contact con = phoneIndex.get(phone);
		if (con != null) {
			return phoneIndex.get(phone);
		} else {
			return null;
		}
	}

	/**
	 * 移除单个缓存的联系人
	 */
	public static void removeCached(long id) {
		// An id of -1 is ignored.
		if ((id != -1) && idCache != null) {
			Long key = id;
			if (idCache.containsKey(key)) {
				idCache.remove(key);
			}
		}
	}

	/**
	 * 更新列表，适合单个联系人的插入、删除、更新操作
	 */
	public static void updateContacts(Context context, List<Long> ids) {
		// changeType has to be set before calling; contacts must already have been set, since
		// addAll below reads it directly.
		if ((context == null) || (ids == null) || changeType == -1) {
			return;
		}
		long startTime = System.currentTimeMillis();

		// 复制内存中存储的联系人列表
		List<Contact> c = new ArrayList<Contact>();
		c.addAll(ContactListCache.contacts);
		// Insert and update use only the first id; delete consumes ids in order.
		String id = String.valueOf(ids.get(0));
		if ((c != null)) {
			// 插入
			if (changeType == 0) {
				Contact contact = ContactManager.getContact(context, id);
				if (contact != null) {
					c.add(contact);
				}

				//重新建立拼音索引
				for (Contact con : c) {
					// The sort key is the formatted name with hyphens removed, lowercased and
					// word-capitalised; an empty key or one whose first character is not a letter
					// becomes "#", so a name formatting to "123" files under "#".
					String index = ContactNameFormatter.format(con.getName(), false);
					index = index.replaceAll("-", "");
					index = CommonUtils.capitalizeWords(index.toLowerCase(Locale.getDefault()));
					if (TextUtils.isEmpty(index)) {
						index = "#";
					} else if (!CharUtil.isLetter(index.substring(0, 1).toCharArray()[0])) {
						index = "#";
					}
					con.setIndex(index);

					if (TextUtils.isEmpty(con.getName())) {
						con.setName("");
					}
					// Every contact's matcher and index are rebuilt, not only the new one's; empty
					// names were set to "" first so the matcher gets a string.
					con.pinyinMatcher = new PinyinMatcher(context, con.getName());
					con.updateIndex(con.pinyinMatcher.getPinyinJoined());

				}
				//重新排序
				Collections.sort(c);
				//把#号放到最后
				for (int i = 0; i < c.size(); i++) {
					// Leading "#" entries are moved to the end one by one until a lettered entry
					// is reached, so [#x, #y, A, B] becomes [A, B, #x, #y].
					Contact cont = c.get(0);
					if (cont.getIndex().charAt(0) == '#') {
						c.remove(0);
						c.add(cont);
					} else {
						break;
					}
				}
			// 删除
			} else if (changeType == 1) {
				for (int i = 0; i < c.size(); i++) {
					// Each match removes that contact, steps i back to re-check the shifted
					// element, and removes the id from the caller's own list.
					if ((String.valueOf(ids.get(0))).equals(c.get(i).getContactId())) {
						c.remove(i);
						i--;
						ids.remove(0);
						if (ids.size() == 0) {
							break;
						}
					}
				}
			// 更新
			} else if (changeType == 2) {
				// Fetched once; the matching contact is replaced at the same position, and if the
				// fetch returns null the list keeps the old entry.
				Contact newContact = ContactManager.getContact(context, id);
				for (int i = 0; i < c.size(); i++) {
					if (newContact != null && id.equals(c.get(i).getContactId())) {
						c.remove(i);
						c.add(i, newContact);
						break;
					}
				}
				for (Contact con : c) {
					String index = ContactNameFormatter.format(con.getName(), false);
					index = index.replaceAll("-", "");
					index = CommonUtils.capitalizeWords(index.toLowerCase(Locale.getDefault()));
					if (TextUtils.isEmpty(index)) {
						index = "#";
					} else if (!CharUtil.isLetter(index.substring(0, 1).toCharArray()[0])) {
						index = "#";
					}
					con.setIndex(index);

					if (TextUtils.isEmpty(con.getName())) {
						con.setName("");
					}
					con.pinyinMatcher = new PinyinMatcher(context, con.getName());
					con.updateIndex(con.pinyinMatcher.getPinyinJoined());

				}


				Collections.sort(c);
				//把#号放到最后
				for (int i = 0; i < c.size(); i++) {
					Contact cont = c.get(0);
					if (cont.getIndex().charAt(0) == '#') {
						c.remove(0);
						c.add(cont);
					} else {
						break;
					}
				}
			}
			// The edited copy becomes the cache and a fresh index build starts.
			replaceContacts(context, c);
			setRefreshId(-1);
		}

		long endTime = System.currentTimeMillis();
		DebugLog.info("info", "更新联系人数据列表缓存耗费时间为：" + (endTime - startTime));

	}
	
	/**
	 * 清理缓存
	 */
	public static void clearCache() {
		// Only the id cache is emptied; the list and phone index stay as they are.
		if (idCache == null) {
			idCache = new HashMap<Long, Contact>();
		} else {
			idCache.clear();
		}
	}

	public static void setRefreshId(long refreshId) {
		ContactListCache.refreshId = refreshId;
	}

	/**
	 * 设置联系信息列表
	 * 
	 * @param contactList 联系信息列表
	 */
	public static void replaceContacts(Context ctx, final List<Contact> contactList) {
		synchronized (lock) {
			// 如果原有联系信息列表不为空，清空列表
			if (contacts != null) {
				// Clearing in place means a list obtained earlier from getContacts is emptied too.
				contacts.clear();
			}
			List<Contact> copy = new ArrayList<Contact>();
			// Copying keeps later changes to the caller's list out of the cache.
			copy.addAll(contactList);
			contacts = copy;
			// 重建索引
			rebuildPhoneIndex(ctx, copy);
		}
	}

	/**
	 * 缓存列表
	 */
	public static List<Contact> getContacts() {
		// Returns the live cached list, not a copy, creating an empty one on first use.
		if (contacts != null) {
			return contacts;
		} else {
			contacts = new ArrayList<Contact>();
			return contacts;
		}
	}

	/**
	 * 重建索引
	 * 
	 * @param contactList 联系信息列表
	 */
	private static void rebuildPhoneIndex(Context ctx, final List<Contact> contactList) {
		PhoneIndexBuilder builder = new PhoneIndexBuilder(contactList, ctx);
		builder.start();
	}

	/**
	 * Both accessors return the same map, null until the first build has started.
	 */
	public static Map<String, Contact> getNumberIndex() {
		return phoneIndex;
	}

	public static Map<String, Contact> getContactMap() {
		return phoneIndex;
	}

}
