/*
 * Keeps the summary text view of a GroupSummaryAdapter row, found once at inflation.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.TextView;

class GroupSummaryViewHolder {
    final GroupSummaryAdapter adapter;

    TextView summaryText;

    GroupSummaryViewHolder(GroupSummaryAdapter adapter) {
        this.adapter = adapter;
    }
}
