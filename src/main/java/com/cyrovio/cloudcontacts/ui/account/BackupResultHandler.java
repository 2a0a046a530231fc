/*
 * Handles backup results sent to the owner fragment. Message 69640 is acted on only when it
 * carries a BackupStatusResponse with status 0: the pending first-backup flag is cleared, the
 * stored contact version is advanced, and a contact-update broadcast is sent. Any other message,
 * payload or status is ignored.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com._21cn.cloudcontact.sdk.response.BackupStatusResponse;

/**
 * 备份结果处理器
 */
class BackupResultHandler extends Handler {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    BackupResultHandler(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 69640:
                if (msg.obj != null && msg.obj instanceof BackupStatusResponse) {
                    BackupStatusResponse response = (BackupStatusResponse) msg.obj;
                    if (response.getStatus() == 0) {//备份成功
                        owner.prefs.saveBooleanParam("KEY_IS_NEED_TODO_FIRST_BACKUP", false);// 备份成功后清除首次备份标记
                        long oldVersion = owner.prefs.getLongParam("key_last_contact_version", -1L);
                        long newVersion = response.getVersion();
                        // The stored version only moves forward. If 5 is stored and 3 is returned,
                        // 5 stays. If nothing is stored, the -1 default lets any non-negative
                        // version be saved.
                        if (newVersion > oldVersion) {// 更新存储版本号
                            owner.prefs.saveLongParam("key_last_contact_version", newVersion);
                        }
                        owner.activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.contact"));// 发送更新联系人的通知
                    }
                }
                break;
            default:
                break;
        }

    }
}
