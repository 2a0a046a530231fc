/*
 * Loads the contact list in the background behind an optional progress dialog and posts it to the
 * fragment's handler as message 1001. When ContactListCache reports a pending refresh id, the
 * cache is updated for that one id and its contents are returned. Otherwise the full sorted list
 * is read from ContactManager and written back into the cache. The empty layout is shown before
 * the first load and hidden after every load.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 *         获取联系人数据
 */
class LoadContactsTask extends ProgressDialogTask {

	final ContactListFragment fragment;
	
	LoadContactsTask(ContactListFragment fragment, Context context, boolean showDialog) {
		super(context, showDialog);
		this.fragment = fragment;
	}
	
	protected List<Contact> loadContacts(Object... params) {
		List<Contact> contacts = null;
		if (fragment.activity != null) {
			List<Contact> loaded = new ArrayList<Contact>();
			try {
				// t records the start time, so the log lines below report the load time in
				// milliseconds.
				long t = System.currentTimeMillis();
				
				ContactListCache.clearCache();
				// 有待刷新的联系人时从缓存获取，否则从数据库获取
				if (ContactListCache.getRefreshId() != -1) {
					List<Long> ids  = new ArrayList<Long>();
					ids.add(ContactListCache.getRefreshId());
					ContactListCache.updateContacts(fragment.activity, ids);
					loaded.addAll(ContactListCache.getContacts());
					DebugLog.info("info", "\u52a0\u8f7d\u8054\u7cfb\u4eba\u603b\u8017\u65f6(\u7f13\u5b58\u83b7\u53d6)\uff1a"
							+ (System.currentTimeMillis() - t));
				} else {
					loaded.addAll(ContactManager.getSortedContacts(fragment.activity));
					ContactListCache.replaceContacts(fragment.activity, loaded);
					DebugLog.info("info", "\u52a0\u8f7d\u8054\u7cfb\u4eba\u603b\u8017\u65f6(\u6570\u636e\u5e93\u83b7\u53d6)\uff1a"
							+ (System.currentTimeMillis() - t));
				}
				// contacts stays null when the activity is gone or the load throws, which makes
				// onContactsLoaded skip the message.
				contacts = loaded;
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError(ContactListFragment.TAG, e.getMessage());
			}
		}
		return contacts;
	}

	protected void onContactsLoaded(List<Contact> result) {
		super.onPostExecute(result);
		// firstLoad is cleared and the empty layout is hidden even when the result is null.
		fragment.firstLoad = false;
		fragment.emptyLayout.setVisibility(View.GONE);
		if (result != null) {
			Message msg = fragment.handler.obtainMessage();  
			msg.obj = result;
			msg.what = 1001;
			fragment.handler.sendMessage(msg);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadContacts(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		onContactsLoaded((List<Contact>) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The empty layout is shown only during the first load.
		if (fragment.firstLoad){
			fragment.emptyLayout.setVisibility(View.VISIBLE);
		}
	}

}
