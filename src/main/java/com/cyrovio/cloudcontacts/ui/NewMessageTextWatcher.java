/*
 * Updates the message-length hint after each edit of the message body.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 短信字数监听器
 */
class NewMessageTextWatcher implements TextWatcher {
    final NewMessageActivity activity;

    /**
     * 创建短信字数监听器
     *
     * @param activity 写信界面
     */
    NewMessageTextWatcher(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hint shows only once the body wraps past one line, and it hides again when the body
        // fits on one line.
        if (activity.contentEdit.getLineCount() > 1) {
            // 每70个字符计为一条短信
            activity.recipientHint.setVisibility(View.VISIBLE);
            // Dividing by 70.0 keeps the fraction for ceil: 141 characters give 2.01, which rounds
            // up to 3 messages.
            activity.recipientHint.setText(activity.formatProgress(s.length(), (int) Math.ceil(s.length()
                    / 70.0)));
        } else {
            activity.recipientHint.setVisibility(View.GONE);
        }

    }
}
