/*
 * Sorts a contact list into duplicate groups and incomplete contacts by one of three rules: a
 * shared normalized phone number, an identical name, or incompleteness alone. Each method returns
 * a map under the two public keys: the duplication entry is a list of groups, and the incomplete
 * entry is a list holding one inner list. Only the phone-based method returns null, for a null or
 * empty input; the others then return empty lists.
 */
package com.cyrovio.cloudcontacts.util;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人重复功能处理类
 */
public class ContactDuplicateUtil {

	/**
	 * Map keys used by all three methods.
	 */
	public static final String KEY_DUPLICATION_INFO = "key_duplication_info";
	public static final String KEY_INCOMPLETE_INFO = "key_incomplete_info";

	/**
	 * 重复联系人判定条件：不同联系人拥有相同的手机号码即为重复联系人
	 * 没有有效手机号码的联系人，以及姓名为空的联系人，放入残缺信息联系人中
	 * 
	 * @param currentContacts
	 * @return 列表为空时返回null
	 */
	public static Map<String, List<List<Contact>>> findDuplicatesAndIncomplete(
			List<Contact> currentContacts) {

		// 已存在的联系人缓存，用于对比是否有相同联系人
		Map<String, List<Contact>> phoneContacts;
		// Maps each number to the first contact seen with it; a contact's other numbers lose their
		// entries once it joins a group.
		Map<String, Contact> phoneFirstContacts;
		Map<String, List<String>> nameAllPhones;//每个联系人记录所有电话，有重复时去除该联系人的其他电话
		List<List<Contact>> duplicatedContacts;//存放重复的联系人
		List<List<Contact>> incompleteContacts;//存放残缺信息联系人

		if (isListEmpty(currentContacts)) {
			return null;
		}

		phoneContacts = new HashMap<String, List<Contact>>();
		phoneFirstContacts = new HashMap<String, Contact>();
		nameAllPhones = new HashMap<String, List<String>>();//记录每个联系人的所有号码
		Map<String, List<List<Contact>>> keyDuplicationInfo = new HashMap<String, List<List<Contact>>>();
		duplicatedContacts = new ArrayList<List<Contact>>();//手机号相同的不同联系人放一起
		incompleteContacts = new ArrayList<List<Contact>>();

		// Added to the result up front, so later removals from it show in the returned map.
		List<Contact> subIncompleteContacts = new ArrayList<Contact>();
		incompleteContacts.add(subIncompleteContacts);

		// 重复联系人筛选
		for (Contact contact : currentContacts) {
			String subName = contact.getName();
			List<ContactDetail> subDetails = contact.getDetails();

			if (!isListEmpty(subDetails)) {
				int phoneNumberCount = 0;

				for (ContactDetail detail : subDetails) {
					if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(detail
							.getMimeType()) && !isEmptyString(detail.getValue())) {
						// A value that normalizes to empty is skipped and not counted.
						String number = ContactsUtils.normalizePhone(detail.getValue());
						if (!TextUtils.isEmpty(number)) {
							phoneNumberCount += 1;
						} else {
							continue;
						}
						// 重复数据判定
						if (phoneContacts.containsKey(number)) {
							// 该号码已有重复组，将当前联系人加入该组
							Contact remove = phoneFirstContacts.get(number);
							// The number already has a group: the contact joins it, and the break
							// skips its remaining numbers.
							subIncompleteContacts.remove(remove);
							List<Contact> subList = phoneContacts.get(number);
							subList.add(contact);
							// Release the numbers this contact recorded earlier as first owner, so
							// later contacts sharing them are not grouped with it.
							List<String> temps = nameAllPhones.get(contact.getContactId());
							if (!isListEmpty(temps)) {
								for (String s : temps) {
									if (!s.equals(number)) {
										phoneFirstContacts.remove(s);
									}
								}
							}
							contact.setDuplicatedPhone(number);
							subIncompleteContacts.remove(contact);
							break;
						} 
						// 记录号码对应的第一个联系人，以及该联系人的所有号码
						if (!phoneFirstContacts.containsKey(number)) {
							// First sighting: this contact owns the number, and a nameless owner
							// is listed as incomplete until it joins a group.
							phoneFirstContacts.put(number, contact);
							List<String> subList = nameAllPhones.get(contact.getContactId());
							if (subList == null) {
								subList = new ArrayList<String>();
								nameAllPhones.put(contact.getContactId(), subList);
							}
							subList.add(number);
							if (TextUtils.isEmpty(subName)) {
								subIncompleteContacts.add(contact);
							}
						} else if (!phoneFirstContacts.get(number).getContactId().equals(contact.getContactId())) {//phone相同，且与之前记录的不是同一个联系人
							//记录新的重复联系人信息
							Contact first = phoneFirstContacts.get(number);
							List<Contact> subDuplicated = new ArrayList<Contact>();
							subDuplicated.add(first);
							phoneContacts.put(number, subDuplicated);
							//移除之前联系人其他号码的记录
							List<String> temps = nameAllPhones.get(first.getContactId());
							if (!isListEmpty(temps)) {
								for (String s : temps) {
									if (!s.equals(number)) {
										phoneFirstContacts.remove(s);
									}
								}
							}
							first.setDuplicatedPhone(number);
							subIncompleteContacts.remove(first);//去除之前加进去的first
							subDuplicated.add(contact);
							//当前联系人同样处理
							List<String> temp = nameAllPhones.get(contact.getContactId());
							if (!isListEmpty(temp)) {
								for (String s : temp) {
									if (!s.equals(number)) {
										phoneFirstContacts.remove(s);
									}
								}
							}
							contact.setDuplicatedPhone(number);
							subIncompleteContacts.remove(contact);
							break;
						}
					}
				}
				// 检查残缺信息数据
				if (phoneNumberCount == 0) {
					// No usable number makes the contact incomplete, even when it has a name.
					subIncompleteContacts.add(contact);
				}
			}
		}

		// 收集重复联系人列表
		for (String key : phoneContacts.keySet()) {
			// Groups come out in HashMap key order, not input order.
			duplicatedContacts.add(phoneContacts.get(key));
		}

		keyDuplicationInfo.put(KEY_DUPLICATION_INFO, duplicatedContacts);
		keyDuplicationInfo.put(KEY_INCOMPLETE_INFO, incompleteContacts);

		return keyDuplicationInfo;

	}

	/**
	 * Groups contacts with exactly equal names. A named contact without a phone is parked in temps
	 * until a namesake arrives; if none does, it is reported as incomplete along with every
	 * nameless contact. Named contacts with a phone and no namesake appear in neither result.
	 * Example: Li1 without a phone is parked; a later Li2 with a phone pulls it back, giving the
	 * group [Li2, Li1].
	 */
	public static Map<String, List<List<Contact>>> groupByNameAndPhone(List<Contact> contacts) { 
		Map<String, List<List<Contact>>> map = new HashMap<String, List<List<Contact>>>();
		List<List<Contact>> duplicatedContacts = new ArrayList<List<Contact>>();//存放重复的联系人
		List<List<Contact>> incompleteContacts = new ArrayList<List<Contact>>();
		map.put(KEY_DUPLICATION_INFO, duplicatedContacts);
		map.put(KEY_INCOMPLETE_INFO, incompleteContacts);
		//key为姓名，值为姓名相同的联系人集合
		Map<String, List<Contact>> nameCertainContacts = new HashMap<String, List<Contact>>();
		//收集空姓名联系人
		List<Contact> emptyNameContacts = new ArrayList<Contact>();//保留，后面用到
		//key为姓名，value为没有电话且暂无同名联系人的联系人，最终放入残缺联系人集合中
		Map<String, Contact> temps = new HashMap<String, Contact>();
		
		if (!isListEmpty(contacts)) {
			for (Contact contact : contacts) {
				String subName = contact.getName();
				List<ContactDetail> details = contact.getDetails();
				if (isEmptyString(subName)) {//空姓名
					emptyNameContacts.add(contact);
				} else {//姓名不为空
					List<Contact> lastContacts = nameCertainContacts.get(subName);
					if (lastContacts == null) {
						lastContacts = new ArrayList<Contact>();
						nameCertainContacts.put(subName, lastContacts);//lastContact中存放姓名相同的联系人
					}
					if (!lastContacts.contains(contact)) {//该联系人如果不在该局部集合里，将其加入（避免当前联系人已加入过集合）
						lastContacts.add(contact);
					}
					
					//如果temps集合中存放有当前姓名联系人，将其加入到当前集合中。目的将姓名相同的联系人放到同一集合中
					if (temps.containsKey(subName)) {
						lastContacts.add(temps.remove(subName));
					}
					//取出第一个电话号码
					String phone = "";
					if (!isListEmpty(details)) {
						for (ContactDetail detail : details) {
							if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(detail
									.getMimeType()) && !isEmptyString(detail.getValue())) {
								// Only the first non-blank phone detail is used; if it normalizes
								// to empty the contact counts as phoneless.
								phone = ContactsUtils.normalizePhone(detail.getValue());
								break;
							}
						}
					}
					
					// With a namesake already in the list, a phoneless contact stays in the group.
					if (isEmptyString(phone) && lastContacts.size() < 2) {//没有电话号码且没有同名联系人
						//暂存到temps中，后续出现同名联系人时再移回
						lastContacts.remove(contact);
						temps.put(subName, contact);
					}
				}
			}
		}
		//遍历nameCertainContacts集合，判断哪些是重复联系人
		for (String key : nameCertainContacts.keySet()) {
			List<Contact> cachedContact = nameCertainContacts.get(key);
			// A name shared by two or more contacts becomes one group.
			if (cachedContact != null && cachedContact.size() > 1 && !duplicatedContacts.contains(cachedContact)) {
				duplicatedContacts.add(cachedContact);
			}
		}
		//空姓名联系人与temps中的联系人作为残缺联系人
		List<Contact> list = new ArrayList<Contact>();
		// Nameless contacts come first, then parked ones not already present.
		incompleteContacts.add(list);
		list.addAll(emptyNameContacts);
		for (String key : temps.keySet()) {
			Contact contact = temps.get(key);
			if (contact != null && !list.contains(contact)) {
				list.add(contact);
			}
		}
		return map;
	}
	
	/**
	 * 残缺联系人提取（姓名为空，或只有姓名没有号码），重复联系人列表为空
	 * 
	 * @param currentContacts
	 * @return
	 */
	public static Map<String, List<List<Contact>>> findIncompleteContacts(List<Contact> currentContacts) {

		Map<String, List<List<Contact>>> keyDuplicationInfo = new HashMap<String, List<List<Contact>>>();

		List<List<Contact>> arrayListContacts = new ArrayList<List<Contact>>();
		List<List<Contact>> nonDuplicatedContacts = new ArrayList<List<Contact>>();
		List<Contact> subNonDuplicateContacts = new ArrayList<Contact>();

		keyDuplicationInfo.put(KEY_DUPLICATION_INFO, arrayListContacts);
		keyDuplicationInfo.put(KEY_INCOMPLETE_INFO, nonDuplicatedContacts);

		nonDuplicatedContacts.add(subNonDuplicateContacts);
		
		if (!isListEmpty(currentContacts)) {
			
			for (Contact c : currentContacts) {
				String name = c.getName();
				// getMobile wins; otherwise the first non-blank phone detail decides, taken raw
				// without normalization.
				String phone = c.getMobile();
				List<ContactDetail> lcd = c.getDetails();
				
				if (isEmptyString(name)) {// 姓名为空
					subNonDuplicateContacts.add(c);
				} else {//姓名不为空
					if (isEmptyString(phone)) {//取第一个电话号码
						if (!isListEmpty(lcd)) {
							for (ContactDetail cd : lcd) {
								if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
										.equals(cd.getMimeType()) && !isEmptyString(cd.getValue())) {
									phone = cd.getValue();
									break;
								}
							}
						}
						if (isEmptyString(phone)) {
							subNonDuplicateContacts.add(c);
						}
					}
				}
				
			}
		}

		return keyDuplicationInfo;
	}
	
	/**
	 * Only null and zero length count as empty; whitespace does not.
	 */
	private static boolean isEmptyString(String s) {
		return s == null || "".equals(s);
	}

	private static boolean isListEmpty(List<? extends Object> list) {
		return list == null || list.isEmpty();
	}
}
