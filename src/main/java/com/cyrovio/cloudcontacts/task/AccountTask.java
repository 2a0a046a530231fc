/*
 * Runs one account operation, fixed by AccountTaskType at construction, on a background thread and
 * delivers its result to an AuthCallback on the main thread. LOGIN and SWITCHACCOUNT call
 * AccountAuthUtil; LOADINGUSER fetches user info through CloudApi with the stored token.
 * onPostExecute casts the result to the type the chosen callback method takes and passes requestId
 * back so the caller can tell requests apart.
 */
package com.cyrovio.cloudcontacts.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.chinatelecom.account.lib.apk.AuthResult;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.model.response.PersonalInfoResponse;
import com.cyrovio.cloudcontacts.util.AccountAuthUtil;
import com.cyrovio.cloudcontacts.util.AuthCallback;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

public class AccountTask extends AsyncTask<Object, Object, Object> {
    private Context context;
    private AuthCallback listener;
    private int requestId;
    private boolean autoLogin;
    private AccountTaskType taskType;

    public AccountTask(Context _context, AuthCallback _listener, int _requestId, boolean _autoLogin, AccountTaskType _taskType) {
        context = _context;
        listener = _listener;
        requestId = _requestId;
        autoLogin = _autoLogin;
        taskType = _taskType;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Stays null when the call throws or no case matches, and that null is still delivered to
        // the listener.
        Object result = null;
        try {

            switch (taskType) {
                case LOGIN:
                    result = AccountAuthUtil.loginAccount(context, autoLogin);
                    break;
                case SWITCHACCOUNT:
                    result = AccountAuthUtil.logoutAccount(context);
                    break;
                case LOADINGUSER:
                    String userToken = ContactsUtils.getToken(context);
                    // The endpoint is fixed; the request carries the token read at execution time
                    // and default RequestOptions.
                    String userUrl = "https://open.e.189.cn/api/account/getUserInfo.do";
                    result = CloudApi.getUserInfo(context, userUrl, userToken, null, new RequestOptions());
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {

        if (listener != null) {

            // Each case must cast to the type its doInBackground case produced. A new
            // AccountTaskType needs a case in both switches, or its result is dropped.
            switch (taskType) {
                case LOGIN:
                    listener.onAuthFailure((AuthResult) result, requestId);
                    break;
                case SWITCHACCOUNT:
                    listener.onAuthSuccess((AuthResult) result, requestId);
                    break;
                case LOADINGUSER:
                    listener.onModelResult((PersonalInfoResponse) result, requestId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
