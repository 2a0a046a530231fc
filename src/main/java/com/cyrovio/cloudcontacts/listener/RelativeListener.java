package com.cyrovio.cloudcontacts.listener;

import com.cyrovio.cloudcontacts.relative.model.RelativeRequest;

/** Told when the user asks, with a text, to become the relative of the row at position. */
public interface RelativeListener {
    /**
     * position is the row of the list that asked.
     */
    void applyRelative(String applyText, RelativeRequest request, int position);
}
