/*
 * Confirm dialog for the web screen: createConfirmDialog builds a second, themed dialog from the
 * confirm_dialog_webview layout, fills in the message and the two button captions, and gives both
 * buttons the same click listener, which tells them apart by view id. The new dialog is returned
 * without being shown, so the caller must show it.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

/**
 * 确认对话框
 *
 */
class WebViewConfirmDialog extends Dialog {
    final WebViewActivity activity;
    private Context context;
    public WebViewConfirmDialog(WebViewActivity activity, Context context) {
        super(context);
        this.activity = activity;
        this.context = context;
    }

    /**
     * This constructor leaves context unset, so createConfirmDialog must be called on an instance
     * made with the two-argument constructor.
     */
    public WebViewConfirmDialog(WebViewActivity activity, Context context, int theme) {
        super(context, theme);
        this.activity = activity;
    }

    public WebViewConfirmDialog createConfirmDialog(String messageArgs, String confirmMessageArgs, View.OnClickListener clickListener) {
        final WebViewConfirmDialog dialog = new WebViewConfirmDialog(this.activity, this.context, R.style.enter_pwd_dialog);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View loadingView = inflater.inflate(R.layout.confirm_dialog_webview, null);
        final TextView messageView = (TextView) loadingView.findViewById(R.id.message);
        final TextView leftView = (TextView) loadingView.findViewById(R.id.lfet_button);
        final TextView rightView = (TextView) loadingView.findViewById(R.id.right_button);
        messageView.setText(confirmMessageArgs);
        leftView.setText(this.activity.getString(R.string.dialog_btn_text1));
        rightView.setText(this.activity.getString(R.string.dialog_btn_text2));
        // Both buttons share one listener, since JsConfirmClickListener switches on lfet_button
        // and right_button.
        leftView.setOnClickListener(clickListener);
        rightView.setOnClickListener(clickListener);
        dialog.setContentView(loadingView);
        return dialog;
    }
}
