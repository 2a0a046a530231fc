/*
 * Handles taps on the pop-up menu from ContactsUtils.showPopMenu, holding the activity and the
 * text the menu was opened for.
 */
package com.cyrovio.cloudcontacts.util;

import android.app.Activity;

import com.cyrovio.cloudcontacts.widget.PopMenu;

final class PopMenuClickListener implements PopMenu.OnPopMenuItemClickListener {
    final Activity activity;
    final String key;

    PopMenuClickListener(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onPopMenuItemClick(int position) {
        // Only item 0 acts: it copies key to the clipboard with a toast. Other positions are
        // ignored.
        switch (position) {
            case 0:
                ContactsUtils.copyToClipboard(activity, key, true);
                break;
            default:
                break;
        }
    }

}
