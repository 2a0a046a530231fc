/*
 * Posts form parameters to a URL and always returns a JSONObject, never null. When signing is
 * requested, the caller's parameters are serialized with the secret key into paras. A sign is
 * computed over the fixed client fields and those parameters, and both are added with appId to the
 * same map, so the caller's map is changed.
 */
package cn.com.chinatelecom.emulator;

import android.text.TextUtils;

import com.cn21.netlib.http.HttpPoster;
import com.cn21.netlib.mulutils.MULUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedApiClient {
    protected int retries = 0;
    private String appId = null;
    private String secretKey = null;

    public SignedApiClient(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    public JSONObject requestSigned(String url, Map params, boolean signRequest) {
        if (signRequest) {
            // args is computed before the puts below, so the signature covers only the caller's
            // own parameters.
            String args = MULUtils.getParas(params, this.secretKey);
            String sign = MULUtils.getSign(this.appId, "1", "json", "1.1", args, this.secretKey);
            params.put("appId", this.appId);
            params.put("clientType", "1");
            params.put("format", "json");
            params.put("version", "1.1");
            params.put("paras", args);
            params.put("sign", sign);
        }
        String rslt = HttpPoster.post(url, params);
        // A null or empty reply becomes result -102024 with a network error message.
        if (TextUtils.isEmpty(rslt)) {
            JSONObject result = new JSONObject();
            try {
                result.put("result", -102024);
                result.put("msg", "网络连接异常，请检查网络");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        try {
            return new JSONObject(rslt);
        } catch (JSONException e) {
            JSONObject result = new JSONObject();
            try {
                result.put("result", -99998);
                result.put("msg", "结果字符串转换异常!");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            return result;
        }
    }
}
