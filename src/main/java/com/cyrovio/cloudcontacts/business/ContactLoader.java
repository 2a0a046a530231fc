/*
 * Loads the phone's contacts in the background through the support-library AsyncTaskLoader and
 * reloads them whenever the raw-contact or data tables report a change. In full mode,
 * loadInBackground reads every non-deleted raw contact in ascending id order. It then fills in
 * names, phone numbers and photo ids by walking id-sorted provider cursors forward alongside that
 * list. In other modes it builds the list from caller-given ids through the shared
 * Constants.mContactCache. The result is sorted, and leading entries whose index starts with '#'
 * are moved to the end. Helpers also look up a contact by name or number and pick recent callers
 * from the call log.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.utils.LetterParser;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.PinyinMatcherNew;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactLoader extends AsyncTaskLoader<List<ContactBean>> {
	/**
	 * Any notification on either registered URI makes the loader reload; it is unregistered and
	 * nulled in onReset, so a second reset does not unregister it again.
	 */
	private Loader.ForceLoadContentObserver mObserver;
	/**
	 * Last delivered result, kept so onStartLoading can hand it back at once without querying;
	 * cleared on reset.
	 */
	private List<ContactBean> mRecords;
	/**
	 * -1 makes the load return an empty list, 1 reads every contact from the database, and any
	 * other value builds the list from mIdList.
	 */
	private int LOADEL_MODEL = 1;
	/**
	 * Ids read when the mode is neither 1 nor -1; setIdList replaces this reference instead of
	 * copying the list.
	 */
	private List<Long> mIdList = new ArrayList<Long>();
	/**
	 * When true, the next load reads at most 20 rows and then clears the flag, so later loads read
	 * everything.
	 */
	private boolean mFirst = false; //是否第一次加载
	/**
	 * True from construction until a load finishes or is cancelled; exposed through isLoading.
	 */
	private boolean loading;
	private static final String TAG = ContactLoader.class.getSimpleName();
	/**
	 * String resource set as the index of every contact returned by queryCallLog.
	 */
	private String mStar;
	/**
	 * In mode 1 this is the number of contacts loaded, with SIM ones excluded; in other modes it
	 * is the number of all non-SIM raw contact ids, not the number of contacts returned.
	 */
	private int count;

	/**
	 * 创建联系人加载器，并监听联系人数据变化
	 * 
	 * @param context
	 *            the {@code Context} to use
	 */
	public ContactLoader(Context context) {
		super(context);
		loading = true;
		mStar = context.getResources().getString(R.string.star);
		mObserver = new Loader.ForceLoadContentObserver();
		// With notifyForDescendants false, only notifications on these two exact URIs are
		// observed, not those on their child URIs.
		getContext().getContentResolver().registerContentObserver(
				RawContacts.CONTENT_URI, false, mObserver);
		getContext().getContentResolver().registerContentObserver(
				Data.CONTENT_URI, false, mObserver);
	}

	/**
	 * 创建联系人加载器，并监听联系人数据变化
	 * 
	 * @param context
	 *            the {@code Context} to use
	 * @param first
	 *            是否第一次加载，默认加载20条记录
	 */
	public ContactLoader(Context context, boolean first) {
		super(context);
		LogUtils.e(TAG, "loader.first:"+first);
		loading = true;
		// Only this constructor can request the 20-row first load; the other leaves mFirst false.
		mFirst = first;
		mStar = context.getResources().getString(R.string.star);
		mObserver = new Loader.ForceLoadContentObserver();
		getContext().getContentResolver().registerContentObserver(
				RawContacts.CONTENT_URI, false, mObserver);
		getContext().getContentResolver().registerContentObserver(
				Data.CONTENT_URI, false, mObserver);
	}

	/**
	 * 加载模式
	 * 
	 * @param model
	 */
	public void setLoadModel(int model) {
		// Read only when loadInBackground runs; setting it does not start a reload.
		LOADEL_MODEL = model;
	}

	public void setIdList(List<Long> Idlist) {
		// Stored by reference, so later changes to the caller's list show up in the next load.
		mIdList = Idlist;
	}

	@Override
	public void deliverResult(List<ContactBean> data) {
		LogUtils.d(TAG, "deliverResult()");
		// After a reset, results are dropped; otherwise they are cached even while stopped, so the
		// next start can redeliver them.
		if (isReset()) {
			return;
		}
		mRecords = data;

		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		LogUtils.d(TAG, "onStartLoading()");

		// Redeliver the cached list at once, then query again only if content changed while
		// stopped or nothing is cached yet.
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
		// Goes through the overridden cancelLoad, which also clears the loading flag.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Stops any running load, then detaches the observer so content changes no longer trigger
		// loads.
		onStopLoading();
		if (mObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					mObserver);
			mObserver = null;
		}
		mRecords = null;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		LogUtils.e(TAG, "onForceLoad");
	}

	@Override
	public void reset() {
		super.reset();
		LogUtils.e(TAG, "reset");

	}

	/**
	 * Returns the ids of non-deleted raw contacts in ascending order, skipping any whose account
	 * name contains "sim" in any letter case; returns null if the provider gives no cursor. For
	 * example, rows (3, "SIM1") and (5, null) give [5]. If an exception occurs mid-loop, the ids
	 * collected so far are still returned.
	 */
	public List<Long> newReadAllId() {
		List<Long> mRecords = new ArrayList<Long>();

		// 从本地数据 取得联系人信息
		ContentResolver cr = getContext().getContentResolver();

		String selection = RawContacts.DELETED + "=0";
		String order = Contacts._ID + " ASC";
		Cursor cursor = cr.query(RawContacts.CONTENT_URI, new String[] {
				RawContacts._ID, RawContacts.ACCOUNT_NAME },

		selection, null, order);
		List<Long> ids = null;
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Contacts._ID and RawContacts._ID are the same column name, so this reads the
					// raw contact id.
					long contactId = cursor
							.getLong(cursor.getColumnIndex(Contacts._ID));
					String accountName = cursor
							.getString(cursor
									.getColumnIndex(RawContacts.ACCOUNT_NAME));
					// SIM 卡联系人不计入
					if (!TextUtils.isEmpty(accountName)
							&& accountName.toLowerCase().contains("sim")) {
						continue;
					}
					mRecords.add(contactId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			ids = mRecords;
		}
		return ids;
	}

	/**
	 * 从数据库加载所有联系人，并补充电话和头像ID。order 为排序条件，为空时按 _ID ASC 排序
	 */
	private List<ContactBean> newReadAll(String order) {
		long t = System.currentTimeMillis();

		List<ContactBean> mRecords = new ArrayList<ContactBean>();

		// 从本地数据 取得联系人信息
		ContentResolver cr = getContext().getContentResolver();

		// The later merge walks in queryNameData, queryPhoneData and queryPhotoId expect the list
		// in ascending id order.
		order = TextUtils.isEmpty(order) ? Contacts._ID + " ASC" : order;

		String selection = RawContacts.DELETED + "=0";

		Cursor cursor = cr.query(RawContacts.CONTENT_URI, new String[] {
				RawContacts._ID, Contacts.DISPLAY_NAME, RawContacts.ACCOUNT_NAME },

		selection, null, order);
		List<ContactBean> contacts = null;
		if (cursor == null) {
			contacts = null;
		} else {
			int displayname_index = cursor
					.getColumnIndex(Contacts.DISPLAY_NAME);

			// A missing display-name column leaves every name null here; queryNameData fills the
			// names in afterwards from structured-name rows.
			boolean noDisplayNameField = displayname_index == -1;

			try {

				while (cursor.moveToNext()) {

					long contactId = cursor
							.getLong(cursor.getColumnIndex(Contacts._ID));

					String name = cursor.getString(displayname_index);

					String accountName = cursor
							.getString(cursor
									.getColumnIndex(RawContacts.ACCOUNT_NAME));
					LogUtils.e(TAG, "accountName:" + accountName);
					ContactBean contact = new ContactBean();

					contact.setId("" + contactId);
					if (!noDisplayNameField) {
						contact.setName(name);
					} else {
						contact.setName(null);
					}
					rebuildSortkeyAndPinyinFromName(contact);

					// Every row, SIM contacts included, is cached before the SIM check, so
					// getContact can find SIM contacts that the returned list leaves out.
					Constants.mContactCache.put(Long
							.parseLong(contact.getId()), contact);
					// SIM 卡联系人只缓存，不加入列表
					if (!TextUtils.isEmpty(accountName)
							&& accountName.toLowerCase().contains("sim")) {
						continue;
					}
					mRecords.add(contact);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			// Runs after the cursor is closed and works on the finished list: names if needed,
			// then phones, then photo ids.
			if (noDisplayNameField) {
				queryNameData(cr, mRecords);
			}
			// 查询电话数据
			queryPhoneData(cr, mRecords);
			queryPhotoId(cr, mRecords);
			contacts = mRecords;
		}
		return contacts;
	}

	/**
	 * Merges photo data rows, sorted by raw contact id, into the id-sorted list, with the list
	 * position only ever moving forward. For example, with list ids [2, 5, 9] and photo rows for
	 * raw contacts 5, 7 and 12: row 5 matches position 1 and sets its photo id, row 7 lands on id
	 * 9 and is skipped, and row 12 runs past the end and stops the walk. Exceptions are swallowed,
	 * and photo ids set before one occurs stay set.
	 */
	private void queryPhotoId(ContentResolver contentResolver,
			List<ContactBean> rawContacts) {
		LogUtils.i(TAG, "Querying photo data.");

		long t = System.currentTimeMillis();
		final Cursor c = contentResolver.query(Data.CONTENT_URI,
				PhotoIdQuery.COLUMNS, PhotoIdQuery.SELECTION, null,
				PhotoIdQuery.SORT_ORDER);

		if (c == null) {
			LogUtils.w(TAG, "Null cursor got. Skip reading photo ids.");
			return;
		}
		// Used only in the timing log.
		int totalRecords = c.getCount();

		int processedRecords = 0;
		try {
			int posRawContact = 0;
			final int rawContactsCount = rawContacts.size();

			while (c.moveToNext()) {
				final long rawContactId = c
						.getLong(PhotoIdQuery.RAW_CONTACT_ID);
				final long dataId = c.getLong(PhotoIdQuery.DATA_ID);

				posRawContact = findMatchingEntity(rawContacts, posRawContact,
						rawContactsCount, rawContactId);
				if (posRawContact == rawContactsCount) {
					// Finished.
					break;
				}

				ContactBean currentRawContact = rawContacts.get(posRawContact);
				// posRawContact points to the raw contact with rawContactId or
				// the next raw contact with larger id.
				if (Long.parseLong(currentRawContact.getId()) != rawContactId) {
					LogUtils.i(TAG, "Raw contact id does not match. Skipped");
					continue;
				}

				currentRawContact.setPhotoId(dataId);
				processedRecords++;
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}

		long t1 = System.currentTimeMillis();

		LogUtils.i(TAG, totalRecords + " photo records in total. "
				+ processedRecords + " processed. Cost " + (t1 - t)
				+ "ms.");
	}

	public static void queryPhoto(Context context, List<ContactBean> entityList) {
		for (ContactBean entity : entityList) {
			long photoId = entity.getPhotoId();
			// -1 marks an entity without a photo row, and no query is made for it.
			if (photoId == -1) {
				continue;
			}

			Cursor cur = null;
			try {
				String[] cols = new String[] { ContactsContract.Data.DATA15 };
				String where = BaseColumns._ID + " = " + photoId;

				cur = context.getContentResolver().query(Data.CONTENT_URI,
						cols, where, null, null);
				cur.moveToFirst();
				if (cur.getCount() >= 0 && cur.getCount() != 0) {
					byte[] rawContactPhotoBytes = cur.getBlob(0);
					cur.close();
					if (rawContactPhotoBytes == null) {
						return;
					}
				}

			} catch (Exception e) {

			} finally {
				if (cur != null)
					cur.close();
			}

		}
	}

	/**
	 * An empty array gives null without decoding; BitmapFactory also returns null for bytes it
	 * cannot decode.
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		return b.length != 0 ? BitmapFactory.decodeByteArray(b, 0, b.length)
				: null;
	}

	/**
	 * 根据ID从数据库读取单个联系人
	 * 
	 * @param customId
	 *            从客户端传进来的标识ID
	 * @return
	 */
	private ContactBean newReadById(long customId) {
		List<ContactBean> mRecords = new ArrayList<ContactBean>();
		ContentResolver cr = getContext().getContentResolver();
		ContactBean contact = new ContactBean();
		// The id is concatenated into the selection, and the null projection asks for all columns.
		String selection = RawContacts.DELETED
				+ "=0 and " + Contacts._ID + "=" + customId;
		String order = Contacts._ID + " ASC";
		Cursor cursor = cr.query(RawContacts.CONTENT_URI, null, selection, null,
				order);

		// With no cursor, this returns a bean without an id, which getContact will not cache.
		if (cursor == null) {
			return contact;
		}

		int displayname_index = cursor
				.getColumnIndex(Contacts.DISPLAY_NAME);

		boolean noDisplayNameField = displayname_index == -1;
		try {
			if (cursor.moveToFirst()) {
				long contactId = cursor.getLong(cursor
						.getColumnIndex(Contacts._ID));

				String name = cursor.getString(displayname_index);
				contact = new ContactBean();
				contact.setId("" + contactId);
				if (!noDisplayNameField) {
					contact.setName(name);
				} else {
					contact.setName(null);
				}
				rebuildSortkeyAndPinyinFromName(contact);
				// Caches the contact here; getContact then puts it into the cache again under the
				// same key.
				Constants.mContactCache.put(Long.parseLong(contact.getId()),
						contact);
				mRecords.add(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Name and phone data are filled in for this single contact; unlike newReadAll, no photo
		// id is looked up.
		if (noDisplayNameField) {
			queryNameData(cr, mRecords);
		}
		// 查询电话数据
		queryPhoneData(cr, mRecords);
		return contact;
	}

	@Override
	public List<ContactBean> loadInBackground() {
		LogUtils.e(TAG, "loadInBackground()" + mFirst);
		long t = System.currentTimeMillis();
		List<ContactBean> mRecords = new ArrayList<ContactBean>();

		// Mode -1 returns at once, before any query and before count is updated.
		if (LOADEL_MODEL == -1) {
			return mRecords;
		}

		// 第一次加载 20条记录
		String order = Contacts._ID + " ASC";

		// The LIMIT is appended to the sort clause, so the query returns the first 20 raw contacts
		// by id, for example "_id ASC LIMIT 0, 20". SIM contacts are removed afterwards, so fewer
		// than 20 may come back.
		if (mFirst) {
			order = order + " LIMIT 0, 20";
			mFirst = false;
		}
		if (LOADEL_MODEL == 1) {
			// 请求所有数据
			LogUtils.e(TAG, "数据库读取");
			
			// Clearing first keeps contacts that have since been deleted from surviving in the
			// cache; newReadAll refills it.
			Constants.mContactCache.clear();
			mRecords = this.newReadAll(order);
			count = mRecords.size();
		} else {
			// The id list is read only for the count; the returned contacts come from mIdList,
			// each served from the cache or read singly.
			List<Long> idlist = newReadAllId();
			count = idlist.size();
			for (long id : mIdList) {

				ContactBean entity = getContact(id);
				if (entity != null) {
					mRecords.add(entity);
				}
			}
		}

		long t1 = System.currentTimeMillis();

		LogUtils.d(TAG, "cost time:" + (t1 - t) + " ms.");

		//排序
		Collections.sort(mRecords);
		
		List<ContactBean> hashContacts = new ArrayList<ContactBean>(20);
		List<ContactBean> otherContacts = new ArrayList<ContactBean>(20);
		
		// Takes entries from the head while their index starts with '#' and stops at the first one
		// that does not, so only '#' contacts that sorted to the front are moved. For example,
		// indexes [#1, #A, B, C] become [B, C, #1, #A].
		int l = mRecords.size();
		
		// 将索引为 '#' 的联系人移到列表末尾
		for (int i = 0; i < l; i++) {
			ContactBean entity = mRecords.get(0);
			if (entity.getIndex().length() > 0) {
				if (entity.getIndex().charAt(0) == '#') {
					
					ContactBean contact = mRecords.remove(0);
					hashContacts.add(contact);
				} else {
					break;
				}
			}
		}
		otherContacts.addAll(mRecords);

		// The list is rebuilt in place, so the same list object is returned.
		mRecords.clear();
		mRecords.addAll(otherContacts);
		mRecords.addAll(hashContacts);
		t1 = System.currentTimeMillis();
		LogUtils.d(TAG, "cost time-----:" + (t1 - t) + " ms.");
		loading = false;
		return mRecords;
	}

	@Override
	public boolean cancelLoad() {
		// Clears the flag before cancelling, whether or not a load was running.
		loading = false;
		return super.cancelLoad();
	}

	/**
	 * 根据ID 返回联系人对象
	 */
	public ContactBean getContact(long id) {
		// Checks the cache first and reads from the database only on a miss, then caches the
		// result under its id parsed as a long. A bean with an empty id is returned but not
		// cached.
		ContactBean cb = Constants.mContactCache.get(id);
		
		if (cb == null) {
			cb = newReadById(id);
		}
		if (cb != null) {
			if (!TextUtils.isEmpty(cb.getId()))
				Constants.mContactCache
						.put(Long.parseLong(cb.getId()), cb);
		}
		return cb;
	}

	/**
	 * Unlike the other readers, this queries aggregated contacts rather than raw contacts, sorted
	 * by the primary sort key with localized collation. It keeps only contacts whose has-phone
	 * flag is "1" and whose name is not null, sets their mobile to an empty string, and builds the
	 * index from the LetterParser spelling with hyphens removed.
	 */
	public List<ContactBean> GetContactList() {
		List<ContactBean> list_ShowData = new ArrayList<ContactBean>();
		Cursor cursor = getContext().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER,
						ContactsContract.Contacts.SORT_KEY_PRIMARY }, null,
				null, ContactsContract.Contacts.SORT_KEY_PRIMARY
						+ " COLLATE LOCALIZED asc");
		// 通过循环得到联系人信息对象
		while (cursor.moveToNext()) {
			
			ContactBean contactBean = new ContactBean();
			// 若联系人有电话号码
			if (cursor.getString(
					cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
					.equals("1")) {
				// 取出联系人名字字段
				String name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (name != null) {
					// 取出联系人主键
					String id = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					// 取出联系人排序键
					String words_byWord = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
					// 取出联系人是否有电话号码
					String HesPhoneNumber = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String phoneNumber = "";
					contactBean.setName(name);
					contactBean.setId(id);
					contactBean.setMobile(phoneNumber);
					contactBean.setIndex(LetterParser.getSpell(name, false)
							.replaceAll("-", ""));
					
					list_ShowData.add(contactBean);
				}
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return list_ShowData;

	}

	/**
	 * 查询数据库，判断当前通话联系人是否存在通讯录里
	 * 
	 * @param name
	 * @param number
	 * @return -1表示再本地通信录里找不到这个人
	 */
	public long queryContact(String name, String number) {
		// Matches either a phone row whose number equals number, or a structured-name row whose
		// value equals name. No sort order is given, so the raw contact id of the last row in
		// provider order wins. A null argument becomes the text "null" through String.valueOf.
		long rid = -1;
		ContentResolver resolver = getContext().getContentResolver();
		Cursor c = resolver.query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.DATA1,
						ContactsContract.Data.MIMETYPE,
						ContactsContract.Data.RAW_CONTACT_ID },
				"(" + ContactsContract.Data.DATA1 + "=? and "
						+ ContactsContract.Data.MIMETYPE + "=?) or ("
						+ ContactsContract.Data.DATA1 + "=? and "
						+ ContactsContract.Data.MIMETYPE + "=?)",
				new String[] { String.valueOf(number),
						CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						String.valueOf(name),
						CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
				null);
		try {
			// 取最后一条匹配记录
			while (c.moveToNext()) {
				rid = c.getInt(c
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return rid;
	}

	/**
	 * 查询手机号码数据
	 * 
	 * @param resolver
	 * @param id
	 * @return
	 */
	private String queryMobileData(ContentResolver resolver, long id) {

		// Returns the first row's number, or an empty string when the cursor is null, empty or
		// fails.
		String mobile = "";
		String where = "0=?";
		String[] selectionArgs = { String.valueOf(id) };
		final Cursor c = resolver.query(
				CommonDataKinds.Phone.CONTENT_URI, DataQuery.COLUMNS, where,
				selectionArgs, DataQuery.SORT_ORDER);

		if (c == null) {
			LogUtils.w(TAG, "Null cursor got. Skip loading name.");
			return mobile;
		}
		try {

			if (c.moveToFirst()) {
				mobile = c.getString(DataQuery.DATA1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return mobile;

	}

	/**
	 * Returns the first position from startPos whose id is greater than or equal to id, or endPos
	 * if there is none. For example, with ids [2, 5, 9], starting at 0, looking for 5 gives 1,
	 * looking for 7 gives 2, and looking for 12 gives 3. This ArrayList overload is chosen when
	 * the caller passes an ArrayList.
	 */
	private int findMatchingEntity(ArrayList<ContactBean> sortedEntity,
			int startPos, int endPos, long id) {
		for (int pos = startPos; pos < endPos; pos++) {
			final ContactBean entity = sortedEntity.get(pos);

			// assuming both lists have ids sorted ascendingly,
			// we want to find entity at startPos which has:
			// entity.id == targetContactId .. for entity id.
			// entity.id > targetContactId .. for photo / name id.
			// and in these case we want to return startPos position to be
			// processed.
			if (Long.parseLong(entity.getId()) >= id) {
				return pos;
			}

		}
		return endPos;
	}

	/**
	 * Scans every entry from index 0 and returns the index of the first exact id match, or the
	 * list size when there is none.
	 */
	private int findEntityWithId(ArrayList<ContactBean> sortedEntity,
			int startPos, int endPos, long id) {
		int size = sortedEntity.size();

		// 从头查找 id 完全相同的联系人
		for (int pos = 0; pos < size; pos++) {
			final ContactBean entity = sortedEntity.get(pos);
			LogUtils.d(TAG, id + " findEntityWithId() " + entity.getId());
			if (Long.parseLong(entity.getId()) == id) {
				return pos;
			}

		}
		return size;
	}

	/**
	 * Merges phone rows, sorted by raw contact id, into entities. The first number goes into the
	 * mobile field. A later primary number replaces it after a clone of the entity is added to
	 * newEntities, and a later non-primary number adds a clone of the entity to newEntities. Only
	 * a null mobile counts as unset; an empty string counts as set.
	 */
	private void queryPhoneData(ContentResolver resolver,
			ArrayList<ContactBean> entities,
			final ArrayList<ContactBean> newEntities) {

		LogUtils.i(TAG, "Querying phone data.");

		long t0 = System.currentTimeMillis();
		final Cursor c = resolver.query(
				CommonDataKinds.Phone.CONTENT_URI,
				DataQuery.COLUMNS, null, null, DataQuery.SORT_ORDER);

		if (c == null) {
			LogUtils.w(TAG, "Null cursor got. Skip loading phone.");
			return;
		}
		try {
			int totalRecords = c.getCount();

			int processedRecords = 0;

			int posEntity = 0;
			final int entitiesCount = entities.size();

			while (c.moveToNext()) {
				final long rawContactId = c.getLong(DataQuery.RAW_CONTACT_ID);
				final String phone = c.getString(DataQuery.DATA1);
				boolean primary = false;
				try {
					// If the primary flag cannot be read, the number is treated as non-primary.
					primary = c.getInt(DataQuery.IS_PRIMARY) != 0;
				} catch (Exception e) {
				}
				
				posEntity = findMatchingEntity(entities, posEntity,
						entitiesCount, rawContactId);
				if (posEntity == entitiesCount) {
					break;
				}

				ContactBean entity = entities.get(posEntity);

				// posRawContact points to the raw contact with rawContactId or
				// the next raw contact with larger id.
				if (Long.parseLong(entity.getId()) != rawContactId) {
					LogUtils.e(TAG, "Raw contact id does not match. Skipped");
					continue;
				}

				if (entity.getMobile() == null) {
					entity.setMobile(phone);
				} else {
					// one rawContact has multiple phone numbers
					// We should expand it into more entities
					if (primary) {
						if (entity.getMobile() != null) {
							ContactBean expandedEntity = entity.clone();
							newEntities.add(expandedEntity);
						}
						entity.setMobile(phone);
					} else {
						// only one primary number is allowed. expand the
						// current entity into new ContactBean
						ContactBean expandedEntity = entity.clone();
						newEntities.add(expandedEntity);
					}
				}
				processedRecords++;
			}

			long t1 = System.currentTimeMillis();

			LogUtils.i(TAG, totalRecords + " phone records in total. "
					+ processedRecords + " processed. Cost " + (t1 - t0)
					+ "ms.");
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 查询最近联系人排序
	 */
	public List<ContactBean> queryCallLog() {
		List<ContactBean> mLatelyList = new ArrayList<ContactBean>();
		if (mLatelyList.size() == 0) {
			ContentResolver resolver = getContext().getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(CallLog.Calls.CONTENT_URI,
						new String[] { "name", "number" }, null, null,
						"date desc ");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						final ContactBean contact = new ContactBean();
						contact.setName(cursor.getString(cursor
								.getColumnIndex("name")));

						String phoneNumber = cursor.getString(cursor
								.getColumnIndex("number"));

						// The number is normalized before it is used both for the lookup and for
						// duplicate detection.
						phoneNumber = Tools.replaceNumberChar(phoneNumber);

						contact.setMobile(phoneNumber);

						if (TextUtils.isEmpty(contact.getName())) {
							contact.setName(contact.getMobile());
						}
						contact.setIndex(mStar);

						// 通过电话号码查询联系人id
						long id = queryContact(contact.getName(),
								contact.getMobile());

						contact.setId(id + "");
						if (!TextUtils.isEmpty(contact.getMobile())
								&& id != -1) {
							queryNameData(getContext().getContentResolver(),
									contact);
							if (!isExist(contact.getMobile(), mLatelyList)) {
								contact.setId(String.valueOf(id));
								contact.setIndex(mStar);
								contact.setFlag(1);
								mLatelyList.add(contact);
							}
							if (mLatelyList.size() == 3) {
								break;
							}
						}
					}
					return mLatelyList;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			mLatelyList = null;
		}
		return mLatelyList;
	}

	/**
	 * True when any kept contact's mobile equals phone; phone must not be null.
	 */
	private boolean isExist(String phone, List<ContactBean> mLatelyList) {
		boolean isExit = false;
		if (mLatelyList.size() != 0) {
			for (ContactBean con : mLatelyList) {
				if (phone.equals(con.getMobile())) {
					return true;
				}
			}
		} else {
			isExit = false;
		}
		return isExit;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * With an empty cache, reads every contact straight from the database without clearing the
	 * cache, sorting it or moving '#' contacts. Otherwise it reads each non-SIM id, so cached
	 * contacts need no query.
	 */
	public List<ContactBean> getAllContacts() {
		List<ContactBean> mRecords = new ArrayList<ContactBean>();
		if (Constants.mContactCache.size() < 1) {
			mRecords = this.newReadAll(null);
		} else {
			List<Long> idlist = newReadAllId();
			for (long id : idlist) {

				ContactBean entity = getContact(id);
				if (entity != null) {
					mRecords.add(entity);
				}
			}
		}
		return mRecords;
	}

	/**
	 * The int constants are positions in COLUMNS and must stay in step with its order.
	 */
	private static class DataQuery {
		public static final int RAW_CONTACT_ID = 0;
		public static final int DATA1 = 1;
		public static final int IS_PRIMARY = 2;

		public static final String[] COLUMNS = new String[] {
				ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.IS_PRIMARY };
		/**
		 * Ascending raw contact id order is what the forward-only merge in queryPhoneData relies
		 * on.
		 */
		public static final String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
				+ " ASC";
	}

	private static class PhotoIdQuery {
		public static final int RAW_CONTACT_ID = 0;
		public static final int DATA_ID = 1;

		public static final String[] COLUMNS = new String[] {
				ContactsContract.Data.RAW_CONTACT_ID, BaseColumns._ID };
		public static final String SORT_ORDER = ContactsContract.Data.RAW_CONTACT_ID
				+ " ASC";
		/**
		 * Only data rows that hold a blob in DATA15 are returned, one id for each such row.
		 */
		public static final String SELECTION = ContactsContract.Data.DATA15
				+ " IS NOT NULL";
	}

	/**
	 * Applies structured-name rows in ascending raw contact id order to the id-sorted list. The
	 * search moves only forward, and the walk stops once it runs past the last contact. If a raw
	 * contact has several name rows, the last one read wins, because the position stays on that
	 * contact.
	 */
	private void queryNameData(ContentResolver mResolver,
			List<ContactBean> rawContacts) {
		final String[] PROJECTION = new String[] {
				ContactsContract.Data.RAW_CONTACT_ID,
				StructuredName.DISPLAY_NAME, StructuredName.IS_PRIMARY, };
		// The MIME type is quoted into the selection with String.format instead of being passed as
		// an argument.
		final String SELECTION = String.format("%s='%s'",
				ContactsContract.Data.MIMETYPE,
				CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		final String sortOrder = ContactsContract.Data.RAW_CONTACT_ID + " ASC";
		final Cursor c = mResolver.query(
				ContactsContract.Data.CONTENT_URI,
				PROJECTION, SELECTION, null, sortOrder);

		if (c == null) {
			return;
		}
		try {
			final int ridColumn = c
					.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
			final int nameColumn = c
					.getColumnIndex(StructuredName.DISPLAY_NAME);

			int posContact = 0;
			final int contactsCount = rawContacts.size();

			while (c.moveToNext()) {
				final long rid = c.getLong(ridColumn);
				final String name = c.getString(nameColumn);

				ContactBean contact = null;
				// Move the cursor to the raw contact in question
				for (; posContact < contactsCount; posContact++) {
					contact = rawContacts.get(posContact);
					if (Long.parseLong(contact.getId()) == rid) {
						break;
					}
				}

				if (posContact == contactsCount) {
					// Can not find the raw contact. Quit.
					break;
				}

				contact.setName(name);
				rebuildSortkeyAndPinyinFromName(contact);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * Limits the query to this contact's raw contact id. Each matching row overwrites the name, so
	 * the last row wins, and with no rows the name is left unchanged.
	 */
	private void queryNameData(ContentResolver mResolver, ContactBean contact) {

		final String[] PROJECTION = new String[] {
				ContactsContract.Data.RAW_CONTACT_ID,
				StructuredName.DISPLAY_NAME, StructuredName.IS_PRIMARY, };
		final String SELECTION = String.format("%s='%s'" + " and "
				+ ContactsContract.Data.RAW_CONTACT_ID + "="
				+ contact.getId(), ContactsContract.Data.MIMETYPE,
				CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		final String sortOrder = ContactsContract.Data.RAW_CONTACT_ID + " ASC";
		final Cursor c = mResolver.query(ContactsContract.Data.CONTENT_URI,
				PROJECTION, SELECTION, null, sortOrder);

		if (c == null) {
			return;
		}
		try {
			final int nameColumn = c
					.getColumnIndex(StructuredName.DISPLAY_NAME);
			while (c.moveToNext()) {
				final String name = c.getString(nameColumn);

				contact.setName(name);
				rebuildSortkeyAndPinyinFromName(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * For each phone row matched to a contact, the normalized number becomes the mobile if none is
	 * set yet or if the row is primary. Every matched number is also appended to the contact's
	 * detail list, which is created on first use. For example, rows "111" (non-primary) and "222"
	 * (primary) for one contact leave mobile "222" and details ["111", "222"]. Exceptions are
	 * swallowed, and data set before one occurs stays set.
	 */
	private void queryPhoneData(ContentResolver mResolver,
			List<ContactBean> rawContacts) {
		final String[] PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, };
		final String sortOrder = ContactsContract.Data.RAW_CONTACT_ID + " ASC";
		final Cursor c = mResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PROJECTION, null, null, sortOrder);

		if (c == null) {
			return;
		}
		try {
			int posContact = 0;
			final int contactsCount = rawContacts.size();
			final int ridColumn = c
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
			final int phoneColumn = c
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			final int isPrimaryColumn = c
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY);

			while (c.moveToNext()) {
				final long rid = c.getLong(ridColumn);
				String phone = c.getString(phoneColumn);
				boolean isPrimary = false;
				try {
					int primaryFlag = c.getInt(isPrimaryColumn);
					isPrimary = primaryFlag != 0;
				} catch (Exception e) {
				}

				// No need to check every raw contact, because the numbers
				// fetched are unique to the raw contact.
				posContact = findMatchingEntity(rawContacts, posContact,
						contactsCount, rid);
				if (posContact == contactsCount) {
					// Finished.
					break;
				}

				ContactBean currentRawContact = rawContacts.get(posContact);
				if (Long.parseLong(currentRawContact.getId()) != rid) {
					continue;
				}

				phone = Tools.replaceNumberChar(phone);
				ContactDetail cd = new ContactDetail();
				if (currentRawContact.getMobile() == null) {
					currentRawContact.setMobile(phone);
					cd.setContentText(phone);
					currentRawContact.getName();
				} else {
					if (isPrimary) {
						currentRawContact.setMobile(phone);
						cd.setContentText(phone);
						currentRawContact.getName();
					} else {
						cd.setContentText(phone);
						currentRawContact.getName();
					}
				}
				if (currentRawContact.getContactDetailList() == null) {
					currentRawContact
							.setContactDetailList(new ArrayList<ContactDetail>());
				}
				currentRawContact.getContactDetailList().add(cd);

			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void rebuildSortkeyAndPinyinFromName(ContactBean contact) {
		// A contact without a name gets an empty pinyin and no matcher, so callers must allow
		// mPinyinMatcherNew to be null.
		// The sort key is the contact's index: its spelling in capitals, behind '#' when it does
		// not start with a letter (those go to the end of the list).
		if (contact.getName() == null) {
			contact.setPingYin("");
			contact.setIndex("#");
		} else {
			contact.mPinyinMatcherNew = new PinyinMatcherNew(contact.getName());
			contact.mPinyinMatcherNew.setHighlightColor(getContext()
					.getResources().getColor(R.color.blue2));
			contact.setPingYin(contact.mPinyinMatcherNew.getPinyin());
			String key = contact.mPinyinMatcherNew.getSortKey().toUpperCase();
			// For example, a sort key of "zhang" gives "ZHANG", "123" gives "#123", and an empty
			// key gives "#".
			contact.setIndex(key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key : "#" + key);
		}
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Same search as the ArrayList overload; callers that pass a List-typed argument, such as
	 * queryPhotoId and the two-argument queryPhoneData, bind to this overload.
	 */
	private int findMatchingEntity(List<ContactBean> sortedEntity,
			int startPos, int endPos, long id) {
		for (int pos = startPos; pos < endPos; pos++) {
			final ContactBean entity = sortedEntity.get(pos);

			// assuming both lists have ids sorted ascendingly,
			// we want to find entity at startPos which has:
			// entity.id == targetContactId .. for entity id.
			// entity.id > targetContactId .. for photo / name id.
			// and in these case we want to return startPos position to be
			// processed.
			if (Long.parseLong(entity.getId()) >= id) {
				return pos;
			}

		}
		return endPos;
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing loader instance.
	 */
	public final class ContactBeanLoaderResult {
		public ArrayList<ContactBean> contacts;
		public ArrayList<ContactBean> expandedContacts;
	}

}
