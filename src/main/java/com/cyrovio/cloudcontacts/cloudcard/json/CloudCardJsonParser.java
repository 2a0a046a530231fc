/*
 * Converts between the cloud card service's JSON and the model classes through static methods that
 * share no state besides the log tag. The build methods put request fields into an org.json
 * JSONObject, or into one map serialized with fastjson, and return the text. The parse methods
 * create their result object first and fill it through opt getters, so missing keys fall back to 0
 * or an empty string. A caught failure is printed and logged through DebugLog, and whatever was
 * built so far is returned. parseCloudCardDetail alone returns null, and only for an empty
 * response.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.alibaba.fastjson.JSON;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyNotice;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecord;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecordsResult;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardListResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardSearchResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardSummary;
import com.cyrovio.cloudcontacts.cloudcard.model.NearbyCloudCard;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudCardJsonParser {
    private static final String TAG = CloudCardJsonParser.class.getSimpleName();

    /**
     * Reads only result and errorMsg. Any exception is caught, so unparsable text returns the
     * BaseResponse as it was constructed.
     */
    public static BaseResponse parseBaseResponse(String response) {
        BaseResponse baseResponse = new BaseResponse();
        try {
            JSONObject result = new JSONObject(response);
            baseResponse.setResult(result.optInt("result"));
            baseResponse.setErrorMsg(result.optString("errorMsg"));
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return baseResponse;
    }

    public static String buildLocationRequest(int isFirst, double lon, double lat,
                                              boolean hasNearby, boolean hasRecord, boolean hasResult, String signCode,
                                              long tag) {
        JSONObject request = new JSONObject();
        try {
            // isFirst is sent only when it is 1 or 2. With 0 or any other value the key is absent,
            // so isFirst 3 gives a body with no isFirst key.
            if ((isFirst == 1) || (isFirst == 2)) {
                request.put("isFirst", isFirst);
            }
            // org.json rejects a NaN or infinite double with a JSONException. The catch then
            // returns only the keys put before it, so a NaN longitude yields at most isFirst.
            request.put("longitude", lon);
            request.put("latitude", lat);

            // hasRecord and hasResult go out under differently named keys, hasApplyRecord and
            // hasApplyResult.
            request.put("hasNearby", hasNearby);
            request.put("hasApplyRecord", hasRecord);
            request.put("hasApplyResult", hasResult);

            request.put("tag", tag);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return request.toString();
    }

    public static String buildCloudCardIdRequest(long cloudCardId, long tag, String signCode) {
        JSONObject request = new JSONObject();
        try {
            // A cloudCardId of 0 is left out, so buildCloudCardIdRequest(0, 5, s) gives just
            // {"tag":5}.
            if (0 != cloudCardId) {
                request.put("cloudCardId", cloudCardId);
            }
            request.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return request.toString();
    }

    /**
     * Type 1 sends only the icon from CloudCardState.userIconUrl and ignores card. Any other type
     * sends the text fields plus a fixed tag of 1, and a null card ends in the catch with only
     * "type" set.
     */
    public static String buildCardRequest(CloudCardDetail card, int type) {
        JSONObject request = new JSONObject();
        try {
            if (type == 1) {
                request.put("type", type);
                request.put("cloudCardIconUrl", CloudCardState.userIconUrl);
            } else {
                request.put("type", type);
                // In org.json, putting a null value removes the key, so any null card field is
                // left out of the body rather than sent as null.
                request.put("name", card.getName());
                request.put("position", card.getPosition());
                request.put("department", card.getDepartment());
                request.put("company", card.getCompany());
                request.put("mobile", card.getMobile());
                request.put("telephone", card.getTelephone());
                request.put("email", card.getEmail());
                request.put("address", card.getAddress());
                request.put("postCode", card.getPostCode());
                request.put("webSite", card.getWebSite());
                request.put("tag", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return request.toString();
    }

    public static String buildApplyConfirmRequest(String applyId, long cloudCardId,
                                                  int will, String signCode, long tag) {
        JSONObject request = new JSONObject();
        try {
            // will goes out under confirmResult. A null applyId leaves the applyId key out.
            request.put("cloudCardId", cloudCardId);
            request.put("tag", tag);
            request.put("applyId", applyId);
            request.put("confirmResult", will);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return request.toString();
    }

    public static String buildCloudCardIdsRequest(ArrayList<Long> ids, String signCode, long tag) {
        // This request uses fastjson instead of org.json, and ids is written as a JSON array.
        // HashMap keeps no fixed key order, so cloudCardIds and tag may come out in either order.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("cloudCardIds", ids);
            map.put("tag", tag);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return JSON.toJSONString(map);
    }

    /**
     * id goes out as the value of either cloudCardId or recordId, chosen by isCloudCardId.
     */
    public static String buildProcessRequest(boolean isCloudCardId, String id,
                                             long processType, String signCode, long tag) {
        JSONObject request = new JSONObject();
        try {
            request.put("tag", tag);
            if (isCloudCardId) {
                // id is a String here, so the card or record id goes out as a JSON string, not the
                // number that buildCloudCardIdRequest writes.
                request.put("cloudCardId", id);
            } else {
                request.put("recordId", id);
            }
            request.put("processType", processType);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return request.toString();
    }

    public static CloudCardListResult parseCloudCardList(String response) {
        CloudCardListResult body = new CloudCardListResult();
        try {
            // The lists start empty, so a response without cloudCards still gives empty, non-null
            // lists. Text that fails to parse leaves both lists null, because the setters below
            // are never reached.
            List<CloudCardSummary> cards = new ArrayList<CloudCardSummary>();
            List<CloudCardItem> items = new ArrayList<CloudCardItem>();
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.optJSONArray("cloudCards");
            if (jsonArray != null) {
                // Each element yields a CloudCardSummary and a CloudCardItem with the same id,
                // name and icon, so cards and items stay parallel by index. Every element must be
                // a JSON object, since optJSONObject returns null otherwise and only JSONException
                // is caught.
                for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    CloudCardSummary card = new CloudCardSummary();
                    CloudCardItem item = new CloudCardItem();

                    card.setIconUrl(object.optString("cloudCardIconUrl"));
                    card.setCloudCardId(object.optLong("cloudCardId"));
                    card.setName(object.optString("name"));
                    // The summary stores the time in modifyTime2, while the item uses the
                    // inherited modifyTime.
                    card.setModifyTime2(object.optString("modifyTime"));
                    cards.add(card);

                    item.setIconUrl(object.optString("cloudCardIconUrl"));
                    item.setCloudCardId(object.optLong("cloudCardId"));
                    item.setName(object.optString("name"));
                    item.setModifyTime(object.optString("modifyTime"));
                    // List items start selected, whereas parseApplyRecords marks its items
                    // unselected.
                    item.setSelected(true);
                    items.add(item);
                }
            }
            body.setErrorMsg(json.optString("errorMsg"));
            body.setResult(json.optInt("result"));
            body.setCards(cards);
            body.setItems(items);
            // total is read from its own key and is not checked against the list size.
            body.setTotal(json.optLong("total"));
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return body;
    }

    public static String buildReceiverRequest(long UID, long tag, String signCode) {
        JSONObject request = new JSONObject();
        try {
            request.put("tag", tag);
            // UID is sent under the key receiverId.
            request.put("receiverId", UID);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return request.toString();
    }

    public static CloudCardDetail parseCloudCardDetail(String response) {
        CloudCardDetail card;
        // TextUtils.isEmpty is true for both null and "", and either case returns null instead of
        // a CloudCardDetail.
        if (TextUtils.isEmpty(response)) {
            card = null;
        } else {
            card = new CloudCardDetail();
            try {
                JSONObject all = new JSONObject(response);
                card.setResult(all.optInt("result"));
                card.setErrorMsg(all.optString("errorMsg"));
                // cloudCard is read as text and then parsed again. If the key is missing,
                // optString gives "" and the nested parse throws, so the card keeps result and
                // errorMsg but gets no card fields.
                JSONObject object = new JSONObject(all.optString("cloudCard"));
                card.setIconUrl(object.optString("cloudCardIconUrl"));
                card.setName(object.optString("name"));
                card.setCloudCardId(object.optLong("cloudCardId"));

                card.setPosition(object.optString("position"));
                card.setDepartment(object.optString("department"));
                card.setCompany(object.optString("company"));
                card.setMobile(object.optString("mobile"));
                card.setTelephone(object.optString("telephone"));
                card.setEmail(object.optString("email"));
                card.setAddress(object.optString("address"));
                card.setWebSite(object.optString("webSite"));
                card.setPostCode(object.optString("postCode"));
                card.setModifyTime(object.optString("modifyTime"));

                // hasRelation becomes 0 when the key is absent.
                card.setHasRelation(object.optInt("hasRelation"));

                // versionNo and createTime are set only when present, so a missing key leaves 0 or
                // null. status is never set here.
                if (object.has("versionNo")) {
                    card.setVersionNo(object.optInt("versionNo"));
                }
                if (object.has("createTime")) {
                    card.setCreateTime(object.optString("createTime"));
                }
                if (object.has("modifyTime")) {
                    card.setModifyTime(object.optString("modifyTime"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError(TAG, e.getMessage());
            }
        }

        return card;
    }

    public static CloudCardSearchResult parseSearchResult(String response) {
        CloudCardSearchResult body = new CloudCardSearchResult();
        try {
            JSONObject result = new JSONObject(response);
            body.setResult(result.optInt("result"));
            body.setErrorMsg(result.optString("errorMsg"));

            // The three totals are read even when their lists are absent, and each defaults to 0.
            body.setNearbyTotal(result.optInt("nearbyCloudCardsTotal"));
            body.setApplyResultsTotal(result.optInt("applyResultsTotal"));
            body.setApplyRecordsTotal(result.optInt("applyRecordsTotal"));
            // Each list is set only when its key exists. An absent key leaves that list null,
            // while a key holding a non-array value gives an empty list.
            if (result.has("nearbyCloudCards")) {
                ArrayList<NearbyCloudCard> nearbyCloudCards = new ArrayList<NearbyCloudCard>();
                JSONArray array = result.optJSONArray("nearbyCloudCards");
                if (array != null) {
                    for (int i = 0, len = array.length(); i < len; ++i) {
                        JSONObject object = array.optJSONObject(i);
                        NearbyCloudCard nearbyCard = new NearbyCloudCard();
                        nearbyCard.setName(object.optString("name"));
                        nearbyCard.setIconUrl(object.optString("cloudCardIconUrl"));
                        nearbyCard.setCloudCardId(object.optLong("cloudCardId"));
                        nearbyCard.setHasRelation(object.optInt("hasRelation"));
                        nearbyCloudCards.add(nearbyCard);
                    }
                }
                body.setNearbyCards(nearbyCloudCards);
            }
            if (result.has("applyRecords")) {
                ArrayList<ApplyRecord> applyRecords = new ArrayList<ApplyRecord>();
                JSONArray array = result.optJSONArray("applyRecords");
                if (array != null) {
                    for (int i = 0, len = array.length(); i < len; ++i) {
                        JSONObject object = array.optJSONObject(i);
                        ApplyRecord applyRecord = new ApplyRecord();
                        applyRecord.setApplyId(object.optString("applyId"));
                        applyRecord.setApplyTime(object.optString("applyTime"));
                        applyRecord.setIconUrl(object.optString("cloudCardIconUrl"));
                        // ApplyRecord takes its cloudCardId from applyUserId, not from
                        // cloudCardId.
                        applyRecord.setCloudCardId(object.optLong("applyUserId"));
                        applyRecord.setName(object.optString("name"));
                        applyRecords.add(applyRecord);
                    }
                }
                body.setApplyRecords(applyRecords);
            }
            if (result.has("applyResults")) {
                ArrayList<ApplyResult> applyResults = new ArrayList<ApplyResult>();
                JSONArray array = result.optJSONArray("applyResults");
                if (array != null) {
                    for (int i = 0, len = array.length(); i < len; ++i) {
                        JSONObject object = array.optJSONObject(i);
                        ApplyResult applyResult = new ApplyResult();
                        applyResult.setApplyId(object.optString("applyId"));
                        applyResult.setConfirmResult(object.optInt("confirmResult"));
                        // ApplyResult takes its cloudCardId from responseId.
                        applyResult.setCloudCardId(object.optLong("responseId"));
                        applyResult.setName(object.optString("name"));
                        applyResult.setIconUrl(object.optString("cloudCardIconUrl"));
                        applyResults.add(applyResult);
                    }
                }
                body.setApplyResults(applyResults);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return body;
    }

    public static ApplyRecordsResult parseApplyRecords(String response) {
        ApplyRecordsResult body = new ApplyRecordsResult();
        try {
            // As in parseCloudCardList, a missing applyRecords array gives an empty list.
            // Unparsable text leaves records null and result unset.
            ArrayList<CloudCardItem> list = new ArrayList<CloudCardItem>();
            JSONObject result = new JSONObject(response);

            JSONArray jsonArray = result.optJSONArray("applyRecords");
            if (jsonArray != null) {
                for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    CloudCardItem item = new CloudCardItem();
                    item.setIconUrl(object.optString("cloudCardIconUrl"));
                    item.setCloudCardId(object.optLong("cloudCardId"));
                    item.setApplyId(object.optString("applyId"));
                    item.setName(object.optString("name"));
                    item.setApplyTime(object.optString("applyTime"));
                    // Records start unselected.
                    item.setSelected(false);
                    list.add(item);
                }
            }
            body.setErrorMsg(result.optString("errorMsg"));
            body.setRecords(list);
            // total comes from applyRecordsTotal, not from a total key.
            body.setTotal(result.optLong("applyRecordsTotal"));
            body.setResult(result.optInt("result"));
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return body;
    }

    public static ApplyNotice parseApplyNotice(String response) {
        ApplyNotice notice = new ApplyNotice();
        try {
            JSONObject object = new JSONObject(response);
            // Only extra is read; the top-level result and errorMsg are ignored. Without extra,
            // the notice keeps null strings and zero numbers.
            if (object.has("extra")) {
                String extra = object.optString("extra");
                // Every slash is removed from the extra text before it is parsed, so a name value
                // of a/b arrives as ab.
                extra = extra.replaceAll("/", "");
                JSONObject extraObj = new JSONObject(extra);
                notice.setIconUrl(extraObj.optString("cloudCardIconUrl"));
                notice.setName(extraObj.optString("name"));
                notice.setCloudCardId(extraObj.optLong("cloudCardId"));
                notice.setUid(extraObj.optLong("uid"));
                notice.setApplyId(extraObj.optString("applyId"));
                notice.setOperationType(extraObj.optInt("operationType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return notice;
    }
}
