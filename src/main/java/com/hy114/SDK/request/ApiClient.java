/*
 * Singleton client for a directory web service, with one method per query type that sends the
 * request and reports the result through a RequestListener. Each query method follows the same
 * steps. It checks connectivity, fills missing device identifiers into the request, signs a map of
 * the request's fields, builds the JSON body, and posts it through HttpClient with the shared app
 * key and AES key. It then parses the reply into a typed list and calls the matching listener
 * method once. Callers must get the instance from getInstance before calling any query method, and
 * all query methods share its context and keys.
 */
package com.hy114.SDK.request;

import android.content.Context;
import android.text.TextUtils;

import com.hy114.SDK.net.HttpClient;
import com.hy114.SDK.net.ClassInfoParser;
import com.hy114.SDK.net.CustDetailParser;
import com.hy114.SDK.net.CustListParser;
import com.hy114.SDK.net.GroupCustParser;
import com.hy114.SDK.net.GroupDetailParser;
import com.hy114.SDK.net.GroupMoreParser;
import com.hy114.SDK.net.InfoListParser;
import com.hy114.SDK.net.GroupClass2Parser;
import com.hy114.SDK.net.T9SearchParser;
import com.hy114.SDK.net.TelInfosParser;
import com.hy114.SDK.util.ApiRequestHelper;
import com.hy114.SDK.util.NetworkUtils;
import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestClassInfo;
import com.hy114.SDK.model.RequestCustDetail;
import com.hy114.SDK.model.RequestCustList;
import com.hy114.SDK.model.RequestGroupClass2List;
import com.hy114.SDK.model.RequestGroupCust;
import com.hy114.SDK.model.RequestGroupMore;
import com.hy114.SDK.model.RequestInfoList;
import com.hy114.SDK.model.RequestT9Search;
import com.hy114.SDK.model.RequestTelInfos;
import com.hy114.SDK.model.ResponseClassInfo;
import com.hy114.SDK.model.ResponseCustDetails;
import com.hy114.SDK.model.ResponseCustList;
import com.hy114.SDK.model.ResponseGroupClass2List;
import com.hy114.SDK.model.ResponseGroupCust;
import com.hy114.SDK.model.ResponseGroupDetail;
import com.hy114.SDK.model.ResponseGroupMore;
import com.hy114.SDK.model.ResponseInfoList;
import com.hy114.SDK.model.ResponseT9Search;
import com.hy114.SDK.model.ResponseTelInfos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient
{
    /**
     * The single shared instance. getInstance creates it on first use and never replaces it, so
     * the context and appKey of the first call stay in use for every later request.
     */
    private static ApiClient instance = null;
    /**
     * Used for the connectivity check and as the source of imei, phone number and imsi when a
     * request leaves them empty. The instance keeps it for as long as the instance lives.
     */
    private Context context;
    private String appKey;
    /**
     * Message passed to the listener when the device is offline, together with errorCode -1 and
     * null results.
     */
    private String noNetworkMsg = "当前无网络请开启网络";
    /**
     * Passed as the first argument to HttpClient.send on every request, next to appKey; how it is
     * applied is up to HttpClient.
     */
    private String aesKey = "YOUR_KEY";

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ApiClient(Context context, String appKey)
    {
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * The first call builds the instance from its arguments. Every later call returns that same
     * object and ignores the context and appKey it is given.
     */
    public static ApiClient getInstance(Context context, String appKey)
    {
        if (instance == null)
            instance = new ApiClient(context, appKey);
        return instance;
    }

    /**
     * 分类信息查询方法
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestClassInfo(RequestClassInfo request, RequestListener callback)
    {
        // The connectivity test comes first, so when offline nothing is written into the request
        // and no sign is computed. The listener gets (-1, noNetworkMsg, null) and the method
        // returns at once.
        if (!NetworkUtils.isNetworkAvailable(context))
        {
            callback.RequestClassInfoCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        // Stays -1 unless the reply parses as JSON and contains the text "errorCode". So -1 covers
        // being offline, an unparseable reply, and JSON without that key alike.
        int errorCode = -1;
        List<ResponseClassInfo> results = null;
        // Each identifier is filled from the device only when the caller left it null or empty;
        // TextUtils.isEmpty is true for both. The values are written back into the caller's
        // request object, so a reused request keeps them. The request must be non-null from this
        // point on.
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        Map<String, Object> map;
        if (request == null)
        {
            map = null;
        }
        else
        {
            // Holds the six fields that go into the class-info signature, under the key names the
            // server expects. A key spelled differently here would change the computed sign.
            map = new HashMap<>();
            map.put("imei", request.getImei());
            map.put("queryNum", request.getQueryNum());
            map.put("imsi", request.getImsi());
            map.put("channelno", request.getChannelno());
            map.put("code", request.getCode());
            map.put("type", request.getType());
        }
        // The sign is stored on the request before the JSON is built, so the builder already sees
        // it. Changing any signed field after this step would leave the sign out of step with the
        // request.
        request.setSign(ApiRequestHelper.signParams(map));
        json = ApiRequestHelper.buildClassInfoJson(request);
        url = "http://directory.example:9080/service/ClassLists";
        // The method does not return until send returns a reply string. The listener is called on
        // the same thread afterwards, so the caller's thread is held for the whole round trip.
        response = HttpClient.send(aesKey, appKey, json, url);
        try
        {
            // If the reply is not a JSON object, this throws JSONException and every later step in
            // the try is skipped. For example, a plain-text reply ends with the listener getting
            // (-1, null, null).
            JSONObject object = new JSONObject(response);
            // This is a substring test on the raw text, not a key lookup. If "data" appears
            // anywhere but there is no top-level "data" array, getJSONArray throws. The errorCode
            // read below is then skipped, leaving -1 and a null message.
            if (response.contains("data"))
                results = new ClassInfoParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) {
                // optInt returns 0 and optString returns "" when the top-level key is absent or
                // unusable. So a reply that mentions "errorCode" only inside a nested object
                // yields (0, "").
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            } else {
                // A JSON reply without the text "errorCode" has its raw text passed as the
                // message. For example, {"status":1} gives the listener (-1, "{\"status\":1}",
                // null).
                errorMsg = response;
            }
        }
        catch (JSONException e)
        {
            // The exception is only printed. Variables keep whatever was assigned before the
            // throw, and the listener call below still runs.
            e.printStackTrace();
        }
        // Reached on every path that gets past the offline check, unless an exception other than
        // JSONException escapes. The listener therefore hears exactly once per call.
        callback.RequestClassInfoCallback(errorCode, errorMsg, results);
    }

    /**
     * 群组详情查询方法
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestGroupDetail(RequestCustDetail request, RequestListener callback) 
    {
        if (!NetworkUtils.isNetworkAvailable(context)) 
        {
            // Same offline result shape as the other queries: code -1, the no-network message, and
            // null results.
            callback.RequestGroupDetailCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseGroupDetail> results = null;
        // The same identifier back-fill as in the other queries. The request is changed in place,
        // and a null request fails here.
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        // Group detail takes a RequestCustDetail and uses the same map and JSON helpers as
        // requestCustDetails. The signed fields are therefore identical, and the two queries
        // differ only in URL, parser and listener method.
        request.setSign(ApiRequestHelper.signParams(ApiRequestHelper.buildCustDetailMap(request)));
        json = ApiRequestHelper.buildCustDetailJson(request);
        url = "http://directory.example:9080/service/GroupDetail";
        response = HttpClient.send(aesKey, appKey, json, url);
        try
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data"))
                results = new GroupDetailParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode"))
            {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            }
            else
            {
                errorMsg = response;
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        // Group detail results go to RequestGroupDetailCallback, not to the customer-detail
        // callback, even though the request type is shared.
        callback.RequestGroupDetailCallback(errorCode, errorMsg, results);
    }

    /**
     * 分类商家列表查询方法
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestCustList(RequestCustList request, RequestListener callback) 
    {
        if (!NetworkUtils.isNetworkAvailable(context)) 
        {
            // The result of this query is reported through RequestClassForCustListCallback, on
            // both the offline path and the normal path.
            callback.RequestClassForCustListCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseCustList> results = null;
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        Map<String, Object> map;
        if (request == null)
        {
            map = null;
        }
        else
        {
            // Signs ten fields, among them the paging start, the second-level class code under the
            // key "classcode2", and the point-of-interest coordinates and radius. Each is put even
            // when null.
            map = new HashMap<>();
            map.put("imei", request.getImei());
            map.put("queryNum", request.getQueryNum());
            map.put("regionCode", request.getRegionCode());
            map.put("start", request.getStart());
            map.put("classcode2", request.getClasscode2());
            map.put("imsi", request.getImsi());
            map.put("channelno", request.getChannelno());
            map.put("poiX", request.getPoiX());
            map.put("poiY", request.getPoiY());
            map.put("poiR", request.getPoiR());
        }
        request.setSign(ApiRequestHelper.signParams(map));
        json = ApiRequestHelper.buildCustListJson(request);
        url = "http://directory.example:9080/service/ClassforCustList";
        response = HttpClient.send(aesKey, appKey, json, url);
        try 
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data"))
                results = new CustListParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) 
            {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            } 
            else 
            {
                errorMsg = response;
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        callback.RequestClassForCustListCallback(errorCode, errorMsg, results);
    }

    /**
     * 查询id所对应分类的二级分类方法
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestGroupClass2List(RequestGroupClass2List request,
                                       RequestListener callback) 
    {
        if (!NetworkUtils.isNetworkAvailable(context)) 
        {
            // Offline result for the second-level class query, reported through
            // RequestGroupClass2ListCallback.
            callback.RequestGroupClass2ListCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseGroupClass2List> results = null;
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        Map<String, Object> map;
        if (request == null)
        {
            map = null;
        }
        else
        {
            // The level-one code is sent under the key "code1", beside the usual device and
            // channel fields.
            map = new HashMap<>();
            map.put("imei", request.getImei());
            map.put("queryNum", request.getQueryNum());
            map.put("code1", request.getCode1());
            map.put("imsi", request.getImsi());
            // cityCode is signed only when it is non-empty, so an empty or null city code is left
            // out of the sign entirely. Every other field is put even when null.
            if (!TextUtils.isEmpty(request.getCityCode()))
                map.put("cityCode", request.getCityCode());
            map.put("channelno", request.getChannelno());
        }
        request.setSign(ApiRequestHelper.signParams(map));
        json = ApiRequestHelper.buildGroupClass2ListJson(request);
        url = "http://directory.example:9080/service/GroupClass2List";
        response = HttpClient.send(aesKey, appKey, json, url);
        try 
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data"))
                results = new GroupClass2Parser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) 
            {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            } 
            else 
            {
                errorMsg = response;
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        callback.RequestGroupClass2ListCallback(errorCode, errorMsg, results);
    }

    /**
     * 分类下商家列表方法
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestGroupCust(RequestGroupCust request, RequestListener callback) 
    {
        if (!NetworkUtils.isNetworkAvailable(context)) 
        {
            // This query reports through RequestGroupCustListCallback.
            callback.RequestGroupCustListCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseGroupCust> results = null;
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        Map<String, Object> map;
        if (request == null)
        {
            map = null;
        }
        else
        {
            // Signs eleven fields. Compared with the customer list query it adds resultCount and
            // groupId but has no class code, so paging uses both start and resultCount.
            map = new HashMap<>();
            map.put("imei", request.getImei());
            map.put("queryNum", request.getQueryNum());
            map.put("start", request.getStart());
            map.put("resultCount", request.getResultCount());
            map.put("poiX", request.getPoiX());
            map.put("poiY", request.getPoiY());
            map.put("poiR", request.getPoiR());
            map.put("imsi", request.getImsi());
            map.put("channelno", request.getChannelno());
            map.put("groupId", request.getGroupId());
            map.put("regionCode", request.getRegionCode());
        }
        request.setSign(ApiRequestHelper.signParams(map));
        json = ApiRequestHelper.buildGroupCustJson(request);
        url = "http://directory.example:9080/service/GroupCustList";
        response = HttpClient.send(aesKey, appKey, json, url);
        try 
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data"))
                results = new GroupCustParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) 
            {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            } 
            else 
            {
                errorMsg = response;
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        callback.RequestGroupCustListCallback(errorCode, errorMsg, results);
    }

    /**
     * 更多分类方法
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestGroupMore(RequestGroupMore request, RequestListener callback) 
    {
        if (!NetworkUtils.isNetworkAvailable(context)) 
        {
            // This query reports through RequestGroupMoreListCallback.
            callback.RequestGroupMoreListCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseGroupMore> results = null;
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        Map<String, Object> map;
        if (request == null)
        {
            map = null;
        }
        else
        {
            // Unlike the second-level class query, cityCode is always put here, even when empty or
            // null. It sits next to the key "code2" and the paging fields start and resultCount.
            map = new HashMap<>();
            map.put("imei", request.getImei());
            map.put("queryNum", request.getQueryNum());
            map.put("code2", request.getCode2());
            map.put("cityCode", request.getCityCode());
            map.put("start", request.getStart());
            map.put("resultCount", request.getResultCount());
            map.put("imsi", request.getImsi());
            map.put("channelno", request.getChannelno());
        }
        request.setSign(ApiRequestHelper.signParams(map));
        json = ApiRequestHelper.buildGroupMoreJson(request);
        url = "http://directory.example:9080/service/GroupMoreList";
        response = HttpClient.send(aesKey, appKey, json, url);
        try 
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data"))
                results = new GroupMoreParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            } else {
                errorMsg = response;
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        callback.RequestGroupMoreListCallback(errorCode, errorMsg, results);
    }

    /**
     * 查询商家信息方法
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestInfoList(RequestInfoList request, RequestListener callback) 
    {
        if (!NetworkUtils.isNetworkAvailable(context))
        {
            // Offline result for the information list query, reported through
            // RequestInfoListCallback.
            callback.RequestInfoListCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseInfoList> results = null;
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        Map<String, Object> map;
        if (request == null)
        {
            map = null;
        }
        else
        {
            // The signed map carries the search keyword, customer class, sort order, region and
            // position fields next to the device and channel fields.
            map = new HashMap<>();
            map.put("imei", request.getImei());
            map.put("queryNum", request.getQueryNum());
            map.put("resultCount", request.getResultCount());
            map.put("keyword", request.getKeyword());
            map.put("custClass", request.getCustClass());
            map.put("poiX", request.getPoiX());
            map.put("poiY", request.getPoiY());
            map.put("poiR", request.getPoiR());
            map.put("regionCode", request.getRegionCode());
            map.put("sortBy", request.getSortBy());
            map.put("imsi", request.getImsi());
            map.put("channelno", request.getChannelno());
            map.put("poiX", request.getPoiX());
            map.put("poiY", request.getPoiY());
            map.put("poiR", request.getPoiR());
        }
        request.setSign(ApiRequestHelper.signParams(map));
        json = ApiRequestHelper.buildInfoListJson(request);
        url = "http://directory.example:9080/service/InfoList";
        response = HttpClient.send(aesKey, appKey, json, url);
        try 
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data")) 
                results = new InfoListParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) 
            {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            } 
            else 
            {
                errorMsg = response;
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        callback.RequestInfoListCallback(errorCode, errorMsg, results);
    }

    /**
     * T9搜索接口
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestT9Search(RequestT9Search request, RequestListener callback)
    {
        if (!NetworkUtils.isNetworkAvailable(context)) 
        {
            // Offline result for the T9 search, reported through RequestT9SearchCallback.
            callback.RequestT9SearchCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseT9Search> results = null;
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        Map<String, Object> map;
        if (request == null)
        {
            map = null;
        }
        else
        {
            // Ten signed fields, with paging through start and resultCount and an optional search
            // position.
            map = new HashMap<>();
            map.put("imei", request.getImei());
            map.put("queryNum", request.getQueryNum());
            map.put("start", request.getStart());
            map.put("resultCount", request.getResultCount());
            // The key is spelled "T9number" with a capital T. The sign is computed over these
            // exact key names.
            map.put("T9number", request.getT9number());
            map.put("poiX", request.getPoiX());
            map.put("poiY", request.getPoiY());
            map.put("poiR", request.getPoiR());
            map.put("imsi", request.getImsi());
            map.put("channelno", request.getChannelno());
        }
        request.setSign(ApiRequestHelper.signParams(map));
        json = ApiRequestHelper.buildT9SearchJson(request);
        url = "http://directory.example:9080/service/T9Search";
        response = HttpClient.send(aesKey, appKey, json, url);
        try 
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data"))
                results = new T9SearchParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) 
            {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            } 
            else 
            {
                errorMsg = response;
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        callback.RequestT9SearchCallback(errorCode, errorMsg, results);
    }

    /**
     * 搜索电话号码接口
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestTelInfos(RequestTelInfos request, RequestListener callback)
    {
        if (!NetworkUtils.isNetworkAvailable(context)) 
        {
            // Offline result for the phone number query, reported through RequestTelInfosCallback.
            callback.RequestTelInfosCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseTelInfos> results = null;
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        Map<String, Object> map;
        if (request == null)
        {
            map = null;
        }
        else
        {
            // The smallest signed map apart from the class-info one: device fields, channel,
            // timestamp and the number being looked up.
            map = new HashMap<>();
            map.put("imei", request.getImei());
            map.put("queryNum", request.getQueryNum());
            map.put("imsi", request.getImsi());
            map.put("channelno", request.getChannelno());
            // The timestamp is read from the request as it stands. Nothing in this method fills it
            // in, unlike imei, queryNum and imsi.
            map.put("timestamp", request.getTimestamp());
            map.put("subjectNum", request.getSubjectNum());
        }
        request.setSign(ApiRequestHelper.signParams(map));
        json = ApiRequestHelper.buildTelInfosJson(request);
        url = "http://directory.example:9080/service/TelInfos";
        response = HttpClient.send(aesKey, appKey, json, url);
        try 
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data"))
                results = new TelInfosParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) 
            {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            } 
            else 
            {
                errorMsg = response;
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        callback.RequestTelInfosCallback(errorCode, errorMsg, results);
    }

    /**
     * 查询商家详情方法
     *
     * @param request  请求参数对象
     * @param callback 查询结果回调对象
     */
    public final void requestCustDetails(RequestCustDetail request, RequestListener callback) 
    {
        if (!NetworkUtils.isNetworkAvailable(context)) 
        {
            // Offline result for the customer detail query, reported through
            // RequestCustDetailsCallback.
            callback.RequestCustDetailsCallback(-1, noNetworkMsg, null);
            return;
        }
        String errorMsg = null;
        String url = null;
        String json = null;
        String response = null;
        int errorCode = -1;
        List<ResponseCustDetails> results = null;
        if (TextUtils.isEmpty(request.getImei()))
            request.setImei(NetworkUtils.getImei(context));
        if (TextUtils.isEmpty(request.getQueryNum()))
            request.setQueryNum(NetworkUtils.getPhoneNumber(context));
        if (TextUtils.isEmpty(request.getImsi()))
            request.setImsi(NetworkUtils.getImsi(context));
        // The same map helper as requestGroupDetail builds the signed fields. The identifier
        // back-fill above must come first, because the map reads those fields.
        request.setSign(ApiRequestHelper.signParams(ApiRequestHelper.buildCustDetailMap(request)));
        json = ApiRequestHelper.buildCustDetailJson(request);
        url = "http://directory.example:9080/service/CustDetails";
        response = HttpClient.send(aesKey, appKey, json, url);
        try 
        {
            JSONObject object = new JSONObject(response);
            if (response.contains("data"))
                results = new CustDetailParser().parse(object.getJSONArray("data"));
            if (response.contains("errorCode")) 
            {
                errorCode = object.optInt("errorCode");
                errorMsg = object.optString("msg");
            }
            else 
            {
                errorMsg = response;
            }
        }
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        // The last step, as in every query: one call carrying the code, the message and the
        // possibly null list.
        callback.RequestCustDetailsCallback(errorCode, errorMsg, results);
    }
}
