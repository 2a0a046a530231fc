/*
 * Double-checked lazy singleton that creates its ECloudDao on first use, then reads the cloud user
 * info through a static ECloudDao accessor.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.Context;

import com.cyrovio.cloudcontacts.dao.ECloudDao;
import com.cyrovio.cloudcontacts.model.CloudUserInfo;

public class ECloudManager {

    private ECloudDao dao;
    private static ECloudManager goodluckItemManager;

    public static ECloudManager getInstance() {
        if (goodluckItemManager == null) {
            // The lock is the CallLogManager class object, shared with any other code that
            // synchronizes on it.
            synchronized (CallLogManager.class) {
                if (goodluckItemManager == null) {
                    goodluckItemManager = new ECloudManager();
                }
            }
        }
        return goodluckItemManager;
    }

    private ECloudManager() {
    }

    public CloudUserInfo getUserInfo(Context context) {
        // The context of the first call builds the dao, and later contexts are ignored.
        if (dao == null) {
            dao = new ECloudDao(context);
        }
        return ECloudDao.getECloudUserInfo();
    }


}
