/*
 * Queries the account service for the given account's user info on a background thread and picks
 * the next login step on the UI thread. A result of 0 sets ThreadPools.loggedIn and runs the
 * update check. A null result or any other code calls doLogin(false) when needToTurn is set, and
 * loginAnonymously otherwise.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.AsyncTask;

import cn.com.chinatelecom.account.lib.apk.QueryUserInfoParam;
import cn.com.chinatelecom.account.lib.apk.QueryUserInfoResult;
import com.cyrovio.cloudcontacts.util.ThreadPools;

class QueryUserInfoTask extends AsyncTask<Object, Object, QueryUserInfoResult> {
    final MainFragmentActivity activity;
    final String account;

    QueryUserInfoTask(MainFragmentActivity activity,String account){
        this.activity = activity;
        this.account = account;
    }

    protected QueryUserInfoResult queryUserInfo(Object... params) {
        // The query carries the account, the fixed PhonePad string and the shared app key from
        // ThreadPools, and goes through the activity's authorizer.
        QueryUserInfoParam queryUserInfoParam = new QueryUserInfoParam(account, "PhonePad", ThreadPools.appKey);
        return activity.authorizer.qrUserInfo(queryUserInfoParam);
    }

    @Override
    protected QueryUserInfoResult doInBackground(Object[] params) {
        return queryUserInfo(params);
    }

    @Override
    protected void onPostExecute(QueryUserInfoResult queryUserInfoResult) {
        onUserInfoResult(queryUserInfoResult);

    }

    protected void onUserInfoResult(QueryUserInfoResult result) {
        super.onPostExecute(result);
        if (result != null) {
            if (result.result != 0) {
                if (activity.needToTurn) {
                    activity.doLogin(false);
                } else {
                    activity.loginAnonymously();
                }
            } else {
                ThreadPools.loggedIn = true;
                activity.checkUpdate();
            }
        } else {
            if (activity.needToTurn) {
                activity.doLogin(false);
            } else {
                activity.loginAnonymously();
            }
        }
    }
}
