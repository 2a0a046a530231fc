/*
 * Builds a title-less dialog in code with two buttons, and the preselected one gets a check-mark
 * prefix. Tapping a button dismisses the dialog and reports that choice. Closing it any other way
 * reports onDismiss, and the chosen flag keeps a tapped choice from also reporting onDismiss.
 */
package com.cyrovio.cloudcontacts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Two choices (the two SIM cards); the one of index {@code selected} is marked as the default.
 */
public class ChoiceDialog extends Dialog {

    private ChoiceListener listener;
    private boolean chosen;

    public ChoiceDialog(Context context, String first, String second, int selected) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Button firstButton = new Button(context);
        // selected 0 marks the first button and 1 marks the second; any other value marks neither.
        firstButton.setText(selected == 0 ? "\u2713 " + first : first);
        firstButton.setOnClickListener(v -> choose(true));
        Button secondButton = new Button(context);
        secondButton.setText(selected == 1 ? "\u2713 " + second : second);
        secondButton.setOnClickListener(v -> choose(false));
        root.addView(firstButton);
        root.addView(secondButton);
        setContentView(root);
        setOnDismissListener(d -> {
            if (!chosen && listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    private void choose(boolean first) {
        // Set before dismiss so the dismiss listener sees it; nothing clears it afterwards.
        chosen = true;
        dismiss();
        if (listener != null) {
            if (first) {
                listener.onFirstChoice();
            } else {
                listener.onSecondChoice();
            }
        }
    }
}
