/*
 * Logs the account in again in the background and, on success, reloads the card on the detail
 * screen. Back on the main thread a success toasts, stores the new access token with an empty
 * expiry, broadcasts the account-login action, and then calls loadCard with the activity's cardId;
 * a null or failed result only shows a failure toast.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.apk.AuthResult;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.AccountAuthUtil;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class BizCardLoginTask extends AsyncTask {
    final BizCardDetailActivity activity;

    BizCardLoginTask(BizCardDetailActivity activity) {
        this.activity = activity;
    }

    protected AuthResult loginInBackground(Object... params) {
        return AccountAuthUtil.loginAccount(
                activity.getActivity(), true);
    }

    protected void onLoginFinished(AuthResult result) {
        super.onPostExecute(result);

        // AuthResult.result 0 is the only success value; a null result counts as failure.
        if (result != null && result.result == 0) {
            Toast.makeText(activity.getActivity(),
                    R.string.login_success, Toast.LENGTH_LONG).show();

            ContactsUtils.setTokenAndExpiry(activity.getActivity(), result.accessToken, "");

            Intent intent = new Intent();
            intent.setAction("com.cyrovio.cloudcontacts.action.eAccount.login");
            activity.getActivity().sendBroadcast(intent);

            activity.loadCard(activity.cardId);
        } else {
            Toast.makeText(activity.getActivity(),
                        R.string.login_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loginInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoginFinished((AuthResult)result);
    }
}
