/*
 * Adds the contacts selected on the invite screen to the screen's group and closes the screen.
 * With nothing selected it only shows a toast and stays open.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.List;

class InviteConfirmListener implements View.OnClickListener {
    final InviteToGroupActivity activity;

    InviteConfirmListener(InviteToGroupActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.getSelectedContacts().size() == 0) {
            Toast.makeText(activity.getActivity(), R.string.contact_selection_ineffective, Toast.LENGTH_LONG).show();
        } else {
            List<Long> contactIds = new ArrayList<Long>();
            for (Contact contact: activity.getSelectedContacts()) {
                // Contact ids are strings parsed to long here, so a non-numeric id throws
                // NumberFormatException.
                contactIds.add(Long.parseLong(contact.getContactId()));
            }
            List<Long> groupIds = new ArrayList<Long>();
            // The group list has one entry, because addContactsToGroups takes lists of both groups
            // and contacts.
            groupIds.add(activity.groupId);
            ContactGroupManager.addContactsToGroups(activity.getActivity(), groupIds, contactIds);
            activity.finish();
        }
    }
}
