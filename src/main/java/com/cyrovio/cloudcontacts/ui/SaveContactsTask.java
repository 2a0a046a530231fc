/*
 * Saves the merged contact and deletes the duplicates it replaces. On a background thread it makes
 * sure a raw contact exists, then writes contact data, groups, ringtone, photo and the selected
 * details for activity.contactId. It then batch-deletes the other ids in mergeContactIds. Back on
 * the UI thread it sets RESULT_OK and finishes the activity. ThreadPools.editingContacts is set
 * true before the writes and false after the deletion step.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

class SaveContactsTask extends ProgressDialogTask<Object, Object> {
    final ContactMergerEditActivity activity;
    
    SaveContactsTask(ContactMergerEditActivity activity,
            Context context, boolean indeterminent, String indeterminentMsg) {
        super(context, indeterminent, indeterminentMsg);
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        activity.logSelectedDetails();
        long start = System.currentTimeMillis();
        // 标识编辑联系人的状态
        ThreadPools.editingContacts = true;
        EventTracker.trackEvent(activity.getActivity(), "Contact_Update", "key", "value");
        ContactListCache.changeType = -1;
        // 检测需要保存联系人信息
        if (!ContactManager.isRawContactExists(activity.getActivity(), activity.contactId)) {
            // When the stored id no longer exists, a fresh raw contact is inserted and its id
            // replaces contactId, so every later write and the group step target the new contact.
            activity.contactId = ContactManager.insertRawContact(activity.getActivity(), null);
        }
        // 添加到普通群组中，批量操作
        List<Long> contactIds = new ArrayList<Long>();
        contactIds.add(activity.contactId);
        ContactDataWriter.updateContacts(activity.getActivity(), contactIds);
        // A null or empty groupIds skips group membership; otherwise the ids are boxed into a list
        // for the batch call.
        if (activity.groupIds != null && activity.groupIds.length > 0) {
            List<Long> groups = new ArrayList<Long>();
            for (int i = 0; i < activity.groupIds.length; i++) {
                groups.add(activity.groupIds[i]);
            }
            ContactGroupManager.addContactsToGroups(activity.getActivity(), groups, contactIds);
        }
        // 保存用户铃声
        if (activity.ringtoneChanged) {
            ContactDataWriter.saveRingtone(activity.getActivity(),
                    String.valueOf(activity.contactId), activity.contact.getRingtone());
        }
        // 保存头像图片
        if (activity.photoBitmap != null) {
            // A bitmap takes precedence over raw photoData; with neither set, the photo is left
            // alone.
            ContactDataWriter.savePhoto(activity.getActivity(), activity.photoBitmap, activity.contactId);
        } else if (activity.photoData != null) {
            ContactDataWriter.savePhotoData(activity.getActivity(), activity.photoData, activity.contactId);
        }
        // Details are written only when at least one is selected, so an empty selection adds no
        // contact data.
        if (activity.selectedDetails.size() > 0) {
            ContactDataWriter.insertContactData(activity.getActivity(), activity.contactId, activity.selectedDetails);
        }
        long end = System.currentTimeMillis();
        DebugLog.info("info", String.format("保存联系人耗时：%s毫秒", (end - start)));
        // 删除其余重复的
        List<Long> otherContactIds = new ArrayList<Long>();
        // Starting at index 1 keeps the first id in mergeContactIds; for ids [10, 11, 12], only 11
        // and 12 are deleted.
        for (int i = 1; i < activity.mergeContactIds.size(); i++) {
            otherContactIds.add(activity.mergeContactIds.get(i));
        }
        try {
            // A failed deletion is logged and swallowed, so the flag reset, the timing log and
            // finishing the activity still happen.
            ContactManager.deleteContactsBatch(activity.getActivity(), otherContactIds);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(ContactMergerEditActivity.LOG_TAG, e.getMessage());
        }
        ThreadPools.editingContacts = false;
        long end2 = System.currentTimeMillis();
        DebugLog.info("info", String.format("删除其他的重复联系人耗时：%s毫秒", (end2 - end)));
        return super.doInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
