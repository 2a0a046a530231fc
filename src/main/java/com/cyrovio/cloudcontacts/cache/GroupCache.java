/*
 * Lazily loads all SMS conversations through SmsProvider and keeps them until clearGroups or
 * reloadGroups runs.
 */
package com.cyrovio.cloudcontacts.cache;

import android.content.Context;

import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com._21cn.cloudcontact.sdk.provider.SmsProvider;
import com.cyrovio.cloudcontacts.model.MessageBean;

import java.util.List;

public class GroupCache {

	/**
	 * 当前被选中的消息实体
	 */
	public static MessageBean currentGroup = null;

	/**
	 * 全部的会话
	 */
	private static List<SmsMessage2> groups;

	public static synchronized List<SmsMessage2> loadGroups(Context context) {
		if (groups != null) {
			return groups;
		} else {
			groups = SmsProvider.getInstance().querySmsAll(context, null, null);
		}

		return groups;
	}

	/**
	 * Clears the list object itself, so a list previously returned by loadGroups is emptied too.
	 */
	public static void clearGroups() {
		if (groups != null) {
			groups.clear();
			groups = null;
		}
	}

	public static void reloadGroups(Context context) {
		clearGroups();
		loadGroups(context);
	}
}
