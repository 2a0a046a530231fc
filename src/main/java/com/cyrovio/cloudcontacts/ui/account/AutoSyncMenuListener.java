/*
 * Handles the auto-sync pop-up menu. Item 0 turns auto-sync on, resets a negative sync frequency
 * to 0, marks a first backup as pending, and starts the contact check, which reports to the
 * owner's sync handler. Every other tag is ignored.
 */
package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

class AutoSyncMenuListener implements OnPopMenuItemClickListener {
    final HomeFragment owner;
    
    AutoSyncMenuListener(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void onPopMenuItemClick(int tag) {
        
        // 0: 打开自动同步
        if (tag == 0) {
            // 设置为自动 同步状态
            owner.prefs.saveBooleanParam("KEY_IS_AUTO_SYNC", true);
            if (owner.prefs.getIntParam("KEY_AUTO_SYNC_FREQUENCE", 0) < 0) {// 如果当前同步频率无效,则重置为 0
                owner.prefs.saveIntParam("KEY_AUTO_SYNC_FREQUENCE", 0);
            }
            owner.prefs.saveBooleanParam("KEY_IS_NEED_TODO_FIRST_BACKUP", true);// 重置首次备份标记
            
            // 启动同步任务
            ContactsUtils.startContactCheck(owner.activity, ContactsUtils.getToken(owner.activity), owner.personalInfo.getUserName(), owner.syncHandler);
        }
    }

}
