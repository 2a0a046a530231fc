package com.cyrovio.cloudcontacts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

/** A short message in a small dialog that closes itself after two seconds. */
public class ToastDialog extends Dialog {

    private static final long SHOW_TIME = 2000;

    public ToastDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(message);
        setContentView(text);
    }

    @Override
    public void show() {
        super.show();
        // Posted on the main looper so the dismiss runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A dialog that was already closed is left alone.
            if (isShowing()) {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                    // the window is already gone with its activity
                }
            }
        }, SHOW_TIME);
    }
}
