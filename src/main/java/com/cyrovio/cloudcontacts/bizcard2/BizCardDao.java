/*
 * Stores business cards in a "biz_card" SQLite table and mirrors each card's fields into the
 * system contacts as typed contact data rows. One static database handle, opened lazily by
 * getInstance through openDatabase, is shared by every DAO method. deleteCard, deleteCards,
 * insertCard and insertCards close that handle in their finally blocks, so callers need
 * getInstance again before the next query, because getInstance reopens a closed handle. addCard
 * creates a new raw contact, writes the card's fields to it and then records the card row through
 * insertCard, while syncCardToContacts rewrites the data of the raw contact a card already links
 * to. Failures are logged and turned into sentinel return values instead of being thrown.
 */
package com.cyrovio.cloudcontacts.bizcard2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.share.SharedBookDbHelper;
import com.cyrovio.cloudcontacts.util.BizCardCodec;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizCardDao {

	private static final String TAG = BizCardDao.class.getSimpleName();

	/**
	 * Shared by every instance and every call. It is only replaced inside openDatabase, when it is
	 * null or has been closed by one of the write methods.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Built once. Later getInstance calls return it unchanged, even when they pass a different
	 * Context, although that newer Context is the one used to reopen the database.
	 */
	private static BizCardDao instance = null;
	private Context context;

	private BizCardDao(Context context) {
		this.context = context;
	}

	/**
	 * Runs openDatabase on every call, so a handle closed by a previous delete or insert is
	 * reopened here. The instance is returned even when opening failed; the DAO methods then hit
	 * an exception, which they catch and log.
	 */
	public static BizCardDao getInstance(Context context) {
		openDatabase(context);
		if (instance == null) {
			instance = new BizCardDao(context);
		}
		return instance;
	}

	/**
	 * Builds the same list of contact rows as addCard, but targets the raw contact already stored
	 * on the card instead of creating a new one. The old data of that raw contact is then cleared
	 * and the list is inserted, so the contact ends up holding exactly the card's current fields.
	 * It does not touch the biz_card table.
	 */
	public static void syncCardToContacts(Context context, BizCard card) {
		List<ContactDetail> contactDetails = new ArrayList<ContactDetail>();

		long rawContactId = card.getRawContactId();
		card.setRawContactId(rawContactId);

		// 联系人名
		ContactDetail nameDetail = new ContactDetail();
		nameDetail.setMimeType(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		nameDetail.setRawContactId(rawContactId);
		nameDetail.setData(card.getName());
		contactDetails.add(nameDetail);

		// 手机号
		List<String> mobileList = card.getMobiles();
		if (mobileList != null && !mobileList.isEmpty()) {
			for (String mobile : mobileList) {
				ContactDetail mobileDetail = new ContactDetail();
				mobileDetail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				mobileDetail.setRawContactId(rawContactId);
				mobileDetail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				mobileDetail.setData(mobile);
				contactDetails.add(mobileDetail);
			}
		}
		List<String> emailList = card.getEmails();
		if (emailList != null && !emailList.isEmpty()) {
			for (String email : emailList) {
				ContactDetail emailDetail = new ContactDetail();
				emailDetail.setMimeType(Email.CONTENT_ITEM_TYPE);
				emailDetail.setRawContactId(rawContactId);
				emailDetail.setType(Email.TYPE_WORK);
				emailDetail.setData(email);
				contactDetails.add(emailDetail);
			}
		}



		//---------------处理公司、部门与职位----------------

		String company = "";
		String department = "";
		String title = "";

		List<String> companyList = card.getCompanies();
		List<String> departmentList = card.getDepartments();
		List<String> titleList = card.getTitles();
		if (companyList != null && !companyList.isEmpty()) {
			company = companyList.get(0);
		}
		if (departmentList != null && !departmentList.isEmpty()) {
			department = departmentList.get(0);
		}

		if (titleList != null && !titleList.isEmpty()) {
			title = titleList.get(0);
		}
		// If company, department and title are all empty, no Organization row is written at all.
		if (!TextUtils.isEmpty(company)
				|| !TextUtils.isEmpty(department)
				|| !TextUtils.isEmpty(title)) {
			ContactDetail organization = new ContactDetail();
			organization.setMimeType(Organization.CONTENT_ITEM_TYPE);
			organization.setRawContactId(rawContactId);
			organization.setType(Organization.TYPE_WORK);
			organization.setData(company); // 设置公司名
			organization.setDepartment(department); // 设置部门名
			organization.setTitle(title); // 设置职位名
			contactDetails.add(organization);
		}

		//----------------------------------------------------

		List<String> telephoneList = card.getTelephones();
		if (telephoneList != null && !telephoneList.isEmpty()) {
			for (String telephone : telephoneList) {
				ContactDetail telephoneDetail = new ContactDetail();
				telephoneDetail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				telephoneDetail.setRawContactId(rawContactId);
				telephoneDetail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				telephoneDetail.setData(telephone);
				contactDetails.add(telephoneDetail);
			}
		}
		List<String> phoneFaxList = card.getPhoneFaxs();
		if (phoneFaxList != null && !phoneFaxList.isEmpty()) {
			for (String phonefax : phoneFaxList) {
				ContactDetail phonefaxDetail = new ContactDetail();
				phonefaxDetail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				phonefaxDetail.setRawContactId(rawContactId);
				phonefaxDetail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				phonefaxDetail.setData(phonefax);
				contactDetails.add(phonefaxDetail);
			}
		}
		List<String> addressList = card.getAddresses();
		if (addressList != null && !addressList.isEmpty()) {
			for (String address : addressList) {
				ContactDetail addressDetail = new ContactDetail();
				addressDetail.setMimeType(StructuredPostal.CONTENT_ITEM_TYPE);
				addressDetail.setRawContactId(rawContactId);
				addressDetail.setType(StructuredPostal.TYPE_WORK);
				addressDetail.setData(address);
				contactDetails.add(addressDetail);
			}
		}
		// Post codes get their own StructuredPostal rows of TYPE_WORK, separate from the address
		// rows. A card with one address and one post code therefore yields two postal rows.
		List<String> postList = card.getPostCodes();
		if (postList != null && !postList.isEmpty()) {
			for (String post : postList) {
				ContactDetail postDetail = new ContactDetail();
				postDetail.setMimeType(StructuredPostal.CONTENT_ITEM_TYPE);
				postDetail.setRawContactId(rawContactId);
				postDetail.setType(StructuredPostal.TYPE_WORK);
				postDetail.setData(post);
				contactDetails.add(postDetail);
			}
		}
		List<String> websiteList = card.getWebsites();
		if (websiteList != null && !websiteList.isEmpty()) {
			for (String website : websiteList) {
				ContactDetail websiteDetail = new ContactDetail();
				websiteDetail.setMimeType(Website.CONTENT_ITEM_TYPE);
				websiteDetail.setRawContactId(rawContactId);
				websiteDetail.setType(Website.TYPE_HOMEPAGE);
				websiteDetail.setData(website);
				contactDetails.add(websiteDetail);
			}
		}
		// Each map key becomes the custom label of an Im row with PROTOCOL_CUSTOM, and its value
		// becomes the data. Rows follow the map's iteration order.
		Map<String, String> sns = card.getSns();
		if (sns != null && !sns.isEmpty()) {
			for (String label : sns.keySet()) {
				String value = sns.get(label);
				ContactDetail im = new ContactDetail();
				im.setMimeType(Im.CONTENT_ITEM_TYPE);
				im.setRawContactId(rawContactId);
				im.setType(Im.PROTOCOL_CUSTOM);
				im.setLabel(label);
				im.setData(value);
				contactDetails.add(im);
			}
		}


		// 插入到本地通讯录
		List<Long> contactIds = new ArrayList<Long>();
		contactIds.add(rawContactId);
		ContactDataWriter.clearContactData(context, contactIds);
		ContactDataWriter.insertContactData(context, rawContactId, contactDetails);
	}

	/**
	 * Creates the handle through SharedBookDbHelper only when none is open. Returns false if
	 * creating it threw, in which case db keeps its previous null or closed value.
	 */
	private static boolean openDatabase(Context context) {
		boolean opened = true;
		if (db == null || !db.isOpen()) {
			try {
				db = new SharedBookDbHelper(context).getWritableDatabase();
			} catch (Exception e) {
				opened = false;
				e.printStackTrace();
				DebugLog.logError(TAG, e.getMessage());
			}
		}
		return opened;
	}

	/**
	 * Returns the number of deleted rows, or -1 if an exception occurred. The shared handle is
	 * closed afterwards either way. A null cardId is concatenated into the string "null", which is
	 * then matched literally.
	 */
	public int deleteCard(String cardId) {
		int affectedRows = -1;
		try {
			db.beginTransaction();
			affectedRows = db.delete("biz_card", "card_id=?", new String[]{""+cardId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError(TAG, e.getMessage());
			}
		}
		return affectedRows;
	}

	/**
	 * Deletes all matching rows in one transaction and returns their count, or -1 on error, then
	 * closes the shared handle. The id string is concatenated straight into the clause, so it has
	 * to form a valid SQL list after "in".
	 */
	public int deleteCards(List<String> cardIdList) {
		int affectedRows = -1;
		try {
			String ids = CommonUtils.toSqlStringList(cardIdList);
			db.beginTransaction();
			affectedRows = db.delete("biz_card", "card_id in " + ids, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError(TAG, e.getMessage());
			}
		}
		return affectedRows;
	}


	/**
	 * Returns -11 when the card id is already linked to a raw contact that ContactListCache still
	 * finds. Otherwise it creates a new raw contact, writes the card's fields to it, and returns
	 * the biz_card row id from insertCard. It returns -1 if the new contact is not found as
	 * active. The raw contact is created even when that final step fails.
	 */
	public long addCard(Context context, BizCard card) {
		// 同步到通讯录，以及通讯录数据库
		// 如果联系人在通讯录里已存在，则不添加该名片
		if (!TextUtils.isEmpty(card.getCardId())) {
			long rid = this.getRawContactId(card.getCardId());
			// getRawContactId returns -1 when no row matches or the query fails, so either case
			// counts as not yet added.
			if (rid != -1) {
				Contact contact = ContactListCache.getContact(context, rid);
				if (contact != null) {
					return -11l;
				}
			}
		}

		List<ContactDetail> contactDetails = new ArrayList<ContactDetail>();

		// 将联系人添加至system contact
		long rawContactId = ContactManager.insertRawContact(context, null);
		// The new id is stored on the card so that insertCard writes it into raw_contact_id.
		card.setRawContactId(rawContactId);

		// 联系人名
		ContactDetail nameDetail = new ContactDetail();
		nameDetail.setMimeType(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		nameDetail.setRawContactId(rawContactId);
		nameDetail.setData(card.getName());
		contactDetails.add(nameDetail);

		// 手机号
		List<String> mobileList = card.getMobiles();
		if (mobileList != null && !mobileList.isEmpty()) {
			for (String mobile : mobileList) {
				ContactDetail mobileDetail = new ContactDetail();
				mobileDetail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				mobileDetail.setRawContactId(rawContactId);
				mobileDetail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				mobileDetail.setData(mobile);
				contactDetails.add(mobileDetail);
			}
		}
		List<String> emailList = card.getEmails();
		if (emailList != null && !emailList.isEmpty()) {
			for (String email : emailList) {
				ContactDetail emailDetail = new ContactDetail();
				emailDetail.setMimeType(Email.CONTENT_ITEM_TYPE);
				emailDetail.setRawContactId(rawContactId);
				emailDetail.setType(Email.TYPE_WORK);
				emailDetail.setData(email);
				contactDetails.add(emailDetail);
			}
		}

		//----------------处理公司、部门与职位-------------------

		String company = "";
		String department = "";
		String title = "";

		List<String> companyList = card.getCompanies();
		List<String> departmentList = card.getDepartments();
		List<String> titleList = card.getTitles();
		if (companyList != null && !companyList.isEmpty()) {
			company = companyList.get(0);
		}
		if (departmentList != null && !departmentList.isEmpty()) {
			department = departmentList.get(0);
		}

		if (titleList != null && !titleList.isEmpty()) {
			title = titleList.get(0);
		}
		if (!TextUtils.isEmpty(company)
				|| !TextUtils.isEmpty(department)
				|| !TextUtils.isEmpty(title)) {
			ContactDetail organization = new ContactDetail();
			organization.setMimeType(Organization.CONTENT_ITEM_TYPE);
			organization.setRawContactId(rawContactId);
			organization.setType(Organization.TYPE_WORK);
			organization.setData(company); // 设置公司名
			organization.setDepartment(department); // 设置部门名
			organization.setTitle(title); // 设置职位名
			contactDetails.add(organization);
		}

		//---------------------------------------------------

		List<String> telephoneList = card.getTelephones();
		if (telephoneList != null && !telephoneList.isEmpty()) {
			for (String telephone : telephoneList) {
				ContactDetail telephoneDetail = new ContactDetail();
				telephoneDetail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				telephoneDetail.setRawContactId(rawContactId);
				telephoneDetail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				telephoneDetail.setData(telephone);
				contactDetails.add(telephoneDetail);
			}
		}
		List<String> phoneFaxList = card.getPhoneFaxs();
		if (phoneFaxList != null && !phoneFaxList.isEmpty()) {
			for (String phonefax : phoneFaxList) {
				ContactDetail phonefaxDetail = new ContactDetail();
				phonefaxDetail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				phonefaxDetail.setRawContactId(rawContactId);
				phonefaxDetail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				phonefaxDetail.setData(phonefax);
				contactDetails.add(phonefaxDetail);
			}
		}
		List<String> addressList = card.getAddresses();
		if (addressList != null && !addressList.isEmpty()) {
			for (String address : addressList) {
				ContactDetail addressDetail = new ContactDetail();
				addressDetail.setMimeType(StructuredPostal.CONTENT_ITEM_TYPE);
				addressDetail.setRawContactId(rawContactId);
				addressDetail.setType(StructuredPostal.TYPE_WORK);
				addressDetail.setData(address);
				contactDetails.add(addressDetail);
			}
		}
		List<String> postList = card.getPostCodes();
		if (postList != null && !postList.isEmpty()) {
			for (String post : postList) {
				ContactDetail postDetail = new ContactDetail();
				postDetail.setMimeType(StructuredPostal.CONTENT_ITEM_TYPE);
				postDetail.setRawContactId(rawContactId);
				postDetail.setType(StructuredPostal.TYPE_WORK);
				postDetail.setData(post);
				contactDetails.add(postDetail);
			}
		}
		List<String> websiteList = card.getWebsites();
		if (websiteList != null && !websiteList.isEmpty()) {
			for (String website : websiteList) {
				ContactDetail websiteDetail = new ContactDetail();
				websiteDetail.setMimeType(Website.CONTENT_ITEM_TYPE);
				websiteDetail.setRawContactId(rawContactId);
				websiteDetail.setType(Website.TYPE_HOMEPAGE);
				websiteDetail.setData(website);
				contactDetails.add(websiteDetail);
			}
		}
		Map<String, String> sns = card.getSns();
		if (sns != null && !sns.isEmpty()) {
			for (String label : sns.keySet()) {
				String value = sns.get(label);
				ContactDetail im = new ContactDetail();
				im.setMimeType(Im.CONTENT_ITEM_TYPE);
				im.setRawContactId(rawContactId);
				im.setType(Im.PROTOCOL_CUSTOM);
				im.setLabel(label);
				im.setData(value);
				contactDetails.add(im);
			}
		}

		// No clearing is needed here, unlike in syncCardToContacts, because the raw contact was
		// just created and has no data yet.
		ContactDataWriter.insertContactData(context, rawContactId, contactDetails);

		// 写入名片表
		ContactManager contactManager = ContactManager.getInstance();
		List<Long> contactIds = new ArrayList<Long>();
		contactIds.add(rawContactId);
		List<Contact> contacts = contactManager.queryContactsActiveOnly(context, contactIds);
		if (contacts.size() > 0) {
			Contact c = contacts.get(0);
			c.getVersion();
			String userId = ContactsUtils.getUserId(context);
			// Uses the card's own JSON and modify time. insertCard closes the shared handle, so
			// callers need getInstance again afterwards.
			return this.insertCard(userId, card, card.getJsonData(), card.getModifyTime());
		}
		return -1;
	}

	/**
	 * Rewrites the row whose card_id matches and returns the affected row count, or -1 on error.
	 * It uses no transaction and leaves the handle open. Phone, email and company are only written
	 * when their list is non-empty, so emptying a list keeps the previous column value. user_id is
	 * not changed.
	 */
	public long updateCard(BizCard card, String jsonData, String modifyTime) {

		long id = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("card_id", card.getCardId());
			cv.put("name", card.getName());
			cv.put("status", card.getStatus());
			List<String> phone = card.getMobiles();
			if (phone != null && !phone.isEmpty()) {
				cv.put("phone", phone.get(0));
			}
			List<String> email = card.getEmails();
			if (email != null && !email.isEmpty()) {
				cv.put("email", email.get(0));
			}
			List<String> company = card.getCompanies();
			if (company != null && !company.isEmpty()) {
				cv.put("company", company.get(0));
			}
			cv.put("data", jsonData);
			cv.put("raw_contact_id", card.getRawContactId());
			cv.put("pic", card.getPic());
			cv.put("modifyTime", modifyTime);
			id = db.update("biz_card", cv, "card_id=?", new String[]{""+card.getCardId()});
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}
		return id;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or throws, and closes the shared handle
	 * afterwards. Phone, email and company receive only the first entry of their lists and are
	 * left unset when the list is empty.
	 */
	public long insertCard(String userId, BizCard card, String jsonData, String modifyTime) {
		long id = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("user_id", userId);
			cv.put("card_id", card.getCardId());
			cv.put("name", card.getName());
			cv.put("status", card.getStatus());
			List<String> phone = card.getMobiles();
			if (phone != null && !phone.isEmpty()) {
				cv.put("phone", phone.get(0));
			}
			List<String> email = card.getEmails();
			if (email != null && !email.isEmpty()) {
				cv.put("email", email.get(0));
			}
			List<String> company = card.getCompanies();
			if (company != null && !company.isEmpty()) {
				cv.put("company", company.get(0));
			}
			cv.put("data", jsonData);
			cv.put("raw_contact_id", card.getRawContactId());
			cv.put("pic", card.getPic());
			cv.put("modifyTime", modifyTime);
			db.beginTransaction();
			id = db.insert("biz_card", null, cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError(TAG, e.getMessage());
			}
		}
		return id;
	}

	/**
	 * Inserts every non-null card in a single transaction, so an exception rolls back all of them.
	 * Returns -1 for a null or empty list. Otherwise it returns the row id of the last inserted
	 * card, or 0 if every entry was null. For example, [card1, null, card3] returns card3's row
	 * id.
	 */
	public long insertCards(String userId, List<BizCard> cardList) {
		long id = 0;
		try {
			if (cardList == null || cardList.isEmpty()) {
				return -1;
			}
			db.beginTransaction();
			for (BizCard card : cardList) {
				if (card != null) {

					ContentValues cv = new ContentValues();
					cv.put("user_id", userId);
					cv.put("card_id", card.getCardId());
					cv.put("name", card.getName());
					cv.put("status", card.getStatus());
					List<String> phone = card.getMobiles();
					if (phone != null && !phone.isEmpty()) {
						cv.put("phone", phone.get(0));
					}
					List<String> email = card.getEmails();
					if (email != null && !email.isEmpty()) {
						cv.put("email", email.get(0));
					}
					List<String> company = card.getCompanies();
					if (company != null && !company.isEmpty()) {
						cv.put("company", company.get(0));
					}
					// Unlike insertCard, each row's data and modifyTime come from the card itself
					// rather than from separate arguments.
					cv.put("data", card.getJsonData());
					cv.put("raw_contact_id", card.getRawContactId());
					cv.put("pic", card.getPic());
					cv.put("modifyTime", card.getModifyTime());
					id = db.insert("biz_card", null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError(TAG, e.getMessage());
			}
		}
		return id;
	}

	/**
	 * Keys the cards from getAllCards by card id, so rows sharing an id leave only the last one
	 * read. When there are no cards it returns an empty map, not null.
	 */
	public Map<String,BizCard> getCardMap() {
		List<BizCard> cardList = this.getAllCards();
		Map<String,BizCard> cardMap = new HashMap<String,BizCard>();
		if (cardList != null && !cardList.isEmpty()) {
			for (BizCard card : cardList) {
				cardMap.put(card.getCardId(), card);
			}
		}
		return cardMap;
	}

	/**
	 * Reads only the first row with the given card id. Returns null when there is no such row,
	 * when its data column is empty, or when an error occurs.
	 */
	public BizCard getCard(String id) {
		BizCard card = null;
		Cursor cursor = null;
		try {
			cursor = db.query("biz_card", null, " card_id=? ", new String[]{id}, null, null, null);
			if (cursor.moveToFirst()) {
				String json = cursor.getString(cursor.getColumnIndex("data"));
				if (!TextUtils.isEmpty(json)) {
					// Most fields come from the stored JSON. The card id, JSON, raw contact id,
					// picture and modify time are then overwritten from their columns, while
					// status and name keep their values from the JSON.
					card = BizCardCodec.fromJson(json);
					card.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
					card.setJsonData(cursor.getString(cursor.getColumnIndex("data")));
					card.setRawContactId(cursor.getLong(cursor.getColumnIndex("raw_contact_id")));
					card.setPic(cursor.getString(cursor.getColumnIndex("pic")));
					card.setModifyTime(cursor.getString(cursor.getColumnIndex("modifyTime")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return card;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows or the query fails. A failure
	 * partway through returns the cards read so far.
	 */
	public List<BizCard> getAllCards() {
		List<BizCard> cardList = null;
		Cursor cursor = null;
		try {
			cursor = db.query("biz_card", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				if (cardList == null) {
					cardList = new ArrayList<BizCard>();
				}
				// 名片的json数据
				String json = cursor.getString(cursor.getColumnIndex("data"));
				BizCard card = null;
				if (!TextUtils.isEmpty(json)) {
					card = BizCardCodec.fromJson(json);
					cardList.add(card);
				} else {
					card = new BizCard();
					cardList.add(card);
				}
				// Column values override whatever the JSON held for status, card id, name, raw
				// contact id, picture and modify time.
				card.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				card.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
				card.setName(cursor.getString(cursor.getColumnIndex("name")));
				card.setRawContactId(cursor.getLong(cursor.getColumnIndex("raw_contact_id")));
				card.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				card.setModifyTime(cursor.getString(cursor.getColumnIndex("modifyTime")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cardList;
	}

	/**
	 * Returns the raw_contact_id column of the first row matching the card id, or -1 when no row
	 * matches or the query throws.
	 */
	public long getRawContactId(String cardId) {
		long rawContactId = -1;
		Cursor cursor = null;
		try {
			cursor = db.query("biz_card", new String[]{"raw_contact_id"}, " card_id=? ", new String[]{cardId}, null, null, null);
			if (cursor.moveToFirst()) {
				return cursor.getLong(cursor.getColumnIndex("raw_contact_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rawContactId;
	}
}
