/*
 * Fetches shared address book data from a remote HTTP service and turns the JSON replies into
 * ContactGroup2 objects through JsonParser. Each fetch method reads the stored account name,
 * Base64-decodes it, builds a query URL with the access token, POSTs an empty form and parses the
 * reply only when it is non-empty. A failed request or parse is caught and logged, so the caller
 * gets null. sampleVCard is a static example of the per-contact JSON shape and is not used by the
 * methods here.
 */
package com.cyrovio.cloudcontacts.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.JsonParser;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.ArrayList;
import java.util.List;

public class ShareContactsClient {

	private Context context;
	/**
	 * Set only in the constructor, so a client keeps the token it was built with; a token change
	 * needs a new client.
	 */
	private String accessToken = "";
	private SettingManager prefs;
	/**逗号分隔的vcard对的json封装格式*/
	public static String sampleVCard = "{"
			+ "\t\t\t\t'fullName':'李明',"
			+ "\t\t\t\t'tagMap':{"
			+ "\t\t\t\t\t'BEGIN':[{"
			+ "\t\t\t\t\t\t'id':'BEGIN',"
			+ "\t\t\t\t\t\t'label':'null',"
			+ "\t\t\t\t\t\t'name':'BEGIN',"
			+ "\t\t\t\t\t\t'typeTagName':'BEGIN',"
			+ "\t\t\t\t\t\t'value':'VCARD'"
			+ "\t\t\t\t\t}],"
			+ "\t\t\t\t\t'EMAIL':[{"
			+ "\t\t\t\t\t\t'id':'EMAIL_0',"
			+ "\t\t\t\t\t\t'label':'邮箱',"
			+ "\t\t\t\t\t\t'name':'EMAIL',"
			+ "\t\t\t\t\t\t'order':0,"
			+ "\t\t\t\t\t\t'typeTagName':'EMAIL',"
			+ "\t\t\t\t\t\t'value':'liming@mail.example'"
			+ "\t\t\t\t\t}],"
			+ "\t\t\t\t\t'END':[{"
			+ "\t\t\t\t\t\t'id':'END',"
			+ "\t\t\t\t\t\t'label':'null',"
			+ "\t\t\t\t\t\t'name':'END',"
			+ "\t\t\t\t\t\t'typeTagName':'END',"
			+ "\t\t\t\t\t\t'value':'VCARD'"
			+ "\t\t\t\t\t}],"
			+ "\t\t\t\t\t'FN':[{"
			+ "\t\t\t\t\t\t'id':'FN',"
			+ "\t\t\t\t\t\t'label':'姓名',"
			+ "\t\t\t\t\t\t'name':'FN',"
			+ "\t\t\t\t\t\t'typeTagName':'FN',"
			+ "\t\t\t\t\t\t'value':'李明'"
			+ "\t\t\t\t\t}],"
			+ "\t\t\t\t\t'N':[{"
			+ "\t\t\t\t\t\t'familyName':'李明',"
			+ "\t\t\t\t\t\t'fullName':'李明',"
			+ "\t\t\t\t\t\t'id':'N',"
			+ "\t\t\t\t\t\t'label':'姓名',"
			+ "\t\t\t\t\t\t'name':'N',"
			+ "\t\t\t\t\t\t'typeTagName':'N'"
			+ "\t\t\t\t\t}],"
			+ "\t\t\t\t\t'ORG':[{"
			+ "\t\t\t\t\t\t'id':'ORG.WORK_0',"
			+ "\t\t\t\t\t\t'label':'工作组织',"
			+ "\t\t\t\t\t\t'name':'ORG',"
			+ "\t\t\t\t\t\t'order':0,"
			+ "\t\t\t\t\t\t'orgName':'示例科技有限公司',"
			+ "\t\t\t\t\t\t'paramMap':{"
			+ "\t\t\t\t\t\t\t'TYPE':['WORK']"
			+ "\t\t\t\t\t\t},"
			+ "\t\t\t\t\t\t'typeTagName':'ORG.WORK',"
			+ "\t\t\t\t\t\t'unitList':['电商事业部']"
			+ "\t\t\t\t\t}],"
			+ "\t\t\t\t\t'TEL':["
			+ "\t\t\t\t\t\t{"
			+ "\t\t\t\t\t\t\t'id':'TEL.CELL_0',"
			+ "\t\t\t\t\t\t\t'label':'手机',"
			+ "\t\t\t\t\t\t\t'name':'TEL',"
			+ "\t\t\t\t\t\t\t'order':0,"
			+ "\t\t\t\t\t\t\t'paramMap':{"
			+ "\t\t\t\t\t\t\t\t'TYPE':['CELL']"
			+ "\t\t\t\t\t\t\t},"
			+ "\t\t\t\t\t\t\t'typeTagName':'TEL.CELL',"
			+ "\t\t\t\t\t\t\t'value':'13800000000'"
			+ "\t\t\t\t\t\t},"
			+ "\t\t\t\t\t\t{"
			+ "\t\t\t\t\t\t\t'id':'TEL.WORK_0',"
			+ "\t\t\t\t\t\t\t'label':'工作电话',"
			+ "\t\t\t\t\t\t\t'name':'TEL',"
			+ "\t\t\t\t\t\t\t'order':0,"
			+ "\t\t\t\t\t\t\t'paramMap':{"
			+ "\t\t\t\t\t\t\t\t'TYPE':['WORK']"
			+ "\t\t\t\t\t\t\t},"
			+ "\t\t\t\t\t\t\t'typeTagName':'TEL.WORK',"
			+ "\t\t\t\t\t\t\t'value':'12345678'"
			+ "\t\t\t\t\t\t}"
			+ "\t\t\t\t\t]"
			+ "\t\t\t\t}"
			+ "\t\t\t}";

	/**
	 * The token is read once here, while the account name is re-read from prefs on every request.
	 */
	public ShareContactsClient(Context c) {
		this.context = c;
		prefs = new SettingManager(c);
		accessToken = ContactsUtils.getToken(c);
	}

	/**
	 * 获取分享联系人详细信息
	 * @param bookId 共享通讯录的id
	 * */
	public ContactGroup2 getShareLinkman(final ProgressListener progressListener,
			String bookname, long bookId) {
		// Stays null when the reply is empty or anything in the try throws.
		ContactGroup2 contactGroup = null;
		String encodedKey = prefs.getStringParam("SAVE_ACCOUNTS", "");
		// The stored value is Base64 text; new String(byte[]) decodes the bytes with the platform
		// default charset.
		String accountName = new String(Base64.decode(encodedKey, Base64.DEFAULT));
		String formater = "https://pim.service.example/api/v25/getShareLinkman.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s&shareId=%s&pageSize=%s";
		// Fills the query in order: token, app key, account name, tag fixed to "1", shareId from
		// bookId and pageSize "-1". For example, bookId 42 gives "shareId=42".
		String url = String.format(formater, accessToken,
				"YOUR_APP_KEY", accountName, 1 + "", bookId,
                String.valueOf(-1));
		// Both format strings contain '?', so indexOf never returns -1 and the substring cannot
		// throw.
		try {
			// The query carries the access token, so only the path is logged
			DebugLog.info(">>", "url: " + url.substring(0, url.indexOf('?')));
			// All parameters travel in the query string; the form body is an empty list.
			String result = HttpUtil.postForm(url, new ArrayList<>(), null,
					new RequestOptions());
			if (!TextUtils.isEmpty(result)) {
				// The listener and book name are passed through, so progress is reported during
				// parsing, not during the download.
				contactGroup = JsonParser.parseContacts(context, progressListener,
						bookname, result, bookId);
			}
		} catch (Exception e) {
			// The exception is not rethrown, so a caller cannot tell a failure apart from an empty
			// reply.
			e.printStackTrace();
		}
		return contactGroup;
	}

	/**
	 * 获取共享通讯录列表
	 * @param accountId 当前用户帐号Id
	 * @param sharePlace 请求中的 owner 参数
	 * */
	public List<ContactGroup2> getShareAddressBook(String accountId,
			int sharePlace) {
		// Null unless a non-empty reply is parsed.
		List<ContactGroup2> bookList = null;
		String encodedKey = prefs.getStringParam("SAVE_ACCOUNTS", "");
		String accountName = new String(Base64.decode(encodedKey, Base64.DEFAULT));
		String format = "https://pim.service.example/api/v25/getShareAddressBook.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s&owner=%s";

		// sharePlace fills the owner parameter as text, so sharePlace 2 gives "owner=2".
		String url = String.format(format, accessToken,
				"YOUR_APP_KEY", accountName, 1 + "",
				sharePlace + "");

		try {
			// The query carries the access token, so only the path is logged
			DebugLog.info(">>", "url: " + url.substring(0, url.indexOf('?')));
			String result = HttpUtil.postForm(url, new ArrayList<>(), null,
					new RequestOptions());
			if (!TextUtils.isEmpty(result))
				bookList = JsonParser.parseShareBooks(accountId, result);
		} catch (Exception e) {
			// As with getShareLinkman, a failure is only logged, and null is returned.
			e.printStackTrace();
		}
		return bookList;
	}

}
