/*
 * Wraps the account SDK's Authorizer singleton to log out, log in and finish a QR-code login,
 * keeping the stored user id in step with the SDK's answers. Logout ends the current session and
 * blanks the saved user id and token, then switches accounts and stores the new user id; login
 * stores it on success. Each method catches exceptions and returns the SDK result, which is null
 * when the call throws, so callers must check for null.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;

import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.QrCodeloginParamForCT;
import cn.com.chinatelecom.account.lib.apk.QrCodeloginResult;
import cn.com.chinatelecom.account.lib.ct.Authorizer;

public class AccountAuthUtil {

    public static AuthResult logoutAccount(Context context) {
        Authorizer auth = Authorizer.getInstance(context);
        try {
            // The saved user id is read here before the next line blanks it, so these two steps
            // must stay in this order.
            auth.eAccountLogout(ContactsUtils.getUserId(context));
            ContactsUtils.saveUserId(context, "");
            ContactsUtils.setTokenAndExpiry(context, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AuthResult result = null;
        try {
            result = auth.eSurfingSwitch(1, false);
            // Only result code 0 counts as success; any other code leaves the stored user id as it
            // was.
            if (result != null && result.result == 0) {
                ContactsUtils.saveUserId(context, result.accountInfo.userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("info", e.getMessage());
        }
        return result;
    }

    /**
     * 取得sdk应用授权
     * @param fromSwitch
     */
    public static AuthResult loginAccount(Context context, boolean fromSwitch) {
        Authorizer auth = Authorizer.getInstance(context);
        AuthResult result = null;
        try {
            if (fromSwitch) {
                // fromSwitch only changes the first argument passed to eSurfingLogin; the other
                // two arguments are the same in both branches.
                result = auth.eSurfingLogin(0, 1, false);
            } else {
                result = auth.eSurfingLogin(253872, 1, false);
            }
            if (result != null && result.result == 0) {
            	ContactsUtils.saveUserId(context, result.accountInfo.userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("info", e.getMessage());
        }
        return result;
    }

    public static QrCodeloginResult qrCodeLogin(Context context, String uuid, String accessToken) {
        Authorizer auth = Authorizer.getInstance(context);
        QrCodeloginParamForCT param = new QrCodeloginParamForCT();
        param.appID = "YOUR_APP_ID";
        param.appSecret = ThreadPools.appSecret;
        param.uuid = uuid;
        param.accessToken = accessToken;
        QrCodeloginResult result = null;
        try {
            result = auth.qrCodeLogin(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
