/*
 * Refreshes the local stranger-card table from the server for the phone numbers stored locally.
 * doInBackground reads the phone list, decodes the saved app id, reads the session token and
 * queries CardService. It then replaces the stored strangers for those numbers with the matched
 * cards and copies them into NameCache's map. onPostExecute passes the boolean outcome to the
 * callback on the main thread.
 */
package com.cyrovio.cloudcontacts.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com._21cn.cloudcontact.sdk.util.PreferenceStore;
import com.cyrovio.cloudcontacts.cache.NameCache;
import com.cyrovio.cloudcontacts.card.CardService;
import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.card.StrangerResponse;
import com.cyrovio.cloudcontacts.dao.StrangerCardDao;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountSaveTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private AccountSaveCallback callback;

	public AccountSaveTask(Context _context, AccountSaveCallback _callback) {
		this.context = _context;
		this.callback = _callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 0.获取当前联系人列表
		// 1.与本地电话列表匹配
		// 2.请求陌生人PULL接口获取通讯录匹配信息
		// 3.插入陌生人表

		boolean result = false;

		try {
			final List<String> phoneList = StrangerCardDao.queryPhoneList(context);

			// A null or empty phone list ends the task with false before any network call.
			if (phoneList == null || phoneList.size() <= 0) {
				return result;
			}

			final PreferenceStore pts = new PreferenceStore(context);
			// The stored value is Base64. A missing key decodes to an empty string, which returns
			// false on the next check, and an invalid value throws, so the task returns false. The
			// bytes become a String in the platform default charset.
			String appId = new String(Base64.decode(pts.getString("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
			String sessionToken = ContactsUtils.getToken(context);
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(sessionToken)) {
				return result;
			}

			//  获取联系人信息（strangerList）
			final StrangerResponse strangerResponse = CardService.queryStrangersByPhones(appId, phoneList, sessionToken);

			// Only a response with result 0 is used; any other code leaves result false and the
			// table untouched.
			if (strangerResponse != null && strangerResponse.getResult() == 0) {
                List<StrangerCard> tmpStrangerCardList = strangerResponse.getStrangers();
                List<StrangerCard> dbStrangerCardList = new ArrayList<>();

                // The delete covers every queried number, not only the matched ones, so numbers
                // that no longer match lose their old rows. It runs before the insert so the new
                // rows are not removed.
                if (tmpStrangerCardList != null) {
                    for (StrangerCard s : tmpStrangerCardList) {
                        // Only cards with queryResult 1 are kept. Example: three returned cards
                        // with queryResult 1, 0, 1 give two inserted rows.
                        if (1 == s.getQueryResult()) {
                            dbStrangerCardList.add(s);
                        }
                    }

					//  先删除陌生人电话号码
					StrangerCardDao.deleteStrangerPhones(context, phoneList);
					//  插入最新的陌生人电话号码
					StrangerCardDao.insertCards(context, dbStrangerCardList);
                    Map<String, StrangerCard> nameMap = NameCache.getNameMap();
                    // The map is keyed by phone, so a later card with the same phone overwrites an
                    // earlier one.
                    if (null != nameMap && dbStrangerCardList.size() > 0) {
                        for (StrangerCard c : dbStrangerCardList) {
                            nameMap.put(c.getPhone(), c);
                        }
                    }
					// Set once a non-null stranger list has been processed, even when no card
					// matched.
					result = true;
                }
			}
		} catch (Exception e) {
			// The task returns false here, since result becomes true only as the last step of the
			// try block.
			e.printStackTrace();

		}
		return result;
	}

	protected void notifyResult(Boolean result) {
		if (callback != null) {
			callback.onResult(result);

		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}
}
