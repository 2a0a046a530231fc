/*
 * Filters the conversation list as the search text changes: only afterTextChanged acts, passing
 * the trimmed text to the fragment's adapter filter, so surrounding spaces never affect the match.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the conversation list by the text typed in the search bar.
 */
class SearchTextWatcher implements TextWatcher {
    final ConversationListFragment fragment;

    SearchTextWatcher(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including when the box is emptied, which filters with an empty
        // string.
        fragment.adapter.getFilter().filter(s.toString().trim());
    }
}
