package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;

import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.solradex.lib.utils.LogUtil;

/**
 * Writes every pending change for one raw contact, then finishes the activity. contactChanged
 * decides whether a result with the name is returned.
 */
class SaveContactTask extends ProgressDialogTask<Object, Object> {

    final ContactEditActivity activity;

    SaveContactTask(ContactEditActivity activity1, Context context, boolean flag)
    {
        super(context, flag);
        activity = activity1;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // prepareSave runs first, so the lists and maps checked below already hold its final
        // state.
        activity.prepareSave();
        long l = System.currentTimeMillis();
        // Mode 12 or a prefilled source contact means a new raw contact is inserted
        if(activity.editMode == 12 || activity.sourceContact != null)
        {
            EventTracker.trackEvent(activity.getActivityContext(), "Contact_New", "key", "value");
            activity.contactChanged = true;
            // A new raw contact id replaces rawContactId before the group and detail writes, so
            // they target the inserted contact.
            activity.rawContactId = ContactManager.insertRawContact((Context)activity.getActivityContext(), (String)null);
            ContactListCache.setRefreshId(activity.rawContactId);
            // changeType 0 follows an insert and 2 an update, both keyed by the refresh id.
            ContactListCache.changeType = 0;
        }else
        {
            EventTracker.trackEvent(activity.getActivityContext(), "Contact_Update", "key", "value");
            ContactListCache.setRefreshId(activity.rawContactId);
            ContactListCache.changeType = 2;
        }
        List<Long> list = new ArrayList<>();
        // The group calls take lists, and here the list holds just this one contact.
        list.add(Long.valueOf(activity.rawContactId));
        if(activity.addedGroupIds != null && activity.addedGroupIds.length > 0)
        {
            List<Long> list1 = new ArrayList<>();
            for(int j = 0; j < activity.addedGroupIds.length; j++)
                list1.add(Long.valueOf(activity.addedGroupIds[j]));

            activity.contactChanged = true;
            ContactGroupManager.addContactsToGroups(activity.getActivityContext(), list1, list);
        }
        if(activity.removedGroupIds != null && activity.removedGroupIds.length > 0)
        {
            activity.contactChanged = true;
            for(int k = 0; k < activity.removedGroupIds.length; k++)
                ContactGroupManager.removeContactsFromGroup(activity.getActivityContext(), activity.removedGroupIds[k], list);

        }
        if(activity.optionChanged)
        {
            activity.contactChanged = true;
            ContactDataWriter.updateContactOption(activity.getActivityContext(), String.valueOf(activity.rawContactId), activity.contact.getOption());
        }
        if(activity.headPic != null)
        {
            activity.contactChanged = true;
            ContactDataWriter.updateHeadPic(activity.getActivityContext(), activity.headPic, activity.rawContactId);
            Intent intent = new Intent();
            intent.putExtra("key_contact_head_pic", activity.headPic);
            LogUtil.i("info", (new StringBuilder()).append("\u66F4\u65B0\u5934\u50CF\uFF0CmHeadPicBitmap=").append(String.valueOf(activity.headPic)).toString());
            // Result -1 is RESULT_OK. onPostExecute may replace this intent with one carrying only
            // the name, which drops the head picture extra.
            activity.setResult(-1, intent);
        }
        if(activity.addedEntries.size() > 0)
        {
            activity.contactChanged = true;
            // When copying from sourceContact, deleted entries are removed from the added list
            // before insertion rather than deleted from storage.
            if(activity.sourceContact != null)
            {
                if(activity.deletedEntries.size() > 0)
                {
                    Iterator iterator1 = activity.deletedEntries.iterator();
                    do
                    {
                        if(!iterator1.hasNext())
                            break;
                        ContactDetail rawentry1 = (ContactDetail)iterator1.next();
                        activity.addedEntries.remove(rawentry1);
                    } while(true);
                }
            }
            ContactDataWriter.insertDetails(activity.getActivityContext(), activity.rawContactId, activity.addedEntries);
        }
        if(activity.deletedEntries.size() > 0)
        {
            // Deletes and updates are written only when there is no sourceContact, because a
            // copied contact has no stored rows of its own.
            if(activity.sourceContact == null)
            {
                activity.contactChanged = true;
                ContactDataWriter.deleteDetails(activity.getActivityContext(), activity.deletedEntries);
            }
        }
        if(activity.changedEntries.size() > 0)
        {
            if(activity.sourceContact == null)
            {
                activity.contactChanged = true;
                ContactDataWriter.updateDetails(activity.getActivityContext(), new ArrayList(activity.changedEntries.values()));
            }
        }
        // Logs how long the save took, in milliseconds since l.
        DebugLog.info("info", String.format("\u4FDD\u5B58\u8054\u7CFB\u4EBA\u8017\u65F6\uFF1A%s\u6BEB\u79D2", new Object[] {
            Long.valueOf(System.currentTimeMillis() - l)
        }));
        return super.doInBackground(aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // RESULT_OK is set only if some branch changed data. The activity finishes either way.
        if(activity.contactChanged)
        {
            Intent intent = new Intent();
            intent.putExtra("key_contact_name", activity.contactName);
            activity.setResult(-1, intent);
        }
        activity.finish();
    }
}
