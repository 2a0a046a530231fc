package com.cn21.app.lib.util;

import android.content.Context;

import com.cn21.openapi.util.helper.ReqeustParasParseHelper;

import java.util.Map;

/**
 * Stand-in for the maker's app library (not served): its open-API request encryption is the
 * open-API helper's own (XXTEA paras and HMAC sign). It decodes no kept secret: getSecret hands
 * back what it is given.
 */
public class CN21Lib {

    public CN21Lib(Context context) {
    }

    public String getSecret(String kept) {
        return kept;
    }

    public String encryptParams(Map<String, String> params, String appId, String appSecret,
            String version, String format, String clientType) {
        return ReqeustParasParseHelper.setParas(params, appId, appSecret, version, format, clientType);
    }
}
