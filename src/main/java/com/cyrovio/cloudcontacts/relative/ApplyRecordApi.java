package com.cyrovio.cloudcontacts.relative;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyResult;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecord;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordResult;
import com.cyrovio.cloudcontacts.relative.model.RelativeRequest;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The relatives service (api.example/api/v25, JSON bodies as CloudCardApi sends them): friend
 * list, search, apply, apply records and their handling, a relative's card and the relatives two
 * users share. The user is the account and user id sent in each body. Each call answers null
 * when the request fails.
 */
public class ApplyRecordApi {

    private static final String TAG = ApplyRecordApi.class.getSimpleName();
    /**
     * Each path is appended to this, so it has to end with a slash.
     */
    private static final String BASE_URL = "http://api.example/api/v25/";

    /**
     * Any exception during the request is caught and printed, and null is returned. Every caller
     * reads null as failure.
     */
    private static String post(String path, Map<String, Object> params) {
        try {
            String request = JSONObject.toJSONString(params);
            String response = HttpUtil.postXmlWithHeaders(BASE_URL + path, request, "YOUR_APP_ID", "", null, null);
            // Logs the whole request body, including account and user id, and the answer.
            DebugLog.debug(TAG, path + " " + request + " -> " + response);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every body starts from this map. By default fastjson leaves null-valued entries out of the
     * JSON, so a null argument is omitted rather than sent as null.
     */
    private static Map<String, Object> user(String account, String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("userId", userId);
        return params;
    }

    /**
     * Null when the request fails or the result code is not 0, so callers cannot tell the two
     * apart. A body that is not JSON throws fastjson's JSONException, which nothing here catches.
     */
    private static <T> ApplyRecordResult<T> page(String path, Map<String, Object> params,
            TypeReference<ApplyRecordResult<T>> type) {
        String response = post(path, params);
        if (response == null) {
            return null;
        }
        ApplyRecordResult<T> result = JSON.parseObject(response, type);
        return result != null && result.getResult() == 0 ? result : null;
    }

    /** A page of the user's friend list. */
    public static ApplyRecordResult<ApplyRecordHolder> queryRecords(String account, String userId, int pageNo,
            int pageSize) {
        Map<String, Object> params = user(account, userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The trailing braces make an anonymous subclass, which keeps the type argument at
        // runtime. Without them the records would not parse as ApplyRecordHolder.
        return page("queryFriendList.do", params, new TypeReference<ApplyRecordResult<ApplyRecordHolder>>() {
        });
    }

    /** Users of the service whose name, account or phone holds the keyword. */
    public static ApplyRecordResult<ApplyRecordHolder> searchRecords(String account, String userId, String keyword) {
        Map<String, Object> params = user(account, userId);
        params.put("keyword", keyword);
        return page("searchFriend.do", params, new TypeReference<ApplyRecordResult<ApplyRecordHolder>>() {
        });
    }

    /** A page of the user's apply records of the given type (1 sent, 2 received, 3 both). */
    public static ApplyRecordResult<ApplyRecordItem> listRecords(String account, String userId, int type, int pageNo,
            int pageSize) {
        Map<String, Object> params = user(account, userId);
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return page("queryApplyRecords.do", params, new TypeReference<ApplyRecordResult<ApplyRecordItem>>() {
        });
    }

    /** The number of applies to the user not yet seen, -1 when the request fails. */
    public static int getUnreadCount(String account, String userId) {
        // Parses into the item type only to read unreadCount. The records are not used.
        ApplyRecordResult<ApplyRecordItem> result = page("queryUnreadApplyCount.do", user(account, userId),
                new TypeReference<ApplyRecordResult<ApplyRecordItem>>() {
                });
        // -1 keeps a failed request apart from a real count of 0.
        return result == null ? -1 : result.getUnreadCount();
    }

    /** Asks the relative the request names to become the user's relative. */
    public static ApplyResult applyRelative(String account, String userId, String applyText,
            RelativeRequest request) {
        Map<String, Object> params = user(account, userId);
        params.put("applyText", applyText);
        // A null request still posts, with fid and fidAccount left out of the body.
        params.put("fid", request == null ? null : request.getFid());
        params.put("fidAccount", request == null ? null : request.getAccount());
        String response = post("applyRelative.do", params);
        JSONObject json = response == null ? null : JSON.parseObject(response);
        // getIntValue gives 0 for a missing "result", so an answer without it counts as success.
        if (json == null || json.getIntValue("result") != 0) {
            return null;
        }
        ApplyResult result = new ApplyResult();
        result.setApplyId(json.getString("applyId"));
        return result;
    }

    /** One apply record (recordId) as seen by fid. */
    public static ApplyRecord getRecordDetail(String account, String userId, String recordId, String fid) {
        Map<String, Object> params = user(account, userId);
        params.put("recordId", recordId);
        params.put("fid", fid);
        String response = post("getApplyRecordDetail.do", params);
        JSONObject json = response == null ? null : JSON.parseObject(response);
        if (json == null || json.getIntValue("result") != 0) {
            return null;
        }
        // Null when the answer has no "record" object.
        return json.getObject("record", ApplyRecord.class);
    }

    /**
     * Answers apply records with act (1 agree, 2 reject, 3 delete): the record recordId, or when
     * it is null every record of the applicant fid of the given type.
     */
    public static BaseResponse handleRecord(String account, String userId, String recordId, String fid, int type,
            int act) {
        // A null recordId is left out of the body, and that is how the call reaches every record
        // of fid.
        Map<String, Object> params = user(account, userId);
        params.put("recordId", recordId);
        params.put("fid", fid);
        params.put("type", type);
        params.put("act", act);
        String response = post("handleApplyRecord.do", params);
        // Unlike the other calls, this one does not check the result code. The caller reads it
        // from the BaseResponse.
        return response == null ? null : JSON.parseObject(response, BaseResponse.class);
    }

    /** The card of the relative fid (queryType 2: the card as the relatives service keeps it). */
    public static ApplyRecordHolder getRelativeCard(String account, String userId, String fid, String name,
            int cardType, int queryType) {
        Map<String, Object> params = user(account, userId);
        params.put("fid", fid);
        params.put("name", name);
        params.put("cardType", cardType);
        params.put("queryType", queryType);
        String response = post("getRelativeCard.do", params);
        JSONObject json = response == null ? null : JSON.parseObject(response);
        if (json == null || json.getIntValue("result") != 0) {
            return null;
        }
        // Null when the answer has no "card" object.
        return json.getObject("card", ApplyRecordHolder.class);
    }

    /** The relatives the user and fid share. */
    public static List<ApplyRecordHolder> getMutualFriends(String account, String userId, String fid) {
        Map<String, Object> params = user(account, userId);
        params.put("fid", fid);
        ApplyRecordResult<ApplyRecordHolder> result = page("getMutualFriends.do", params,
                new TypeReference<ApplyRecordResult<ApplyRecordHolder>>() {
                });
        // Null when the request fails or the code is not 0. Otherwise these are the records as
        // parsed.
        return result == null ? null : result.getRecords();
    }
}
