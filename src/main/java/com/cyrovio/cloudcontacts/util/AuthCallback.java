/*
 * Receives auth outcomes: the SDK result with a model id on success or failure, and personal info
 * with a code.
 */
package com.cyrovio.cloudcontacts.util;

import cn.com.chinatelecom.account.lib.apk.AuthResult;
import com.cyrovio.cloudcontacts.model.response.PersonalInfoResponse;

public interface AuthCallback {
    public void onAuthSuccess(AuthResult result, int ModelID);
    public void onModelResult(PersonalInfoResponse model, int code);
    public void onAuthFailure(AuthResult result, int ModelID);
}
