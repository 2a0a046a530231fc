/*
 * Reacts to account authorization results for the main activity, and only the failure callback
 * does anything.
 */
package com.cyrovio.cloudcontacts.ui;

import cn.com.chinatelecom.account.lib.apk.AuthResult;
import com.cyrovio.cloudcontacts.model.response.PersonalInfoResponse;
import com.cyrovio.cloudcontacts.util.AuthCallback;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class AuthResultCallback implements AuthCallback {
    /**
     * When true, a failed response leaves the stored token and login state untouched instead of
     * restarting login.
     */
    boolean autoLogin;
    final MainFragmentActivity activity;

    AuthResultCallback(MainFragmentActivity activity,boolean autoLogin){
        this.activity = activity;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onModelResult(PersonalInfoResponse modelResponse, int tag) {

    }

    @Override
    public void onAuthSuccess(AuthResult result, int tag) {

    }

    @Override
    public void onAuthFailure(AuthResult response, int tag) {
        // A response whose result is 0 still has its access token stored and user info loaded. Any
        // other response, null included, clears the token and calls doLogin(true), unless
        // autoLogin is set.
        if (response != null && response.result == 0) {
            ContactsUtils.setTokenAndExpiry(activity, response.accessToken, "");
            activity.loadUserInfo();
        } else {
            if (!autoLogin) {
                ContactsUtils.setTokenAndExpiry(activity, "", "");
                activity.doLogin(true);
            }
        }
    }
}
