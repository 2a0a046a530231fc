/*
 * Builds JSON request bodies and one string parameter map for group ("flock") operations, and
 * parses the server's JSON replies into response and model objects. Every method is static and no
 * state is kept between calls. Most builders begin with the same accountName, tag and callback
 * keys and then add their own fields. Every parser reads result and errorMsg first, catches any
 * exception, prints its stack trace and returns the partly filled response; some of them also
 * force result to -1. parseContacts falls back to getPhoneList and getEmailList, and getPhoneList
 * can filter through isMobileNumber.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.engine.JsonVCardEngine;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;
import com._21cn.cab.ab.vcard.tag.Tag;
import com._21cn.cab.ab.vcard.tag.TelTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com._21cn.cloudcontact.sdk.model.Linkman;
import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.ApplyFlockInfo;
import com.cyrovio.cloudcontacts.flock2.ApplyFlockInfoResponse;
import com.cyrovio.cloudcontacts.flock2.FlockDetailResponse;
import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessage;
import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessageResponse;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLog;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogListResponse;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogResponse;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockListResponse;
import com.cyrovio.cloudcontacts.flock2.FlockMemberDetailResponse;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.flock2.FlockMemberResponse;
import com.cyrovio.cloudcontacts.flock2.FlockType;
import com.cyrovio.cloudcontacts.flock2.FlockTypeResponse;
import com.cyrovio.cloudcontacts.flock2.LinkmanResponse;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.flock2.SearchFlockResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields and no instance methods, so callers use it only through its static
 * methods and calls never affect each other.
 */
public class FlockJson {
	/**
	 * Parses a member list reply, and also gives each member a display index, a pinyin matcher and
	 * a sort key. mContext is needed for the matcher and the highlight colour. Any failure ends
	 * the parse at that point and returns the response as filled so far; result is not set to -1
	 * here.
	 */
	public static FlockMemberResponse parseFlockMemberList(Context mContext,String data){
		FlockMemberResponse response=new FlockMemberResponse();
		try {
		    JSONObject jsonObject = new JSONObject(data);
		    
		    // The header fields are set before the array is read, so a failure inside the loop
		    // still leaves result, errorMsg, Total and timeStamp filled. setFlockMembers at the
		    // end is then skipped.
		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    // The key is "Total" with a capital T; optLong gives 0 when it is absent.
		    response.setTotal(jsonObject.optLong("Total"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		  
		    ArrayList<FlockMemberInfo> memberList=new ArrayList<FlockMemberInfo>();
		    // isNull is true both for a missing key and for an explicit JSON null, and in both
		    // cases an empty member list is stored.
		    if (!jsonObject.isNull("flockMembers")) {
		    	// getJSONArray throws if "flockMembers" holds something other than an array. The
		    	// catch then drops the whole list, including members already built.
		    	JSONArray flockArr=jsonObject.getJSONArray("flockMembers");
		    	for (int i=0;i<flockArr.length();i++){
		    		// If an element is not a JSON object, the cast throws and the parse ends
		    		// there, so one bad entry loses every member.
		    		JSONObject jsonObj=(JSONObject) flockArr.opt(i);
		    		
		    		FlockMemberInfo member = new FlockMemberInfo();
		    		// The opt getters never throw on missing keys: absent numbers become 0 and
		    		// absent text takes the optString default. A member with no memberId therefore
		    		// gets id 0, not an error.
		    		member.setMemberId(jsonObj.optLong("memberId"));
		    		member.setFlockId(jsonObj.optLong("flockId"));
		    		member.setMemberName(jsonObj.optString("memberName"));
		    		member.setMemberAccount(jsonObj.optString("memberAccount"));
		    		member.setRoleId(jsonObj.optInt("roleId"));
		    		member.setInfoShareMode(jsonObj.optInt("infoShareMode"));
		    		member.setFullName(jsonObj.optString("fullName"));
                    member.setMobile(jsonObj.optString("mobile"));
                    member.setEmail(jsonObj.optString("email"));
                    member.setUserIconUrl(jsonObj.optString("userIconUrl"));
                    
		    		member.setCreateTime(jsonObj.optString("createTime"));
		    		member.setModifyTime(jsonObj.optString("modifyTime"));
		    		
		    	      // index letter taken from the member name, "#" when it is not a letter
                    String index = CommonUtils.capitalizeWords(ContactNameFormatter
                            .format(member.getMemberName(), false).replaceAll("-", "")
                            .toLowerCase());
                    // A name that formats to nothing gets the bucket "#".
                    if (TextUtils.isEmpty(index)) {
                        index = "#";
                    } else if (CharUtil.isLetter(index
                            .substring(0, 1).toCharArray()[0])) {
                    } else {
                        index = "#";
                    }
                    member.setIndex(index);
                    
		    		// The matcher is built from the raw member name, not the formatted index.
		    		// getResources requires a usable Context, so a null mContext throws here and
		    		// ends the parse through the catch.
		    		member.pinyinMatcher = new PinyinMatcher(mContext, member.getMemberName());
		    		member.pinyinMatcher.setHighlightColor(mContext.getResources().getColor(
		    				R.color.contact_pin_lable));
		    		String pinyinJoined = member.pinyinMatcher.getPinyinJoined();
		    		// The sort key comes from the joined pinyin, so members sort by pronunciation
		    		// spelling rather than by the characters of their names.
		    		member.updateSortKey(pinyinJoined);
		    		// Only the value 1 marks the logged-in user. A missing key (read as 0), 2 or
		    		// any other number all give false.
		    		int loginUser = jsonObj.optInt("isLoginUser");
		    		if(loginUser==1){
		    			member.setLoginUser(true);
		    		}else{
		    			member.setLoginUser(false);
		    		}
		    		memberList.add(member);
		    	}
		    	
		    }
		    response.setFlockMembers(memberList);
		} catch (Exception e) {
			e.printStackTrace();
		}	    
		return response;
	}
	/**
	 * Reads a membership check reply. Invalid JSON sets result to -1, so callers can tell a parse
	 * failure from a server result of 0 when the key is missing.
	 */
	public static Response parseIsMemberResult(String data){
		Response response=new Response();
		try {
		    JSONObject jsonobject = new JSONObject(data);	
		    response.setResult(jsonobject.optInt("result"));
		    response.setErrorMsg(jsonobject.optString("errorMsg"));
		    response.setFlockId(jsonobject.optLong("flockId"));
		    response.setTimeStamp(jsonobject.optString("timeStamp"));
		    // The membership flag is stored in the errorCode field. For example {"isMember":1}
		    // gives errorCode 1, and a reply without the key gives 0.
		    response.setErrorCode(jsonobject.optInt("isMember"));
		} catch (Exception e) {
			e.printStackTrace();
			response.setResult(-1);
		}
		return response;
	}
    
	/**
	 * The output has four keys, for example
	 * {"accountName":"a","tag":3,"callback":"cb","flockId":42}. JSONObject.put with a null value
	 * removes the key, so a null accountName or callback simply does not appear.
	 */
	public static String buildFlockIdRequest(long flockId,int tag,String callback,String accountName){
        JSONObject root=new JSONObject();		
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", flockId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root.toString();
	}
	
	/**
	 * Copies the flock's fields, including flockId, into one object. A null flock throws at
	 * getFlockId after the three header keys are written, so the catch returns a body with only
	 * accountName, tag and callback. Null string getters drop their keys.
	 */
	public static String buildCreateFlockRequest(FlockInfo flock,int tag,String callback,String accountName){
        JSONObject root=new JSONObject();		
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
		    root.put("flockId", flock.getFlockId());
		    root.put("flockCode", flock.getFlockCode());
		    root.put("flockName", flock.getFlockName());
		    root.put("flockIcon", flock.getFlockIcon());
		    root.put("flockType", flock.getFlockType());
		    root.put("flockMemo", flock.getFlockMemo());
		    root.put("flockNotice", flock.getFlockNotice());
		    root.put("flockKeyWords", flock.getFlockKeyWords());
		    root.put("createrUserNickName", flock.getCreaterUserNickName());
		    root.put("adminConfirm", flock.getAdminConfirm());
		    root.put("userConfirm", flock.getUserConfirm());
		    root.put("openScope", flock.getOpenScope());
		    root.put("notifyType", flock.getNotifyType());
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root.toString();
		
	}
	
	/**
	 * Only 1 and 2 pass through unchanged; every other readStatus is sent as 0. For example,
	 * readStatus 5 gives "isRead":0, and so does -1.
	 */
	public static String buildReadStatusRequest(String accountName,int readStatus,int tag,String callback){
        JSONObject root=new JSONObject();		
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			if(1==readStatus){
				root.put("isRead", 1);
			}else if(2==readStatus){
				root.put("isRead", 2);
			}else{
				root.put("isRead", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root.toString();
	}
	
	/**
	 * The three header keys on their own. The other builders write the same keys, in the same
	 * order, before their own fields.
	 */
	public static String buildBasicRequest(String accountName,int tag,String callback){
        JSONObject root=new JSONObject();		
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root.toString();
	}
	
	/**
	 * pageNo and pageSize are written without any range check, so zero or negative values reach
	 * the server as given.
	 */
	public static String buildPagedRequest(String accountName,int tag,String callback,int pageNo,int pageSize){
        JSONObject root=new JSONObject();		
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("pageNo", pageNo);
			root.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root.toString();
	}
	
	/**
	 * owner and hasMembers are plain ints passed through unchanged; no value is checked or mapped
	 * here.
	 */
	public static String buildFlockListRequest(String accountName,int tag,String callback,int owner,
			int hasMembers,int pageNo,int pageSize){
		JSONObject root=new JSONObject();
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("owner", owner);
			root.put("hasMembers", hasMembers);
			root.put("pageNo", pageNo);
			root.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return root.toString();  
	}
	
	/**
	 * Carries both paging values and the returnContact and returnDetail switches for one flock,
	 * all written as given.
	 */
	public static String buildFlockDetailRequest(String accountName,int tag,String callback,int pageNo,
			int pageSize,int returnContact,int returnDetail,long flockId){
		JSONObject root=new JSONObject();
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("pageNo", pageNo);
			root.put("pageSize", pageSize);
			root.put("returnContact", returnContact);
			root.put("returnDetail", returnDetail);
			root.put("flockId", flockId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root.toString();
	}
	
	/**
	 * flockId is always written here, even when it is -1. buildOptionalFlockPagedRequest leaves
	 * the key out in that case.
	 */
	public static String buildFlockPagedRequest(String accountName,int tag,String callback,long flockId,
			int pageNo,int pageSize){
		JSONObject root=new JSONObject();
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", flockId);
			root.put("pageNo", pageNo);
			root.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return root.toString();
	}
	
    /**
     * A memberId of -1 leaves the "memberId" key out. For example memberId -1 and flockId 7 gives
     * only the header keys plus "flockId":7. Any other value, including 0, is written.
     */
    public static String buildMemberFlockRequest(String accountName,int tag,String callback,
    		long memberId,long flockId){
    	JSONObject root=new JSONObject();
    	try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			if(-1!=memberId){
			   root.put("memberId", memberId);
			}
			root.put("flockId", flockId);
    	} catch (Exception e) {
			e.printStackTrace();
		}  
    	return root.toString();
    	
    }
	
	/**
	 * All six fields are written unconditionally; roleId is passed through without validation.
	 */
	public static String buildSetRoleRequest(String accountName,int tag,String callback,long memberId,
			long flockId,int roleId){
        JSONObject root=new JSONObject();		
        try {
        	root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("memberId", memberId);
			root.put("flockId", flockId);
			root.put("roleId", roleId);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return root.toString();
	}
	
    /**
     * A null rejectReason leaves the key out, so an accepted request can be sent without a reason.
     * flockEnterLogId and authResult are always present.
     */
    public static String buildEnterAuthRequest(String accountName,int tag,String callback,long flockId,
    		long flockEnterLogId,int authResult,String rejectReason){
    	JSONObject root=new JSONObject();
    	try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", flockId);
			root.put("flockEnterLogId", flockEnterLogId);
			root.put("authResult", authResult);
			if(rejectReason!=null){
			   root.put("rejectReason", rejectReason);
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}  
    	return root.toString();
    }
	
	/**
	 * memberName is written as given; a null name removes the key, so the body then carries only
	 * ids.
	 */
	public static String buildMemberNameRequest(String accountName,int tag,String callback,long memberId,
	    	long flockId,String memberName){
		JSONObject root=new JSONObject();
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("memberId", memberId);
			root.put("flockId", flockId);
			root.put("memberName", memberName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return root.toString();
	}
	
    /**
     * mobile, email and authContent are each written only when non-null, so any mix of them can be
     * sent. flockId is always present.
     */
    public static String buildJoinRequest(String accountName,int tag,String callback,long flockId,
    		String mobile,String email,String authContent){
    	JSONObject root=new JSONObject();
    	try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", flockId);
			if(mobile!=null){
			   root.put("mobile", mobile);
			}
			if(email!=null){
			   root.put("email", email);
			}
			if(authContent!=null){
			   root.put("authContent", authContent);
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}  
    	return root.toString();
    	
    }
	
    /**
     * Only mobile and email are taken from each member, in list order. A null list throws at
     * size(), and the catch returns the body without "flockMembers"; a member with a null mobile
     * gets an object without that key.
     */
    public static String buildMemberSyncRequest(String accountName,int tag,String callback,long flockId,
    		List<FlockMemberInfo> flockMembers){
    	JSONObject root=new JSONObject();
    	try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", flockId);
			
			JSONArray flockMemberArray=new JSONArray();
			for(int i=0;i<flockMembers.size();i++){
				FlockMemberInfo member=flockMembers.get(i);
				JSONObject memberInfo=new JSONObject();
				memberInfo.put("mobile", member.getMobile());
				memberInfo.put("email", member.getEmail());
				flockMemberArray.put(memberInfo);
			}
			root.put("flockMembers", flockMemberArray);
    	} catch (Exception e) {
			e.printStackTrace();
		}  
    	return root.toString();
    	
    }
    
    /**
     * Returns the empty string, not a JSON object, when flock is null, so callers must check for
     * that before sending. flockId is not written, unlike buildCreateFlockRequest. Only
     * JSONException is caught, so other exceptions from the getters leave the method.
     */
    public static String buildFlockWithMembersRequest(String accountName,int tag,String callback,FlockInfo flock){
    	String request;
    	if(flock==null){
    		request="";
    	}else{
    		JSONObject root=new JSONObject();
    		JSONArray flockMemberArray=new JSONArray();
    		try {
    			root.put("accountName", accountName);
    			root.put("tag", tag);
    			root.put("callback", callback);
    			root.put("flockCode", flock.getFlockCode());
    			root.put("flockName", flock.getFlockName());
    			root.put("flockIcon", flock.getFlockIcon());
    			root.put("flockType", flock.getFlockType());
    			root.put("flockMemo", flock.getFlockMemo());
    			root.put("flockNotice", flock.getFlockNotice());
    			root.put("flockKeyWords", flock.getFlockKeyWords());
    			root.put("adminConfirm", flock.getAdminConfirm());
    			root.put("userConfirm", flock.getUserConfirm());
    			root.put("openScope", flock.getOpenScope());
    			root.put("notifyType", flock.getNotifyType());
    			// With a null member list the loop is skipped and an empty "flockMembers" array is
    			// still sent.
    			if(flock.getFlockMembers()!=null){
    				for(FlockMemberInfo member:flock.getFlockMembers()){
    					JSONObject memberInfo=new JSONObject();
    					memberInfo.put("memberName", member.getMemberName());
    					memberInfo.put("fullName", member.getFullName());
    					memberInfo.put("aliasName", member.getAliasName());
    					memberInfo.put("nickname", member.getNickName());
    					memberInfo.put("mobile", member.getMobile());
    					memberInfo.put("email", member.getEmail());
    					memberInfo.put("userIconUrl", member.getUserIconUrl());
    					memberInfo.put("userAddress", member.getUserAddress());
    					memberInfo.put("userSign", member.getUserSign());
    					memberInfo.put("userIntro", member.getUserIntro());
    					memberInfo.put("memo", member.getMemo());
    					flockMemberArray.put(memberInfo);
    				}
    			}
    			root.put("flockMembers", flockMemberArray);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		// This logs only the member count of the request, at info level.
    		Log.i(">>", "-----------------------> " + flockMemberArray.length());
    		request=root.toString();
    	}
    	return request;
    }
	
    /**
     * Sends every editable member field along with flockId and memberId taken from the same member
     * object. A null member throws at getFlockId, so the catch returns only the three header keys.
     */
    public static String buildMemberUpdateRequest(String accountName,int tag,String callback,FlockMemberInfo member){
    	JSONObject root=new JSONObject();
    	try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", member.getFlockId());
			root.put("memberId", member.getMemberId());
			root.put("memberName", member.getMemberName());
			root.put("infoShareMode", member.getInfoShareMode());
			root.put("fullName", member.getFullName());
			root.put("aliasName", member.getAliasName());
			root.put("nickname", member.getNickName());
			root.put("mobile", member.getMobile());
			root.put("email", member.getEmail());
			root.put("userIconUrl", member.getUserIconUrl());
			root.put("userAddress", member.getUserAddress());
			root.put("userSign", member.getUserSign());
			root.put("userIntro", member.getUserIntro());
			root.put("memo", member.getMemo());
    	} catch (Exception e) {
			e.printStackTrace();
		}  
    	return root.toString();
    	
    }
    
    /**
     * A null flockIds gives an empty array, so the request can rely on delAll alone. A null
     * element throws at longValue before "flockIds" is added, so that key is then missing from the
     * result.
     */
    public static String buildDeleteFlocksRequest(String accountName,int tag,String callback,List<Long> flockIds,int delAll){
    	JSONObject root=new JSONObject();
    	try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("delAll", delAll);
			
			JSONArray flockIdArray=new JSONArray();
			if(flockIds!=null){
			  for(Long id:flockIds){
				  flockIdArray.put(id.longValue());
			  }
			}
			root.put("flockIds", flockIdArray);
    	} catch (Exception e) {
			e.printStackTrace();
		}  

    	return root.toString();
    	
    }
    
    /**
     * Each entry of params is written after the header keys, so a param named "tag" or "callback"
     * replaces the header value. For example params {"tag":9} with tag 3 sends "tag":9. A null or
     * empty map adds nothing.
     */
    public static String buildExtraParamsRequest(String accountName,int tag,String callback,Map<String,Object> params){
    	JSONObject root=new JSONObject();
    	try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			
			if(params!=null&&params.size()>0){
				Set<String> keys=params.keySet();
				for(String k:keys){
					  // A null value in the map removes the key instead of writing JSON null; any
					  // header key with that name is removed as well.
					  root.put(k, params.get(k));
				}
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}  
    	return root.toString();
    	
    }
    
    /**
     * 通过vcard获取电子邮箱地址集合
     */
    public static List<String> getEmailList(VCard vcard){
    	// A new list is returned on every call, empty when the vcard has no EMAIL tags, so callers
    	// never receive null.
    	List<String> emails = new ArrayList<String>();
    	List<? extends Tag> email = vcard.getTags(VCardTagName.EMAIL.getType());
		if (email != null && email.size() > 0) {
			// The raw cast assumes every EMAIL tag is a SingleValueTag. The values are copied in
			// the order the vcard returns them.
			for (SingleValueTag s : (List<SingleValueTag>) (List) email) {
				emails.add(s.getValue());
			}
		}
		return emails;
    }
	
	/**
	 * 通过vcard获取电话号码集合
	 */
	public static List<String> getPhoneList(VCard vcard, boolean onlyMobile) {
		// Returns an empty list when there are no TEL tags. With onlyMobile false, every phone
		// value is kept in vcard order whatever its format.
		List<String> phones = new ArrayList<String>();
		List<? extends Tag> tel = vcard.getTags(VCardTagName.TEL.getType());
		if (tel != null && tel.size() > 0) {
			for (TelTag t : (List<TelTag>) (List) tel) {
				if (onlyMobile) {
					// With onlyMobile set, numbers are kept only if isMobileNumber accepts them.
					// For example "13812345678" is kept, while "138-1234-5678" is dropped because
					// of the dashes.
					if (isMobileNumber(t.getValue()))
						phones.add(t.getValue());
				} else {
					phones.add(t.getValue());
				}
			}
		}
		return phones;
	}
    
    /**
     * Builds a map of string values, not a JSON body. Numbers are turned into text, so tag 3
     * becomes "3". Optional fields are added only when they are non-empty.
     */
    public static Map<String, String> buildCommonParams(Context mContext,String accountName,int tag,String callback,
    		int pageNo,int pageSize,String groupUuid,String sortName,String sortOrder,String type,boolean hasVcard,
    		String clientVersionOne,String clientVersionTwo){
    	Map<String, String> map = new HashMap<String, String>();
		map.put("accountName", accountName);
		map.put("tag", tag + "");
		// The appKey is a fixed constant. The access token is looked up through ContactsUtils on
		// every call, so each map carries whatever token is current at that moment.
		map.put("appKey", "YOUR_APP_KEY");
		map.put("accessToken", ContactsUtils.getToken(mContext));
		map.put("pageNo", pageNo + "");
		map.put("pageSize", pageSize + "");
		if (!TextUtils.isEmpty(groupUuid)) {
			map.put("groupUuid", groupUuid);
		}
		if (!TextUtils.isEmpty(sortName)) {
			map.put("sortName", sortName);
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			map.put("sortOrder", sortOrder);
		}
		if (!TextUtils.isEmpty(type)) {
			map.put("type", type);
		}
		// hasVcard is always present, as the text "true" or "false", unlike the optional keys
		// above it.
		if (hasVcard) {
			map.put("hasVcard", "true");
		} else {
			map.put("hasVcard", "false");
		}
		
		// When given, clientVersionOne and clientVersionTwo set the "clientVersion" value.
		// clientVersionTwo wins if both are present.
		if (!TextUtils.isEmpty(clientVersionOne)) {
			map.put("clientVersion", clientVersionOne);
		}
		if (!TextUtils.isEmpty(clientVersionTwo)) {
			map.put("clientVersion", clientVersionTwo);
		}
		return map;
    }
		
	/**
	 * Parses a list of flocks. Unlike the member list parser, a failure sets result to -1,
	 * overwriting whatever the server sent.
	 */
	public static FlockListResponse parseFlockList(String data){
		FlockListResponse response=new FlockListResponse();
		try {
		    JSONObject jsonObject = new JSONObject(data);	    
		    response.setResult(jsonObject.optInt("result"));
		    
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setTotal(jsonObject.optLong("Total"));
		    
		    ArrayList<FlockInfo> flockList=new ArrayList<FlockInfo>();
		    if (!jsonObject.isNull("flocks")) {
		    	JSONArray flockArr=jsonObject.getJSONArray("flocks");
		    	
		    	for (int i=0;i<flockArr.length();i++){
		    		// getJSONObject throws when an element is not an object, which ends the parse
		    		// and leads to the -1 result.
		    		JSONObject jsonObj=flockArr.getJSONObject(i);
		    		
		    		FlockInfo flock = new FlockInfo();
		    		// Flocks from this parser are marked with recommendType 0;
		    		// parseFlockListWithType marks its flocks with 1.
		    		flock.setRecommendType(0);
		    		flock.setFlockId(jsonObj.optLong("flockId"));
			    	flock.setFlockCode(jsonObj.optString("flockCode"));
			    	flock.setFlockName(jsonObj.optString("flockName"));
			    	flock.setFlockIcon(jsonObj.optString("flockIcon"));
			    	flock.setFlockType(jsonObj.optInt("flockType"));
			    	flock.setFlockGrade(jsonObj.optInt("flockGrade"));
			    	flock.setFlockMemo(jsonObj.optString("flockMemo"));
			    	flock.setFlockNotice(jsonObj.optString("flockNotice"));
			    	flock.setFlockKeyWords(jsonObj.optString("flockKeyWords"));
			    	flock.setCreaterUserNickName(jsonObj.optString("createrUserNickName"));
			    	flock.setAdminConfirm(jsonObj.optInt("adminConfirm"));
			    	flock.setUserConfirm(jsonObj.optInt("userConfirm"));
			    	flock.setMemberNum(jsonObj.optInt("memberNum"));
			    	flock.setOpenScope(jsonObj.optInt("openScope"));
			    	flock.setVersionNo(jsonObj.optInt("versionNo"));
			    	flock.setNotifyType(jsonObj.optInt("notifyType"));
			    	flock.setCreateTime(jsonObj.optString("createTime"));
			    	flock.setModifyTime(jsonObj.optString("modifyTime"));
			    	flock.setRoleId(jsonObj.optInt("roleId"));
			    	flock.setMaxMemberNum(jsonObj.optInt("maxMemberNum"));
			    	// The status is read from the key "flockSatus" exactly as spelled; a reply
			    	// using any other spelling leaves the status at 0.
			    	flock.setFlockStatus(jsonObj.optInt("flockSatus"));
			    	flock.setCreateAppKey(jsonObj.optString("createAppKey"));
				    
				    flockList.add(flock);
		    	}
		    	
		    }
		    response.setFlocks(flockList);
		    
		    // The same "Total" key is read a second time, as an int, into totalCount. Because this
		    // comes after the loop, a failed parse leaves totalCount and timeStamp unset.
		    response.setTotalCount(jsonObject.optInt("Total"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		} catch (Exception e) {
			e.printStackTrace();
			response.setResult(-1);
		}
		return response;
	}
	
    /**
     * A flockId of -1 leaves the key out, so the same call can page across all flocks or within a
     * single one; paging keys are always sent.
     */
    public static String buildOptionalFlockPagedRequest(String accountName,int tag,String callback,long flockId,
			int pageNo,int pageSize){
		JSONObject root=new JSONObject();
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			if(flockId!=-1){
			   root.put("flockId", flockId);
			}
			root.put("pageNo", pageNo);
			root.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return root.toString();
	}
    
    /**
     * Both ids are always written, including -1 or 0, with no sentinel handling.
     */
    public static String buildFlockMemberRequest(String accountName,int tag,String callback,long flockId,
    		long memberId){
		JSONObject root=new JSONObject();
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", flockId);
			root.put("memberId", memberId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return root.toString();
    }
    
    /**
     * enterMode is passed as given, next to the log id that identifies the entry request.
     */
    public static String buildEnterFlockRequest(String accountName,int tag,String callback,long flockId,
    		long flockEnterLogId,int enterMode){
		JSONObject root=new JSONObject();
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", flockId);
			root.put("flockEnterLogId", flockEnterLogId);
			root.put("enterMode", enterMode);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return root.toString();
    	
    }
    
    /**
     * rejectReason is written without a null check, but JSONObject.put with null removes the key,
     * so a null reason gives the same body as buildEnterAuthRequest does.
     */
    public static String buildEnterAuditRequest(String accountName,int tag,String callback,long flockId,
    		long flockEnterLogId,int authResult,String rejectReason){
		JSONObject root=new JSONObject();
		try {
			root.put("accountName", accountName);
			root.put("tag", tag);
			root.put("callback", callback);
			root.put("flockId", flockId);
			root.put("flockEnterLogId", flockEnterLogId);
			root.put("authResult", authResult);
			root.put("rejectReason", rejectReason);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return root.toString();
    	
    }
    
    /**
     * A null memberIds gives an empty "memberIds" array. A null element throws before the array is
     * added, so the body then lacks that key.
     */
    public static String buildMemberIdsRequest(String accountName,int tag,String callback,long flockId,
    		List<Long> memberIds){
    	JSONObject root = new JSONObject();
    	try {
    		root.put("accountName", accountName);
    		root.put("tag", tag);
    		root.put("callback", callback);
    		
    		root.put("flockId", flockId);
    		
    		JSONArray flockArr=new JSONArray();
    		if(memberIds!=null){
			  for(Long id:memberIds){
				  flockArr.put(id.longValue());
			  }
			}
    		root.put("memberIds", flockArr);
    	} catch (Exception e){
            e.printStackTrace();
    	}
    	return root.toString();
    }
    
   /**
    * Reads one flock from the top level of the reply rather than from a nested object. roleId and
    * the status field are not read here. A failure does not set result to -1, and the flock is
    * attached only if every line before setFlock succeeds.
    */
   public static FlockDetailResponse parseFlockInfo(String data){
	   FlockDetailResponse response=new FlockDetailResponse();
	   try {
		    JSONObject jsonObject = new JSONObject(data);
		    
		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));

		    FlockInfo flock = new FlockInfo();
		    flock.setFlockId(jsonObject.optLong("flockId"));
	    	flock.setFlockCode(jsonObject.optString("flockCode"));
	    	flock.setFlockName(jsonObject.optString("flockName"));
	    	flock.setFlockIcon(jsonObject.optString("flockIcon"));
	    	flock.setFlockType(jsonObject.optInt("flockType"));
	    	flock.setFlockGrade(jsonObject.optInt("flockGrade"));
	    	flock.setFlockMemo(jsonObject.optString("flockMemo"));
	    	flock.setFlockNotice(jsonObject.optString("flockNotice"));
	    	flock.setFlockKeyWords(jsonObject.optString("flockKeyWords"));
	    	flock.setCreaterUserNickName(jsonObject.optString("createrUserNickName"));
	    	flock.setAdminConfirm(jsonObject.optInt("adminConfirm"));
	    	flock.setUserConfirm(jsonObject.optInt("userConfirm"));
	    	flock.setMemberNum(jsonObject.optInt("memberNum"));
	    	flock.setOpenScope(jsonObject.optInt("openScope"));
	    	flock.setVersionNo(jsonObject.optInt("versionNo"));
	    	flock.setNotifyType(jsonObject.optInt("notifyType"));
	    	flock.setCreateTime(jsonObject.optString("createTime"));
	    	flock.setModifyTime(jsonObject.optString("modifyTime"));
	    	flock.setMaxMemberNum(jsonObject.optInt("maxMemberNum"));
	    	
	    	response.setFlock(flock);
	    	response.setTimeStamp(jsonObject.optString("timeStamp"));
	  } catch (Exception e) {
			e.printStackTrace();
	  }	 
	  return response;
   }
   
   /**
    * Each id is left out when it is -1, so the call can ask for all logs, the logs of one flock,
    * or a single log.
    */
   public static String buildEnterLogRequest(String accountName,int tag,String callback,long flockId,
		   long flockEnterLogId){
	   JSONObject root=new JSONObject();
	   try {
		   root.put("accountName", accountName);
		   root.put("tag", tag);
		   root.put("callback", callback);
		   if(-1!=flockId){
			   root.put("flockId", flockId);
		   }
		   if(-1!=flockEnterLogId){
			   root.put("flockEnterLogId", flockEnterLogId);
		   }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	   return root.toString();
   }
   
   /**
    * Parses the list of flock types. The "flockMaxNum" value is stored through setVersionNo and
    * "maxMemberNum" through setRecommendFlag, so callers read those numbers under those names. A
    * failure sets result to -1.
    */
   public static FlockTypeResponse parseFlockTypes(String data){
	   FlockTypeResponse response=new FlockTypeResponse();
		try {
		    JSONObject jsonObject = new JSONObject(data);  
		    response.setResult(jsonObject.optInt("result"));
		    response.setTotal(jsonObject.optLong("Total"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setVersionNo(jsonObject.optInt("flockMaxNum"));
		    response.setRecommendFlag(jsonObject.optInt("maxMemberNum"));
		    
		    ArrayList<FlockType> flockTypes=new ArrayList<FlockType>();
		    
		    if (!jsonObject.isNull("flockTypes")) {
		    	JSONArray flockTypeArr=jsonObject.getJSONArray("flockTypes");
		    	for (int i=0;i<flockTypeArr.length();i++){
		    		JSONObject jsonObj=(JSONObject) flockTypeArr.opt(i);
		    		
		    		FlockType flockType = new FlockType();
		    		// The id key is "flockTypeID" with an upper-case ID, unlike the camel-case
		    		// keys used elsewhere.
		    		flockType.setFlockTypeId(jsonObj.optLong("flockTypeID"));
		    		flockType.setFlockTypeName(jsonObj.optString("flockTypeName"));
		    		
		    		flockTypes.add(flockType);
		    	}
		    	
		    }
		    
		    response.setFlockTypes(flockTypes);
		} catch (Exception e) {
			e.printStackTrace();
			response.setResult(-1);
		}
		return response;
   }
   
   /**
    * Parses recommended flocks: each one is marked recommendType 1 and gets openScope fixed at 1
    * whatever the server sends. Fewer fields are read than in parseFlockList, and a failure leaves
    * result as read rather than -1.
    */
   public static FlockListResponse parseFlockListWithType(String data){
	   FlockListResponse response=new FlockListResponse();
		try {
		    JSONObject jsonObject = new JSONObject(data);
		    
		    response.setResult(jsonObject.optInt("result"));
		    response.setTotal(jsonObject.optLong("Total"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		  
		    ArrayList<FlockInfo> flockList=new ArrayList<FlockInfo>();
		    if (!jsonObject.isNull("flocks")) {
		    	JSONArray flockArr=jsonObject.getJSONArray("flocks");
		    	for (int i=0;i<flockArr.length();i++){
		    		JSONObject jsonObj=(JSONObject) flockArr.opt(i);
		    		
		    		FlockInfo flock = new FlockInfo();
		    		flock.setRecommendType(1);
		    		flock.setFlockId(jsonObj.optLong("flockId"));
			    	flock.setFlockCode(jsonObj.optString("flockCode"));
			    	flock.setFlockName(jsonObj.optString("flockName"));
			    	flock.setFlockIcon(jsonObj.optString("flockIcon"));
			    	flock.setFlockType(jsonObj.optInt("flockType"));
			    	flock.setFlockGrade(jsonObj.optInt("flockGrade"));
			    	flock.setFlockMemo(jsonObj.optString("flockMemo"));
			    	flock.setFlockNotice(jsonObj.optString("flockNotice"));
			    	flock.setFlockKeyWords(jsonObj.optString("flockKeyWords"));
			    	flock.setCreaterUserNickName(jsonObj.optString("createrUserNickName"));
			    	flock.setMemberNum(jsonObj.optInt("memberNum"));
			    	flock.setCreateTime(jsonObj.optString("createTime"));
			    	flock.setModifyTime(jsonObj.optString("modifyTime"));
			    	flock.setMaxMemberNum(jsonObj.optInt("maxMemberNum"));
			    	flock.setMaxMemberNum(jsonObj.optInt("maxMemberNum"));
			    	flock.setRoleId(jsonObj.optInt("roleId"));
			    	flock.setAdminConfirm(jsonObj.optInt("adminConfirm"));
			    	flock.setOpenScope(1);
				    
				    flockList.add(flock);
		    	}
		    	
		    }
		    
		    response.setFlocks(flockList);
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
   }
   
   /**
    * Reads only result, errorMsg and timeStamp; a parse failure leaves the fields that were not
    * reached unset.
    */
   public static Response parseTimedResult(String data){
	   Response response=new Response();
		try {
		    JSONObject jsonObject = new JSONObject(data);	
		    
		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	   return response;
   }
   
   /**
    * Reads the same three keys in the same way as parseTimedResult.
    */
   public static Response parseTimedResultAlt(String data){
	   Response response=new Response();
		try {
		    JSONObject jsonObject = new JSONObject(data);	
		    
		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		   
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	   return response;
   }
   

   /**
    * Parses a single member from the top level of the reply, with the extended profile fields.
    * Unlike parseFlockMemberList, it computes no index, pinyin matcher or sort key and needs no
    * Context.
    */
   public static FlockMemberDetailResponse parseMemberInfo(String data){
	   FlockMemberDetailResponse response=new FlockMemberDetailResponse();
	   try {
		    JSONObject jsonObject = new JSONObject(data);
		    
		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		    
		    FlockMemberInfo member = new FlockMemberInfo();
		    member.setMemberId(jsonObject.optLong("memberId"));
		    member.setFlockId(jsonObject.optLong("flockId"));
		    member.setMemberName(jsonObject.optString("memberName"));
		    member.setRoleId(jsonObject.optInt("roleId"));
		    member.setInfoShareMode(jsonObject.optInt("infoShareMode"));
		    member.setFullName(jsonObject.optString("fullName"));
		    member.setAliasName(jsonObject.optString("aliasName"));
		    member.setNickName(jsonObject.optString("nickname"));
		    member.setMobile(jsonObject.optString("mobile"));
		    member.setEmail(jsonObject.optString("email"));
		    member.setUserIconUrl(jsonObject.optString("userIconUrl"));
		    member.setUserAddress(jsonObject.optString("userAddress"));
		    member.setUserSign(jsonObject.optString("userSign"));
		    member.setUserIntro(jsonObject.optString("userIntro"));
		    member.setMemo(jsonObject.optString("memo"));
		    member.setCreateTime(jsonObject.optString("createTime"));
		    member.setModifyTime(jsonObject.optString("modifyTime"));

		    // The member is attached only if every field above was read, so a failure leaves the
		    // response without a member.
		    response.setFlockMember(member);
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	   return response;
   }
   
   /**
    * Same three-key read as parseTimedResult and parseTimedResultAlt.
    */
   public static Response parseAckResult(String data){
	   Response response=new Response();
		try {
		    JSONObject jsonObject = new JSONObject(data);

		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	   return response;
   }
   
   /**
    * Parses search results into flocks. recommendType and roleId are not set here, and a failure
    * leaves result as read.
    */
   public static SearchFlockResponse parseFlockQuery(String data){
	   SearchFlockResponse response = new SearchFlockResponse();
	   try {
		    JSONObject jsonObject = new JSONObject(data);
		    
		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		    
		    ArrayList<FlockInfo> flockList=new ArrayList<FlockInfo>();
		    if (!jsonObject.isNull("flocks")) {
		    	JSONArray flockArr=jsonObject.getJSONArray("flocks");
		    	for (int i=0;i<flockArr.length();i++){
		    		JSONObject jsonObj=(JSONObject) flockArr.opt(i);
		    		
		    		FlockInfo flock = new FlockInfo();
		    		flock.setFlockId(jsonObj.optLong("flockId"));
			    	flock.setFlockCode(jsonObj.optString("flockCode"));
			    	flock.setFlockName(jsonObj.optString("flockName"));
			    	flock.setFlockIcon(jsonObj.optString("flockIcon"));
			    	flock.setFlockType(jsonObj.optInt("flockType"));
			    	flock.setFlockGrade(jsonObj.optInt("flockGrade"));
			    	flock.setFlockMemo(jsonObj.optString("flockMemo"));
			    	flock.setFlockNotice(jsonObj.optString("flockNotice"));
			    	flock.setFlockKeyWords(jsonObj.optString("flockKeyWords"));
			    	flock.setCreaterUserNickName(jsonObj.optString("createrUserNickName"));
			    	flock.setAdminConfirm(jsonObj.optInt("adminConfirm"));
			    	flock.setUserConfirm(jsonObj.optInt("userConfirm"));
			    	flock.setMemberNum(jsonObj.optInt("memberNum"));
			    	flock.setOpenScope(jsonObj.optInt("openScope"));
			    	flock.setVersionNo(jsonObj.optInt("versionNo"));
			    	flock.setNotifyType(jsonObj.optInt("notifyType"));
			    	flock.setCreateTime(jsonObj.optString("createTime"));
			    	flock.setModifyTime(jsonObj.optString("modifyTime"));
			    	flock.setMaxMemberNum(jsonObj.optInt("maxMemberNum"));

				    flockList.add(flock);
		    	}
		    	
		    }
		    response.setFlocks(flockList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	   return response;
   }
   
   /**
    * Parses join-request logs for one flock into ApplyFlockInfo objects. The list is set only when
    * "flockEnterLogs" is present; otherwise setApplyFlockInfos is never called.
    */
   public static ApplyFlockInfoResponse parseEnterLogs(String data){
	   ApplyFlockInfoResponse response = new ApplyFlockInfoResponse();
	   try {
		    JSONObject jsonObject = new JSONObject(data);
		    
		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		  
		    response.setFlockId(jsonObject.optLong("flockId"));
		    response.setTotal(jsonObject.optLong("Total"));
		    
		    if(!jsonObject.isNull("flockEnterLogs")){
		    	// optJSONArray returns null when the value is not an array, so the length call
		    	// below throws and the catch ends the parse.
		    	JSONArray logs = jsonObject.optJSONArray("flockEnterLogs");
		    	List<ApplyFlockInfo> flocks = new ArrayList<ApplyFlockInfo>();
		    	for(int i =0;i<logs.length();i++){
		    		JSONObject jsonObj = (JSONObject)logs.opt(i);
		    		ApplyFlockInfo flock = new ApplyFlockInfo();
		    		// Each log's id comes from the key "id", and its state from "status";
		    		// "authContent" is stored through setAutoContent.
		    		flock.setEnterLogId(jsonObj.optLong("id"));
		    		flock.setEnterMode(jsonObj.optInt("enterMode"));
		    		flock.setInviteMemberAccount(jsonObj.optString("inviteMemberAccount"));
		    		flock.setInviteMemberId(jsonObj.optLong("inviteMemberId"));
		    		flock.setInviteMemberName(jsonObj.optString("inviteMemberName"));
		    		flock.setMemberAccount(jsonObj.optString("memberAccount"));
		    		flock.setMemberId(jsonObj.optLong("memberId"));
		    		flock.setMemberName(jsonObj.optString("memberName"));
		    		flock.setFlockId(jsonObj.optLong("flockId"));
		    		flock.setFlockName(jsonObj.optString("flockName"));
		    		flock.setMobile(jsonObj.optString("mobile"));
		    		flock.setEmail(jsonObj.optString("email"));
		    		flock.setAutoContent(jsonObj.optString("authContent"));
		    		flock.setCreateTime(jsonObj.optString("createTime"));
		    		flock.setEnterStatus(jsonObj.optInt("status"));
		    		
		    		
		    		flocks.add(flock);
		    	}
		    	response.setApplyFlockInfos(flocks);
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	   return response;
   }
   
   /**
    * Parses the user's own join-request logs and reads a smaller field set than parseEnterLogs: no
    * member, mobile, email or enterMode. As there, the list is set only when the key is present.
    */
   public static FlockEnterLogResponse parseEnterLogList(String data){
	   FlockEnterLogResponse response = new FlockEnterLogResponse();
	   try {
		    JSONObject jsonObject = new JSONObject(data);
		    
		    response.setResult(jsonObject.optInt("result"));
		    response.setErrorMsg(jsonObject.optString("errorMsg"));
		    response.setTimeStamp(jsonObject.optString("timeStamp"));
		    response.setTotal(jsonObject.optLong("Total"));
		    
		    if(!jsonObject.isNull("flockEnterLogs")){
		    	JSONArray logs = jsonObject.optJSONArray("flockEnterLogs");
		    	List<ApplyFlockInfo> flocks = new ArrayList<ApplyFlockInfo>();
		    	for(int i =0;i<logs.length();i++){
		    		JSONObject jsonObj = (JSONObject)logs.opt(i);
		    		ApplyFlockInfo flock = new ApplyFlockInfo();
		    		flock.setEnterLogId(jsonObj.optLong("id"));
		    		flock.setCreateTime(jsonObj.optString("createTime"));
		    		flock.setFlockId(jsonObj.optLong("flockId"));
		    		flock.setFlockName(jsonObj.optString("flockName"));
		    		flock.setInviteMemberAccount(jsonObj.optString("inviteMemberAccount"));
		    		flock.setInviteMemberId(jsonObj.optLong("inviteMemberId"));
		    		flock.setInviteMemberName(jsonObj.optString("inviteMemberName"));
		    		flock.setEnterStatus(jsonObj.optInt("status"));
		    		flock.setAutoContent(jsonObj.optString("authContent"));
		    		
		    		flocks.add(flock);
		    	}
		    	response.setEnterLogs(flocks);
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	   return response;
   }
   
	/**
	 * Parses contact rows into Linkman objects and fills in a missing mobile or email from the
	 * row's vcard. A failure, including one from vcard parsing, ends the whole parse, and
	 * setLinkmans is then skipped.
	 */
	public static LinkmanResponse parseContacts(String data) {
		LinkmanResponse resp = new LinkmanResponse();
		try {
			JSONObject json = new JSONObject(data);
			resp.setResult(json.optInt("result"));
			resp.setErrorMsg(json.optString("errorMsg"));
			resp.setTimeStamp(json.optString("timeStamp"));
			resp.setTotal(json.optLong("Total"));

			ArrayList<Linkman> contacts = new ArrayList<Linkman>();
			if (!json.isNull("Rows")) {
				JSONArray rows = json.getJSONArray("Rows");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject jsonObj = (JSONObject) rows.opt(i);
					Linkman link = new Linkman();
					link.setUuid(jsonObj.optString("uuid"));
					link.setName(jsonObj.optString("name"));
					link.setMobile(jsonObj.optString("mobile"));
					link.setEmail(jsonObj.optString("email"));
					// The full pinyin is read from the key "pingyinAll" exactly as spelled.
					link.setPinyinAll(jsonObj.optString("pingyinAll"));
					link.setPinyinSimple(jsonObj.optString("pinyinSimple"));

					// fall back to the vcard when mobile or email is missing
					if (TextUtils.isEmpty(link.getMobile()) || TextUtils.isEmpty(link.getEmail())) {
						VCard vcard = JsonVCardEngine.parse(jsonObj
								.optString("vcard"));
						// When the fallback runs, it replaces both values whenever the vcard has
						// them, not only the missing one. For example, a row with mobile
						// "13800000000" and no email gets the vcard's first phone as its mobile
						// too. All phones are taken here, not just mobile-format ones.
						List<String> phoneList = FlockJson.getPhoneList(vcard, false);
						List<String> emailList = FlockJson.getEmailList(vcard);
						if (phoneList.size() > 0)
							link.setMobile(phoneList.get(0));
						if (emailList.size() > 0)
							link.setEmail(emailList.get(0));
					}
					contacts.add(link);
				}
			}
			resp.setLinkmans(contacts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}
    
    /**
     * A null or empty input is rejected before the pattern runs, so the method returns false and
     * never throws.
     */
    public static boolean isMobileNumber(String mobileNumber){
		boolean isMobileNumber = false;
		if(null!=mobileNumber&&mobileNumber.length()>0){
			// The number must be exactly 11 digits: a 1, then a second digit of 3, 5, 7 or 8 with
			// the allowed third digits, then 8 more digits. For example "13812345678" matches.
			// "15412345678" fails because 54 is not listed, and "17412345678" fails because only
			// 70 and 77 are allowed.
			String pattern = "^1(3[0-9]|5[012356789]|7[07]|8[0123456789])\\d{8}$";
			isMobileNumber = Pattern.matches(pattern, mobileNumber);
		}
		return isMobileNumber;
	}
    
	/**
	 * Parses dynamic messages and keeps only those whose operationFlag is in the accepted range.
	 * Total still comes from the server, so it can exceed the number of messages kept.
	 */
	public static FlockDynamicMessageResponse parseDynamicMessages(String data) {
		FlockDynamicMessageResponse response = new FlockDynamicMessageResponse();
		try {
			JSONObject jsonObject = new JSONObject(data);
			response.setResult(jsonObject.optInt("result"));
			response.setErrorMsg(jsonObject.optString("errorMsg"));
			response.setTimeStamp(jsonObject.optString("timeStamp"));
			response.setTotal(jsonObject.optLong("Total"));

			ArrayList<FlockDynamicMessage> dynamicMessages = new ArrayList<FlockDynamicMessage>();

			if (!jsonObject.isNull("flockDynamicMessages")) {
				JSONArray messages = jsonObject
						.getJSONArray("flockDynamicMessages");
				for (int i = 0; i < messages.length(); i++) {
					JSONObject jsonObj = (JSONObject) messages.opt(i);
					FlockDynamicMessage dynamicMessage = new FlockDynamicMessage();
					dynamicMessage.setMessageId(jsonObj.optLong("messageId"));
					dynamicMessage.setMemberId(jsonObj.optLong("memberId"));
					dynamicMessage
							.setMemberName(jsonObj.optString("memberName"));
					dynamicMessage.setMemberAccount(jsonObj
							.optString("memberAccount"));
					dynamicMessage.setFlockId(jsonObj.optLong("flockId"));
					dynamicMessage.setFlockName(jsonObj.optString("flockName"));
					dynamicMessage.setOperationFlag(jsonObj
							.optInt("operationFlag"));
					dynamicMessage.setOperationObjectId(jsonObj
							.optString("operationObjectId"));
					dynamicMessage.setOperationObjectName(jsonObj
							.optString("operationObjectName"));
					dynamicMessage.setMessageContent(jsonObj
							.optString("messageContent"));
					dynamicMessage.setCreateAppKey(jsonObj
							.optString("createAppKey"));
					dynamicMessage.setCreateTime(jsonObj
							.optString("createTime"));
					dynamicMessage.setLinkAddress(jsonObj
							.optString("linkAddress"));

					// Only flags 1 to 18 inclusive pass. A missing flag (read as 0) or 19 drops
					// the message, while 1 and 18 are kept.
					if (dynamicMessage.getOperationFlag() > 0
							&& dynamicMessage.getOperationFlag() <= 18) {
						dynamicMessages.add(dynamicMessage);
					}
				}
			}

			response.setDynamicMessages(dynamicMessages);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
    /**
     * Parses personal messages into FlockEnterLog objects by reusing that type's fields: userId
     * goes into the flock id, memberRoleId into status, flockId into createTime, flockName into
     * memo and operationFlag into enterMode. Readers must use the same mapping.
     */
    public static FlockEnterLogListResponse parsePersonMessages(String data){
    	FlockEnterLogListResponse response = new FlockEnterLogListResponse();
    	try{
    		JSONObject jsonObject = new JSONObject(data);
    		response.setResult(jsonObject.optInt("result"));
    		response.setErrorMsg(jsonObject.optString("errorMsg"));
    		response.setTimeStamp(jsonObject.optString("timeStamp"));
    		response.setTotal(jsonObject.optLong("Total"));
    		
    		ArrayList<FlockEnterLog> flockPersonMessages = new ArrayList<FlockEnterLog>();
    		
    		if(!jsonObject.isNull("flockPersonMessages")){
    			JSONArray messages = jsonObject.getJSONArray("flockPersonMessages");
    			for(int i = 0;i<messages.length();i++){
    				JSONObject jsonObj = (JSONObject)messages.opt(i);
    				FlockEnterLog enterLog = new FlockEnterLog();
    				enterLog.setLogId(jsonObj.optLong("messageId"));
    				enterLog.setFlockId(jsonObj.optLong("userId"));
    				enterLog.setUserRoleId(jsonObj.optInt("userRoleId"));
    				enterLog.setMemberId(jsonObj.optLong("memberId"));
    				enterLog.setMemberName(jsonObj.optString("memberName"));
    				enterLog.setMemberAccount(jsonObj.optString("memberAccount"));
    				enterLog.setStatus(jsonObj.optInt("memberRoleId"));
    				enterLog.setCreateTime(jsonObj.optLong("flockId"));
    				enterLog.setMemo(jsonObj.optString("flockName"));
    				enterLog.setEnterMode(jsonObj.optInt("operationFlag"));
    				// isRead 0 clears processed and 1 sets it. Any other value leaves processed as
    				// FlockEnterLog initialises it.
    				if(jsonObj.optInt("isRead")==0){
    					enterLog.setProcessed(false);
    				}else if(jsonObj.optInt("isRead")==1){
    					enterLog.setProcessed(true);
    				}
    				// The "operationResult" text is stored in the linkAddress field.
    				enterLog.setLinkAddress(jsonObj.optString("operationResult"));
   
    				// 字段重用，表示enterLogId
    				enterLog.setUpdateTime(jsonObj.optLong("flockEnterLogId"));
    				// 字段重用，表示createTime
    				enterLog.setContent(jsonObj.optString("createTime"));
				
    				// Only entries whose getRoleId() lies between 1 and 17 inclusive are added;
    				// others are dropped silently.
    				if(enterLog.getRoleId()>0&&enterLog.getRoleId()<=17){
    				   flockPersonMessages.add(enterLog);
    				}
    			}
    		}
    		response.setEnterLogs(flockPersonMessages);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return response;
    }
    
    /**
     * Reads the personal message count; the "flockPersonMessageNum" value is stored through
     * setServerTime, so callers read the count from that field.
     */
    public static Response parsePersonMessageCount(String data){
    	Response response = new Response();
    	try{
    		JSONObject jsonObject = new JSONObject(data);
    		response.setResult(jsonObject.optInt("result"));
    		response.setErrorMsg(jsonObject.optString("errorMsg"));
    		response.setTimeStamp(jsonObject.optString("timeStamp"));
    		response.setServerTime(jsonObject.optLong("flockPersonMessageNum"));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return response;
    }
    
}
