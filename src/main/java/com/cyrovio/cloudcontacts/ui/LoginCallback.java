/*
 * Handles the personal-info result after login for the main activity. A result of 0 with personal
 * info present stores that info in ThreadPools, broadcasts LOGIN_SUCCESS_FINISHED with
 * is_show_shared set to true, and opens backup. Anything else, null included, calls loadUserInfo
 * again, and the auth callbacks do nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;

import cn.com.chinatelecom.account.lib.apk.AuthResult;
import com.cyrovio.cloudcontacts.model.response.PersonalInfoResponse;
import com.cyrovio.cloudcontacts.util.AuthCallback;
import com.cyrovio.cloudcontacts.util.ThreadPools;

class LoginCallback implements AuthCallback {
    final MainFragmentActivity activity;

    LoginCallback(MainFragmentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onModelResult(PersonalInfoResponse modelResponse, int tag) {
        if (modelResponse != null && modelResponse.getResult() == 0 && modelResponse.getPersonalInfo() != null) {
            ThreadPools.personalInfo = modelResponse.getPersonalInfo();

            Intent intent = new Intent();
            intent.setAction("LOGIN_SUCCESS_FINISHED");
            intent.putExtra("is_show_shared", true);
            activity.sendBroadcast(intent);
            activity.openBackup();
        } else {
            activity.loadUserInfo();
        }
    }

    @Override
    public void onAuthSuccess(AuthResult result, int tag) {

    }

    @Override
    public void onAuthFailure(AuthResult response, int tag) {

    }
}
