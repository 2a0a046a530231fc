/*
 * Builds the dialog in code: a title, then either a hinted text field or a message depending on
 * isInput, then an optional cancel button and an OK button. OK reports the trimmed input, or the
 * message text, through onConfirm, while cancel or back reports onComplete. The answered flag,
 * reset by show, lets one showing report at most once. When clickListener is set, every button
 * click goes to it instead, and the dialog neither closes nor calls the listener.
 */
package com.cyrovio.cloudcontacts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

/**
 * The app's confirm/input dialog: a title, a message or a text field, and OK / cancel buttons.
 * OK gives the listener onConfirm(text), cancel (or closing it) gives onComplete().
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    protected final TextView titleView;
    protected final TextView messageView;
    protected final EditText inputView;
    protected final Button okButton;
    protected final Button cancelButton;
    protected final boolean isInput;
    protected InputListener listener;
    protected View.OnClickListener clickListener;
    private boolean answered;

    public InputDialog(Context context, String title, String content, boolean isInput) {
        this(context, title, content, isInput, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel));
    }

    /** With singleButton the dialog only has its OK button (a notice). */
    public InputDialog(Context context, String title, String content, boolean isInput, boolean singleButton) {
        // A null cancel text leaves the cancel button out of the layout.
        this(context, title, content, isInput, context.getString(android.R.string.ok),
                singleButton ? null : context.getString(android.R.string.cancel));
    }

    public InputDialog(Context context, String title, String content, boolean isInput, String okText,
            String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.isInput = isInput;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, so a density of 2.0 gives 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setText(title);
        root.addView(titleView);
        messageView = new TextView(context);
        inputView = new EditText(context);
        if (isInput) {
            inputView.setHint(content);
            root.addView(inputView);
        } else {
            messageView.setText(content);
            root.addView(messageView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Created even when it is not shown, so setTexts and setInputCancelable can still use it.
        cancelButton = new Button(context);
        cancelButton.setId(R.id.cancle_btn);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);
        if (cancelText != null) {
            buttons.addView(cancelButton);
        }
        okButton = new Button(context);
        okButton.setId(R.id.ok_btn);
        okButton.setText(okText);
        okButton.setOnClickListener(this);
        buttons.addView(okButton);
        root.addView(buttons);
        setContentView(root);
        // Back or any other cancel goes through complete, so onComplete fires at most once.
        setOnCancelListener(d -> complete());
    }

    /**
     * setListener, setCallback, setDialogListener and setInputListener all set the same field, and
     * the last call wins.
     */
    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public void setCallback(InputListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(InputListener listener) {
        this.listener = listener;
    }

    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    public void clearInput() {
        inputView.setText("");
    }

    /**
     * Also hides the cancel button when the dialog is not cancelable; in a single-button dialog
     * that button is not in the layout anyway.
     */
    public void setInputCancelable(boolean cancelable) {
        setCancelable(cancelable);
        cancelButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // Resets the flag so each showing can report once again.
        answered = false;
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
            return;
        }
        if (v == okButton) {
            // Marked before dismiss so no later cancel can add onComplete.
            answered = true;
            dismiss();
            if (listener != null) {
                listener.onConfirm(isInput ? inputView.getText().toString().trim()
                        : String.valueOf(messageView.getText()));
            }
        } else {
            // Any click other than OK is taken as cancel.
            dismiss();
            complete();
        }
    }

    private void complete() {
        if (!answered && listener != null) {
            answered = true;
            listener.onComplete();
        }
    }

    protected void setTexts(String title, String content, String okText, String cancelText) {
        titleView.setText(title);
        if (isInput) {
            inputView.setHint(content);
        } else {
            messageView.setText(content);
        }
        // An empty or null text keeps the button's current label.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }
}
