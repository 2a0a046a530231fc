package com.cyrovio.cloudcontacts.callback;

/** Tells the host screen about the selection in a list: an item checked, selection on or off. */
public interface StatusListener {

    void onItemChecked(int position, boolean isChecked);

    void onSelectionChanged(boolean hasSelection);
}
