/*
 * Turns JSON strings from the server into response and model objects. Each parse method catches
 * JSON failures itself and returns the object it was filling instead of throwing, so callers must
 * check fields rather than catch exceptions. optInt and optString fill missing keys with 0 and an
 * empty string. The isNull guards leave setters uncalled when a key is absent or JSON null.
 * parseContacts reuses extractTelNumbers to pull a number out of a row's vCard.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.engine.JsonVCardEngine;
import com._21cn.cab.ab.vcard.tag.TelTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.model.CloudUserInfo;
import com.cyrovio.cloudcontacts.model.PersonalInfo;
import com.cyrovio.cloudcontacts.model.PhoneContact;
import com.cyrovio.cloudcontacts.model.response.ECloudResponse;
import com.cyrovio.cloudcontacts.model.response.PersonalInfoResponse;
import com.cyrovio.cloudcontacts.model.response.SetImageResponse;
import com.cyrovio.cloudcontacts.model.response.StatusResponse;
import com.cyrovio.cloudcontacts.share.ProgressListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析得到的Json数据，封装成对象。
 */
public class JsonParser {
	private static final String TAG = JsonParser.class.getSimpleName();

	/**
	 * Reads result and msg. On malformed JSON the response keeps its defaults, and the error goes
	 * to DebugLog.logError, which logs only in debug mode with a non-empty message.
	 */
	public static BaseResponse parseMsgResponse(String content) {
		BaseResponse response = new BaseResponse();
		try {
			JSONObject json = new JSONObject(content);
			response.setResult(json.optInt("result"));
			response.setMsg(json.optString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}

		return response;
	}

	// 解析得到的联系人数据
	public static ContactGroup2 parseContacts(Context context,
			ProgressListener listener, String loginName, String contactsJSON,
			long group_remote_id) {

		// This object is returned even on failure, so a caller sees no cards rather than an
		// exception.
		ContactGroup2 result = new ContactGroup2();

		try {

			JSONObject jsonAll = new JSONObject(contactsJSON);
			if (!jsonAll.isNull("errorMsg")) {
				result.setMessage(jsonAll.getString("errorMsg"));
			}
			if (!jsonAll.isNull("result")) {
				result.setCode(jsonAll.getInt("result"));
			}

			// Without Rows, setCards is never called and only the message and code are filled.
			if (!jsonAll.isNull("Rows")) {
				JSONArray jsonArr = jsonAll.getJSONArray("Rows");

				int size = jsonArr.length();

				// Cards are attached only after the loop finishes, so a failure on any row
				// discards the rows already parsed.
				List<ContactCard2> contacts = new ArrayList<ContactCard2>();

				for (int i = 0; i < size; i++) {
					ContactCard2 contact = new ContactCard2();// 创建一个联系人对象

					JSONObject jsonObj = jsonArr.getJSONObject(i);
					// Each row key fills the setter beside it: comeFrom to type, createTime to
					// name, email to phone, mobile to company, modifyTime to department, name to
					// position, pinyinAll to email, pinyinSimple to address, userId to remark, and
					// uuid to website.
					if (!jsonObj.isNull("comeFrom")) {
						contact.setType(jsonObj.getInt("comeFrom"));
					}
					if (!jsonObj.isNull("createTime")) {
						contact.setName(jsonObj.getString("createTime"));
					}
					if (!jsonObj.isNull("email")) {
						contact.setPhone(jsonObj.getString("email"));
					}
					if (!jsonObj.isNull("mobile")) {
						contact.setCompany(jsonObj.getString("mobile"));
					}
					if (!jsonObj.isNull("modifyTime")) {
						contact.setDepartment(jsonObj.getString("modifyTime"));
					}
					if (!jsonObj.isNull("name")) {
						contact.setPosition(jsonObj.getString("name"));
					}
					if (!jsonObj.isNull("pinyinAll")) {
						contact.setEmail(jsonObj.getString("pinyinAll"));
					}
					if (!jsonObj.isNull("pinyinSimple")) {
						contact.setAddress(jsonObj.getString("pinyinSimple"));
					}
					if (!jsonObj.isNull("userId")) {
						contact.setRemark(jsonObj.getString("userId"));
					}
					if (!jsonObj.isNull("uuid")) {
						contact.setWebsite(jsonObj.getString("uuid"));
					}

					// Every card gets the group's remote id as its id, so all cards from one call
					// share it.
					contact.setId(group_remote_id);

					if (!jsonObj.isNull("vcard")) {
						String vcard = jsonObj.getString("vcard");
						// An empty vcard string is neither stored nor parsed.
						if (!TextUtils.isEmpty(vcard)) {
							contact.setSearchKey(vcard);
						}

						// The card keeps the mobile number in its company field (as SharedContactsDao
						// stores it), so the vCard's number is used only when the row had no mobile.
						if (TextUtils.isEmpty(contact.getCompany())
								&& !TextUtils.isEmpty(vcard)) {
							// Only the first TEL value is taken; a vCard without TEL tags leaves
							// company empty.
							VCard vcardO = JsonVCardEngine.parse(vcard);
							List<String> numbers = extractTelNumbers(vcardO,
									false);

							if (numbers.size() > 0) {
								contact.setCompany(numbers.get(0));
							}
						}
					}

					// The login name is stored in the pinyin field of each card.
					contact.setPinyin(loginName);
					contacts.add(contact);
					if (listener != null) {
						// Reports rows done out of the total; for example, 3 rows give (1,3),
						// (2,3) and (3,3).
						listener.onProgress(i + 1, size);
					}
				}

				result.setCards(contacts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;

	}

	/**
	 * Collects each TEL tag's value in tag order and returns an empty list when the card has none.
	 * vCard must not be null.
	 */
	public static List<String> extractTelNumbers(VCard vCard,
			boolean withoutLocalAreaCode) {

		List<String> numbers = new ArrayList<String>();
		List<TelTag> tags = (List<TelTag>) (vCard.getTags(VCardTagName.TEL
				.getType()));
		if (tags != null && tags.size() > 0) {
			for (TelTag tag : tags) {
				String n = tag.getValue();
				numbers.add(n);
			}
		}
		return numbers;
	}

	// 只解析联系人组信息
	public static List<ContactGroup2> parseShareBooks(String loginName,
			String bookJson) {
		// Log.i is called directly, so the raw JSON and each book are logged even when DebugLog's
		// switch is off.
		Log.i(">>", "book json: " + bookJson);
		List<ContactGroup2> books = new ArrayList<ContactGroup2>();
		try {

			JSONObject jsonAll = new JSONObject(bookJson);

			// getJSONArray throws when Rows is missing, and the catch turns that into an empty
			// list.
			JSONArray jsonArr = jsonAll.getJSONArray("Rows");

			int size = jsonArr.length();

			// Books are added one at a time, so a failure on a later row still returns the earlier
			// ones.
			for (int i = 0; i < size; i++) {
				ContactGroup2 book = new ContactGroup2();// 创建一个联系人组对象

				JSONObject jsonObj = jsonArr.getJSONObject(i);
				// The mapping is shareName to name, shareId to id, shareType to count, modifyTime
				// to sort key, linkmanCount to level, version to rank, and userNickName to search
				// key. The login name goes into the note.
				if (!jsonObj.isNull("shareName")) {
					book.setName(jsonObj.getString("shareName"));
				}
				if (!jsonObj.isNull("shareId")) {
					book.setId(jsonObj.getLong("shareId"));
				}
				if (!jsonObj.isNull("shareType")) {
					book.setCount(jsonObj.getInt("shareType"));
				}
				if (!jsonObj.isNull("modifyTime")) {
					book.setSortKey(jsonObj.getString("modifyTime"));
				}
				if (!jsonObj.isNull("linkmanCount")) {
					book.setLevel(jsonObj.getInt("linkmanCount"));
				}
				if (!jsonObj.isNull("version")) {
					book.setRank(jsonObj.getInt("version"));
				}
				if (!jsonObj.isNull("userNickName")) {
					book.setSearchKey(jsonObj.getString("userNickName"));
				}

				book.setNote(loginName);

				Log.i(">>", "book: " + book);
				books.add(book);
			}

			Log.i(">>", "books: " + books);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return books;

	}

	// 解析得到的错误数据
	public static BaseResponse parseErrorResponse(String content) {
		// Same shape as parseMsgResponse, but the message comes from errorMsg instead of msg.
		BaseResponse response = new BaseResponse();
		try {
			JSONObject json = new JSONObject(content);
			response.setResult(json.optInt("result"));
			response.setMsg(json.optString("errorMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}

		return response;
	}

	/**
	 * Identical to parseErrorResponse: it reads result plus errorMsg.
	 */
	public static BaseResponse parseErrorResult(String content) {
		BaseResponse response = new BaseResponse();
		try {
			JSONObject json = new JSONObject(content);
			response.setResult(json.optInt("result"));
			response.setMsg(json.optString("errorMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}

		return response;
	}

	// 解析得到的用户个人数据
	public static PersonalInfoResponse parsePersonalInfo(String contactsJSON) {
		// On malformed JSON no PersonalInfo is attached. Otherwise one always is, with absent keys
		// set to empty strings or 0.
		PersonalInfoResponse result = new PersonalInfoResponse();

		try {
			JSONObject jsonAll = new JSONObject(contactsJSON);

			result.setResult(jsonAll.optInt("result"));
			result.setMsg(jsonAll.optString("msg"));

			PersonalInfo info = new PersonalInfo();
			info.setUserId(jsonAll.optString("userId"));
			// pUserId is read as a long, gender and status as ints, and every other field as a
			// string.
			info.setpUserId(jsonAll.optLong("pUserId"));
			info.setUserType(jsonAll.optString("userType"));
			info.setStatus(jsonAll.optInt("status"));
			info.setAliasName(jsonAll.optString("aliasName"));
			info.setUserName(jsonAll.optString("userName"));
			info.setMobileName(jsonAll.optString("mobileName"));
			info.setNickName(jsonAll.optString("nickName"));
			info.setGender(jsonAll.optInt("gender"));
			info.setBirthday(jsonAll.optString("birthday"));
			info.setProvinceId(jsonAll.optString("provinceId"));
			info.setCityId(jsonAll.optString("cityId"));
			info.setAddress(jsonAll.optString("address"));
			info.setMail(jsonAll.optString("mail"));
			info.setQq(jsonAll.optString("qq"));
			info.setPosition(jsonAll.optString("position"));
			info.setIntro(jsonAll.optString("intro"));
			info.setUserIconUrl(jsonAll.optString("userIconUrl"));
			info.setUserIconUrl2(jsonAll.optString("userIconUrl2"));
			info.setUserIconUrl3(jsonAll.optString("userIconUrl3"));

			result.setPersonalInfo(info);

		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}

		return result;

	}

	// 解析用户的云空间信息
	public static ECloudResponse parseUserQuota(String contactsJSON) {
		ECloudResponse result = new ECloudResponse();

		try {
			JSONObject jresults = new JSONObject(contactsJSON);

			result.setResult(jresults.optInt("result"));
			result.setErrorMsg(jresults.optString("errorMsg"));

			CloudUserInfo cloudUser = new CloudUserInfo();
			// When user is absent, an empty CloudUserInfo is still attached, with no field set.
			JSONObject children = jresults.optJSONObject("user");
			if (children != null) {
				cloudUser.setLoginName(children.optString("loginName"));
				cloudUser.setCapacity(children.optString("capacity"));
				// available is kept as a string; QuotaTask converts an ECloudResponse's value with
				// Long.parseLong.
				cloudUser.setAvailable(children.optString("available"));
				cloudUser.setMaxFilesize(children.optString("maxFilesize"));
			}

			result.setUser(cloudUser);

		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}

		return result;

	}

	// 解析云币信息
	public static StatusResponse parseCoinInfo(String coinInfos) {
		// Keys move across fields: result goes to code, coin to result, and level to count.
		StatusResponse result = new StatusResponse();
		try {
			JSONObject jresults = new JSONObject(coinInfos);
			result.setCode(jresults.optInt("result"));
			result.setMsg(jresults.optString("msg"));
			result.setResult(jresults.optInt("coin"));
			result.setCount(jresults.optInt("level"));
		} catch (JSONException e) {

			// Unlike most parsers here, a failure is only logged through DebugLog, with no stack
			// trace.
			DebugLog.logError(TAG, e.getMessage());
		}
		return result;
	}

	// 解析返回的头像信息
	public static SetImageResponse parseAvatarInfo(String coinInfos) {
		SetImageResponse result = new SetImageResponse();
		try {
			JSONObject jresults = new JSONObject(coinInfos);
			result.setResult(jresults.optInt("result"));
			result.setMsg(jresults.optString("msg"));
			// Both URLs are kept as strings and are empty when absent.
			result.setHeadUrlLarge(jresults.optString("headUrlLarge"));
			result.setImgurl(jresults.optString("imgurl"));
		} catch (JSONException e) {

			DebugLog.logError(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Expects a top-level JSON array. Any exception ends the loop and returns the contacts read so
	 * far.
	 */
	public static List<PhoneContact> parseSimpleContacts(String content) {
		List<PhoneContact> contacts = new ArrayList<PhoneContact>();
		try {
			JSONArray array = new JSONArray(content);
			int size = array.length();

			for (int i = 0; i < size; i++) {
				PhoneContact contact = new PhoneContact();
				JSONObject child = array.getJSONObject(i);

				if (!child.isNull("name")) {
					contact.setName(child.getString("name"));
				}
				
				if (!child.isNull("mobile")) {
					contact.setMobile(child.getString("mobile"));
				}

				// Rows without a name or mobile still produce a contact, with those fields unset.
				contacts.add(contact);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return contacts;
	}
}
