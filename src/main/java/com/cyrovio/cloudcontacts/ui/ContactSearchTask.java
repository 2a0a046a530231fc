/*
 * Filters the activity's availableContacts by a keyword in the background and shows the matches
 * through its contact adapter. The keyword is kept in a field so the UI-thread step can reuse it.
 * matchContact receives it with all whitespace removed, while the stored copy keeps its spaces. On
 * the UI thread the matches replace selectedContacts. When nothing matches and the keyword is
 * numeric, an add-contact row offers the typed number instead.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
class ContactSearchTask extends AsyncTask {

	private String keyword;

	final NewMessageActivity activity;

	ContactSearchTask(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... arg) {
		return this.searchContacts((String) arg[0]);
	}

	protected List<Contact> searchContacts(String... arg) {
		keyword = arg[0];
		List<Contact> contacts = new ArrayList<Contact>();
		// An empty or null keyword skips the scan and returns an empty list.
		if (!TextUtils.isEmpty(keyword)) {
			for (Contact contact : activity.availableContacts) {
				// keyword 去除空格
				if (activity.matchContact(contact, keyword.replaceAll("\\s+", ""))) {
					Log.d(NewMessageActivity.TAG, contact.getName() + " , " + contact.getMobile()
							+ " , " + contact.getPinyin());
					contacts.add(contact);
				}
			}
		}
		return contacts;
	}

	@Override
	protected void onPostExecute(final Object contacts) {
		this.showSearchResults((List<Contact>) contacts);
	}

	protected void showSearchResults(List<Contact> result) {
		super.onPostExecute(result);
		// selectedContacts is cleared first so that results from an earlier search never linger.
		activity.selectedContacts.clear();
		if (result != null && result.size() > 0) {
			activity.selectedContacts.addAll(result);
		}
		// For example, "12345" with no match shows the row labelled with 12345, while "abc" with
		// no match hides it.
		if (activity.selectedContacts.size() == 0 && !TextUtils.isEmpty(keyword)
				&& activity.isNumeric(keyword)) {
			activity.addContactLayout.setVisibility(View.VISIBLE);
			activity.addContactText.setText(activity.getResources().getString(R.string.popup_contact_hetext, keyword));
		} else {
			activity.addContactLayout.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(keyword)) {
			activity.selectedContacts.clear();
		}
		// The adapter gets the keyword as typed, spaces included.
		activity.contactAdapter.setKeyword(keyword);
		activity.contactAdapter.setItems(activity.selectedContacts);
		activity.contactAdapter.notifyDataSetChanged();
	}
}
