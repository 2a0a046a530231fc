/*
 * Sends the flock operations of the contacts client to a remote HTTP API and turns each reply into
 * a typed response object. Every public method follows one path: a FlockJson builder turns the
 * arguments into a request body, HttpUtil posts it with the constant app id and the caller's
 * secretKey, and a matching FlockJson parser reads the returned text. searchLinkman is the one
 * exception; it sends a GET with a parameter map instead. The methods share no state apart from
 * the log tag, so they can be called in any order. Any Exception thrown while building, sending or
 * parsing is caught inside the method, so callers see a failure only as a null or
 * default-constructed result.
 */
package com.cyrovio.cloudcontacts.flock;

import android.content.Context;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.flock2.ApplyFlockInfoResponse;
import com.cyrovio.cloudcontacts.flock2.FlockDetailResponse;
import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessageResponse;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogListResponse;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogResponse;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockListResponse;
import com.cyrovio.cloudcontacts.flock2.FlockMemberDetailResponse;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.flock2.FlockMemberResponse;
import com.cyrovio.cloudcontacts.flock2.FlockTypeResponse;
import com.cyrovio.cloudcontacts.flock2.LinkmanResponse;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.flock2.SearchFlockResponse;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.FlockJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: every method is static and independent. Each one blocks until HttpUtil
 * hands back the reply body, then parses it before returning.
 */
public class FlockApi {

	/**
	 * Log tag prefix. Most methods append their own name with no separator, giving tags such as
	 * "FlockApigetFlockType". getFlockDetail logs under ">>" instead, and modifyFlock logs under
	 * TAG followed by ">>".
	 */
	private static final String TAG = FlockApi.class.getSimpleName();

	/**
	 * Fetches the apply and invite records for one flock and one pending member. secretKey never
	 * goes into the body; it is passed only to the HTTP call, as in every POST method here.
	 */
	public static ApplyFlockInfoResponse getApplyAndInviteFlockInfo(String locale, int pageNo, String token, long flockId, long toBeConfirmedMemberId, int applyForReview, String secretKey) {
		// Starting from an empty object means a failure before the parse step returns this
		// instance rather than null.
		ApplyFlockInfoResponse applyFlockInfoResponse = new ApplyFlockInfoResponse();
		try {
			String data = FlockJson.buildEnterFlockRequest(locale, pageNo, token, flockId, toBeConfirmedMemberId, applyForReview);
			DebugLog.info(TAG + "getApplyAndInviteFlockInfo", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/getApplyAndInviteFlockInfo.do?");
			String applyFlockInfoJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getApplyAndInviteFlockInfo.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "getApplyAndInviteFlockInfo", "applyFlockInfoJson=" + applyFlockInfoJson);
			// Whatever parseEnterLogs returns replaces the empty default, so the parser alone
			// decides what a well-formed but unsuccessful reply looks like.
			applyFlockInfoResponse = FlockJson.parseEnterLogs(applyFlockInfoJson);
			DebugLog.info(TAG + "getApplyAndInviteFlockInfo", "applyFlockInfoResponse=" + applyFlockInfoResponse);
		} catch (Exception e) {
			// Failures are both printed and sent to DebugLog.logError; the method then falls
			// through to return the current value.
			e.printStackTrace();
			DebugLog.logError(TAG + "getApplyAndInviteFlockInfo", e.getMessage());
		}
		return applyFlockInfoResponse;
	}

	/**
	 * Loads one flock's detail by its id. The result starts as null and the catch only prints the
	 * stack trace, so on failure the caller gets null and no DebugLog error entry is written.
	 */
	public static FlockDetailResponse getFlockDetail(String locale, int pageNo, String token, long entID, String secretKey) {
		FlockDetailResponse flockDetailResponse = null;
		String data;
		try {
			// This builder takes the id first and the locale last, an order different from this
			// method's own parameters. Keep the positions matched if either signature changes,
			// since a swapped long and int would still compile.
			data = FlockJson.buildFlockIdRequest(entID, pageNo, token, locale);

			// These log lines use the bare ">>" tag rather than TAG, so they don't carry the class
			// name.
			DebugLog.info(">>", "listFlockJson params: " + data);
			String listFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getFlockDetail.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(">>", "listFlockJson: " + listFlockJson);
			flockDetailResponse = FlockJson.parseFlockInfo(listFlockJson);
			DebugLog.info(">>", "listFlockJson: " + flockDetailResponse);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flockDetailResponse;
	}

	/**
	 * Fetches one page of a flock's dynamic messages. pageNo and dynamicPageNo are forwarded as
	 * two separate values alongside pageSize. On failure the method returns null and the error
	 * goes to logError.
	 */
	public static FlockDynamicMessageResponse getFlockDynamicMessageList(String locale, int pageNo, String token, long flockId, int dynamicPageNo, int pageSize, String secretKey) {
		FlockDynamicMessageResponse flockDynamicMessageResponse = null;
		try {
			String data = FlockJson.buildFlockPagedRequest(locale, pageNo, token, flockId, dynamicPageNo, pageSize);
			DebugLog.info(TAG + "getFlockDynamicMessageList", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/getFlockDynamicMessage.do?");
			String flockDynamicMessageJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getFlockDynamicMessage.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "getFlockDynamicMessageList", "flockDynamicMessageJson=" + flockDynamicMessageJson);
			// parseDynamicMessages is the only reader of this reply; a change to the server's
			// message format belongs there, not here.
			flockDynamicMessageResponse = FlockJson.parseDynamicMessages(flockDynamicMessageJson);
			DebugLog.info(TAG + "getFlockDynamicMessageList", "flockDynamicMessageResponse=" + flockDynamicMessageResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "getFlockDynamicMessageList", e.getMessage());
		}
		return flockDynamicMessageResponse;
	}

	/**
	 * Lists the caller's flocks. The paging, sort type, sort order and list type are forwarded
	 * unchanged to buildFlockListRequest. On failure the result is null, and the error is only
	 * printed.
	 */
	public static FlockListResponse listFlock(String locale, int pageNo, String token, int pageSize, int sortType, int sortOrder, int listType, String secretKey) {
		FlockListResponse flockListResponse = null;
		String data = null;
		try {
			data = FlockJson.buildFlockListRequest(locale, pageNo, token, pageSize, sortType, sortOrder, listType);
			DebugLog.info(TAG + "listFlock", "listFlockJson params: " + data);
			String listFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/listFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "listFlock", "listFlockJson: " + listFlockJson);
			// parseFlockList is also the parser whose result type listRecommendFlock returns,
			// although that method reads its reply with a different parser.
			flockListResponse = FlockJson.parseFlockList(listFlockJson);
			DebugLog.info(TAG + "listFlock", "listFlockJson: " + flockListResponse.getFlocks());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flockListResponse;
	}

	/**
	 * Lists recommended flocks. recommendType rides in the generic paged body built by
	 * buildPagedRequest. The return type matches listFlock, but the reply goes through
	 * parseFlockListWithType. On failure the method returns null.
	 */
	public static FlockListResponse listRecommendFlock(String locale, int pageNo, String token, int pageSize, int recommendType, String secretKey) {
		FlockListResponse listRecommendFlockResponse = null;
		try {
			String data = FlockJson.buildPagedRequest(locale, pageNo, token, pageSize, recommendType);
			DebugLog.info(TAG + "listRecommendFlock", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/listRecommendFlock.do?");
			String listRecommendFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/listRecommendFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "listRecommendFlock", "listRecommendFlockJson=" + listRecommendFlockJson);
			listRecommendFlockResponse = FlockJson.parseFlockListWithType(listRecommendFlockJson);
			DebugLog.info(TAG + "listRecommendFlock", "ListRecommendFlockResponse=" + listRecommendFlockResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "listRecommendFlock", e.getMessage());
		}
		return listRecommendFlockResponse;
	}

	/**
	 * Fetches one page of a flock's members, filtered by memberType and sorted by sortType and
	 * sortOrder. The Android Context goes to the parser, not the request. The result starts as an
	 * empty FlockMemberResponse, so a failure before the parse step yields that empty object
	 * rather than null.
	 */
	public static FlockMemberResponse listFlockMembers(Context mContext, String locale, int pageNo, String token, int pageSize, int sortType, int sortOrder, int memberType, long flockId, String secretKey) {
		FlockMemberResponse flockMemberResponse = new FlockMemberResponse();
		try {
			// flockId comes last in this builder's argument list, after all the paging and sort
			// values.
			String data = FlockJson.buildFlockDetailRequest(locale, pageNo, token, pageSize, sortType, sortOrder, memberType, flockId);
			DebugLog.info(TAG + "listFlockMembers", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/listFlockMember.do?");
			String listFlockMemberJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/listFlockMember.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "listFlockMembers", "listFlockMemberJson=" + listFlockMemberJson);
			// parseFlockMemberList is one of only two FlockJson calls here that take a Context.
			flockMemberResponse = FlockJson.parseFlockMemberList(mContext, listFlockMemberJson);
			DebugLog.info(TAG + "listFlockMembers", "flockMemberResponse=" + flockMemberResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "masterManageAdmin", e.getMessage());
		}
		return flockMemberResponse;
	}

	/**
	 * Fetches the available flock types. The body carries only locale, clientType and token, built
	 * by buildBasicRequest. On failure the method returns null.
	 */
	public static FlockTypeResponse getFlockType(String locale, int clientType, String token, String secretKey) {
		FlockTypeResponse flockTypeResponse = null;
		try {
			String data = FlockJson.buildBasicRequest(locale, clientType, token);
			DebugLog.info(TAG + "getFlockType", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/getFlockType.do?");
			String flockTypeJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getFlockType.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "getFlockType", "flockTypeJson=" + flockTypeJson);
			flockTypeResponse = FlockJson.parseFlockTypes(flockTypeJson);
			DebugLog.info(TAG + "getFlockType", "FlockTypeResponse=" + flockTypeResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "getFlockType", e.getMessage());
		}
		return flockTypeResponse;
	}

	/**
	 * Searches contacts through the only GET request in this class. buildCommonParams, given the
	 * Context, turns the filter, sort and paging arguments into a string map of query parameters.
	 * On failure the method returns null.
	 */
	public static LinkmanResponse searchLinkman(Context context, String locale, int customFieldType, String token, int pageNo, int pageSize, String orderField, String category, String orderDirection, String customField, boolean containSubgroups, String customGroupName, String quarterGeo, String secretKey) {
		LinkmanResponse linkmanResponse = null;
		try {
			Map<String, String> params = FlockJson.buildCommonParams(context, locale, customFieldType, token, pageNo, pageSize, orderField, category, orderDirection, customField, containSubgroups, customGroupName, quarterGeo);
			DebugLog.info(TAG + "searchLinkman", "params=" + params + "请求的Url：http://contacts-api.example/api/v25/searchLinkman.do?");
			// Passes "UTF-8" as the charset for the parameter map and nulls for the last two
			// arguments. The app id and secret key arguments used by the POST calls are not part
			// of this call.
			String searchLinkmanJson = HttpUtil.getWithParams("http://contacts-api.example/api/v25/searchLinkman.do?", params, "UTF-8", null, null);
			DebugLog.info(TAG + "searchLinkman", "searchLinkmanJson=" + searchLinkmanJson);
			linkmanResponse = FlockJson.parseContacts(searchLinkmanJson);
			DebugLog.info(TAG + "searchLinkman", "LinkmanResponse=" + linkmanResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "searchLinkman", e.getMessage());
		}
		return linkmanResponse;
	}

	/**
	 * Creates a flock from flockInfo. The body comes from buildCreateFlockRequest, the same
	 * builder modifyFlock uses, so the two requests differ only in their endpoint. On failure the
	 * method returns null, the error is only printed, and the parsed reply is never logged.
	 */
	public static Response createNewFlock(FlockInfo flockInfo, String locale, int verifyFlag, String token, String secretKey) {
		Response response = null;
		try {
			String data = FlockJson.buildCreateFlockRequest(flockInfo, verifyFlag, token, locale);
			DebugLog.info(TAG + "createNewFlock", "params=" + data);
			String createNewFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/addFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "createNewFlock", "createNewFlockJson=" + createNewFlockJson);
			// parseIsMemberResult is the shared parser for nine of the thirteen methods that
			// return a plain Response.
			response = FlockJson.parseIsMemberResult(createNewFlockJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Fetches the count of personal flock messages of messageType. On failure the method returns
	 * null.
	 */
	public static Response getFlockPersonMessageNum(String locale, int clientType, int messageType, String token, String secretKey) {
		Response response = null;
		try {
			// The builder takes messageType before clientType, the reverse of this method's
			// signature. Both are ints, so a swap here would compile silently.
			String data = FlockJson.buildReadStatusRequest(locale, messageType, clientType, token);
			DebugLog.info(TAG + "getFlockPersonMessageNum", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/getFlockPersonMessageNum.do?");
			// This is the only call in the class that passes a fresh RequestOptions instead of
			// null as the last HttpUtil argument.
			String messageListJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getFlockPersonMessageNum.do?", data, "YOUR_APP_ID", secretKey, null, new RequestOptions());
			DebugLog.info(TAG + "getPersonFlockMessageList", "messageListJson=" + messageListJson);
			response = FlockJson.parsePersonMessageCount(messageListJson);
			DebugLog.info(TAG + "getFlockPersonMessageNum", "response=" + response);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "getPersonFlockMessageList", e.getMessage());
		}
		return response;
	}

	/**
	 * Records an admin's decision on a join application. messageId selects the application
	 * message, and agree is forwarded unchanged as the decision. The result starts as an empty
	 * Response, so failures before the parse step return that instance.
	 */
	public static Response adminValidateApply(String locale, int clientType, String token, long flockId, long messageId, int agree, String agentName, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildEnterAuthRequest(locale, clientType, token, flockId, messageId, agree, agentName);
			DebugLog.info(TAG + "adminValidateApply", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/adminValidateApply.do?");
			String adminValidateApplyJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/adminValidateApply.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "adminValidateApply", "adminValidateApplyJson=" + adminValidateApplyJson);
			resp = FlockJson.parseIsMemberResult(adminValidateApplyJson);
			DebugLog.info(TAG + "adminValidateApply", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "adminValidateApply", e.getMessage());
		}
		return resp;
	}

	/**
	 * Removes memberId from flockId through the member-quit endpoint. The body holds just the
	 * flock and member ids plus the common fields. A failure before the parse step returns the
	 * empty default Response.
	 */
	public static Response quitFlock(String locale, int clientType, String token, long flockId, long memberId, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildFlockMemberRequest(locale, clientType, token, flockId, memberId);
			DebugLog.info(TAG + "quitFlock", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/memberQuitFlock.do?");
			String quitFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/memberQuitFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "quitFlock", "quitFlockJson=" + quitFlockJson);
			resp = FlockJson.parseIsMemberResult(quitFlockJson);
			DebugLog.info(TAG + "quitFlock", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "quitFlock", e.getMessage());
		}
		return resp;
	}

	/**
	 * Changes the name shown on one member's card in a flock to custName. The reply is read by
	 * parseTimedResultAlt rather than parseTimedResult, which masterManageAdmin uses. Changing one
	 * of those parsers therefore does not affect the other admin action.
	 */
	public static Response adminModifyMemberCard(String locale, int clientType, String token, long flockId, long memberId, String custName, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildMemberNameRequest(locale, clientType, token, flockId, memberId, custName);
			DebugLog.info(TAG + "adminModifyMemberCard", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/adminModifyFlockMemberCard.do?");
			String adminModifyFlockMemberCardJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/adminModifyFlockMemberCard.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "adminModifyMemberCard", "adminModifyFlockMemberCardJson=" + adminModifyFlockMemberCardJson);
			resp = FlockJson.parseTimedResultAlt(adminModifyFlockMemberCardJson);
			DebugLog.info(TAG + "adminModifyMemberCard", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "masterManageAdmin", e.getMessage());
		}
		return resp;
	}

	/**
	 * Sends a request to join flockId. agentName, userPhone and mobileModel are added to the body
	 * by buildJoinRequest. A failure before the parse step returns the empty default Response.
	 */
	public static Response applyToFlock(String locale, int clientType, String token, long flockId, String agentName, String userPhone, String mobileModel, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildJoinRequest(locale, clientType, token, flockId, agentName, userPhone, mobileModel);
			DebugLog.info(TAG + "applyToFlock", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/applyToFlock.do?");
			String applyToFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/applyToFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "applyToFlock", "applyToFlockJson=" + applyToFlockJson);
			resp = FlockJson.parseIsMemberResult(applyToFlockJson);
			DebugLog.info(TAG + "applyToFlock", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "applyToFlock", e.getMessage());
		}
		return resp;
	}

	/**
	 * Invites the whole flockMemberList in one request. buildMemberSyncRequest serialises the list
	 * into one body, so a single reply covers every invitee. An empty list is forwarded as-is,
	 * because nothing here checks its size.
	 */
	public static Response inviteToFlock(String locale, int clientType, String token, long flockId, List<FlockMemberInfo> flockMemberList, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildMemberSyncRequest(locale, clientType, token, flockId, flockMemberList);
			DebugLog.info(TAG + "inviteToFlock", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/inviteToFlock.do?");
			String inviteToFlock = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/inviteToFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "inviteToFlock", "inviteToFlock=" + inviteToFlock);
			resp = FlockJson.parseIsMemberResult(inviteToFlock);
			DebugLog.info(TAG + "inviteToFlock", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "inviteToFlock", e.getMessage());
		}
		return resp;
	}

	/**
	 * Updates an existing flock with modifyFlockInfo. It uses the same builder and parser as
	 * createNewFlock, so a field added there also reaches this request. On failure the method
	 * returns null, and the error is only printed.
	 */
	public static Response modifyFlock(String locale, int verifyFlag, String token, FlockInfo modifyFlockInfo, String secretKey) {
		Response response = null;
		try {
			String data = FlockJson.buildCreateFlockRequest(modifyFlockInfo, verifyFlag, token, locale);
			DebugLog.info(TAG + ">>", "modifyFlock params: " + data);
			String modifyFlock = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/modifyFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + ">>", "modifyFlock: " + modifyFlock);
			response = FlockJson.parseIsMemberResult(modifyFlock);
			DebugLog.info(TAG + ">>", "modifyFlock: " + response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Updates the caller's own member card from curMemberInfo, with cardVersionFlag in the slot
	 * other methods use for clientType. It is the only method whose reply goes through
	 * parseAckResult.
	 */
	public static Response modifyPersonalInfo(String locale, int cardVersionFlag, String token, FlockMemberInfo curMemberInfo, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildMemberUpdateRequest(locale, cardVersionFlag, token, curMemberInfo);
			DebugLog.info(TAG + "modifyPersonalInfo", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/modifyPersonalFlockMemberInfo.do?");
			String modifyPersonalInfo = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/modifyPersonalFlockMemberInfo.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "modifyPersonalInfo", "modifyPersonalInfo=" + modifyPersonalInfo);
			resp = FlockJson.parseAckResult(modifyPersonalInfo);
			DebugLog.info(TAG + "modifyPersonalInfo", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "modifyPersonalInfo", e.getMessage());
		}
		return resp;
	}

	/**
	 * Deletes every flock in flockIdList with one request. verifyFlag is forwarded unchanged. On
	 * failure the method returns null, and the error is only printed.
	 */
	public static Response delFlock(String locale, int clientType, String token, List<Long> flockIdList, int verifyFlag, String secretKey) {
		Response response = null;
		try {
			String data = FlockJson.buildDeleteFlocksRequest(locale, clientType, token, flockIdList, verifyFlag);
			DebugLog.info(TAG + "delFlock", "delFlock params: " + data);
			String delFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/delFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "delFlock", "delFlockJson: " + delFlockJson);
			response = FlockJson.parseIsMemberResult(delFlockJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Searches flocks by keyword. The only search input is the keyword; ordering and paging are
	 * fixed in the map below, so changing them means editing that map. A failure before the parse
	 * step returns the empty default SearchFlockResponse.
	 */
	public static SearchFlockResponse searchFlock(String locale, int clientType, String token, String keyword, String secretKey) {
		SearchFlockResponse searchFlockResponse = new SearchFlockResponse();
		try {
			// buildExtraParamsRequest merges this map with the common locale, clientType and token
			// fields. A null keyword is simply stored as a null value, because HashMap accepts
			// null values.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("flockKeyWord", keyword);
			map.put("sortName", "flockName");
			map.put("pageNo", 1);
			// Both paging values are fixed and passed through unchanged: page 1 and a pageSize of
			// -1.
			map.put("pageSize", -1);
			map.put("sortOrder", "asc");
			String data = FlockJson.buildExtraParamsRequest(locale, clientType, token, map);
			DebugLog.info(TAG + "searchFlock", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/searchFlock.do?");
			String searchFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/searchFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "searchFlock", "searchFlockJson=" + searchFlockJson);
			searchFlockResponse = FlockJson.parseFlockQuery(searchFlockJson);
			DebugLog.info(TAG + "searchFlock", "flockMemberResponse=" + searchFlockResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "searchFlock", e.getMessage());
		}
		return searchFlockResponse;
	}

	/**
	 * Fetches the invitation records for flockId and the pending member. The body comes from
	 * buildEnterLogRequest and the reply goes through parseEnterLogList. A failure before the
	 * parse step returns the empty default FlockEnterLogResponse.
	 */
	public static FlockEnterLogResponse getBeInvitedInfo(String locale, int pageNo, String token, long flockId, long toBeConfirmedMemberId, String secretKey) {
		FlockEnterLogResponse logResponse = new FlockEnterLogResponse();
		try {
			String data = FlockJson.buildEnterLogRequest(locale, pageNo, token, flockId, toBeConfirmedMemberId);
			DebugLog.info(TAG + "getBeInvitedInfo", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/getUserInvitedFlockInfo.do?");
			String getBeInvitedInfoJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getUserInvitedFlockInfo.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "getBeInvitedInfo", "getBeInvitedInfoJson=" + getBeInvitedInfoJson);
			logResponse = FlockJson.parseEnterLogList(getBeInvitedInfoJson);
			DebugLog.info(TAG + "getBeInvitedInfo", "logResponse=" + logResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "getBeInvitedInfo", e.getMessage());
		}
		return logResponse;
	}

	/**
	 * Fetches one page of personal flock messages. The argument shape matches
	 * getFlockDynamicMessageList, but it uses buildOptionalFlockPagedRequest and
	 * parsePersonMessages. On failure the method returns null.
	 */
	public static FlockEnterLogListResponse getPersonFlockMessageList(String locale, int pageNo, String token, long flockId, int flockPersonMsgPageNo, int pageSize, String secretKey) {
		FlockEnterLogListResponse personMsgListResponse = null;
		try {
			String data = FlockJson.buildOptionalFlockPagedRequest(locale, pageNo, token, flockId, flockPersonMsgPageNo, pageSize);
			DebugLog.info(TAG + "getPersonFlockMessageList", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/getFlockPersonMessageList.do?");
			String messageListJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getFlockPersonMessageList.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "getPersonFlockMessageList", "messageListJson=" + messageListJson);
			personMsgListResponse = FlockJson.parsePersonMessages(messageListJson);
			DebugLog.info(TAG + "getPersonFlockMessageList", "personMsgListResponse=" + personMsgListResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "getPersonFlockMessageList", e.getMessage());
		}
		return personMsgListResponse;
	}

	/**
	 * Lets the flock master set memberId's role. role is forwarded unchanged. The reply is read by
	 * parseTimedResult, unlike adminModifyMemberCard, which uses parseTimedResultAlt.
	 */
	public static Response masterManageAdmin(String locale, int clientType, String token, long flockId, long memberId, int role, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildSetRoleRequest(locale, clientType, token, flockId, memberId, role);
			DebugLog.info(TAG + "masterManageAdmin", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/flockMasterSetAdmin.do?");
			String flockMasterSetAdminJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/flockMasterSetAdmin.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "masterManageAdmin", "flockMasterSetAdminJson=" + flockMasterSetAdminJson);
			resp = FlockJson.parseTimedResult(flockMasterSetAdminJson);
			DebugLog.info(TAG + "masterManageAdmin", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "masterManageAdmin", e.getMessage());
		}
		return resp;
	}

	/**
	 * Sends the user's answer to an invitation message. acceptFlag and mobileModel are forwarded
	 * by buildEnterAuditRequest, and messageId selects the invitation. A failure before the parse
	 * step returns the empty default Response.
	 */
	public static Response confirmToFlock(String locale, int clientType, String token, long flockId, long messageId, int acceptFlag, String mobileModel, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildEnterAuditRequest(locale, clientType, token, flockId, messageId, acceptFlag, mobileModel);
			DebugLog.info(TAG + "confirmToFlock", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/userConfirmToFlock.do?");
			String userConfirmToFlockJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/userConfirmToFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "confirmToFlock", "userConfirmToFlockJson=" + userConfirmToFlockJson);
			resp = FlockJson.parseIsMemberResult(userConfirmToFlockJson);
			DebugLog.info(TAG + "confirmToFlock", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "confirmToFlock", e.getMessage());
		}
		return resp;
	}

	/**
	 * Removes every member id in flockMemberList from flockId with one request built by
	 * buildMemberIdsRequest. A single reply, read by parseIsMemberResult, covers the whole list.
	 */
	public static Response kickOutMember(String locale, int clientType, String token, long flockId, List<Long> flockMemberList, String secretKey) {
		Response resp = new Response();
		try {
			String data = FlockJson.buildMemberIdsRequest(locale, clientType, token, flockId, flockMemberList);
			DebugLog.info(TAG + "kickOutMember", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/kickOutOfFlock.do?");
			String kickOutMemberJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/kickOutOfFlock.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "kickOutMember", "kickOutMemberJson=" + kickOutMemberJson);
			resp = FlockJson.parseIsMemberResult(kickOutMemberJson);
			DebugLog.info(TAG + "kickOutMember", "resp=" + resp);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "kickOutMember", e.getMessage());
		}
		return resp;
	}

	/**
	 * Fetches one member's detail in a flock. The body comes from buildMemberFlockRequest and the
	 * reply goes through parseMemberInfo. A failure before the parse step returns the empty
	 * default FlockMemberDetailResponse.
	 */
	public static FlockMemberDetailResponse getMemberDetail(String locale, int clientType, String token, long flockId, long memberId, final String secretKey) {
		FlockMemberDetailResponse flockMemberDetailResponse = new FlockMemberDetailResponse();
		try {
			String data = FlockJson.buildMemberFlockRequest(locale, clientType, token, flockId, memberId);
			DebugLog.info(TAG + "getMemberDetail", "params=" + data + "请求的Url：http://contacts-api.example/api/v25/getFlockMemberDetail.do?");
			String getMemberDetailJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getFlockMemberDetail.do?", data, "YOUR_APP_ID", secretKey, null, null);
			DebugLog.info(TAG + "getMemberDetail", "getMemberDetailJson=" + getMemberDetailJson);
			flockMemberDetailResponse = FlockJson.parseMemberInfo(getMemberDetailJson);
			DebugLog.info(TAG + "getMemberDetail", "resp=" + flockMemberDetailResponse);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG + "masterManageAdmin", e.getMessage());
		}
		return flockMemberDetailResponse;
	}

}
