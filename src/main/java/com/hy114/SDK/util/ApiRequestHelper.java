/*
 * Turns request model objects into the JSON strings and parameter maps sent with requests, and
 * supplies the hashing, signing and AES helpers those requests use. Each build*Json method copies
 * a fixed set of getters into a new JSONObject under fixed key names and returns its text, or null
 * when the model is null. signParams sorts a parameter map by key with EntryKeyComparator, joins
 * and URL-encodes it, then hashes it with md5. encryptAes also derives its key through md5, so
 * changing md5's output changes both signatures and ciphertext. No state is shared; every method
 * is static.
 */
package com.hy114.SDK.util;

import android.text.TextUtils;

import com.hy114.SDK.model.RequestClassInfo;
import com.hy114.SDK.model.RequestCustDetail;
import com.hy114.SDK.model.RequestCustList;
import com.hy114.SDK.model.RequestGroupClass2List;
import com.hy114.SDK.model.RequestGroupCust;
import com.hy114.SDK.model.RequestGroupMore;
import com.hy114.SDK.model.RequestInfoList;
import com.hy114.SDK.model.RequestT9Search;
import com.hy114.SDK.model.RequestTelInfos;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 请求参数辅助构建类
 *
 */
public class ApiRequestHelper {
	/**
	 * 构建请求info_list版本atapi同步接口JSON串
	 * @param requestInfoList
	 * @return
	 */
	public static String buildInfoListJson(RequestInfoList requestInfoList){
		// Stays null when the model is null, so callers get null rather than an empty JSON object
		// for a missing request; every builder below follows this rule.
		String jsonString = null;
		if(requestInfoList != null){
			JSONObject jsonObject = new JSONObject();
			try {
				// A getter that returns null leaves its key out of the output, because
				// JSONObject.put removes the mapping for a null value.
				jsonObject.put("sign", requestInfoList.getSign());
				jsonObject.put("imei", requestInfoList.getImei());
				jsonObject.put("queryNum", requestInfoList.getQueryNum());
				jsonObject.put("resultCount", requestInfoList.getResultCount());
				jsonObject.put("keyword", requestInfoList.getKeyword());
				jsonObject.put("custClass", requestInfoList.getCustClass());
				jsonObject.put("poiX", requestInfoList.getPoiX());
				jsonObject.put("poiY", requestInfoList.getPoiY());
				jsonObject.put("poiR", requestInfoList.getPoiR());
				jsonObject.put("regionCode", requestInfoList.getRegionCode());
				jsonObject.put("sortBy", requestInfoList.getSortBy());
				jsonObject.put("imsi", requestInfoList.getImsi());
				jsonObject.put("channelno", requestInfoList.getChannelno());
				jsonObject.put("poiX", requestInfoList.getPoiX());
				jsonObject.put("poiY", requestInfoList.getPoiY());
				jsonObject.put("poiR", requestInfoList.getPoiR());
			} catch (JSONException e) {
				// A JSONException, for example from a NaN or infinite number, is only printed; the
				// keys put before it are still serialized below, so the result can be a partial
				// object.
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * 构建T9版本atapi同步接口JSON串
	 * @param requestT9Search
	 * @return
	 */
	public static String buildT9SearchJson(RequestT9Search requestT9Search){
		String jsonString = null;
		if(requestT9Search != null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sign", requestT9Search.getSign());
				jsonObject.put("imei", requestT9Search.getImei());
				jsonObject.put("queryNum", requestT9Search.getQueryNum());
				jsonObject.put("start", requestT9Search.getStart());
				jsonObject.put("resultCount", requestT9Search.getResultCount());
				// JSON keys are case-sensitive, and this one starts with a capital T, unlike the
				// camel-case keys around it.
				jsonObject.put("T9number", requestT9Search.getT9number());
				jsonObject.put("poiX", requestT9Search.getPoiX());
				jsonObject.put("poiY", requestT9Search.getPoiY());
				jsonObject.put("poiR", requestT9Search.getPoiR());
				jsonObject.put("imsi", requestT9Search.getImsi());
				jsonObject.put("channelno", requestT9Search.getChannelno());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * 构建多案个ID获取联系人详细信息接口JSON串
	 * @param requestCustDetail
	 * @return
	 */
	public static String buildCustDetailJson(RequestCustDetail requestCustDetail){
		String jsonString = null;
		if(requestCustDetail != null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sign", requestCustDetail.getSign());
				jsonObject.put("imei", requestCustDetail.getImei());
				jsonObject.put("queryNum", requestCustDetail.getQueryNum());
				jsonObject.put("id", requestCustDetail.getId());
				jsonObject.put("imsi", requestCustDetail.getImsi());
				jsonObject.put("channelno", requestCustDetail.getChannelno());
				jsonObject.put("type", requestCustDetail.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * 构建获取联系人接口JSON串
	 * @param requestCustList
	 * @return
	 */
	public static String buildCustListJson(RequestCustList requestCustList){
		String jsonString = null;
		if(requestCustList != null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sign", requestCustList.getSign());
				jsonObject.put("imei", requestCustList.getImei());
				jsonObject.put("queryNum", requestCustList.getQueryNum());
				jsonObject.put("regionCode", requestCustList.getRegionCode());
				jsonObject.put("start", requestCustList.getStart());
				jsonObject.put("classcode2", requestCustList.getClasscode2());
				jsonObject.put("imsi", requestCustList.getImsi());
				jsonObject.put("channelno", requestCustList.getChannelno());
				jsonObject.put("poiX", requestCustList.getPoiX());
				jsonObject.put("poiY", requestCustList.getPoiY());
				jsonObject.put("poiR", requestCustList.getPoiR());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * 构建获取联系人详情接口JSON串
	 * @param requestClassInfo
	 * @return
	 */
	public static String buildClassInfoJson(RequestClassInfo requestClassInfo){
		String jsonString = null;
		if(requestClassInfo != null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sign", requestClassInfo.getSign());
				jsonObject.put("imei", requestClassInfo.getImei());
				jsonObject.put("queryNum", requestClassInfo.getQueryNum());
				jsonObject.put("imsi", requestClassInfo.getImsi());
				jsonObject.put("channelno", requestClassInfo.getChannelno());
				jsonObject.put("code", requestClassInfo.getCode());
				jsonObject.put("type", requestClassInfo.getType());          
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * 构建获取区域分类接口JSON串
	 * @param requestGroupClass2List
	 * @return
	 */
	public static String buildGroupClass2ListJson(RequestGroupClass2List requestGroupClass2List){
		String jsonString = null;
		if(requestGroupClass2List != null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sign", requestGroupClass2List.getSign());
				jsonObject.put("imei", requestGroupClass2List.getImei());
				jsonObject.put("queryNum", requestGroupClass2List.getQueryNum());
				jsonObject.put("code1", requestGroupClass2List.getCode1());
				jsonObject.put("imsi", requestGroupClass2List.getImsi());
				// cityCode is sent only when non-empty: TextUtils.isEmpty is true for both null
				// and a zero-length string, and either case leaves the key out entirely.
				if(!TextUtils.isEmpty(requestGroupClass2List.getCityCode())){
					jsonObject.put("cityCode", requestGroupClass2List.getCityCode());
				}
				jsonObject.put("channelno", requestGroupClass2List.getChannelno());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * 构建获取区域联系人接口JSON串
	 * @param requestGroupCust
	 * @return
	 */
	public static String buildGroupCustJson(RequestGroupCust requestGroupCust){
		String jsonString = null;
		if(requestGroupCust != null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sign", requestGroupCust.getSign());
				jsonObject.put("imei", requestGroupCust.getImei());
				jsonObject.put("queryNum", requestGroupCust.getQueryNum());
				jsonObject.put("start", requestGroupCust.getStart());
				jsonObject.put("resultCount", requestGroupCust.getResultCount());
				jsonObject.put("poiX", requestGroupCust.getPoiX());
				jsonObject.put("poiY", requestGroupCust.getPoiY());
				jsonObject.put("poiR", requestGroupCust.getPoiR());
				jsonObject.put("imsi", requestGroupCust.getImsi());
				jsonObject.put("channelno", requestGroupCust.getChannelno());
				jsonObject.put("groupId", requestGroupCust.getGroupId());
				jsonObject.put("regionCode", requestGroupCust.getRegionCode());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * 构建获取区域其它联系人接口JSON串
	 * @param requestGroupMore
	 * @return
	 */
	public static String buildGroupMoreJson(RequestGroupMore requestGroupMore){
		String jsonString = null;
		if(requestGroupMore != null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sign", requestGroupMore.getSign());
				jsonObject.put("imei", requestGroupMore.getImei());
				jsonObject.put("queryNum", requestGroupMore.getQueryNum());
				jsonObject.put("code2", requestGroupMore.getCode2());
				// Unlike buildGroupClass2ListJson, cityCode is put here without an emptiness
				// check, so an empty string is sent as a key with an empty value while null is
				// dropped.
				jsonObject.put("cityCode", requestGroupMore.getCityCode());
				jsonObject.put("start", requestGroupMore.getStart());
				jsonObject.put("resultCount", requestGroupMore.getResultCount());
				jsonObject.put("imsi", requestGroupMore.getImsi());
				jsonObject.put("channelno", requestGroupMore.getChannelno());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * Builds the JSON for a phone-info request with the same pattern as the other builders,
	 * carrying timestamp and subjectNum instead of search fields, and returns null for a null
	 * model.
	 */
	public static String buildTelInfosJson(RequestTelInfos requestTelInfos){
		String jsonString = null;
		if(requestTelInfos != null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sign", requestTelInfos.getSign());
				jsonObject.put("imei", requestTelInfos.getImei());
				jsonObject.put("queryNum", requestTelInfos.getQueryNum());
				jsonObject.put("imsi", requestTelInfos.getImsi());
				jsonObject.put("channelno", requestTelInfos.getChannelno());
				jsonObject.put("timestamp", requestTelInfos.getTimestamp());
				jsonObject.put("subjectNum", requestTelInfos.getSubjectNum());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}
	/**
	 * 对指定字符串进行MD5加密
	 * @param s
	 * @return
	 */
	public static String md5(String s) {
		// Hashes the platform-default byte encoding of s and returns 16 lowercase hex characters
		// taken from the middle of the digest, not the full 32. A null s throws
		// NullPointerException, which is not caught here; only a missing MD5 provider yields null.
		String
		mD5str = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			StringBuilder hexString = new StringBuilder();
			byte[] mByteArray = md.digest();
			for (byte b : mByteArray) {
				// Each byte becomes two hex digits, high nibble first. The 0xf mask drops the sign
				// extension of b >> 4, so byte 0xA3 (value -93) gives -6 & 0xf = 10, written "a",
				// then 3, giving "a3".
				hexString.append(Integer.toHexString(0xf & (b >> 4)));
				hexString.append(Integer.toHexString(0xf & b));
			}
			// Keeps characters 8 to 23 of the 32-character hex string, that is, digest bytes 4
			// through 11; for "00112233445566778899aabbccddeeff" this yields "445566778899aabb".
			mD5str = hexString
					.substring(8, 24).toString();
		} catch (NoSuchAlgorithmException e) {
			return mD5str;
		}
		return mD5str;

	}
	/**
	 * AES加密
	 * @param content 内容 
	 * @param key 密钥
	 * @return 加密后的AES code 串
	 */
	public static String encryptAes(String content, String key)
	{
		// Encrypts content with AES in CBC mode with PKCS5 padding and returns the ciphertext as
		// Base64 text, or null if any step throws.
		String
		code = null;
		try{
			// md5 always yields 16 hex characters, so key.getBytes() gives 16 single-byte
			// characters: a 128-bit AES key, and the same bytes are also used as the IV. A null
			// key makes md5 throw, which the general catch below turns into a null result.
			key=md5(key);
			IvParameterSpec
			mIvAes = new IvParameterSpec(key.getBytes());
			SecretKeySpec
			mSe = new SecretKeySpec(key.getBytes(), "AES");
			Cipher
			mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			mCipher.init(Cipher.ENCRYPT_MODE, mSe, mIvAes);
			// content.getBytes() uses the platform default charset, so decryption must decode with
			// the same one. Padding rounds the output up to a multiple of 16 bytes, so 5 bytes of
			// content encrypt to 16.
			byte[] mByte = mCipher.doFinal(content.getBytes());
			code = Base64Encoder
			.encode(mByte);
		}
		catch(NoSuchAlgorithmException e)
		{
			return code;
		}
		catch(NoSuchPaddingException e)
		{
			return code;
		}
		catch(InvalidKeyException e)
		{
			return code;
		}
		catch(Exception e)
		{

		}

		// Also reached with null after any other exception, such as null content or a Base64
		// failure, because the general catch is empty.
		return code;

	}
	/**
	 * 参数签名
	 * @param params
	 * @return
	 */
	public static String signParams(Map<String,Object> params)
	{
		// Copies the entries so they can be sorted without touching the caller's map. A null map
		// throws NullPointerException, and a non-String key makes EntryKeyComparator throw
		// ClassCastException.
		List<Entry<String, Object>> infoIds = new ArrayList<Entry<String,Object>>(params.entrySet());  
		Collections.sort(infoIds, new EntryKeyComparator());
		StringBuilder sBuilder = new StringBuilder();
		for(Entry<String,Object> e : infoIds) {
			// Pairs are joined with no separator between them, and a null value prints as "null":
			// {b=2, a=1} becomes "a=1b=2".
			sBuilder.append(e.getKey()).append("="). append(e.getValue());
		}

		String data = "";
		try {
			// The whole joined string is URL-encoded before hashing, so "a=1b=2" becomes
			// "a%3D1b%3D2" and spaces become "+"; the hash covers this encoded text, not the raw
			// pairs.
			data = URLEncoder.encode(sBuilder.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns the 16-hex-character form produced by md5, so two maps with the same sorted
		// pairs always sign alike.
		return md5(data);
	}
	/**
	 * 构建多案个ID获取联系人详细信息接口参数
	 * @param requestCustDetail
	 * @return
	 */
	public static Map<String,Object> buildCustDetailMap(RequestCustDetail requestCustDetail)
	{
		// Holds the same fields as buildCustDetailJson except sign, and returns null for a null
		// model. HashMap order does not matter to signParams, which sorts by key; null values are
		// kept and would print as "null" there.
		Map<String,Object> map = null;
		if (requestCustDetail != null){
			map = new HashMap<String, Object>();
			map.put("imei",requestCustDetail.getImei());
			map.put("queryNum",requestCustDetail.getQueryNum());
			map.put("id", requestCustDetail.getId());
			map.put("imsi", requestCustDetail.getImsi());
			map.put("channelno", requestCustDetail.getChannelno());
			map.put("type", requestCustDetail.getType());
		}
		return map;
	}

}
