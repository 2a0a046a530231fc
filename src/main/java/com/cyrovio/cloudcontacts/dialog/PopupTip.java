package com.cyrovio.cloudcontacts.dialog;

import android.content.Context;
import android.widget.Toast;

/** A short tip at the bottom of the screen. */
public class PopupTip {

    public static void showText(Context context, String text) {
        // Call on a thread with a Looper, normally the main thread. Toast needs one.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
