/*
 * Listens for connectivity changes for the main activity. It broadcasts the login action when a
 * token is stored, a network is available and the fourth fragment has no user info yet.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.util.ContactsUtils;

class ConnectivityReceiver extends BroadcastReceiver {
    final MainFragmentActivity activity;

    ConnectivityReceiver(MainFragmentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = ContactsUtils.getToken(activity);
        // With no stored token nothing happens, and only the connectivity action is handled.
        if (!TextUtils.isEmpty(token) && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The connectivity manager and the active network info are written into the activity's
            // fields rather than held in locals.
            activity.connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (activity.connectivityManager != null) {
                activity.activeNetwork = activity.connectivityManager.getActiveNetworkInfo();
                // 重新登录云通讯服务器
                if ((activity.activeNetwork != null) && (activity.activeNetwork != null) && activity.activeNetwork.isAvailable() && (activity.fourthFragment != null) && (activity.fourthFragment.getUserInfo() == null)) {
                    Intent loginIntent = new Intent();
                    loginIntent.setAction("com.cyrovio.cloudcontacts.action.eAccount.login");
                    activity.sendBroadcast(loginIntent);
                }
            }
        }
    }
}
