/*
 * Client for two conference-call requests, an account query and a meeting creation, each posting a
 * JSON body to a fixed base URL with the app key and access token. Both follow the same path. If
 * the weakly held Context is gone they return null. If no network is available they return a
 * result with status -9999 and a network-error label. Otherwise they post, log the raw reply, and
 * copy result, errorMsg and the request's own fields into a result object that keeps a reference
 * back to this API. Any exception while building, posting or parsing also yields the -9999 result.
 */
package com.cyrovio.cloudcontacts.meeting;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MeetingApi
{
    private final String logTag = "MultipartCallAction";//“电话会议”

    private final String baseUrl = "http://pim.contacts.example";

    private final String tagKey = "tag";// 客户端tag

    private final String callbackKey = "callback";// 客户端回调

    private final String resultKey = "result";// 返回值

    private final String errorMsgKey = "errorMsg";// 错误信息

    private final String giftTimeKey = "giftTime";// 赠送时长

    private final String remainTimeKey = "remainTime";// 剩余时长

    private final String meetingIdKey = "meetingID";

    private final String chairPhoneKey = "chairPhone";

    private final String userListKey = "userList";

    /**
     * Held weakly so this API does not keep the Context alive, which is why each call checks it
     * first.
     */
    private WeakReference<Context> contextRef;

    public MeetingApi(Context context)
    {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * 查询账号
     * 
     * @param accessToken
     * @param appKey
     * @param callback
     * @return
     */
    public AccountResult queryAccount(String accessToken, String appKey, String callback)
    {
        AccountResult ar = new AccountResult(this);
        try
        {
            // A collected Context yields null rather than a status result, so callers must handle
            // null here.
            if (contextRef.get() == null)
            {
                return null;
            }

            if (!HttpUtil.isNetworkAvailable(contextRef.get()))
            {
                ar.setStatus(-9999);
                ar.setLabel("网络异常");
                return ar;
            }

            JSONObject json = new JSONObject();
            // These literal keys equal the values of tagKey and callbackKey; tag is always 1.
            json.put("tag", 1);
            json.put("callback", callback);

            String result = HttpUtil.postXmlWithHeaders(baseUrl + "/api/v25/mchQueryAccount.do",
                json.toString(),
                appKey,
                accessToken,
                null,
                null);
            DebugLog.debug(logTag, "getAccount_response:" + result);

            JSONObject jsonResult = new JSONObject(result);
            ar.setStatus(jsonResult.optInt(resultKey));
            ar.setLabel(jsonResult.optString(errorMsgKey));
            // Missing fields read as 0. For example, remainTime 30 with no giftTime gives 30, and
            // remainTime 30 with giftTime 10 gives 40.
            ar.setTotalTime(jsonResult.optInt(remainTimeKey) + jsonResult.optInt(giftTimeKey));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ar.setStatus(-9999);
            ar.setLabel("网络异常");
        }
        return ar;
    }

    /**
     * 创建会议
     * 
     * @param accessToken
     * @param appKey
     * @param chairPhone
     * @param contactDetail
     * @param callback
     * @return
     */
    public MeetingResult createMeeting(String accessToken,
                                       String appKey,
                                       String chairPhone,
                                       ContactDetail contactDetail,
                                       String callback)
    {
        MeetingResult mr = new MeetingResult(this);
        try
        {
            if (contextRef.get() == null)
            {
                return null;
            }

            if (!HttpUtil.isNetworkAvailable(contextRef.get()))
            {
                mr.setStatus(-9999);
                mr.setLabel("网络异常");
                return mr;
            }

            StringBuffer buffer = new StringBuffer();
            // Each item adds "name,phone;", or just "phone;" when the name is empty. For example,
            // Ann with 138 and an unnamed 139 give "Ann,138;139;".
            for (int i = 0; i < contactDetail.getItems().size(); i++)
            {
                if (!TextUtils.isEmpty(contactDetail.getItemName(i)))
                {
                    buffer.append(contactDetail.getItemName(i) + ",");
                }
                buffer.append(contactDetail.getItemPhone(i) + ";");
            }
            // Drops the final separator, so the example becomes "Ann,138;139". With no items the
            // list stays empty.
            if (buffer.length() > 0)
            {
                buffer.deleteCharAt(buffer.length() - 1);
            }

            JSONObject json = new JSONObject();
            json.put(tagKey, 1);
            json.put(callbackKey, callback);
            json.put(chairPhoneKey, chairPhone);
            json.put(userListKey, buffer.toString());

            String result = HttpUtil.postXmlWithHeaders(baseUrl + "/api/v25/mchCreateMeet.do",
                json.toString(),
                appKey,
                accessToken,
                null,
                null);
            DebugLog.debug(logTag, "createMeeting_response:" + result);

            JSONObject jsonResult = new JSONObject(result);
            mr.setStatus(jsonResult.optInt(resultKey));
            mr.setLabel(jsonResult.optString(errorMsgKey));
            // A missing meetingID reads as 0.
            mr.setMeetingId(jsonResult.optInt(meetingIdKey));

            // The id is stored on the contact detail whatever the status, including 0 when the
            // reply had no meetingID.
            contactDetail.setFlag(mr.getMeetingId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mr.setStatus(-9999);
            mr.setLabel("网络异常");
        }

        return mr;
    }
}
