/*
 * Confirms the contact selection screen. With nothing selected it shows a toast and stays open.
 * Otherwise it stores the choice in static fields on ThreadPools according to the page type, sets
 * RESULT_OK and finishes. Page 2003 replaces the card list with name-and-mobile cards, page 2002
 * merges the adapter's selection map into the shared contact map, and other page types store
 * nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactCard;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import net.solradex.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SelectContactConfirmListener implements View.OnClickListener {

	final MessageSelectContactActivity activity;

	SelectContactConfirmListener(MessageSelectContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.getSelectedContacts().size() == 0) {
			Toast t = Toast.makeText(activity.getActivity(), R.string.empty_desc,
					Toast.LENGTH_LONG);
			t.show();
		} else {
			if (activity.pageType == 2003) {
				List<ContactCard> contactCards = new ArrayList<ContactCard>();
				for (Contact contact : activity.getSelectedContacts()) {
					ContactCard card = new ContactCard(contact.getName(),
							contact.getMobile());
					contactCards.add(card);
				}
				// The previous card list is replaced, not merged.
				ThreadPools.selectedCards = contactCards;
			} else if (activity.pageType == 2002) {
				Map<String, Contact> selectionMap = activity.contactAdapter.getSelectedMap();
				if (selectionMap != null) {
					if (ThreadPools.selectedContactMap == null) {
						// The first confirm creates the map, while a later one keeps only existing
						// entries whose keys are still selected.
						ThreadPools.selectedContactMap = new HashMap<String, Contact>();
					} else {
						// drop cached entries that are no longer selected
						Iterator<Map.Entry<String, Contact>> iterator = ThreadPools.selectedContactMap
								.entrySet().iterator();
						while (iterator.hasNext()) {
							if (!selectionMap.containsKey(iterator.next()
									.getKey())) {
								iterator.remove();
							}
						}
					}
					Contact contact;
					Set<String> keySet = selectionMap.keySet();
					for (String key : keySet) {
						contact = selectionMap.get(key);
						// Contacts without a mobile are not added. For example, if the shared map
						// holds A and B and the selection is B and C, A is removed, B is
						// overwritten and C is added if it has a mobile.
						if (!TextUtils.isEmpty(contact.getMobile())) {
							ThreadPools.selectedContactMap.put(key, contact);
						}
					}
				}
			}
			// The result carries no data; the caller picks the selection up from ThreadPools.
			activity.setResult(Activity.RESULT_OK);
			LogUtil.i("info", "选择的联系人为："
					+ activity.getSelectedContacts());
			activity.finish();
		}
	}
}
