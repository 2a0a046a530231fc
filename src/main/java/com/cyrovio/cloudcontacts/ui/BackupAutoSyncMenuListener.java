/*
 * Handles the auto-sync pop-up menu: only index 0 acts, flipping the activity's auto-sync flag,
 * saving the switch state, writing sync settings and starting a contact check that reports to the
 * activity's syncHandler.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.widget.PopMenu;

/**
 * 定时同步地址本菜单选择事件
 *
 */
class BackupAutoSyncMenuListener implements PopMenu.OnPopMenuItemClickListener {
    final AddressBookBackupActivity activity;

    BackupAutoSyncMenuListener(AddressBookBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopMenuItemClick(int index) {
        if (index == 0) {//开启定时同步
            this.activity.autoSyncEnabled = !this.activity.autoSyncEnabled;

            this.activity.saveSwitchState(this.activity.switchImage, this.activity.autoSyncEnabled, this.activity.autoSyncKey);

            this.activity.settings.putBoolean("KEY_IS_AUTO_SYNC", true);

            int frequency = this.activity.settings.getInt("KEY_AUTO_SYNC_FREQUENCE", 0);
            // A missing frequency reads as 0 here, so only a stored negative value is rewritten,
            // which keeps the frequency at 0 or above.
            if (frequency < 0) {
                this.activity.settings.putInt("KEY_AUTO_SYNC_FREQUENCE", 0);
            }

            this.activity.settings.putBoolean("KEY_IS_NEED_TODO_FIRST_BACKUP", true);

            ContactsUtils.startContactCheck(this.activity, ContactsUtils.getToken(this.activity), this.activity.personalInfo.getUserName(), this.activity.syncHandler);
        }
    }
}
