/*
 * Singleton entry point that lazily builds a GroupSyncDao and clears the local group sync table
 * through it.
 */
package com._21cn.cloudcontact.sdk.db;

import android.content.Context;

public class GroupSyncManager {

	private static GroupSyncManager instance;
	private static final String TAG = GroupSyncManager.class.getSimpleName();
	private GroupSyncDao groupSyncDao;// 本地数据库操作结构单元

	public static GroupSyncManager getInstance() {
		if (instance == null) {
			synchronized (GroupSyncManager.class) {
				instance = new GroupSyncManager();
			}
		}
		return instance;
	}

	
	/**
	 * 清空本地分组同步记录
	 */
	public void resetGroups(Context context) {
		// The dao is built once, from the first context passed in.
		if (groupSyncDao == null) {
			groupSyncDao = new GroupSyncDao(context);
		}
		groupSyncDao.deleteAll();

	}

}
