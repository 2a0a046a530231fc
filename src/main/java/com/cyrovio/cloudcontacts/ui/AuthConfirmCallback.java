/*
 * Handles the two outcomes of the dialog shown after an account authorization result, and both
 * paths dismiss the dialog passed in. onConfirm stores the result's access token and broadcasts
 * the login action for a registered receiver to act on. onComplete clears the stored token.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;

import cn.com.chinatelecom.account.lib.apk.AuthResult;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class AuthConfirmCallback implements InputListener {
    final MainFragmentActivity activity;
    final AuthResult authResult;
    final InputDialog dialog;

    AuthConfirmCallback(MainFragmentActivity activity,AuthResult result,InputDialog dialog){
        this.activity = activity;
        this.authResult = result;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String text) {
        ContactsUtils.setTokenAndExpiry(activity, authResult.accessToken, "");
        Intent intent = new Intent();
        intent.setAction("com.cyrovio.cloudcontacts.action.eAccount.login");
        activity.sendBroadcast(intent);
        dialog.dismiss();
    }

    @Override
    public void onComplete(){
        ContactsUtils.setTokenAndExpiry(activity, "", "");
        dialog.dismiss();
    }
}
