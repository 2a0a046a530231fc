/*
 * Builds a dialog with no title, holding a progress spinner followed, when a message is given, by
 * that text in one horizontal row.
 */
package com.cyrovio.cloudcontacts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with an optional message, shown while a task runs. */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        // 16 dp turned into whole pixels and truncated; at a density of 1.5 this gives 24 px of
        // padding on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        // A null message leaves the spinner alone in the row.
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            root.addView(text);
        }
        setContentView(root);
    }
}
