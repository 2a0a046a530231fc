/*
 * Drives ContactMergerActivity's screen through messages. 1001 rebuilds the top bar. 1003 counts
 * remainingWait down in 2000 ms steps, reposting itself with a delay through activity.handler and
 * then sending 1002. 1002 shows activity.analyzeResult only once the wait has run out and loading
 * is true; the first display fills the counts and both fragments, and later ones go to
 * showMergeResult.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.ArrayList;
import java.util.List;

class MergerHandler extends Handler {
	/**
	 * Milliseconds left before results may be shown; from 4000, the first 1003 leaves 2000 and
	 * reposts, and the second leaves 0 and sends 1002. Any 1002 that arrives earlier is dropped.
	 */
	int remainingWait = 4000;
	final ContactMergerActivity activity;

	MergerHandler(ContactMergerActivity activities) {
		super();
		activity = activities;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			activity.initTopBar();
			break;
		case 1002:
			if (remainingWait <= 0) {
				if (activity.loading) {
					if (activity.firstLoad) {
						activity.firstLoad = false;
						activity.setContentVisible(true);
						if (activity.analyzeResult != null) {
							List<List<Contact>> duplications = activity.analyzeResult.get("key_duplication_info");
							// Incomplete contacts are read from the first inner list under
							// key_incomplete_info.
							List<Contact> incompletions = activity.analyzeResult.get("key_incomplete_info").get(0);
							activity.updateCounts(duplications.size(), incompletions.size());
							activity.duplicationFragment.updateGroups(duplications, activity.openType);
							activity.incompleteFragment.updateContacts(incompletions);
						} else {
							// A null analysis still clears the screen: zero counts and empty lists
							// are set through setGroups and setContacts, not the update methods.
							activity.updateCounts(0, 0);
							List<List<Contact>> duplications = new ArrayList<List<Contact>>();
							List<Contact> incompletions = new ArrayList<Contact>();
							activity.duplicationFragment.setGroups(duplications, activity.openType);
							activity.incompleteFragment.setContacts(incompletions);
						}
					} else {
						if (activity.analyzeResult != null) {
							activity.showMergeResult(activity.analyzeResult);
						} else {
							activity.showMergeResult(null);
						}
					}
				}
			}
			break;
		case 1003:
			// 每2秒递减等待时间，结束后处理整理结果
			remainingWait -= 2000;
			if (remainingWait > 0) {
				activity.handler.sendEmptyMessageDelayed(1003, 2000L);
			} else {
				activity.handler.sendEmptyMessage(1002);
			}
			break;
		}
	}
}
