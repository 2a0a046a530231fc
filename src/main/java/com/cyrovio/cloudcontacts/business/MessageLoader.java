/*
 * Loads every SMS from the sms content provider, newest first, and turns each row into a
 * MessageBean that carries a display name, search keys and contact link for the loader framework.
 * Each address, or each comma-separated recipient of a group address, is looked up in
 * ContactCache; then queryContact checks the contacts provider again and may replace the name and
 * contact fields. Pinyin, T9 and initial-letter keys are built from the name as it stands before
 * that second lookup. The last list is kept in mRecords and redelivered on start, and a content
 * observer on the sms URI flags changes so the next start reloads.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactCache;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.utils.LetterParser;
import com.cyrovio.cloudcontacts.utils.PinyinMatcherNew;
import com.cyrovio.cloudcontacts.utils.T9keyConverter;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MessageLoader extends AsyncTaskLoader<List<MessageBean>> {
	private static final String TAG = MessageLoader.class.getSimpleName();
	private static final Uri URI = Uri.parse("content://sms");
	/**
	 * Last delivered list; set only in deliverResult and cleared in onReset, so a null value means
	 * onStartLoading must load.
	 */
	private List<MessageBean> mRecords;
	private LetterParser letterParser = new LetterParser();
	/**
	 * Registered in the constructor for the sms URI and all rows under it, and unregistered and
	 * nulled in onReset.
	 */
	private ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

	ContactLoader mContactLoader;

	public MessageLoader(Context context) {
		super(context);
		//注册数据监听
		getContext().getContentResolver().registerContentObserver(URI, true, mObserver);
		//查询联系人
		mContactLoader = new ContactLoader(context, false);
	}

	@Override
	protected void onStartLoading() {
		// Hand back the cached list at once, then reload only when the observer flagged a change
		// or nothing is cached yet.
		if (mRecords != null) {
			deliverResult(mRecords);
		}
		if (takeContentChanged() || mRecords == null) {
			forceLoad();
		}
		super.onStartLoading();
	}
	
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// The null check lets onReset run more than once without unregistering the observer a
		// second time.
		if (mObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
		mRecords = null;
	}

	@Override
	public List<MessageBean> loadInBackground() {
		Log.d(TAG, "loadInBackground()");
		// 获取数据
		ContentResolver cr = getContext().getContentResolver();
		// The list is built locally on the background thread; deliverResult assigns it to mRecords.
		List<MessageBean> records = new ArrayList<MessageBean>();
		long start = System.currentTimeMillis();

		final String[] PROJECTION = new String[] { "_id", "thread_id", "address", "person", "body",
				"type", "date" };

		// Sorting by date descending puts the newest message at the head of the returned list.
		Cursor cursor = cr.query(URI, PROJECTION, null, null, "date desc");
		if (cursor == null) {
			// With no cursor the loader yields null rather than an empty list.
			return null;
		}

		try {
			while (cursor.moveToNext()) {
				int idColumn = cursor.getColumnIndex("_id");
				int threadIdColumn = cursor.getColumnIndex("thread_id");
				int nameColumn = cursor.getColumnIndex("person");
				int phoneColumn = cursor.getColumnIndex("address");
				int smsColumn = cursor.getColumnIndex("body");
				int typeColum = cursor.getColumnIndex("type");
				int dateColum = cursor.getColumnIndex("date");

				long id = cursor.getLong(idColumn);
				long threadId = cursor.getLong(threadIdColumn);
				String name = cursor.getString(nameColumn);
				String phoneNumber = cursor.getString(phoneColumn);
				String sms = cursor.getString(smsColumn);
				int type = cursor.getInt(typeColum);
				long date = cursor.getLong(dateColum);

				MessageBean bean = new MessageBean();
				bean.setId(id);
				bean.setThreadId(threadId);
				bean.setAddress(phoneNumber);
				// A comma in the address marks a message with several recipients: each part is
				// trimmed and looked up on its own, e.g. "x,y" with only x cached as Ann gives
				// address "x,y" and name "Ann,y".
				if ((!TextUtils.isEmpty(bean.getAddress())) && bean.getAddress().contains(",")) {
					String[] ids = bean.getAddress().split(",");
					String phones = "";
					String names = "";
					for (int i = 0; i < ids.length; i++) {
						String addr = ids[i];
						addr = Tools.trimPhone(addr);
						ContactBean c = ContactCache.getInstance().get(addr);
						phones += addr +",";
						if (c != null) {
							names += c.getName() +",";
							// The flag is overwritten on each pass, so after the loop it reflects
							// only the last recipient's lookup.
							bean.setExist(true);
						} else {
							names +=addr +",";
							bean.setExist(false);
						}
					}
					if (!TextUtils.isEmpty(phones)) {
						// Drop the trailing comma that the loop adds after every part.
						phones = phones.substring(0, phones.length()-1);
						bean.setAddress(phones);;
					}
					if (!TextUtils.isEmpty(names)) {
						names = names.substring(0, names.length()-1);
						bean.setName(names);
					}
				} else {
					// A single address is trimmed before the cache lookup; a hit also links the
					// raw contact id parsed from the cached id string.
					ContactBean c = ContactCache.getInstance().get(Tools.trimPhone(bean.getAddress()));
					if (c != null) {
						bean.setName(c.getName());
						bean.setExist(true);
						bean.setRawContactId(Long.parseLong(c.getId()));
					} else {
						// Without a cached contact the address itself becomes the display name.
						bean.setName(bean.getAddress());
						bean.setExist(false);
					}
				}
				// 从联系人名字重新拆分获得，拼音、简拼、排序关键字
				rebuildSortkeyAndPinyinFromName(bean);
				bean.setBody(sms);
				bean.setType(type);
				bean.setDate(date);
				// The matcher exists only when the name was non-empty, so an empty name leaves
				// pinyin "" and no T9 key.
				if (bean.mPinyinMatcherNew != null)
					bean.setPingYin(bean.mPinyinMatcherNew.getPinyin());
				if (!TextUtils.isEmpty(bean.getPingYin())) {
					bean.setT9Key(T9keyConverter.convert(bean.getPingYin()));
				}
				// Initial letters of the name; when the name is null or empty, the provider's
				// person column is used instead.
				String num = getNameNum(bean.getName());
				if (num != null) {
					bean.setNameToNum(num);
				} else {
					bean.setNameToNum(name);
				}
				// 查询每条短信的联系人信息
				queryContact(bean);
				records.add(bean);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		long end = System.currentTimeMillis();
		Log.d(TAG, "加载短信耗时 " + (end - start));
		return records;
	}
	
	/**
	 * 取名字中每个字的首页字母
	 * 
	 * @param name
	 * @return
	 */
	private String getNameNum(String name) {
		// Null or empty input yields null, which makes the caller fall back to the person column.
		if (name == null || name.length() == 0) {
			return null;
		}
		int len = name.length();
		char[] nums = new char[len];
		for (int i = 0; i < len; i++) {
			// Each character's letter comes from the suffix that starts at it, so the result has
			// one letter per character of the name.
			nums[i] = letterParser.getFirstAlpha(name.substring(i));
		}
		return new String(nums);
	}
	
	/**
	 * 从联系人名字重新拆分获得，拼音、简拼、排序关键字
	 * 
	 * @param bean
	 */
	private void rebuildSortkeyAndPinyinFromName(MessageBean bean) {
		// 拼音会出现多音字，这里先不处理。
		if (TextUtils.isEmpty(bean.getName())) {
			bean.setPingYin("");
		} else {
			bean.mPinyinMatcherNew = new PinyinMatcherNew(bean.getName());
			bean.mPinyinMatcherNew.setHighlightColor(getContext().getResources().getColor(
					R.color.blue2));
		}
	}

	/**
	 * 根据电话号码查询联系人信息
	 * 
	 * @param mess
	 * @return
	 */
	public MessageBean queryContact(MessageBean mess) {
		// Wrapping the address in commas makes every number a whole ",number," token, so a replace
		// cannot hit part of a longer number, e.g. ",x," becomes ",Ann," when x belongs to Ann.
		String names = mess.getAddress();
		if (!TextUtils.isEmpty(names)) {
			if (!names.startsWith(",")) {
				names = "," + names;
			}
			if (!names.endsWith(",")) {
				names += ",";
			}
			ContentResolver resolver = getContext().getContentResolver();
			// The selection comes from Tools.phoneSql on the untrimmed address; each returned row
			// gives a raw contact id and its number.
			String phoneSql = Tools.phoneSql(mess.getAddress());
			Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.Data.RAW_CONTACT_ID }, phoneSql, null, null);
			try {
				if (cursor != null) {
					while (cursor.moveToNext()) {
						long rawId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
						String phone = cursor.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						ContactBean contact = new ContactBean();
						contact.setId(rawId + "");
						// Full contact details are fetched by raw contact id so the number can be
						// swapped for the contact's name.
						ContactBean c = ContactManager.queryContact(contact);
						if (c != null) {
							if (!TextUtils.isEmpty(c.getName())) {
								names = Tools.trimPhone(names);
								phone = Tools.trimPhone(phone);
								names = names.replace("," + phone + ",", "," + c.getName() + ",");
								mess.setName(names);
							}
						}
						// Any returned row marks the message as known; with several rows, the last
						// one's raw id is kept.
						mess.setExist(true);
						mess.setRawContactId(rawId);
					}
					// Zero rows overrides any earlier cache result and marks the contact as
					// absent.
					if (cursor.getCount() == 0) {
						mess.setExist(false);
					}
				} else {
					mess.setExist(false);
				}
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Strip the wrapping commas again; the name is set from this string whether or not any
			// row matched.
			if (names.startsWith(",")) {
				names = names.substring(1, names.length());
			}
			if (names.endsWith(",")) {
				names = names.substring(0, names.length() - 1);
			}
			mess.setName(names);
		}
		return mess;
	}

	@Override
	public void deliverResult(List<MessageBean> data) {
		Log.d(TAG, "deliverResult()");
		// Once reset, a late result is dropped; otherwise it is cached, and it is passed on only
		// while the loader is started.
		if (isReset()) {
			return;
		}
		mRecords = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

}
