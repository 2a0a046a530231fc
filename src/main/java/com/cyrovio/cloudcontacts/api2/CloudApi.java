/*
 * Static helpers that call several remote HTTP services for a contacts client: mail count, push-id
 * and device registration, profile reads and edits, privilege claims, coin balance, avatar upload
 * and cloud quota. Each method builds its parameters in one of three forms: a JSON body, a plain
 * query string, or a map signed through encryptParams. It then passes them to HttpUtil or NetUtils
 * together with the caller's Handler and RequestOptions, and turns the text reply into a response
 * object through JsonParser. Failures are caught inside each method, so callers get 0, null, a
 * result of -1 or a code of -9999 rather than the listed exceptions. updatePersonalInfo,
 * getUserInfo and uploadPersonalPhoto lock on the same static string, so at most one of them runs
 * at a time.
 */
package com.cyrovio.cloudcontacts.api2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cn21.app.lib.util.CN21Lib;
import com.cyrovio.cloudcontacts.meeting.ResultInfo;
import com.cyrovio.cloudcontacts.model.response.ECloudResponse;
import com.cyrovio.cloudcontacts.model.response.PersonalInfoResponse;
import com.cyrovio.cloudcontacts.model.response.SetImageResponse;
import com.cyrovio.cloudcontacts.model.response.StatusResponse;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.JsonParser;
import com.cyrovio.cloudcontacts.util.Md5Util;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudApi {
    /**
     * Serves both as the log tag and as the monitor for the synchronized blocks below; being
     * static, it is one lock shared by every caller in the process.
     */
    private static final String logTag = CloudApi.class.getSimpleName();

    /**
     * 获取邮件总数。
     * 
     * @param context
     * @param accountName
     * @param handler
     * @param options
     * @return
     */
    public static int getMailCount(Context context,
                                   String accountName,
                                   Handler handler,
                                   RequestOptions options) {
        // Any handled failure ends in 0, and so do an empty reply and a reply without
        // newMailTotalCount (optInt's default), so a caller cannot tell an error from an empty
        // mailbox.
        String result = "";

        String URL = "http://api.mail.example:8081/mailApi/api/"
                + "getMailCount.do?accountName=%1$s&labelId=0";
        String url = String.format(URL, accountName.split("@")[0]);

		try {
			// The same millisecond timestamp goes into the Date header and into the MD5 input, so
			// both must come from this one variable for the header and signature to match.
			String date = String.valueOf(Calendar.getInstance().getTime()
					.getTime()); // 时间信息，毫秒数

			// 生成MD5签名
			String appKey = "YOUR_MAIL_APP_KEY";
			// The signature is the MD5 hex of key, "&", secret, timestamp and client id joined in
			// exactly this order; reordering them or dropping the separator gives a different
			// digest.
			String md5 = Md5Util.md5Hex(appKey + "&"
					+ "YOUR_MAIL_APP_SECRET" + date + "YOUR_MAIL_CLIENT_ID");

			Map<String, String> headMap = new HashMap<String, String>();
			headMap.put("Date", date);
			headMap.put("appKey", appKey);
			headMap.put("md5", md5);

			// The request map is empty because the parameters are already in the URL; the three
			// headers carry the timestamp, key and signature.
			result = NetUtils.getWithRetry(url,
                                                new HashMap(),// Param(request)
                                                headMap,// header
                                                "UTF-8",
                                                handler,
                                                options);

            if (!TextUtils.isEmpty(result)) {
                return new JSONObject(result).optInt("newMailTotalCount");
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ContactException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after one of the four caught exceptions or an empty reply; other runtime
        // exceptions, such as a non-numeric parse inside the library, are not caught here and
        // propagate.
        return 0;
    }

    /**
     * 上传客户端消息推送ID
     */
    /**
     * @param context
     * @param accessToken
     * @param mobileType
     * @param deviceNo 设备号
     * @param clientId 设备id
     * @param type 应用类型
     * @param tag
     * @param callback
     * @return
     */

    public static BaseResponse uploadClientMsgPushId(Context context,
                                                     String accessToken,
                                                     int mobileType,
                                                     String deviceNo,
                                                     String clientId,
                                                     int type,
                                                     int tag,
                                                     String callback) {
        // Stays null if the request throws, so callers must handle a null response as well as one
        // whose result is -1.
        BaseResponse response = null;
        JSONObject jxmlObject = new JSONObject();
        try {
            jxmlObject.put("mobileType", mobileType);
            jxmlObject.put("deviceNo", deviceNo);
            jxmlObject.put("clientId", clientId);
            jxmlObject.put("type", type);
            // Only type 1 adds uudId, taken from ContactsUtils.getUserId; every other type sends
            // no user id at all.
            if (type == 1) {
                jxmlObject.put("uudId", ContactsUtils.getUserId(context));
            }
            jxmlObject.put("tag", tag);
            jxmlObject.put("callback", callback);
        } catch (Exception e) {
            // A failure while filling the JSON is only logged; the request below is still sent
            // with whatever fields were put before the error.
            e.printStackTrace();
            DebugLog.logError(logTag, "上传客户端消息推送的Json出错了" + e.getMessage());
        }

        try {
            // The JSON text is the request body; it is passed with the app key and the caller's
            // access token, and the URL carries no query parameters after its trailing "?".
            String result = HttpUtil.postXmlWithHeaders("http://pim.contacts.example/"
                    + "api/v25/uploadClientMsgPushId.do?", jxmlObject.toString(),
                    "YOUR_PIM_APP_KEY", // app Key
                    accessToken,
                    null, new RequestOptions());
            // A non-empty reply is parsed by parseErrorResult; an empty one becomes a BaseResponse
            // with result -1.
            if (!TextUtils.isEmpty(result)) {
                response = JsonParser.parseErrorResult(result);
            } else {
                response = new BaseResponse();
                response.setResult(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(logTag,
                e.getMessage());
        }

        return response;
    }
    
    /**
     * @param context
     * @param userToken
     * @param fieldType 操作资料类型
     * @param content 值
     * @return
     */
    public static BaseResponse updatePersonalInfo(Context context,
                                                  String userToken,
                                                  ContactField fieldType,
                                                  String content,
                                                  Handler handler,
                                                  RequestOptions requestOptions) {
        BaseResponse response = null;
        DebugLog.debug(logTag, "getPersonalLoginData()");
        // Shares the logTag lock with getUserInfo and uploadPersonalPhoto, so profile edits,
        // profile reads and avatar uploads from different threads run one after another.
        synchronized (logTag) {
            try {
                // Encoded once up front, and a null content throws here so the method returns
                // null. Signature, mail, position and address use this encoded text, while
                // birthday, QQ and gender are sent as given; for example "a b" goes out as "a+b"
                // for intro but unchanged for qq.
                String resultEncoder = URLEncoder.encode(content, "UTF-8");
                Map<String, String> params = new HashMap<String, String>();
                params.put("accessToken", userToken);
                // Each call changes one field; for any other ContactField only accessToken is
                // sent.
                switch (fieldType) {
                    case SET_SIGNATURE:
                        params.put("intro", resultEncoder);
                        DebugLog.debug(logTag, "修改个性签名");
                        break;
                    case SET_MAIL:
                        params.put("mail", resultEncoder);
                        DebugLog.debug(logTag, "修改邮箱");
                        break;
                    case SET_POST:
                        params.put("position", resultEncoder);
                        DebugLog.debug(logTag, "修改职位");
                        break;
                    case SET_BIRTHDAY:
                        params.put("birthday", content);
                        DebugLog.debug(logTag, "修改生日");
                        break;
                    case SET_QQ:
                        params.put("qq", content);
                        DebugLog.debug(logTag, "修改QQ");
                        break;
                    case SET_ADDRESS:
                        params.put("address", resultEncoder);
                        DebugLog.debug(logTag, "修改联系地址");
                        break;
                    case GENDER:
                        params.put("gender", content);
                        DebugLog.debug(logTag, "修改性别");
                        break;
                    default:
                        break;
                }

                // encryptParams returns a string that is appended to the endpoint, built from the
                // map with the shared signSecret and fixed client, version, format and type
                // values; the GET below therefore carries everything in the URL and passes an
                // empty map.
                String url = "http://open.account.example/api/account/updateUserInfo.do"
                        + new CN21Lib(context).encryptParams(params,
                            "PhonePad",
                            ThreadPools.signSecret,
                            "v1.0",
                            "json",
                            "3");
                DebugLog.debug(logTag, "用户信息修改：" + url);
                String result = HttpUtil.getWithParams(url,
                    new HashMap<String, String>(),
                    "UTF-8",
                    handler,
                    requestOptions);
                DebugLog.info(logTag, "setInfo return json: " + result);
                // An empty reply gives a BaseResponse with result -1, while an exception anywhere
                // in the block leaves null.
                if (!TextUtils.isEmpty(result)) {
                    response = JsonParser.parseMsgResponse(result);
                } else {
                    response = new BaseResponse();
                    response.setResult(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * 上传客户端信息
     */
    /**
     * @param context
     * @param accountName
     * @param deviceNo 设备号
     * @param typeNo 手机型号
     * @param versionNo 应用版本号
     * @param tag
     * @param callback
     * @return
     */

    public static BaseResponse uploadMobileClientInfo(Context context,
                                                      String accountName,
                                                      String deviceNo,
                                                      String typeNo,
                                                      String versionNo,
                                                      int tag,
                                                      String callback) {
        BaseResponse response = null;

        JSONObject jxmlObject = new JSONObject();
        try {
            jxmlObject.put("accountName", accountName);
            jxmlObject.put("deviceNo", deviceNo);
            jxmlObject.put("phoneModel", typeNo);
            jxmlObject.put("versionNo", versionNo);
            jxmlObject.put("tag", tag);
            jxmlObject.put("callback", callback);
        } catch (Exception e) {
            e.printStackTrace();
            // As in uploadClientMsgPushId, a JSON error is only logged and the request is still
            // sent with the fields put so far.
            DebugLog.logError(logTag, "设置手机信息的Json出错了" + e.getMessage());
        }

        try {
            // Unlike the push-id upload, this call passes an empty string where the access token
            // goes, so only the app key identifies the client.
            String result = HttpUtil.postXmlWithHeaders("http://pim.contacts.example/"
                    + "api/v25/uploadMobileClientInfo.do?", jxmlObject.toString(),
                    "YOUR_PIM_APP_KEY", // app Key
                    "",
                    null, new RequestOptions());
            if (!TextUtils.isEmpty(result)) {
                // Parsed with parseErrorResponse rather than parseErrorResult; an empty reply
                // gives result -1 and an exception leaves null.
                response = JsonParser.parseErrorResponse(result);
            } else {
                response = new BaseResponse();
                response.setResult(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(logTag,
                e.getMessage());
        }

        return response;
    }

    /**
     * 用户获取特权
     */
    /**
     * @param context
     * @param accessToken 应用accessToken
     * @param prvfortakeId 特权Id
     * @param userAgent 客户端标志
     * @return
     */

    public static ResultInfo receivePrivilege(Context context,
                                              String accessToken,
                                              int prvfortakeId,
                                              String userAgent,
                                              Handler handler,
                                              RequestOptions requestOptions) {
        // A ResultInfo is always returned, never null; both a missing network and any exception
        // give code -9999 with the network-error message, so callers cannot tell them apart.
        ResultInfo resultInfo = new ResultInfo();

        try {

            // Checked first so that no request is attempted while offline.
            if (!HttpUtil.isNetworkAvailable(context)) {
                resultInfo.setCode(-9999);
                resultInfo.setMessage("网络异常");
                return resultInfo;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", accessToken);
            // The id is turned into text by concatenation, e.g. 7 becomes "7".
            params.put("privilegeId", "" + prvfortakeId);
            params.put("userAgent", userAgent);

            new CN21Lib(context).encryptParams(params,
                "PhonePad",
                ThreadPools.signSecret,
                "v1.0",
                "json",
                "3");
            // Sent as a form POST; toNameValuePairs flattens the map and logs only the parameter
            // names.
            String responseStr = HttpUtil.postForm("http://open.account.example/api/privilege/getPrvfortake.do",
                toNameValuePairs(params), handler, requestOptions);
            DebugLog.debug(logTag, "receivePrivilege_result:" + responseStr);

            // A null or non-JSON reply throws and lands in the catch, giving -9999; missing
            // success or msg fields give 0 and an empty string through optInt and optString.
            JSONObject jsonResult = new JSONObject(responseStr);
            resultInfo.setCode(jsonResult.optInt("success"));
            resultInfo.setMessage(jsonResult.optString("msg"));

        } catch (Exception e) {

            e.printStackTrace();

            resultInfo.setCode(-9999);
            resultInfo.setMessage("网络异常");
            return resultInfo;
        }

        return resultInfo;
    }

    public static StatusResponse getUserCoin(Context context,
                                             Map<String, String> tmpParams,
                                             String userToken,
                                             String userId,
                                             Handler handler,
                                             RequestOptions requestOptions) {
        StatusResponse statusResponse = null;
        try {

            Map<String, String> params;

            // A map from the caller is used directly, so accessToken, userId and format are
            // written into the caller's own map and remain there after the call; null gets a fresh
            // map.
            if (tmpParams == null) {
                params = new HashMap<String, String>();

            } else {
                params = tmpParams;
            }
            params.put("accessToken", userToken);
            params.put("userId", userId);
            params.put("format", "json");

            String url = "http://coin.example/api/getUserCoin.do"
                    + new CN21Lib(context).encryptParams(params,
                        "PhonePad",
                        ThreadPools.signSecret,
                        "v1.0",
                        "json",
                        "3");

            String xmlData = HttpUtil.getWithParams(url,
                new HashMap<String, String>(),
                "UTF-8",
                handler,
                requestOptions);
            // Unlike the profile calls, an empty reply leaves the response null, as does any
            // exception, so null is the only failure signal here.
            if (!TextUtils.isEmpty(xmlData)) {
                statusResponse = JsonParser.parseCoinInfo(xmlData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusResponse;
    }

    /**
     * 获取个人信息
     */
    public static PersonalInfoResponse getUserInfo(Context context,
                                                   String getUserInfo_Url,
                                                   String userToken,
                                                   Handler handler,
                                                   RequestOptions requestOptions) {
        // Takes the same lock as updatePersonalInfo and uploadPersonalPhoto, so a read never
        // overlaps an edit or upload made through this class.
        synchronized (logTag) {
            PersonalInfoResponse response = null;
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accessToken", userToken);
                // timeStamp is the current time in milliseconds and is signed with the token, so
                // two calls in different milliseconds produce different URLs.
                params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
                // The endpoint comes from the caller, and the signed query string from
                // encryptParams is appended to it in the same way as in updatePersonalInfo.
                String url = getUserInfo_Url
                        + new CN21Lib(context).encryptParams(params,
                            "PhonePad",
                            ThreadPools.signSecret,
                            "v1.0",
                            "json",
                            "3");
                DebugLog.debug(logTag, "获取用户信息：" + url);
                String json = HttpUtil.getWithParams(url,
                    new HashMap<String, String>(),
                    "UTF-8",
                    handler,
                    requestOptions);
                Log.i(logTag, "获取用户信息：" + json);
                DebugLog.debug(logTag, "json: " + json);
                // Empty reply gives a PersonalInfoResponse with result -1; any exception,
                // including one from logging the parsed response, leaves null.
                if (!TextUtils.isEmpty(json)) {
                    response = JsonParser.parsePersonalInfo(json);
                    DebugLog.debug(logTag, response.toString());
                } else {
                    response = new PersonalInfoResponse();
                    response.setResult(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }
    }

    /**
     * 设置个人头像
     */
    public static SetImageResponse uploadPersonalPhoto(Context context,
                                                       String userToken,
                                                       File bitmapFile) {
        SetImageResponse response = null;
        // Holds the shared logTag lock for the whole upload, so a profile read or edit through
        // this class waits until the file transfer ends.
        synchronized (logTag) {
            try {

                Map<String, String> params = new HashMap<String, String>();
                params.put("accessToken", userToken);
                new CN21Lib(context).encryptParams(params, "PhonePad", ThreadPools.signSecret, "v1.0",
                    "json", "3");
                String url = "http://open.account.example/api/account/uploadPhoto.do";
                DebugLog.info(logTag, "setPersonalPhoto.url-> " + url + ", bit->" + bitmapFile);
                // The endpoint, the parameter map and the file go to NetUtils.uploadFile together;
                // the raw reply is logged twice, once at debug and once at info level.
                String result = NetUtils.uploadFile(url, params, bitmapFile);
                DebugLog.debug(logTag, result + "");

                DebugLog.info(logTag, "setPersonalPhoto.result-> " + result);
                if (!TextUtils.isEmpty(result)) {
                    // The large head URL is then overwritten with the reply's detail field, or an
                    // empty string if that field is absent; this second parse has its own catch,
                    // so a failure there still returns the response from parseAvatarInfo.
                    response = JsonParser.parseAvatarInfo(result);
                    try {
                        JSONObject jobject = new JSONObject(result);
                        String headPhoto = jobject.optString("detail");
                        response.setHeadUrlLarge(headPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.debug(logTag, e.getMessage());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug(logTag, e.getMessage());
            }
        }

        // Null when the upload throws or the reply is empty.
        return response;
    }

    /**
     * <p>
     * 将{@link Map}转换{@link List<NameValuePair>}类型
     * </p>
     * 
     * @param params
     * @return
     */
    private static List<NameValuePair> toNameValuePairs(Map<String, String> params) {
        // Null or empty input gives an empty list, never null, so postForm always receives a list.
        if (params == null || params.isEmpty()) {
            return new ArrayList<NameValuePair>(0);
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.size());
        Iterator<Map.Entry<String, String>> ite = params.entrySet().iterator();
        NameValuePair nvp;
        // Collects only keys: for a map holding token and privilegeId the log line reads
        // "token&privilegeId&", in the HashMap's iteration order, which is not fixed.
        StringBuffer sb = new StringBuffer();
        Map.Entry<String, String> entry;
        while (ite.hasNext()) {
            entry = ite.next();
            nvp = new BasicNameValuePair(entry.getKey(), entry.getValue());
            // only parameter names are logged, values may hold tokens
            sb.append(entry.getKey() + "&");
            nameValuePairs.add(nvp);
        }
        DebugLog.debug(logTag, "request param:" + sb.toString());

        return nameValuePairs;
    }
    
    /**
     * 获取详细个人信息
     */
    /**
     * 根据accessToken获取用户详细信息
     * 
     * @param context
     * @param accessToken
     * @param accountName
     * @return
     */
    public static ECloudResponse getECloudUserInfo(Context context,
                                                   String accessToken,
                                                   String accountName,
                                                   Handler handler,
                                                   RequestOptions requestOptions) {
        StringBuffer sb = new StringBuffer();
        ECloudResponse response = null;
        try {
            // Values are appended without URL encoding; with token T, key K and account A the URL
            // ends in getCloudUserInfo.do?accessToken=T&appKey=K&accountName=A&tag=1.
            sb.append("http://pim.contacts.example/").append("api/v25/getCloudUserInfo.do?")
                    .append("accessToken=").append(accessToken).append("&appKey=").append("YOUR_PIM_APP_KEY")
                    .append("&accountName=").append(accountName).append("&tag=1");

            // Empty because every parameter is already in the query string.
            Map<String, String> map = new HashMap<String, String>();
            String result = HttpUtil.getWithParams(sb.toString(),
                map,
                "UTF-8",
                handler,
                requestOptions);
            DebugLog.info(logTag, "getECloudUserInfo resut json: " + result);
            // An empty reply or any exception returns null; otherwise parseUserQuota builds the
            // response.
            if (!TextUtils.isEmpty(result)) {
                response = JsonParser.parseUserQuota(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
