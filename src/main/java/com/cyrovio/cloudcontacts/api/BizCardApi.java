/*
 * Wraps each business-card server call as a static method. Each method builds a parameter string
 * through BizCardCodec, logs it, and posts it with HttpUtil.postXmlWithHeaders to that operation's
 * endpoint along with the fixed value "1008" and the access token. It then logs the raw reply and
 * parses it with the matching BizCardCodec parser. Any exception from building, sending or parsing
 * is caught and logged, and the method returns null, so callers must check for null before reading
 * a result. buildCardInfoUrl makes no request and only encrypts the account and token into a query
 * value.
 */
package com.cyrovio.cloudcontacts.api;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardDetailResponse;
import com.cyrovio.cloudcontacts.bizcard.BizCardListResponse;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.cloudcard.platform.CardCrypto;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardCipher;
import com.cyrovio.cloudcontacts.util.BizCardCodec;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * BizCardApi
 */
public class BizCardApi {

    /**
     * The operation name or a label is appended to this tag with no separator, giving tags such as
     * "BizCardApiqueryBizCards".
     */
    private static final String TAG = BizCardApi.class.getSimpleName();


    /**
     * Queries the details of one business card.
     *
     * @param account
     * @param sid
     * @param accessToken
     * @param cardId
     * @return the parsed response, or null on failure
     */
    public static BizCardDetailResponse queryBizCard(String account, String sid, String accessToken, String cardId) {
        // Stays null unless parsing succeeds, which gives the method its null-on-failure result.
        BizCardDetailResponse bizCardDetailResponse = null;
        try {
            // build the parameters
            String params = BizCardCodec.buildDetailParams(account, sid, cardId);
            DebugLog.info(TAG + "queryBizCardDetail", "params=" + params);
            String bizCardDetailJson = HttpUtil
                    .postXmlWithHeaders(
                        "http://contacts-api.example/api/v25/queryBizCardDetail.do?",
                        params, "1008", accessToken, null, null);
            DebugLog.info(TAG + "bizCardDetailJson", "bizCardDetailJson=" + bizCardDetailJson);

            // A reply that fails to parse throws and is caught below, so the caller gets null.
            bizCardDetailResponse = BizCardCodec.parseDetailResponse(bizCardDetailJson);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return bizCardDetailResponse;
    }


    /**
     * Queries one page of business cards.
     *
     * @param account
     * @param accessToken
     * @param pageNumber
     * @param pageSize
     * @param status
     * @return the parsed response, or null on failure
     */
    public static BizCardListResponse queryBizCards(String account, String accessToken,
            int pageNumber, int pageSize, int status) {
        BizCardListResponse bizCardListResponse = null;
        try {
            // build the parameters
            String params = BizCardCodec.buildListParams(account, pageNumber, pageSize, status);
            DebugLog.info(TAG + "queryBizCards", "params=" + params);
            String queryBizCardsJson = HttpUtil.postXmlWithHeaders(
                    "http://contacts-api.example/api/v25/queryBizCards.do?",
                    params, "1008", accessToken, null, null);
            DebugLog.info(TAG + "queryBizCardsJson", "queryBizCardsJson=" + queryBizCardsJson);

            bizCardListResponse = BizCardCodec.parseListResponse(queryBizCardsJson);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return bizCardListResponse;
    }


    /**
     * Adds a business card.
     *
     * @param bizCard
     * @param account
     * @param accessToken
     * @return the parsed response, or null on failure
     */
    public static BizCardResponse addBizCard(BizCard bizCard, String account, String accessToken) {
        BizCardResponse bizCardResponse = null;
        try {
            // build the parameters
            String params = BizCardCodec.buildAddParams(account, bizCard);
            DebugLog.info(TAG + "addBizCard", "params=" + params);
            String addBizCardJson = HttpUtil
                    .postXmlWithHeaders(
                        "http://contacts-api.example/api/v25/addBizCard.do?",
                        params, "1008", accessToken, null, null);
            DebugLog.info(TAG + "addBizCardJson", "addBizCardJson=" + addBizCardJson);

            bizCardResponse = BizCardCodec.parseResponse(addBizCardJson);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return bizCardResponse;
    }

    /**
     * Deletes one business card.
     *
     * @param cardId
     * @param account
     * @param accessToken
     * @return the parsed response, or null on failure
     */
    public static BizCardResponse deleteBizCard(String cardId, String account, String accessToken) {
        // Wraps the single id in a one-element list so that single and batch deletes go through
        // the same request path.
        List<String> cardIds = new ArrayList<String>();
        cardIds.add(cardId);
        return deleteBizCards(cardIds, account, accessToken);
    }
    
    /**
     * Sends all ids in one request and parses one shared response, so the result covers the batch
     * as a whole.
     */
    public static BizCardResponse deleteBizCards(List<String> cardIds, String account,
            String accessToken){
        BizCardResponse bizCardResponse = null;
        try {
            // build the parameters
            String params = BizCardCodec.buildDeleteParams(account, cardIds);
            DebugLog.info(TAG + "deleteBizCard", "params=" + params);
            String deleteBizCardJson = HttpUtil
                    .postXmlWithHeaders(
                        "http://contacts-api.example/api/v25/deleteBizCard.do?",
                        params, "1008", accessToken, null, null);
            DebugLog.info(TAG + "deleteBizCardJson", "deleteBizCardJson=" + deleteBizCardJson);

            bizCardResponse = BizCardCodec.parseResponse(deleteBizCardJson);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return bizCardResponse;
    }

    /**
     * Updates a business card.
     *
     * @param bizCard
     * @param account
     * @param accessToken
     * @return the parsed response, or null on failure
     */
    public static BizCardResponse updateBizCard(BizCard bizCard, String account, String accessToken) {
        BizCardResponse bizCardResponse = null;
        try {
            // build the parameters
            String params = BizCardCodec.buildUpdateParams(account, bizCard);
            DebugLog.info(TAG + "updateBizCard", "params=" + params);
            String updateBizCardJson = HttpUtil
                    .postXmlWithHeaders(
                        "http://contacts-api.example/api/v25/updateBizCard.do?",
                        params, "1008", accessToken, null, null);
            DebugLog.info(TAG + "updateBizCardJson", "updateBizCardJson=" + updateBizCardJson);

            bizCardResponse = BizCardCodec.parseResponse(updateBizCardJson);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return bizCardResponse;
    }

    /**
     * 前往查看创建我的名片详情URL
     *
     * @param account
     * @param accessToken
     * @return the URL, or null on failure
     */
    public static String buildCardInfoUrl(String account, String accessToken) {
        String url = null;
        try {
            // Joins the account, the fixed value and the token with '|', for example
            // "alice|1008|tok".
            String param = account + "|1008|" + accessToken;
            // The key comes from CardCrypto.getKey, applied to the bytes of the key string in the
            // platform's default charset, and the text is encrypted as UTF-8.
            String infoParam = CloudCardCipher.encryptString(param, "UTF-8", CardCrypto.getKey("YOUR_AUTH_KEY".getBytes()));
            // The cipher output is appended as the p value exactly as returned.
            url = "http://contacts-api.example/bizcard/info.do?" + "p=" + infoParam;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, e.getMessage());
        }
        return url;
    }

}
