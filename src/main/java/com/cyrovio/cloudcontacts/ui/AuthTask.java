/*
 * Runs the account login on a background thread and routes the outcome back to the main activity
 * on the UI thread. A result of 0 opens the authorization dialog, while a null result or any other
 * code goes straight to the update check.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.AsyncTask;

import cn.com.chinatelecom.account.lib.apk.AuthResult;
import com.cyrovio.cloudcontacts.util.AccountAuthUtil;

class AuthTask extends AsyncTask<Object, Object, AuthResult> {
    final MainFragmentActivity activity;

    AuthTask(MainFragmentActivity activity){
        this.activity = activity;
    }

    /**
     * Passes false to loginAccount and ignores the params.
     */
    protected AuthResult authenticate(Object... params) {
        return AccountAuthUtil.loginAccount(activity, false);
    }

    @Override
    protected AuthResult doInBackground(Object[] params) {
        return authenticate(params);
    }

    @Override
    protected void onPostExecute(AuthResult authResult) {
        onAuthenticated(authResult);
    }

    protected void onAuthenticated(AuthResult result) {
        super.onPostExecute(result);
        if (result != null) {
            if (result.result == 0) {
                activity.showAuthDialog(result);
            } else {
                activity.checkUpdate();
            }
        } else {
            activity.checkUpdate();
        }
    }
}
