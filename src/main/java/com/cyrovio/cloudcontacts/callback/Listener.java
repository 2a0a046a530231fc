package com.cyrovio.cloudcontacts.callback;

/** Marks the screen that hosts the merge fragments; they keep it as their listener. */
public interface Listener {
}
