/*
 * Handles the contact list's pop-up menu. Only item index 0 does anything, by opening the
 * activity's confirm dialog; other indices are ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.widget.PopMenu;

class PopMenuItemClickListener implements PopMenu.OnPopMenuItemClickListener {
    final ContactListActivity activity;

    PopMenuItemClickListener(ContactListActivity listActivity) {
        activity = listActivity;
    }

    public void onPopMenuItemClick(int index) {
        if (index == 0) {
            activity.showConfirmDialog();
        }
    }
}
