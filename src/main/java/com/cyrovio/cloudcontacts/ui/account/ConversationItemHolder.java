/*
 * Holds the views of one conversation row so they can be filled without looking them up again; it
 * keeps its owning fragment and has no behaviour of its own.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one conversation row (the push header row uses it too).
 */
class ConversationItemHolder {
    final ConversationListFragment fragment;
    View pushLayout;
    ImageView statusIcon;
    TextView nameText;
    TextView dateText;
    TextView bodyText;
    TextView countText;
    ImageView starIcon;
    ImageView arrowIcon;
    TextView dateArrowText;
    CheckBox checkBox;

    ConversationItemHolder(ConversationListFragment fragment) {
        this.fragment = fragment;
    }
}
