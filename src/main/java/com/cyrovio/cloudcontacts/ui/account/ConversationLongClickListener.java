/*
 * Handles long presses on conversation rows while neither the adapter's search mode nor the
 * fragment's select mode is on. On the push header, marked by the ll_push tag, it opens a PopMenu
 * at the bottom of the window with one multi-select entry, handled by PopMenuClickListener. On any
 * other row it switches the fragment into select mode.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.List;

class ConversationLongClickListener implements AdapterView.OnItemLongClickListener {
    final ConversationListFragment fragment;

    ConversationLongClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        boolean isPush = false;
        if (!this.fragment.adapter.isSearchMode() && !this.fragment.selectMode) {
            Object pushTag = view.getTag(R.id.ll_push);
            if(pushTag!=null && (Boolean) pushTag) {
                isPush = true;
            }

            if(isPush) {
                List<Integer> menuIcons = new ArrayList<Integer>();
                menuIcons.add(R.drawable.actionbar_selectmode_icon);

                List<String> menuTexts = new ArrayList<String>();
                menuTexts.add(fragment.getString(R.string.pushsms_multiselect));

                // The menu opens only while a push record exists; a long press on the header with
                // none does nothing.
                if(fragment.pushMessage != null) {
                    String title = fragment.getString(R.string.pushsms_menu_title);
                    PopMenu menu = new PopMenu(fragment.activity, title, menuIcons, menuTexts, new PopMenuClickListener(this));
                    menu.showAtLocation(fragment.activity.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
                }
            }
            else {
                fragment.setSelectMode(true);
            }
        }
        // Returning false leaves the event unconsumed, so the framework may still deliver a normal
        // item click when the finger lifts.
        return false;
    }
}
