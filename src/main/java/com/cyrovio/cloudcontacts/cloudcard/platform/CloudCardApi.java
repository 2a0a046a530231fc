/*
 * Wraps the cloud business-card web service in static, blocking calls. Each call turns its
 * arguments into a JSON body or a query map, sends it through HttpUtil, and converts the reply
 * into a response model using CloudCardJsonParser or fastjson. POST calls carry a fixed
 * application ID and an access token, which is either read through ContactsUtils for the given
 * Context or passed in by the caller; the two GET calls carry neither. Many calls lock on TAG, so
 * those run one at a time across threads, while the remaining calls may overlap them. Caught
 * failures are printed and give null, -1 for the two int-returning deletes, or an empty list from
 * getAllCloudCards.
 */
package com.cyrovio.cloudcontacts.cloudcard.platform;

import android.content.Context;
import android.os.Handler;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.alibaba.fastjson.JSONObject;
import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardJsonParser;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecordsResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardListResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardSearchResult;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com._21cn.cloudcontact.sdk.c.ContactException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so there is no per-instance state; TAG and relationServer are shared by
 * every caller in the process.
 */
public class CloudCardApi {

    /**
     * Serves both as the log tag and as the monitor for the synchronized blocks. Because it is one
     * static object, a thread inside any of those blocks keeps every other thread out of all of
     * them, not only out of the same method.
     */
    private static final String TAG = CloudCardApi.class.getSimpleName();

    /** Address (host:port) of the relation service that delRelation.do is sent to. */
    public static String relationServer = "203.0.113.10:8080";

    
    /**
     * Sends a card to a receiver with a token supplied by the caller rather than one looked up
     * from a Context, and does not take the TAG lock. The body comes from buildReceiverRequest
     * using the card ID, tag and sign code.
     */
    public static BaseResponse sendCard(long cloudCardId, long tag,
			String signCode, String token, Handler handler,
			RequestOptions reqOptions) {
		DebugLog.debug(TAG, "sendClundCard()");
		String response = "";
		String body = "";
		BaseResponse result = null;
		try {
			body = CloudCardJsonParser.buildReceiverRequest(cloudCardId,
					tag, signCode);
			response = HttpUtil.postXmlWithHeaders(
					"http://api.example/api/v25/sendCard.do",
					body,
					"YOUR_APP_ID",
					token, handler, reqOptions);

			// If posting or parsing throws, result keeps its initial null, and that null is what
			// the caller gets back.
			result = CloudCardJsonParser.parseBaseResponse(response);

			// Logging runs only after a successful parse, so a failed call leaves just the printed
			// stack trace.
			DebugLog.debug(TAG, "sendClundCard()" + body);
			DebugLog.debug(TAG, "result" + response);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
   
    /**
     * Serializes the card detail together with the caller's command value through
     * buildCardRequest, posts it with the token read for context, and parses a plain BaseResponse.
     */
    public static BaseResponse modifyCard(final Context context,
                                          int command,
                                          final CloudCardDetail cc,
                                          Handler handler,
                                          RequestOptions reqOptions) {
        DebugLog.debug(TAG, "modifyPersonCardInfo()");

        // While TAG is held, a slow network call here delays every other locked method in this
        // class, since they all wait on the same monitor.
        synchronized (TAG) {
            String request = "";
            String response = "";
            BaseResponse result = null;
            try {
                request = CloudCardJsonParser.buildCardRequest(cc, command);
                response = HttpUtil.postXmlWithHeaders("http://api.example/api/v25/modifyCloudCard.do", request, "YOUR_APP_ID", ContactsUtils.getToken(context), null, null);
                result = CloudCardJsonParser.parseBaseResponse(response);

                DebugLog.debug(TAG, "modifyPersonCardInfo()" + request);
                DebugLog.debug(TAG, "result" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Asks to exchange cards with every ID in cloudCardIdList in one request; the list, callback
     * and tag are combined into a single body by buildCloudCardIdsRequest.
     */
    public static BaseResponse applyExchangeCard(final Context context, ArrayList<Long> cloudCardIdList, String callback,long tag,
                                                 Handler handler, RequestOptions reqOptions) {
        DebugLog.debug(TAG + "1", "applyExchangePersonCardInfo()");
        synchronized (TAG) {
            String request = "";
            String response = "";
            BaseResponse result = null;
            try {
                request = CloudCardJsonParser.buildCloudCardIdsRequest(cloudCardIdList,callback,tag);
                response = HttpUtil.postXmlWithHeaders("http://api.example/api/v25/applyExchangeCloudCard.do", request, "YOUR_APP_ID", ContactsUtils.getToken(context), handler, reqOptions);
                result = CloudCardJsonParser.parseBaseResponse(response);

                DebugLog.debug(TAG + "1", "applyExchangeCloudCard()" + request);
                DebugLog.debug(TAG + "1", "result" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }
    
    /**
     * Sends a GET to the relation server with the card ID as query parameter m. relationServer is
     * read on every call, so reassigning it redirects later calls.
     */
    public static BaseResponse deleteRelation(String cloudCardId ) {
        DebugLog.debug(TAG, "deteleRelation()");
    
        Map<String, String> param = new HashMap<String, String>();
    	param.put("m", cloudCardId);
        String responseString;  
        BaseResponse result = null;
    
        // Only the three checked exception types below are caught; anything else thrown in this
        // block is not caught and reaches the caller instead of becoming null.
        try {
            responseString = HttpUtil.getWithParams("http://" + relationServer + "/cc/delRelation.do?",
                    param, "UTF-8", null, null);
    
            result = CloudCardJsonParser.parseBaseResponse(responseString);
    
            DebugLog.debug(TAG, "result:" + responseString);
    
        } catch (MalformedURLException e) {
    
            e.printStackTrace();
        } catch (IOException e) {
    
            e.printStackTrace();
        } catch (ContactException e) {
    
            e.printStackTrace();
        }
    
        return result;
    }

    /**
     * Builds the body directly as a JSON map. accountName and applyInfoId are put in only when
     * non-null, so a null account or apply ID leaves that key out, while type, tag and callback
     * are always put in. The reply is parsed into ApplyRecordsResult.
     */
    public static ApplyRecordsResult getApplyInfo(final Context context, String accountName,
                                                  String applyId, int type,String callback,long tag,Handler handler,RequestOptions reqOptions) {
    	synchronized (TAG) {
            String request = "";
            String response = "";
            ApplyRecordsResult result = null;
            try {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
    			if (accountName != null) {
    				paramsMap.put("accountName",
    						accountName);
    			}
    			if (applyId != null) {
    				paramsMap.put("applyInfoId",
    						applyId);
    			}
    			paramsMap.put("type", type);
    			paramsMap.put("tag",
    					tag);
    			paramsMap.put("callback",
    					callback);
                request = JSONObject.toJSONString(paramsMap);
                response = HttpUtil.postXmlWithHeaders(
                        "http://api.example/api/v25/getApplyInfo.do", request,
                        "YOUR_APP_ID", ContactsUtils.getToken(context),
                        handler, reqOptions);

                result = CloudCardJsonParser.parseApplyRecords(response);

                DebugLog.debug(TAG, "getAppliedInfo()" + request);
                DebugLog.debug(TAG, "result" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
		}
    }

    /**
     * Requests one page of cards, placing pageNo and pageSize in the body unchanged, and parses
     * the reply into CloudCardListResult.
     */
    public static CloudCardListResult getCloudCardPage(final Context context, int pageNo,
                                                     int pageSize,long tag, String callback,
                                                     Handler handler, RequestOptions reqOptions) {
        DebugLog.debug(TAG, "getCloudCardList()");
        // getAllCloudCards calls this method while it already holds TAG. Java monitors are
        // reentrant, so the same thread enters again here without deadlocking.
        synchronized (TAG) {
            String request = "";
            String response = "";
            CloudCardListResult result = null;

            try {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("pageNo", pageNo);
                paramsMap.put("pageSize", pageSize);
                paramsMap.put("tag", tag);
                paramsMap.put("callback", callback);
                request = JSONObject.toJSONString(paramsMap);
                response = HttpUtil.postXmlWithHeaders(
                        "http://api.example/api/v25/getCloudCardList.do", request,
                        "YOUR_APP_ID", ContactsUtils.getToken(context),
                        handler, reqOptions);
                result = CloudCardJsonParser.parseCloudCardList(response);

                DebugLog.debug(TAG, "getCloudCardList()" + request);
                DebugLog.debug(TAG, "result" + response);

            } catch (Exception e) {
                e.printStackTrace();
                // Besides printing the stack trace, this call also hands the exception message to
                // DebugLog.logError.
                DebugLog.logError(TAG, e.getMessage());
            }
            return result;
        }
    }

    /**
     * Fetches the full detail of one card. buildCloudCardIdRequest puts the ID, tag and callback
     * into the body, and the reply is parsed into CloudCardDetail.
     */
    public static CloudCardDetail getPersonCardInfo(final Context context, long cloudCardId,
                                                     long tag,String callback,Handler handler,RequestOptions reqOptions) {
        DebugLog.debug(TAG, "getPersonCardInfo()");
        synchronized (TAG) {
            String request = "";
            String response = "";
            CloudCardDetail result = null;
            try {
                request = CloudCardJsonParser.buildCloudCardIdRequest(cloudCardId,tag,callback);
                CloudCardJsonParser.buildCloudCardIdRequest(cloudCardId,tag,callback);
                response = HttpUtil.postXmlWithHeaders(
                        "http://api.example/api/v25/getCloudCardDetail.do", request,
                        "YOUR_APP_ID", ContactsUtils.getToken(context), null,
                        null);

                result = CloudCardJsonParser.parseCloudCardDetail(response);

                DebugLog.debug(TAG, "getCloudCard()" + request);
                DebugLog.debug(TAG, "result" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Saves a card without taking the TAG lock. The body is built directly from the six arguments
     * as given, and the reply is parsed as a CloudCardDetail, the same type confirmSaveCard
     * returns from the same save endpoint.
     */
    public static CloudCardDetail saveCard(final Context context, long cloudCardId, String recordId,
                                           int processType, int isNECard,int tag,String callback) {
    	String response = "";
        CloudCardDetail result = null;
        Map<String,Object> paraMap = new HashMap<String,Object>();
		paraMap.put("cloudCardId", cloudCardId);
		paraMap.put("recordId", recordId);
		paraMap.put("processType", processType);
		paraMap.put("isNECard", isNECard);
		paraMap.put("tag", tag);
		paraMap.put("callback", callback);
    	// The JSON body is built before the try block, so an exception thrown during serialization
    	// is not caught here.
    	String body = JSONObject.toJSONString(paraMap);
        
        try {
            response = HttpUtil.postXmlWithHeaders(
                    "http://api.example/api/v25/saveCard.do", body,
                    "YOUR_APP_ID", ContactsUtils.getToken(context), null, null);

            result = CloudCardJsonParser.parseCloudCardDetail(response);

            DebugLog.debug(TAG, "result" + response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Answers the exchange request identified by applyRecordId with confirmResult.
     * buildApplyConfirmRequest also receives the card ID, callback and tag, and the reply is
     * parsed as a CloudCardDetail.
     */
    public static CloudCardDetail confirmExchangeCard(final Context context, String applyRecordId,
                                                      long cloudCardId, int confirmResult,String callback,long tag,Handler handler,RequestOptions reqOptions) {
        DebugLog.debug(TAG, "confirmExchangePersonCard()");
        synchronized (TAG) {
            String response = "";
            String body = "";
            CloudCardDetail result = null;
            
            try {
                body = CloudCardJsonParser.buildApplyConfirmRequest(applyRecordId,cloudCardId, confirmResult,callback,tag);

                response = HttpUtil.postXmlWithHeaders(
                        "http://api.example/api/v25/confirmExchangeCloudCard.do", body,
                        "YOUR_APP_ID", ContactsUtils.getToken(context), handler, reqOptions);

                result = CloudCardJsonParser.parseCloudCardDetail(response);

                DebugLog.debug(TAG, "confirmExchangeCloudCard()" + body);
                DebugLog.debug(TAG, "result" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Resolves a scanned code with a GET to the url supplied by the caller, sending appId as f and
     * encryMsg as t. No token is attached, and as in deleteRelation only the three checked
     * exceptions are caught.
     */
    public static CloudCardDetail getCloudByQcCode(String url, String appId, String encryMsg) {
        DebugLog.debug(TAG, url);
        String responseString;
        CloudCardDetail result = null;
        Map<String, String> param = new HashMap<String, String>();
        param.put("f", appId);
        param.put("t", encryMsg);

        try {
            responseString = HttpUtil.getWithParams(url, param, "UTF-8", null, null);

            result = CloudCardJsonParser.parseCloudCardDetail(responseString);
            DebugLog.debug(TAG, "getCloudByQcCode" + responseString);

        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (ContactException e) {

            e.printStackTrace();
        }

        return result;
    }
    
	/**
	 * Removes relations for the listed card IDs, with delAll and delRelations sent exactly as
	 * given. Instead of a parsed model, it returns the integer result field of the reply.
	 */
	public static int deleteCardRelations(Context context,
			List<Long> cloudCardIdList, int delAll, int delRelations, int tag,
			String callBack) {
		int result;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cloudCardIdList",
				cloudCardIdList);
		param.put("delAll", delAll);
		param.put("delRelations",
				delRelations);
		param.put("tag", tag);
		param.put("callback", callBack);
		// The request body is serialized outside the try block, so a serialization failure
		// propagates instead of producing -1.
		String requestBody = JSONObject.toJSONString(param);
		try {
			String responseString = HttpUtil.postXmlWithHeaders(
					"http://api.example/api/v25/delCloudCardRelation.do",
					requestBody, "YOUR_APP_ID",
					ContactsUtils.getToken(context), null, null);

			// If the reply cannot be parsed or has no result field, the exception falls into the
			// catch and the caller gets -1. A missing field fails when the null Integer is unboxed
			// into int. For example, a reply of {"result":0} returns 0, while a reply of {}
			// returns -1.
			JSONObject models = JSONObject.parseObject(responseString);
			result = models.getInteger("result");
		} catch (Exception e) {
			result = -1;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Follows the same pattern as deleteCardRelations for apply records: the IDs go under
	 * applyIdList, and -1 again stands for any caught failure, including a reply with no result
	 * field.
	 */
	public static int deleteApplyInfo(Context context,
			List<String> applyInfoIdList, int delAll, int tag, String callBack) {
		int result;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("applyIdList",
				applyInfoIdList);
		param.put("delAll", delAll);
		param.put("tag", tag);
		param.put("callback", callBack);
		String requestBody = JSONObject.toJSONString(param);

		try {
			String responseString = HttpUtil.postXmlWithHeaders(
					"http://api.example/api/v25/delApplyInfo.do",
					requestBody, "YOUR_APP_ID",
					ContactsUtils.getToken(context), null, null);
			JSONObject models = JSONObject.parseObject(responseString);
			result = models.getInteger("result");
		} catch (Exception e) {
			result = -1;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Fetches exchange candidates for a location. isFirst, the coordinates, the three has flags,
	 * the callback and the tag all go to buildLocationRequest unchanged, and the reply is parsed
	 * into CloudCardSearchResult.
	 */
	public static CloudCardSearchResult getExchangeCardList(Context context, int isFirst, double longitude,
			double latitude, boolean hasNearby, boolean hasRecord, boolean hasResult,
			String callback, long tag, Handler handler,
			RequestOptions reqOptions) {
		synchronized (TAG) {
			String body = "";
			String response = "";
			CloudCardSearchResult result = null;

			try {
				body = CloudCardJsonParser.buildLocationRequest(isFirst, longitude,
						latitude, hasNearby, hasRecord, hasResult, callback, tag);
				response = HttpUtil.postXmlWithHeaders(
						"http://api.example/api/v25/getExchangeCloudCardList.do",
						body, "YOUR_APP_ID", ContactsUtils.getToken(context),
						null, null);

				result = CloudCardJsonParser.parseSearchResult(response);

				DebugLog.debug(TAG, "getExchangeCloudCardList()" + body);
				DebugLog.debug(TAG, "result" + response);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}
	
    /**
     * 确认保存名片
     */
    public static CloudCardDetail confirmSaveCard(boolean isCloudCardId, String id,
			int processType, long tag, String callback, String token,
			Handler handler, RequestOptions reqOptions) {
    	// Uses the same save endpoint as saveCard, but runs under the TAG lock with a token
    	// supplied by the caller. isCloudCardId and id are handed together to buildProcessRequest,
    	// which builds the body.
    	DebugLog.debug(TAG,"confirmSaveCloudCard()");
    	synchronized (TAG) {
            String request = "";
			String response = "";
            CloudCardDetail result = null;
            try {
				request = CloudCardJsonParser.buildProcessRequest(isCloudCardId, id,
						processType, callback, tag);
				response = HttpUtil.postXmlWithHeaders(
						"http://api.example/api/v25/saveCard.do", request,
						"YOUR_APP_ID", token, handler, reqOptions);

				result = CloudCardJsonParser.parseCloudCardDetail(response);

				DebugLog.debug(TAG, "confirmSaveCloudCard()" + request);
				DebugLog.debug(TAG, "result" + response);

			} catch (Exception e) {
				e.printStackTrace();
			}
            return result;
        }
	}
    

    /**
     * 获取云名片列表
     */
    public static List<CloudCardItem> getAllCloudCards(final Context context) {
    	// Requests page 1 with page size -1 and tag 1 through getCloudCardPage, then copies that
    	// single page's items into a new list.
    	DebugLog.debug(TAG, "getCloudCardList()");

        List<CloudCardItem> cardList = new ArrayList<CloudCardItem>(); 

        synchronized (TAG) {
            try {
				// If getCloudCardPage returns null, or getItems returns null, the resulting
				// exception is thrown inside this try block. That exception is caught, so callers
				// always receive a list, empty on failure, never null.
				CloudCardListResult result = getCloudCardPage(context,1,-1,1,null,null,null);
				cardList.addAll(result.getItems());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cardList;
    }

}
