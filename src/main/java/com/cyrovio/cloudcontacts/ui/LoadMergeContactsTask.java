/*
 * Loads a set of contacts by id on a background thread, lets the activity merge them, and then
 * fills the editing screen from the first contact of the result. doInBackground hands off to
 * loadContacts, and onPostExecute hands off to showMergedContacts. A null result from
 * loadContacts, whether the activity is gone or loading failed, makes showMergedContacts skip all
 * view updates.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.ScalingUtil;

class LoadMergeContactsTask extends ProgressDialogTask {
    final ContactMergerEditActivity activity;
    /**
     * Raw list whose elements are cast to Long ids one by one; an element of another type throws
     * inside the try and yields null.
     */
    final List contacts;
    
    LoadMergeContactsTask(ContactMergerEditActivity activity,
            Context context, boolean indetermine, String indetermineMsg,
            List contacts) {
        super(context, indetermine, indetermineMsg);
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadContacts(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showMergedContacts((List<Contact>) result);
    }
    
    protected List<Contact> loadContacts(Object[] params) {
        // With no activity attached there is no context for the cache lookup, so the task gives up
        // before loading anything.
        if (activity.getActivity() == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        List<Contact> contactList = new ArrayList<Contact>();
        try {
            for (int j = 0; j < contacts.size(); j++) {
                long id = (Long) contacts.get(j);
                Contact c = ContactListCache.getContact(
                        activity.getActivity(), id);
                // A failure partway through returns null, so no partial or unmerged list is shown.
                contactList.add(c);
            }
            long end = System.currentTimeMillis();
            // Merging happens only after every contact is loaded, on the same list that is then
            // returned.
            activity.mergeContactDetails(contactList);
            long end2 = System.currentTimeMillis();
            DebugLog.debug("info", "读取数据库联系人耗时：" + (end - start) + "毫秒");
            DebugLog.debug("info",
                    "合并之后的联系人耗时：" + (end2 - end) + "毫秒，总共合并了"
                            + (contactList.size()) + "个资料重复联系人");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return contactList;
    }

    protected void showMergedContacts(List<Contact> result) {
        super.onPostExecute(result);
        if (result != null) {
            // Requires a non-empty result: the first contact becomes the one being edited, and its
            // numeric id is parsed from its string contact id.
            activity.contact = result.get(0);
            activity.contactId = Long.parseLong(
                    activity.contact.getContactId());
            // Its details start out all selected before populateViews, below, builds the views
            // that read selectedDetails.
            activity.selectedDetails.addAll(
                    activity.contact.getContactDetailList());
            activity.nameEdit.setText(activity.contact.getName());
            if (TextUtils.isEmpty(activity.contact.getGroupName())) {
                activity.groupText.setText(R.string.group_nameless);
            } else {
                activity.groupText.setText(activity.contact.getGroupName());
            }
            activity.imageLoader.display("" + activity.photoContactId, "",
                    activity.photoView,
                    ScalingUtil.ScalingLogic.FIT);
            activity.imageLoader.setImageKey("" + activity.contactId);
            activity.loadRingtoneTitle();
            activity.populateViews();
        }
    }
}
