/*
 * Static helpers for a contacts and messaging app. They check network state, normalize phone
 * numbers and build SQL selections for the contacts and telephony providers, and send SMS and MMS.
 * They also decode and scale bitmaps, launch the app's screens, store a token in settings and test
 * backup intervals. The send entry points count the comma-separated addresses to choose a single
 * or group path; each path writes the provider row, broadcasts a refresh, records the message
 * through MessageStatusUpdater, then hands the actual send to background threads that sleep and
 * later ask MessageStatusUpdater to settle the status. managerUtils is static state shared by
 * setToken and getToken, while mTempKey and mPinyinKey belong to an instance and are only read and
 * written by contactMatchesFilter, which therefore needs a Tools object that keeps the previous
 * keyword between calls.
 */
package com.cyrovio.cloudcontacts.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.ContactManager;
import com._21cn.cloudcontact.sdk.provider.RecipientIdCache;
import com.cyrovio.cloudcontacts.cache.UnreadCache;
import com.cyrovio.cloudcontacts.message.MessageStatusUpdater;
import com.cyrovio.cloudcontacts.mms.MmsComposer;
import com.cyrovio.cloudcontacts.mms.PartType;
import com.cyrovio.cloudcontacts.model.MmsPartUri;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.model.Contact;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.MmsBean;
import com.cyrovio.cloudcontacts.service.MmsTransactionService;
import com.cyrovio.cloudcontacts.service.SendMessageService;
import com.cyrovio.cloudcontacts.ui.AddContactListActivity;
import com.cyrovio.cloudcontacts.ui.ContactDetailActivity;
import com.cyrovio.cloudcontacts.ui.ContactEditorActivity;
import com.cyrovio.cloudcontacts.ui.MessageActivity;
import com.cyrovio.cloudcontacts.ui.NewSMSActivity;
import com.cyrovio.cloudcontacts.ui.ShowImageActivity;
import com.dorvonor.mms.lib.layout.LayoutManager;
import com.dorvonor.mms.lib.model.SlideModel;
import com.dorvonor.mms.lib.model.SlideshowModel;
import com.dorvonor.mms.lib.model.UriImage;
import com.dorvonor.mms.lib.model.VideoModel;
import com.dorvonor.mms.lib.transaction.MmsConfig;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.util.SqliteWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.solradex.lib.utils.DensityUtil;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 工具类
 * 
 */
public class Tools {

	public static final String TAG = Tools.class.getSimpleName();

	// 最大的短信的容量
	private static int mMaxMessageSize = 307200;

	// 上一次的拼音匹配关键字
	private String mPinyinKey = "";

	// 上一次输入的筛选关键字
	private String mTempKey = "";

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Walks every entry from getAllNetworkInfo and returns true at the first one in the
		// CONNECTED state. A null ConnectivityManager, a null array or no connected entry all end
		// in false.
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = null;
		if (connectivityManager != null) {
			networkInfos = connectivityManager.getAllNetworkInfo();
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
				return flag;
			}
		}
		return flag;
	}

	/**
	 * 验证手机号码
	 * 
	 * @param str
	 * @return 验证通过返回true
	 */
	public static boolean isPhoneNumberValid(String str) {
		// The whole string must be 11 digits starting with 13, 15 or 18. For example "13812345678"
		// passes, while "+8613812345678", "138 1234 5678" and "17012345678" fail. The pattern is
		// compiled again on every call.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public static boolean isLetter(String para) {
		// Requires one or more ASCII letters and nothing else, so an empty string or "ab1" returns
		// false.
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher matcher = pattern.matcher(para);
		return matcher.matches();
	}

	public static boolean isChinese(String para) {
		// The character class has no quantifier and matches() must cover the whole input, so only
		// a one-character string in the range returns true; "中国" returns false.
		// StringContainsChinese searches for any such character instead.
		Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher matcher = pattern.matcher(para);
		return matcher.matches();
	}

	/**
	 * Sizes the ListView so that every row shows without scrolling, for lists nested in another
	 * scrolling container. Rows are built through getView with no recycled view, so the adapter
	 * creates each row once here.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its natural
		// height rather than a height limited by the parent.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// listAdapter.getView(i, null, listView) 得到每个子项的view。
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项view 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Height is the sum of row heights plus one divider between each pair of rows plus 20
		// extra pixels. For example, 3 rows of 50 px with 2 px dividers give 150 + 4 + 20 = 174.
		// With no rows the result is 20 minus one divider height.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 20;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Function: 直接拨打电话
	 * 
	 */
	public static void callThePhone(Context context, String phoneNum) {
		try {
			// ACTION_CALL dials at once without the dialer confirmation step. Any failure to start
			// it, such as a missing call permission or no handler, is swallowed and the method
			// returns silently.
			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
			context.startActivity(dialIntent);

		} catch (Exception e) {
		}
	}

	/**
	 * 直接发送文字短信
	 * 
	 * @param context
	 * @param address
	 * @param content
	 */
	public static void sendTextMessage(Context context, String address, String content) {

		try {
			// The message is written to the sent box before it is sent, so it shows in the
			// conversation even if sending then fails. A failed insert is only printed and sending
			// still goes ahead.
			ContentValues cv = new ContentValues();
			cv.put("address", address); // 发送地址
			cv.put("date", System.currentTimeMillis()); // 短信日期
			cv.put("protocol", "0"); // 短信协议
			cv.put("read", 1); // 是否阅读
			cv.put("status", -1); // 短信状态
			cv.put("body", content);
			// toString on a null insert result throws, and that lands in the catch above instead
			// of stopping the send.
			context.getContentResolver().insert(Uri.parse("content://sms/sent"), cv).toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		SmsManager smsMng = SmsManager.getDefault();
		// divideMessage splits the body at the per-SMS length limit. More than one part goes out
		// as one multipart message so the receiver sees a single text. No sent or delivery intents
		// are passed, so nothing tracks the outcome.
		ArrayList<String> sendArray = smsMng.divideMessage(content);

		if (sendArray.size() > 1) {
			smsMng.sendMultipartTextMessage(address, null, sendArray, null, null);
		} else {
			smsMng.sendTextMessage(address, null, content, null, null);
		}
	}

	// contentCursor 放在finally中关闭,防止数据库查询失败进而导致runtime exception,app crash;
	public static Bitmap getHeadImage(Context context, String address) {
		// The phones filter URI matches the address against stored numbers. The contact_id of the
		// first matching row decides whose photo is loaded, and no match returns null.
		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + address);
		Cursor contentCursor = null;

		try {

			contentCursor = context.getContentResolver().query(uri, null, null, null, null);
			if (contentCursor == null)
				return null;
			if (contentCursor.getCount() <= 0)
				return null;
			contentCursor.moveToFirst();
			Long contactID = contentCursor.getLong(contentCursor.getColumnIndex("contact_id"));

			uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID);
			// openContactPhotoInputStream reads the photo stored for the contact URI built from
			// that id. The inner finally closes the stream even when decoding throws; the outer
			// finally still closes the cursor after the return.
			InputStream input = Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				if (input != null)
					input.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// cursor 关闭
			if (contentCursor != null) {
				contentCursor.close();
			}
		}

		return null;

	}

	/**
	 * Removes only plain space characters from both strings, then compares ignoring case, so "Ab
	 * C" and "abc" are equal.
	 */
	static boolean compare(String str, String target) {
		str = str.replace(" ", "");
		target = target.replace(" ", "");
		return str.equalsIgnoreCase(target);
	}

	/**
	 * 筛选后显示的变颜色的字符串
	 * 
	 * @param str
	 *            字符串
	 * @param changed
	 *            变的字符串，如筛选时输入的关键字
	 * @param colors
	 *            颜色
	 * @return
	 */
	public static String changedColor(String str, String changed, String colors) {
		// Highlights each occurrence of changed by splitting str on it and adding a font tag after
		// every piece. For example, str "a+b+c" with changed "+" gives pieces a, b, c and then
		// "a<tag>b<tag>c<tag>". Because str does not end with "+", the last tag is cut off,
		// leaving "a<tag>b<tag>c".
		String newStr = "";
		String plus = "+";
		String escapedPlus = "\\+";
		String regex = changed;
		String strChanged = "<font color=\"#50ade1\">" + changed + "</font>";
		try {
			// Only '+' is escaped before the split. Any other regex metacharacter in changed still
			// acts as regular-expression syntax.
			if (regex.contains(plus)) {
				regex = regex.replace(plus, escapedPlus);
			}
			String arry[] = str.split(regex);
			for (int j = 0; j < arry.length; j++) {
				newStr += arry[j] + strChanged;
			}
			// split drops trailing empty pieces, so when str ends with changed the loop's last tag
			// is the real final match and is kept. If changed is longer than str this substring
			// throws; the exception is printed and newStr keeps what the loop built.
			String endStr = str.substring(str.length() - changed.length(), str.length());
			if (!changed.equals(endStr)) {
				newStr = newStr.substring(0, newStr.length() - strChanged.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When str consists only of changed, split returns no pieces and newStr stays empty, so
		// the plain str is returned unhighlighted.
		if (TextUtils.isEmpty(newStr)) {
			newStr = str;
		}
		return newStr;
	}

	/**
	 * 去除空格后筛选，关键字变颜色
	 * 
	 * @param str
	 * @param changed
	 * @param colors
	 * @return
	 */
	public static String changedColorIgnoringSpaces(String str, String changed, String colors) {
		// All whitespace is removed from both strings before matching, so the returned text has no
		// spaces even when nothing is highlighted.
		str = str.replaceAll("\\s+", "");
		changed = changed.replaceAll("\\s+", "");
		// No match returns the space-stripped str with no markup.
		if (!str.contains(changed)) {
			LogUtils.d("changedColor", "no contains");
		} else {
			String newStr = "";
			String plus = "+";
			String escapedPlus = "\\+";
			String regex = changed;
			String strChanged = "<font color=\"#2375b6\">" + changed + "</font>";
			try {
				if (regex.contains(plus)) {
					regex = regex.replace(plus, escapedPlus);
				}
				String arry[] = str.split(regex);
				for (int j = 0; j < arry.length; j++) {
					newStr += arry[j] + strChanged;
				}
				String endStr = str.substring(str.length() - changed.length(), str.length());
				if (!changed.equals(endStr)) {
					newStr = newStr.substring(0, newStr.length() - strChanged.length());
				}
				// 另一种情况，当str中只有目标关键字，then arry.length==0
				if (arry.length == 0) {
					int times = str.length() / changed.length();
					for (int i = 0; i < times; i++) {
						newStr += strChanged;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ("".equals(newStr) || newStr == null) {
				newStr = str;
			}
			str = newStr;
		}
		return str;
	}

	/**
	 * 筛选后显示的变字符串
	 * 
	 * @param str
	 *            字符串
	 * @param changed
	 *            数字串
	 * @param colors
	 *            颜色
	 * @return
	 */
	public static String changedColorInitials(String str, String changed, String colors) {
		// Highlights word initials that appear in changed. Words come from splitting on single
		// spaces, and s holds the rest of str without spaces, which shrinks as words are used up.
		// For example, "zhang san" with "zs" gives the tagged "Z"+"hang", a space, the tagged
		// "S"+"an" and a trailing space.
		String[] strs = str.split(" ");
		String newStr = "";
		String s = str.replaceAll(" ", "");
		for (String word : strs) {
			// Once s is empty, the remaining words add nothing.
			if (!TextUtils.isEmpty(s)) {
				if (word.length() > 0) {
					if (changed.contains(word.substring(0, 1))) {
						if (s.length() >= word.length()) {
							// The second substring argument is word.length() used as an absolute
							// end index, so it only lines up when the initial sits at the start of
							// s. An initial found past that index throws
							// StringIndexOutOfBoundsException, which is not caught here.
							String tempStr = s.substring(s.indexOf(word.substring(0, 1)), word.length());
							newStr += tempStr.replace(word.substring(0, 1), "<font color=\"#2375b6\">"
									+ StringUtils.toUpperCaseFirstOne(word.substring(0, 1)) + "</font>");
							// The used word is removed from s so that the next word's initial is
							// searched in what remains. The removal at the end of the block
							// repeats this for the other branches.
							s = s.replace(word, "");
						} else {
							newStr += StringUtils.toUpperCaseFirstOne(word);
						}
					} else {
						if (s.length() >= word.length()) {
							String tempStr = s.substring(0, word.length());
							newStr += StringUtils.toUpperCaseFirstOne(tempStr);
						} else {
							newStr += StringUtils.toUpperCaseFirstOne(word);
						}
					}
					newStr += " ";
					s = s.replace(word, "");
				}
			}
		}
		// Only when no word was processed, for example with a blank str, does the method return
		// the space-stripped remainder instead.
		if ("".equals(newStr)) {
			newStr = s;
		}
		return newStr;
	}

	/**
	 * 将所有已读短信更新到数据库和刷新UI
	 * 
	 * @param context
	 * @param id
	 */
	public static void updateMessageForRead(Context context, long id) {
		// Marks every unread SMS and MMS in the thread as read with the same thread_id selection
		// on both tables.
		ContentValues cv = new ContentValues();
		cv.put("read", 1);

		// update sms
		String where = "thread_id = ? and read =0";
		Uri uri = Uri.parse("content://sms");
		context.getContentResolver().update(uri, cv, where, new String[] { String.valueOf(id) });

		// update mms
		uri = Uri.parse("content://mms");
		context.getContentResolver().update(uri, cv, where, new String[] { String.valueOf(id) });

		// 重新加载未读缓存
		UnreadCache.getInstance().reload();

		// The unread cache is reloaded before this broadcast, so receivers that refresh on it read
		// the new counts.
		context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));

	}

	/**
	 * 根据地址获取联系人名字
	 * 
	 * @param mContext
	 * @param address
	 *            号码，多个号码以逗号分隔
	 * @return
	 */
	public static Contact getContactName(Context mContext, String address) {
		// Builds one Contact for a comma-separated address list. It returns null for a null or
		// blank address, and a Contact whose name joins each number's display name, or the number
		// itself when no contact matches.
		Contact contact = null;
		if (address != null && !"".equals(address.trim())) {
			// The trailing comma makes a single number split the same way as a list. For example,
			// "138x" becomes "138x," and splits to ["138x"]; the comma is then removed again so
			// that setPhone gets the address without a trailing comma.
			if (!address.contains(",")) {
				address += ",";
			}
			String[] aryAddress = address.split(",");
			if (address.endsWith(",")) {
				address = address.substring(0, address.length() - 1);
			}

			try {
				if (aryAddress != null && aryAddress.length > 0) {
					StringBuilder names = new StringBuilder();
					contact = new Contact();
					for (String dest : aryAddress) {

						// 通过手机号在contact数据库中获取名字
						String selection = queryContactsSelection(dest);

						// One query per number. The selection compares both sides after removing
						// '-', "+86" and spaces, so differently formatted copies of the same
						// number match.
						Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.PHOTO_ID, Phone.CONTACT_ID, Phone.RAW_CONTACT_ID }, selection, null, null);
						if (cursor != null && cursor.moveToNext()) {
							names.append(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME))).append(",");
							// Contact, photo and raw contact ids are filled only when exactly one
							// number was given, since a list has no single contact to point to.
							if (aryAddress.length == 1) {
								// 在联系人中
								Long id = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
								Long photoID = cursor.getLong(cursor.getColumnIndex(Phone.PHOTO_ID));

								contact.setContactId(id);
								contact.setFaceId(photoID);
								contact.setRawContactId(cursor.getLong(cursor.getColumnIndex(Phone.RAW_CONTACT_ID)));
							} else
								contact.setFace(null);

							// exist is overwritten on each pass, so after the loop it reflects
							// only the last number in the list.
							contact.setExist(true);
						}
						// 不在联系人中
						else {
							// An unmatched number is shown as its own name with spaces removed.
							names.append(filterSpaceCharacter(dest)).append(",");

							// 联系人中没有找到，将号码返回
							contact.setFace(null);
							contact.setPhone(address);
							contact.setExist(false);
						}
						if (cursor != null)
							cursor.close();
					}

					if (names != null && names.length() > 0) {
						// Drops the trailing comma from the joined names, for example
						// "Alice,13800000000," becomes "Alice,13800000000".
						contact.setName(names.substring(0, names.length() - 1));

						contact.setPhone(address);
					} else {

						contact.setName(address);
						contact.setPhone(address);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return contact;
	}

	/**
	 * 拼接联系人查询之selction
	 * 
	 * @param address
	 *            地址
	 * @return
	 */
	private static String queryContactsSelection(String address) {
		// Both the stored data1 and the given address are normalized in SQL, so "+86
		// 138-0000-0000" matches a stored "13800000000". The address is placed inside a quoted
		// literal with its quotes doubled by escapeSql.
		String DATA = " replace(replace(replace(data1,'-',''), '+86', ''), ' ','') ";
		String s = " replace(replace(replace('" + escapeSql(address) + "','-',''), '+86', ''), ' ','') ";
		return DATA + " = " + s;
	}

	/**
	 * 转义SQL字符串中的单引号
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside an SQL string literal, for example
		// O'Neil becomes O''Neil. A null value throws.
		return value.replace("'", "''");
	}

	private static String phoneTrim(String phone) {

		// Joins the pieces split on single spaces, so "186 0000 0000" becomes "18600000000".
		String[] phones = phone.split(" ");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < phones.length; i++) {
			sb.append(phones[i]);
		}
		return sb.toString();
	}

	/**
	 * 去除空格
	 * 
	 * @param resource
	 * @return
	 */
	private static String filterSpaceCharacter(String resource) {
		// Each match of the pattern is first turned into a plain space, and then every plain space
		// is removed. Null or blank input gives an empty string.
		String dest = "";
		if (resource != null && !"".equals(resource.trim())) {
			Pattern p = Pattern.compile(" ");
			Matcher m = p.matcher(resource);
			dest = m.replaceAll(" ").replace(" ", "");
		}
		return dest;
	}

	/**
	 * 获取地址
	 * 
	 * @param id
	 *            recipient表的_id，多个以空格分隔，地址在recipient数据库中
	 * @return 返回地址
	 */
	public static String getAddress(Context mContext, String id) {
		// Resolves space-separated recipient ids through RecipientIdCache and joins the addresses
		// with commas. For example, ids "3 7" give the addresses for 3 and 7 joined by a comma.
		String address = "";

		// Appending a space lets a lone id split into a one-element array just like a list does.
		if (!id.contains(" ")) {
			id += " ";
		}

		String[] addresses = id.split(" ");

		for (int i = 0; i < addresses.length; i++) {
			String s = addresses[i];

			if (s.endsWith(",")) {
				s = s.substring(0, s.length() - 1);
			}

			// Blank tokens and the literal text "null" are skipped. Any other non-numeric token
			// makes Long.valueOf throw NumberFormatException, which is not caught here.
			if (s != null && !"".equals(s.trim()) && (!"null".equals(s))) {
				String no = RecipientIdCache.getInstance(mContext).getAddress(Long.valueOf(s));
				address += (no + ",");
			}

		}

		if (address.endsWith(",")) {
			address = address.substring(0, address.length() - 1);
		}
		return address;
	}

	/**
	 * 判断字符串是否包含汉子
	 * 
	 * @param s
	 * @return
	 */
	public static boolean containsChinese(String s) {
		// Null or blank input is false; otherwise it returns at the first character that
		// isChineseChar accepts.
		if (s == null || "".equals(s.trim())) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (isChineseChar(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 通过unicode编码判断中英文
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isChineseChar(char c) {
		// Compares the character's code value. The lower bound 19968 is 0x4E00, the same start as
		// the range used in isChinese.
		return c >= 19968 && c <= 171941;
	}

	/**
	 * 通过contact_id得到rawcontact
	 */
	public static long getRawContactId(Context context, String contactId) {
		// Returns the _id of the first raw contact whose contact_id matches, or 0 when there is
		// none.
		long raw_contact_id = 0;

		String where = RawContacts.CONTACT_ID + "=?";
		String[] selectionArgs = new String[] { contactId };

		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, null, where, selectionArgs, null);
		if (cursor.moveToNext())
			raw_contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));

		if (cursor != null) {
			cursor.close();
		}
		return raw_contact_id;
	}

	/**
	 * 通过RawContact的_id得到contact_id
	 * 
	 * @param context
	 */
	public static long getContactId(Context context, String rawContactId) {
		// The inverse lookup of getRawContactId: it returns the contact_id of the raw contact row
		// with that _id, or 0 when there is no row.
		long result = 0;
		String where = RawContacts._ID + "=?";
		String[] selectionArgs = new String[] { rawContactId };

		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, null, where, selectionArgs, null);
		if (cursor.moveToNext())
			result = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * An empty or null value becomes "" and an encId of 0 leaves it as is. Otherwise the string is
	 * turned back into bytes and read again as an EncodedStringValue in the charset named by
	 * encId.
	 */
	public static String extractEncStrFromCursor(String value, int encId) {
		if (TextUtils.isEmpty(value)) {
			value = "";
		} else if (encId != 0) {
			value = new EncodedStringValue(encId, PduPersister.getBytes(value)).getString();
		}
		return value;
	}

	/**
	 * 通过短彩信在父表中的rowId得到短彩信各封会话的threadID
	 * 
	 * @param mContext
	 *            上下文对象
	 * @param uri
	 *            查询路径
	 * @param rowID
	 *            短彩信在父表中的rowId
	 * @return
	 */
	public static long getThreadIdByRowId(Context mContext, String uri, long rowID) {
		// The uri argument picks the sms or mms table; both tables use the same _id and thread_id
		// column names. The result is -1 when the row is missing or the query fails.
		long mThreadId = -1;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(Uri.parse(uri), new String[] { Sms.THREAD_ID }, Sms._ID + "=?", new String[] { String.valueOf(rowID) }, null);
			if (cursor != null && cursor.moveToNext()) {
				mThreadId = cursor.getLong(cursor.getColumnIndex(Sms.THREAD_ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mThreadId;
	}

	/**
	 * 通过id和status、type修改系统短信库
	 * 
	 * @param context
	 * @param smsId
	 * @param status
	 * @param type
	 * @param time
	 */
	public static void updateSMS(Context context, final long smsId, final int status, final int type, long time) {
		// Writes status and type together. The date is changed only when time is non-zero, so
		// passing 0 keeps the original timestamp.
		LogUtils.e(TAG, "修改系统短信 smsId:" + smsId + ",status:" + status + " , type:" + type);
		ContentValues cv = new ContentValues();
		cv.put(Sms.STATUS, status);
		cv.put(Sms.TYPE, type);
		if (time != 0) {
			cv.put(Sms.DATE, time);
		}
		context.getContentResolver().update(Uri.parse("content://sms/" + smsId), cv, null, null);
	}

	/**
	 * 通过id和type修改系统彩信
	 * 
	 * @param context
	 * @param mmsId
	 * @param status
	 * @param type
	 * @param time
	 */
	public static void updateMMS(Context context, long mmsId, int status, int type, long time) {
		// Only the message box and date are written; the status argument appears only in the log
		// line.
		LogUtils.e(TAG, "修改系统彩信 mmsId:" + mmsId + ",status:" + status + " , type:" + type);
		ContentValues cv = new ContentValues();
		cv.put(Mms.MESSAGE_BOX, type);
		if (time != 0) {
			// The MMS date column holds seconds while time arrives in milliseconds, so 5000 ms is
			// stored as 5.
			cv.put(Mms.DATE, time / 1000);
		}
		context.getContentResolver().update(Uri.parse("content://mms/" + mmsId), cv, null, null);
	}

	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param mmsos
	 * @param isRetry
	 *            是否是重发
	 * @param isDraft
	 *            是否是草稿
	 * @return
	 */
	public static MessageBean sendSMSMessage(Context context, MessageBean mmsos, boolean isRetry, boolean isDraft) {
		// Chooses the path by how many pieces the address splits into. "a,b" goes to sendSmsMany,
		// while "a," splits to ["a"] and goes to sendSmsOne like "a". A null bean or empty address
		// is returned untouched.
		if (mmsos != null && !TextUtils.isEmpty(mmsos.getAddress())) {
			if (mmsos.getAddress().contains(",")) {

				String[] num = mmsos.getAddress().split(",");
				// 多个号码时群发文字短信
				if (num.length > 1) {
					mmsos = sendSmsMany(context, mmsos, isRetry, isDraft);
				} else {
					mmsos = sendSmsOne(context, mmsos, isRetry, isDraft);
				}

			} else {
				mmsos = sendSmsOne(context, mmsos, isRetry, isDraft);
			}
		}
		return mmsos;
	}

	/**
	 * 发送文字短信
	 * 
	 * @param context
	 * @param mmsos
	 * @param isRetry
	 *            是否是重发
	 * @param isDraft
	 *            是否是草稿
	 * @return
	 */
	public static MessageBean sendSmsOne(Context context, MessageBean mmsos, boolean isRetry, boolean isDraft) {

		// The service is started before sending, so the sent and delivered broadcasts have a
		// running receiver.
		Intent i = new Intent(context, SendMessageService.class);
		context.startService(i);

		SmsManager sms = SmsManager.getDefault(); // 得到SmsManager对象
		final String message = mmsos.getBody(); // 获取编写的短信信息
		String phoneNumber = mmsos.getAddress();
		// All commas are removed, so an address such as "138x," from a group picker becomes one
		// number.
		if (phoneNumber.contains(",")) {
			phoneNumber = phoneNumber.replace(",", ""); // 获取输入的电话号码
		}

		// 去除尾部的逗号
		if (phoneNumber.endsWith(",")) {
			phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
		}

		ContentValues cv = null;
		if (isDraft) {
			cv = new ContentValues();
			cv.put("address", phoneNumber); // 发送地址
			cv.put("date", System.currentTimeMillis()); // 短信日期
			cv.put("protocol", "0"); // 短信协议
			cv.put("read", 1); // 是否阅读
			cv.put("status", 64); // 短信状态
			cv.put("body", mmsos.getBody());
			context.getContentResolver().update(Uri.parse("content://sms/" + mmsos.getId()), cv, null, null);
		} else if (isRetry) {
			updateSMS(context, mmsos.getId(), 64, 2, System.currentTimeMillis());
		} else {

			cv = new ContentValues();
			cv.put("address", phoneNumber); // 发送地址
			cv.put("date", System.currentTimeMillis()); // 短信日期
			cv.put("protocol", "0"); // 短信协议
			cv.put("read", 1); // 是否阅读
			cv.put("status", 64); // 短信状态
			cv.put("body", mmsos.getBody());
			try {
				String uri = context.getContentResolver().insert(Uri.parse("content://sms/sent"), cv).toString();
				// Sms uri --> content://sms/4670
				if (!TextUtils.isEmpty(uri)) {
					uri = uri.substring(uri.lastIndexOf("/") + 1); // 获取到短信的id
					if (!TextUtils.isEmpty(uri)) {
						long smsId = Long.parseLong(uri);
						// The provider assigns the thread, so it is read back from the new row and
						// stored with the id in mmsos for the status updates.
						long threadId = getThreadIdByRowId(context, "content://sms", smsId);
						mmsos.setId(smsId);
						mmsos.setThreadId(threadId);
					} else {
						LogUtils.d(TAG, "Uri is empty.");
					}
				} else {
					LogUtils.d(TAG, "Uri Object is null.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The list is told to refresh before the background send starts, so the pending message
		// appears at once.
		context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
		// 1 保存信息
		MessageStatusUpdater manage = new MessageStatusUpdater(context);
		// Protocol 0 marks SMS, while the MMS path uses 1. A retry upserts the existing record
		// instead of adding a second one.
		mmsos.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
		mmsos.setProtocol(0);
		if (isRetry) {
			manage.upsertMessage(mmsos, true);
		} else {
			manage.insertMessage(mmsos);
		}

		// 2、发送信息
		final long sms_id = mmsos.getId();
		final long thread_id = mmsos.getThreadId();
		final String phone = phoneNumber;

		new Thread(new Runnable() {

			@Override
			public void run() {
				String phoneNumber = phone;
				/* begin -------------------------- 监控发送状态的代码 ----------------------- */
				Intent sentIntent = new Intent("SENT_SMS_ACTION");
				sentIntent.putExtra("sms_id", sms_id);
				sentIntent.putExtra("thread_id", thread_id);
				sentIntent.putExtra("phone", phoneNumber);

				// 0：群发； 1：单独发，发送广播准备使用
				int send_type = 1;
				sentIntent.putExtra("send_type", send_type);

				// The request code is the message id, so each message keeps its own
				// PendingIntent and extras.
				PendingIntent sentPI = PendingIntent.getBroadcast(context, (int) sms_id, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				/* 获取发送报告处的代码 */
				Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
				deliverIntent.putExtra("phone", phoneNumber);
				// The delivery intent is keyed by the number's hash, so every message to one
				// number shares it. Its only extra is the number, so FLAG_UPDATE_CURRENT leaves it
				// the same.
				PendingIntent deliverPI = PendingIntent.getBroadcast(context, phoneNumber.hashCode(), deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				/* end --------------- 监控发送状态的代码 ------------------- */

				try {
					// Bodies over 70 characters are divided and each part goes out as a separate
					// sendTextMessage with the same intents, not as one multipart message.
					if (message.length() > 70) {
						ArrayList<String> msgs = sms.divideMessage(message); // 因为一条短信有字数限制，因此要将长短信拆分
						for (String msg : msgs) {
							sms.sendTextMessage(phoneNumber, null, msg, sentPI, deliverPI);
						}
					} else {
						LogUtils.d(TAG, "phoneNumber : " + phoneNumber);
						sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI); // 发送短信
					}

					// 开启监测处理
					Thread.sleep(25000);
					LogUtils.e(TAG, "MMS线程检查发送状态");
					MessageStatusUpdater manage = new MessageStatusUpdater(context);
					MessageBean os = new MessageBean();
					os.setId(sms_id);
					os.setThreadId(thread_id);

					os.setProtocol(0);
					os.setAddress(phoneNumber);
					manage.updateMessageSendTypeOne(context, os);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}).start();
		return mmsos;
	}

	/**
	 * 发送群发文字短信
	 * 
	 * @param context
	 * @param mmsos
	 * @param isRetry
	 * @param isDraft
	 * @return
	 */
	public static MessageBean sendSmsMany(Context context, MessageBean mmsos, boolean isRetry, boolean isDraft) {

		Intent i = new Intent(context, SendMessageService.class);
		context.startService(i);
		SmsManager sms = SmsManager.getDefault(); // 得到SmsManager对象
		final String message = mmsos.getBody(); // 获取编写的短信信息
		// Unlike sendSmsOne, the commas are kept here, apart from one trailing comma, because they
		// separate the recipients split below.
		String phoneNumber = mmsos.getAddress();
		if (phoneNumber.endsWith(",")) {
			phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
		}
		LogUtils.d(TAG, "phoneNumber : " + phoneNumber + " ,message:" + message);

		ContentValues cv = null;
		if (isDraft) {
			cv = new ContentValues();
			cv.put("address", phoneNumber); // 发送地址
			cv.put("date", System.currentTimeMillis()); // 短信日期
			cv.put("protocol", "0"); // 短信协议
			cv.put("read", 1); // 是否阅读
			cv.put("status", 64); // 短信状态
			cv.put("body", mmsos.getBody());
			context.getContentResolver().update(Uri.parse("content://sms/" + mmsos.getId()), cv, null, null);
		} else if (isRetry) {
			updateSMS(context, mmsos.getId(), 64, 2, System.currentTimeMillis());
		} else {
			cv = new ContentValues();
			cv.put("address", phoneNumber); // 发送地址
			cv.put("date", System.currentTimeMillis()); // 短信日期
			cv.put("protocol", "0"); // 短信协议
			cv.put("read", 1); // 是否阅读
			cv.put("status", 64); // 短信状态
			cv.put("body", mmsos.getBody());
			// Unlike sendSmsOne, this insert is not wrapped in a try; a null URI takes the logged
			// branch below.
			Uri inserted = context.getContentResolver().insert(Uri.parse("content://sms/sent"), cv);
			String uri = inserted == null ? null : inserted.toString();
			// Sms uri --> content://sms/4670
			if (!TextUtils.isEmpty(uri)) {
				uri = uri.substring(uri.lastIndexOf("/") + 1); // 获取到短信的id
				if (!TextUtils.isEmpty(uri)) {
					long smsId = Long.parseLong(uri);
					long threadId = getThreadIdByRowId(context, "content://sms", smsId);
					mmsos.setId(smsId);
					mmsos.setThreadId(threadId);
				} else {
					LogUtils.d(TAG, "Uri is empty.");
				}
			} else {
				LogUtils.d(TAG, "Uri Object is null.");
			}
		}

		context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
		// 1 保存信息
		MessageStatusUpdater manage = new MessageStatusUpdater(context);
		mmsos.setProtocol(0);
		mmsos.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
		if (isRetry) {
			manage.upsertMessage(mmsos, true);
		} else {
			manage.insertMessage(mmsos);
		}

		// 2、发送信息，每个号码一个线程
		final long sms_id = mmsos.getId();
		final long thread_id = mmsos.getThreadId();
		// One thread per number, all sharing the one sms_id and thread_id, since a single row
		// records the whole group send.
		String[] num = phoneNumber.split(",");
		for (int j = 0; j < num.length; j++) {
			final String phone = num[j];

			new Thread(new Runnable() {

				@Override
				public void run() {
					String phoneNumber = phone;
					/* begin -------------------------- 监控发送状态的代码 ----------------------- */
					Intent sentIntent = new Intent("SENT_SMS_ACTION");
					sentIntent.putExtra("sms_id", sms_id);
					sentIntent.putExtra("thread_id", thread_id);
					sentIntent.putExtra("phone", phoneNumber);

					// 0：群发； 1：单独发，发送广播准备使用
					int send_type = 0;
					sentIntent.putExtra("send_type", send_type);

					// The request code hashes the number joined to the id, for example "138x" with
					// 42 hashes "138x42". Each recipient of one group send then gets its own
					// PendingIntent and extras.
					PendingIntent sentPI = PendingIntent.getBroadcast(context, (phoneNumber + sms_id).hashCode(), sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					/* 获取发送报告处的代码 */
					Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
					deliverIntent.putExtra("phone", phoneNumber);
					PendingIntent deliverPI = PendingIntent.getBroadcast(context, phoneNumber.hashCode(), deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					/* end --------------- 监控发送状态的代码 ------------------- */

					try {
						if (message.length() > 70) {
							ArrayList<String> msgs = sms.divideMessage(message); // 因为一条短信有字数限制，因此要将长短信拆分
							for (String msg : msgs) {
								sms.sendTextMessage(phoneNumber, null, msg, sentPI, deliverPI);
							}
						} else {
							sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI); // 发送短信
						}

						// 开启监测处理
						Thread.sleep(5000 * num.length + 25000);
						LogUtils.e(TAG, "线程检查发送状态");
						MessageStatusUpdater manage = new MessageStatusUpdater(context);
						MessageBean os = new MessageBean();
						os.setId(sms_id);
						os.setThreadId(thread_id);

						os.setProtocol(0);
						os.setAddress(phoneNumber);
						manage.updateMessageSendTypeMany(context, os);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
		return mmsos;
	}

	/**
	 * 发送彩信
	 * 
	 * @param context
	 * @param mmsos
	 * @param mAccessoryRequest
	 * @param isRetry
	 * @param picturePath
	 * @return
	 */
	public static MessageBean sendMMSMessage(Context context, MessageBean mmsos, AccessoryRequest mAccessoryRequest, boolean isRetry, byte[] data2, String picturePath) {
		// Same routing rule as sendSMSMessage: more than one split piece counts as a group.
		if (mmsos != null && !TextUtils.isEmpty(mmsos.getAddress())) {
			if (mmsos.getAddress().contains(",")) {
				String[] num = mmsos.getAddress().split(",");
				// 多个号码时群发彩信
				if (num.length > 1) {
					mmsos = sendMMSMany(context, mmsos, mAccessoryRequest, isRetry, data2, picturePath);
				} else {
					mmsos = sendMMSOne(context, mmsos, mAccessoryRequest, isRetry, data2, picturePath);
				}
			} else {
				mmsos = sendMMSOne(context, mmsos, mAccessoryRequest, isRetry, data2, picturePath);
			}
		}
		return mmsos;

	}

	/**
	 * 群发彩信
	 * 
	 * @param context
	 * @param mmsos
	 * @param mAccessoryRequest
	 * @param isRetry
	 * @param data2
	 * @param picturePath
	 * @return
	 */
	private static MessageBean sendMMSMany(final Context context, final MessageBean mmsos, final AccessoryRequest mAccessoryRequest, final boolean isRetry, final byte[] data2,
			final String picturePath) {
		// Group MMS takes the same path as a single one; sendMMSOne itself handles each recipient
		// and the group flag.
		return sendMMSOne(context, mmsos, mAccessoryRequest, isRetry, data2, picturePath);
	}

	/**
	 * 彩信发送
	 * 
	 * @param context
	 * @param mmsos
	 * @param mAccessoryRequest
	 * @param isRetry
	 * @param data2
	 * @param picturePath
	 */
	public static MessageBean sendMMSOne(Context context, MessageBean mmsos, AccessoryRequest mAccessoryRequest, boolean isRetry, byte[] data2, String picturePath) {

		// && binds tighter than ||, so a retry proceeds even without attachment data, while a new
		// send needs a request with non-empty data. Otherwise only the toast is shown and mmsos is
		// returned unchanged.
		if (isRetry || mAccessoryRequest != null && mAccessoryRequest.getData() != null && mAccessoryRequest.getData().length > 0) {
			try {
				// 发送彩信必须是电话号码后带逗号
				String address = mmsos.getAddress();
				// A trailing comma makes a lone number follow the same split and per-recipient
				// loop as a list.
				if (!address.contains(","))
					address += ",";
				long l = System.currentTimeMillis() / 1000;
				String[] dests = address.split(",");

				if (isRetry) {
					// A retry moves the existing row back to the outbox with the current time,
					// which updateMMS converts to seconds. No new row is built.
					updateMMS(context, mmsos.getId(), 64, Mms.MESSAGE_BOX_OUTBOX, System.currentTimeMillis());
				} else {
					// A file type other than the three wildcard types is parsed as an integer. A
					// non-numeric value throws NumberFormatException, which ends the whole send in
					// the outer catch.
					if (!Tools.FILE_TYPE_IMAGE.equals(mAccessoryRequest.getFileType()) && !Tools.FILE_TYPE_AUDIO.equals(mAccessoryRequest.getFileType()) && !Tools.FILE_TYPE_VIDEO.equals(mAccessoryRequest.getFileType())) {
						int type = Integer.valueOf(mAccessoryRequest.getFileType());

					}

					// 初始化GMCC MMS SMALL
					LayoutManager.init(context);
					// Writes the multimedia message into the outbox. getMid on the result is the
					// new message row id, and a null result is treated as -1.
					MmsPartUri partUri = MmsComposer.buildMultimediaMessage(context, null, 0, Mms.MESSAGE_BOX_OUTBOX, PartType.IMAGE, address, "", mmsos.getBody(), data2, picturePath);
					long mmsId = partUri == null ? -1 : partUri.getMid();
					// A failed insert is only logged; mmsos keeps its previous id and the send
					// below still runs.
					if (mmsId > 0) {
						long threadId = getThreadIdByRowId(context, "content://mms", mmsId);
						LogUtils.d(TAG, "彩信插入得到的 mmsId=" + mmsId + ",threadId=" + threadId);
						mmsos.setId(mmsId);
						mmsos.setThreadId(threadId);
					} else {
						LogUtils.e(TAG, "insert mms to db failed.");
					}
				}

				context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
				// 1 保存信息
				MessageStatusUpdater manage = new MessageStatusUpdater(context);
				mmsos.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
				mmsos.setProtocol(1);
				LogUtils.d(TAG, "保存信息");
				if (isRetry) {
					manage.upsertMessage(mmsos, true);
				} else {
					manage.insertMessage(mmsos);
				}

				// 2 发送信息,无论是重发，还是直接发送，都执行。
				final long smsId = mmsos.getId();
				final long threadId = mmsos.getThreadId();
				final String body = mmsos.getBody();
				final String uriStr = mAccessoryRequest.getUri();
				final String fileType = mAccessoryRequest.getFileType();

				if (address.contains(",")) {
					final String[] phones = dests;
					final int count = phones.length;
					for (int i = 0; i < phones.length; i++) {
						final String num = phones[i];
						final int currentNum = i;
						// Blank entries, such as one between two commas, are skipped but still
						// counted in count.
						if (!"".equals(num.trim())) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									String address = trimSpace(num);
									LogUtils.d(TAG, "彩信 address：" + address);

									// 封装彩信bean
									MmsBean mms = new MmsBean();
									mms.setSmsId(smsId);
									mms.setThreadId(threadId);
									mms.setContent(body);
									mms.setRecipient(address);
									mms.setAttachment(uriStr);

									// Count and position tell MmsTransactionService which
									// recipient of the batch this one is.
									mms.setCountNum(count);
									mms.setCurrentNum(currentNum);
									mms.setData(mAccessoryRequest.getData());
									LogUtils.d(TAG, "mms content type:" + fileType);
									mms.setAttachmentType(fileType);
									Intent intent = new Intent(context, MmsTransactionService.class);
									intent.putExtra("mms", mms);

									// 多于一个号码时为群发
									boolean IS_MMS_SEND_MANY = false;
									// More than one entry marks the send as a group, which picks
									// updateMessageSendTypeMany for the later status check.
									if (count > 1) {
										IS_MMS_SEND_MANY = true;
									}
									intent.putExtra("IS_MMS_SEND_MANY", IS_MMS_SEND_MANY);
									context.startService(intent);

									// 超时后更新彩信的发送状态
									try {
										// Waits 250 s before checking; if the message has not
										// succeeded by then, its status is updated. Only an
										// interruption is caught, so any other exception here ends
										// this thread.
										Thread.sleep(250000);
										LogUtils.d(TAG, "比对,是否已成功,如未,则修改状态为发送失败");
										MessageStatusUpdater manage = new MessageStatusUpdater(context);
										MessageBean os = new MessageBean();
										os.setId(smsId);
										os.setThreadId(threadId);
										os.setProtocol(1);
										os.setAddress(address);
										os.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
										if (IS_MMS_SEND_MANY) {

											manage.updateMessageSendTypeMany(context, os);
										} else {
											manage.updateMessageSendTypeOne(context, os);
										}

									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								}
							}).start();

						}
					}
				}

			} catch (Exception e) {
				Log.e(TAG, "彩信发送错误");
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.messsage_attachment_no_data), Toast.LENGTH_SHORT).show();
		}
		return mmsos;
	}

	/**
	 * 压缩图片并保存为彩信的附件，返回新附件的Uri
	 */
	public static Uri decodeBitmap(Context mContext, Uri uri) {
		// The message id is the uri's last path segment; ContentUris.parseId throws
		// NumberFormatException when that segment is not numeric, and this is not caught. The
		// image is resized to MmsConfig's width and height limits with a size budget of the
		// maximum message size minus SLIDESHOW_SLOP. It is then saved as a new part of the same
		// message, and the method returns that part's URI or null on MmsException.
		PduPart part;
		Uri newUri = null;
		try {
			long messageId = ContentUris.parseId(uri);
			UriImage image = new UriImage(mContext, uri);

			part = image.getResizedImageAsPart(MmsConfig.getMaxImageWidth(), MmsConfig.getMaxImageHeight(), MmsConfig.getMaxMessageSize() - SLIDESHOW_SLOP);

			PduPersister persister = PduPersister.getPduPersister(mContext);

			newUri = persister.persistPart(part, messageId, null);

		} catch (MmsException e) {
			e.printStackTrace();

		}
		return newUri;
	}

	/**
	 * 去除空格
	 * 
	 * @param str
	 * @return
	 */
	public static String trimSpace(String str) {
		// Splits on single spaces and joins the non-blank pieces, so "138 0000  0000" becomes
		// "13800000000". Tabs and other whitespace stay.
		if (str.contains(" ")) {
			String[] ss = str.split(" ");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ss.length; i++) {
				if (!"".equals(ss[i].trim()))
					sb.append(ss[i]);
			}
			str = sb.toString();
			return str;
		} else {
			return str;
		}
	}

	/**
	 * 拼接地址查询
	 * 
	 * @param address
	 * @return
	 */

	private static String queryAddressSelection(String address) {
		// Builds an OR chain of address = '...' clauses covering common spellings of one number.
		// For example, "18600000000" yields itself, "186 0000 0000", "+8618600000000" and "+86
		// 18600000000".
		String DATA = "address";
		String OR = "' or ";
		String eightSixStr = "+86";
		String prefix = "12593";
		String eq = " = '";
		StringBuffer sb = new StringBuffer();

		sb.append(DATA).append(eq).append(escapeSql(address)).append(OR);

		String num;
		if (address.contains(" ")) {
			sb.append(DATA).append(eq).append(escapeSql(phoneTrim(address))).append(OR);
		} else {
			// Only an 11-character number without spaces gets the 3-4-4 spaced form.
			if (address.length() == 11) {
				// 18600000000 --> 186 0000 0000
				num = address.substring(0, 3) + " " + address.substring(3, 7) + " " + address.substring(7, 11);
				sb.append(DATA).append(eq).append(escapeSql(num)).append(OR);
			}
		}

		// address = +86 18600000000
		if (address.startsWith(eightSixStr)) {
			// A 14-character "+86..." number adds the bare 11 digits and their spaced form.
			if (address.length() == 14) {
				// +8618600000000 --> 18600000000 及 186 0000 0000
				num = address.substring(eightSixStr.length(), address.length());

				sb.append(DATA).append(eq).append(escapeSql(num)).append(OR);

				num = num.substring(0, 3) + " " + num.substring(3, 7) + " " + num.substring(7, 11);

				sb.append(DATA).append(eq).append(escapeSql(num)).append(OR);
			}

			// A 17-character spaced form such as "+86 186 0000 0000" adds "186 0000 0000" and,
			// through phoneTrim, "18600000000".
			if (address.length() == 17) {
				// 去掉+86及其后的一个字符
				num = address.substring(eightSixStr.length() + 1, address.length());

				sb.append(DATA).append(eq).append(escapeSql(num)).append(OR);

				num = phoneTrim(address);
				num = num.substring(eightSixStr.length(), num.length());

				sb.append(DATA).append(eq).append(escapeSql(num)).append(OR);

			}
		} else {

			num = "+86" + address; // 155 1111 3333 --> +86155 1111 3333
			sb.append(DATA).append(eq).append(escapeSql(num)).append(OR);

			// 155 1111 3333 --> +86 155 1111 3333
			num = "+86" + " " + address;
			sb.append(DATA).append(eq).append(escapeSql(num)).append(OR);

		}

		// A 16-character number with this 5-digit prefix also matches its last 11 digits.
		if (address.startsWith(prefix) && address.length() == 16) {
			// 去掉12593前缀
			num = address.substring(prefix.length(), address.length());
			sb.append(DATA).append(eq).append(escapeSql(num)).append(OR);
		}

		// Cuts off OR's length minus one, that is the last " or ", so the closing quote of the
		// final value stays. For example, "address = 'x' or " ends up as "address = 'x'".
		return sb.substring(0, sb.length() - OR.length() + 1);

	}

	/**
	 * 通过address获取conversation的threadID
	 * 
	 * @param mContext
	 * @param address
	 * @return
	 */
	public static long getThreadIdByAddress(Context mContext, String address) {
		// Finds the canonical address row first, then the conversation whose recipient_ids equals
		// exactly that single id. Threads with several recipients, whose field lists several ids,
		// never match. The result is -1 when nothing is found or a query fails.
		long threadId = -1;
		Cursor cursor = null, cursor2 = null;
		try {

			String s = queryAddressSelection(address);

			// 一个address可能有多种写法，所以查询时拼接多个条件
			cursor = mContext.getContentResolver().query(Uri.parse("content://mms-sms/canonical-addresses"), null, s, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long recipientId = cursor.getLong(cursor.getColumnIndex("_id"));
				cursor2 = mContext.getContentResolver().query(Constants.URI_MMS_SMS_CONVERSATIONS, new String[] { BaseColumns._ID }, Threads.RECIPIENT_IDS + "=?",
						new String[] { String.valueOf(recipientId) }, null);
				if (cursor2 != null && cursor2.moveToFirst()) {
					threadId = cursor2.getLong(cursor2.getColumnIndex(BaseColumns._ID));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}

		return threadId;
	}

	/**
	 * 新建一个对话：已有会话时启动MessageActivity，否则启动NewSMSActivity
	 * 
	 * @param context
	 * @param mMessageContactName
	 * @param mMessageContactAdress
	 * @param mMessageBody
	 * @param isExist
	 */
	public static void startWriteSms(Context context, String mMessageContactName, String mMessageContactAdress, String mMessageBody, boolean isExist) {
		// A positive thread id opens that conversation; otherwise the composer opens with the
		// name, address and body. isExist is only passed to the existing-thread screen.
		long thread = getThreadIdByAddress(context, mMessageContactAdress);
		if (thread > 0) {
			// 启动已存在的某个会话Activity
			Intent intent = new Intent();
			intent.setClass(context, MessageActivity.class);
			intent.putExtra("KEY_MESSAGE_THREAD_ID", thread);
			intent.putExtra("KEY_MESSAGE_CONTACT_NAME", mMessageContactName);
			intent.putExtra("KEY_MESSAGE_CONTACT_ADDRESS", mMessageContactAdress);
			intent.putExtra("KEY_MESSAGE_BODY", mMessageBody);
			intent.putExtra("KEY_MESSAGE_CONTACT_EXIST", isExist);
			context.startActivity(intent);

		} else {
			// 启动一个全新的编辑对话的Activity
			Intent intent = new Intent();
			intent.setClass(context, NewSMSActivity.class);
			intent.putExtra("KEY_NEW_MESSAGE_CONTACT_NAME", mMessageContactName);
			intent.putExtra("KEY_NEW_MESSAGE_CONTACT_ADDRESS", mMessageContactAdress);
			intent.putExtra("KEY_NEW_MESSAGE_BODY", mMessageBody);
			context.startActivity(intent);
		}

	}

	/**
	 * 启动联系人详细信息页面
	 * 
	 * @param context
	 * @param id
	 *            Contacts rawContactId
	 * @param mobile
	 */
	public static void startContactDetail(Context context, String id, String mobile) {
		// When both id and mobile are empty, nothing is launched.
		if (TextUtils.isEmpty(id) && TextUtils.isEmpty(mobile)) {

		} else {
			Intent intent = new Intent(context, ContactDetailActivity.class);
			intent.putExtra("KEY_CONTACT_ID", id);
			intent.putExtra("KEY_CONTACT_PHONE", mobile);
			context.startActivity(intent);
		}
	}

	/**
	 * 启动联系人添加页面
	 * 
	 * @param context
	 * @param mobile
	 */
	public static void startContactAddToExist(Context context, String mobile) {
		// An empty mobile launches nothing.
		if (TextUtils.isEmpty(mobile)) {

		} else {
			Intent intent = new Intent(context, AddContactListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("KEY_CONTACT_PHONE", mobile);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * 启动联系人编辑页面
	 * 
	 * @param context
	 * @param mobile
	 * @param model
	 * @param rawContactId
	 */
	public static void startContactEdit(Context context, String mobile, String model, String rawContactId) {
		Intent intent = new Intent(context, ContactEditorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("contact_key", rawContactId);
		bundle.putString("KEY_CONTACT_PHONE", mobile);
		bundle.putString("contact_edit_model", model);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 隐藏输入法键盘
	 * 
	 * @param context
	 */
	public static void hideSoftInputKeyboard(Context context, IBinder token) {
		// A null window token is ignored.
		if (token != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Uri转换为bitmap
	 * 
	 * @param uri
	 */
	public static Bitmap uriConvertBitmap(Context context, Uri uri) {
		// ifUri picks the source. A last path segment without a dot is treated as an MMS row whose
		// _id names the part; anything else is treated as a file path.
		LogUtils.d(TAG, "uri转换成Bitmap:" + uri.toString());
		Bitmap bitmap = null;
		if (ifUri(uri.toString())) {// 彩信的Uri
			Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
			if (cur.moveToFirst()) {
				int _partID = cur.getInt(cur.getColumnIndex("_id"));
				String partID = String.valueOf(_partID);

				Uri partURI = Uri.parse("content://mms/part/" + partID);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				try {
					// Up to three decodes run: attempts starts at 1 and the loop stops once it
					// reaches NUMBER_OF_RESIZE_ATTEMPTS. The sample size doubles only after
					// OutOfMemoryError, giving 1, 2 and 4, so a decode that just returns null
					// repeats with the same size. The stream is reopened each time because a
					// decode consumes it.
					int attempts = 1;
					int sampleSize = 1;
					BitmapFactory.Options options = new BitmapFactory.Options();
					do {
						InputStream is = context.getContentResolver().openInputStream(partURI);
						options.inSampleSize = sampleSize;
						try {
							bitmap = BitmapFactory.decodeStream(is, null, options);
						} catch (OutOfMemoryError oome) {
							// try again
							Log.w(TAG, "getResizedImageData: img too large to decode (OutOfMemoryError), may try with larger sampleSize. Curr sampleSize=" + sampleSize);
							// set this to try with new sampleSize
							bitmap = null;
							sampleSize *= 2;// always use a power of two (1, 2, 4, 8...)
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									Log.e(TAG, e.getMessage(), e);
								}
							}
						}
						attempts++;
						// done each loop iteration unless decode succeeded or
						// max attempts
					} while (bitmap == null && attempts < NUMBER_OF_RESIZE_ATTEMPTS);

					return bitmap;
				} // try
				catch (OutOfMemoryError ex) {
					Log.e(TAG, ex.getMessage(), ex);
					bitmap = null;
				} catch (Exception ex) {
				} // catch
			}
		} else {// 文件路径

			String startStr = "file://";
			String uriStr = uri.toString();
			if (uriStr.contains(startStr)) {
				uriStr = uriStr.substring(startStr.length(), uriStr.length());
			}

			LogUtils.d(TAG, "uri转换成Bitmap uriStr:" + uriStr);
			try {
				int attempts = 1;
				int sampleSize = 1;
				BitmapFactory.Options options = new BitmapFactory.Options();
				do {

					options.inSampleSize = sampleSize;
					try {
						// Same retry rules as the MMS branch, but decodeFile reopens the path on
						// each attempt by itself.
						bitmap = BitmapFactory.decodeFile(uriStr, options);
					} catch (OutOfMemoryError oome) {
						// try again
						Log.w(TAG, "getResizedImageData: img too large to decode (OutOfMemoryError), may try with larger sampleSize. Curr sampleSize=" + sampleSize);
						// set this to try with new sampleSize
						bitmap = null;
						sampleSize *= 2;// always use a power of two (1, 2, 4, 8...)
					}
					attempts++;
					// done each loop iteration unless decode succeeded or max
					// attempts
				} while (bitmap == null && attempts < NUMBER_OF_RESIZE_ATTEMPTS);
				return bitmap;
			} // try
			catch (OutOfMemoryError ex) {
				Log.e(TAG, ex.getMessage(), ex);
				bitmap = null;
			} catch (Exception ex) {
			} // catch
		}
		return bitmap;
	}

	/**
	 * 将Uri转换成String,判断是否彩信Uri
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean ifUri(String uri) {
		String str = uri.substring(uri.lastIndexOf("/") + 1);
		return !str.contains(".");
	}

	// 压缩Bitmap的尺寸
	/**
	 * @param bitmap
	 *            目标Bitmap
	 * @return 压缩结果
	 */
	public static Bitmap zoomBitmapSize(Bitmap bitmap) {
		// Bitmaps 100 px or smaller on both sides are returned as they are; larger ones are scaled
		// to the "w,h" size that zoom returns.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			LogUtils.d(TAG, "1 Bitmap： " + width + "," + height);
			boolean isZoom = true;
			if (width > 100 || height > 100) {
				String str = zoom(width, height);
				String[] ss = str.split(",");
				width = Integer.valueOf(ss[0]);
				height = Integer.valueOf(ss[1]);
			} else {
				isZoom = false;
			}
			if (isZoom) {
				bitmap = zoomBitmap(bitmap, width, height);
			}
		}

		return bitmap;
	}

	/**
	 * 缩放Bitmap的尺寸，较长边缩到250dp
	 * 
	 * @param bitmap
	 *            源Bitmap
	 * @return 目标Bitmap
	 */
	public static Bitmap zoomBitmap100(Context context, Bitmap bitmap) {
		// The longer side is capped at 250 using an integer ratio. For example, 1000×600 gives
		// size 4, so the result is 250×150, while 260×100 gives size 1, so 250×100. Both values
		// then pass through DensityUtil.dip2px before scaling.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width > 250 || height > 250) {

				if (width > height) {
					int size = width / 250;
					width = 250;
					height = (height / size);
				} else {
					int size = height / 250;
					height = 250;
					width = (width / size);
				}
				width = DensityUtil.dip2px(context, width);
				height = DensityUtil.dip2px(context, height);
				bitmap = zoomBitmap(bitmap, width, height);

			}
		}

		return bitmap;
	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 * @return width,height
	 */
	@SuppressWarnings("unused")
	public static String zoom(int width, int height) {
		// The returned string reflects one step: divide both sides by 5 when either exceeds 500,
		// or double them when both are below 300. For example, 1000×800 returns "200,160", 120×100
		// returns "240,200" and 400×350 is returned unchanged.
		if (width > 500 || height > 500) {
			width = width / 5;
			height = height / 5;
			String str = zoom(width, height);

		} else if (width < 300 && height < 300) {
			width = width * 2;
			height = height * 2;
			if (width > 300 || height > 300) {
				return width + "," + height;
			}

			String str = zoom(width, height);
		}
		return width + "," + height;

	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param bitmap
	 *            ：源图片资源
	 * @param w
	 *            ：缩放后宽度
	 * @param h
	 *            ：缩放后高度
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// Width and height are scaled separately, so the aspect ratio can change. For example,
		// 400×200 scaled to 100×100 uses factors 0.25 and 0.5. The last argument enables bilinear
		// filtering.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 获取彩信视频缩略图
	 * 
	 * 根据彩信的ID，获取视频
	 */

	public static Bitmap getVideoThumbnailForMms(Context context, long messageId) throws Exception {
		Bitmap bitmap = null;
		// A non-positive id returns null without touching the provider.
		if (messageId <= 0) {
			return bitmap;
		} else {
			Uri uri = ContentUris.withAppendedId(Mms.CONTENT_URI, messageId);
			return getVideoThumbnailForMms(context, uri);
		}
	}

	
	/**
	 * 获取彩信视频缩略图
	 * 
	 * 根据彩信的URI，获取第一张幻灯片中的视频
	 */
	
	public static Bitmap getVideoThumbnailForMms(Context context, Uri messageUri) throws Exception {
		Bitmap bitmap = null;
		// Only the first slide's video is used. If no frame can be taken, the bundled
		// missing-video drawable is used instead; OutOfMemoryError is logged and null is returned.
		SlideshowModel slideshow = SlideshowModel.createFromMessageUri(context, messageUri);

		SlideModel slide = slideshow.get(0);
		VideoModel video = slide.getVideo();
		try {
			bitmap = createVideoThumbnail(context, video.getUri());
			LogUtils.d(TAG, "video.getUri()=" + video.getUri());
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_missing_thumbnail_video);

			}

		} catch (OutOfMemoryError e) {
			LogUtils.e(TAG, "setVideo: out of memory: ", e);
		}
		return bitmap;
	}

	/**
	 * 创建视频缩略图
	 * 
	 * @return 视频缩略图
	 */
	public static Bitmap createVideoThumbnail(Context context, Uri uri) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(context, uri);
			// A negative time lets the retriever choose a representative frame. Any
			// RuntimeException from the source or extraction leaves the result null, and release
			// always runs.
			bitmap = retriever.getFrameAtTime(-1);
		} catch (RuntimeException ex) {
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException ex) {
			}
		}
		return bitmap;
	}

	/**
	 * 通过彩信ID，获取视频Uri
	 * 
	 * @param context
	 * @param messageId
	 * @return
	 * @throws Exception
	 */
	public static Uri getMmsVideoUri(Context context, long messageId) throws Exception {
		// A non-positive id returns null; otherwise the result is the video URI of the message's
		// first slide.
		Uri uri = null;
		if (messageId <= 0) {

		} else {

			uri = ContentUris.withAppendedId(Mms.CONTENT_URI, messageId);

			SlideshowModel slideshow = SlideshowModel.createFromMessageUri(context, uri);

			SlideModel slide = slideshow.get(0);
			VideoModel video = slide.getVideo();

			uri = video.getUri();
			Log.d(TAG, "video.getUri()=" + video.getUri());
		}

		return uri;
	}

	/**
	 * 图片美化
	 * 
	 * @param context
	 * @param bit
	 * @param icon
	 * @return
	 */
	public static Bitmap createIconBitmap(Context context, Bitmap bit, Drawable icon) {
		// The output has bit's size with the icon drawn centered on a background. For example, a
		// 96×96 bit and a 64×64 icon give bounds 16, 16, 80, 80.
		Rect sOldBounds = new Rect();
		final Canvas sCanvas = new Canvas();
		// 关闭抖动，开启位图过滤
		sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
		int textureWidth = bit.getWidth();
		int textureHeight = bit.getHeight();
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
		sCanvas.setBitmap(bitmap);
		int left = (textureWidth - width) / 2;
		int top = (textureHeight - height) / 2;
		int right = left + width;
		int bottom = top + height;

		Resources res = context.getResources();
		Drawable bg = res.getDrawable(R.drawable.launcher_ic_app_bg);
		// Both background bounds use bit's width, so the background is square and ignores bit's
		// height.
		bg.setBounds(0, 0, bit.getWidth(), bit.getWidth());
		bg.draw(sCanvas);

		sOldBounds.set(icon.getBounds());
		icon.setBounds(left, top, right, bottom);
		icon.draw(sCanvas);
		// Restores the icon's earlier bounds so a shared drawable is not left resized for other
		// users.
		icon.setBounds(sOldBounds);

		sCanvas.setBitmap(null);

		return bitmap;
	}

	/**
	 * 打开附件
	 * 
	 * @param uri
	 * @param code
	 */
	public static void playAccessory(Context mContext, Uri uri, int code) {
		try {
			// The decoded URI string goes to ShowImageActivity for images (codes 102 and 103).
			// Code 106 calls initFromContentUri with the raw uri. Any exception, including
			// MmsException from that call, shows the unsupported-format toast.
			String uriString = URLDecoder.decode(uri.toString(), "UTF-8");

			String type = "";
			int mPartType = 1;
			if (code == 102 || code == 103) {
				// 图片
				type = Tools.FILE_TYPE_IMAGE;
				mPartType = 1;

			} else if (code == 105) {
				// 音频
				type = Tools.FILE_TYPE_AUDIO;
				mPartType = 2;

			} else if (code == 106) {

				// 视频
				type = Tools.FILE_TYPE_VIDEO;
				mPartType = 3;

			}

			if (Tools.FILE_TYPE_IMAGE.equals(type)) {// type类型包含图片
				Intent intent = new Intent();
				intent.setClass(mContext, ShowImageActivity.class);
				intent.putExtra("MMS_SHOW_IMAGE_URI", uriString);
				mContext.startActivity(intent);
			} else if (mPartType == 3) {
				// 视频
				Tools.initFromContentUri(mContext, uri);
			}

		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.mms_accessory_format_does_not_support), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * 将filePath转换为对应的Uri
	 * 
	 * @param mActivity
	 * @param filePath
	 * @param type
	 *            1,图片;2,音频;3,视频
	 * @return
	 */
	public static Uri fileTurnUri(Activity mActivity, String filePath, int type) {
		LogUtils.d(TAG, "fileTurnUri() filePath:" + filePath + " ,type:" + type);

		Uri mContentUri = null;
		Uri mUri;
		String sortOrder;
		Uri mContentUriHead;
		// Types 1, 2 and 3 select the images, audio and video tables; any other type returns null
		// at once.
		if (type == 1) {
			mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			mContentUriHead = Uri.parse("content://media/external/images/media");
		} else if (type == 2) {
			mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			sortOrder = MediaStore.Audio.Media.TITLE_KEY;
			mContentUriHead = Uri.parse("content://media/external/audio/media");
		} else if (type == 3) {
			mUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			sortOrder = MediaStore.Video.Media.DEFAULT_SORT_ORDER;
			mContentUriHead = Uri.parse("content://media/external/video/media");
		} else {
			return null;
		}
		Cursor cursor = null;
		try {
			// The cursor is not tied to the activity. It is closed here in finally.
			cursor = mActivity.getContentResolver().query(mUri, null, MediaStore.Images.Media.DATA + " =?", new String[] { filePath }, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				LogUtils.d(TAG, " _data:" + data);
				if (filePath.equals(data)) {

					int ringtoneID = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

					// Builds the content URI from the table base and the row id, for example the
					// images base followed by "/57".
					mContentUri = Uri.withAppendedPath(mContentUriHead, "" + ringtoneID);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return mContentUri;
	}

	/**
	 * 将彩信部分数据转换成特定类型的文件
	 * 
	 * @param mPartType
	 *            part类型：1,图片;2,音频;3,视频
	 * @param mToSendPartUri
	 * @return
	 */
	public static File partTurnFile(Context mContext, int mPartType, String mToSendPartUri) {
		// Copies an MMS part into the app cache under a name made from the current time in
		// milliseconds. Type 2 adds .mp3, type 3 adds .mp4, and any other type, including 1, adds
		// .jpg.
		final Uri partURI = Uri.parse(mToSendPartUri);
		// 创建输入流
		InputStream is = null;
		// 保存路径
		File fileDis = mContext.getCacheDir();
		long name = System.currentTimeMillis();
		String fileName = name + ".jpg";
		if (mPartType == 1) {
			fileName = name + ".jpg";
		} else if (mPartType == 2) {
			fileName = name + ".mp3";

		} else if (mPartType == 3) {
			fileName = name + ".mp4";
		}

		File partFile = new File(fileDis.getAbsolutePath() + "/" + fileName);
		FileOutputStream mFileOutputStream = null;
		try {
			// 如果目录不存在,则创建目录
			if (!fileDis.exists()) {
				fileDis.mkdirs();
			}

			// 创建文件
			partFile.createNewFile();
			Log.e(TAG,
					" part type :" + mPartType + " ,fileName:" + fileName + " ,mToSendPartUri:" + mToSendPartUri + " ,partFile.path:" + partFile.getAbsolutePath());
			mFileOutputStream = new FileOutputStream(partFile);
			try {
				is = mContext.getContentResolver().openInputStream(partURI);
				// 创建一个数组,作为缓冲
				byte[] buffer = new byte[1024];
				// Copies in 1 KB chunks until read returns -1. Both streams are closed in the
				// inner finally.
				int len = is.read(buffer);
				LogUtils.d(TAG, "len : " + len);
				while (len >= 0) {
					mFileOutputStream.write(buffer, 0, len);
					len = is.read(buffer);
				}
				mFileOutputStream.flush();

			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.d(TAG, "" + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(TAG, "" + e.getMessage());
			} finally {
				try {
					// 关闭输入流
					if (is != null)
						is.close();
				} catch (IOException e) {

				}

				try {
					// 关闭输出流
					if (mFileOutputStream != null)
						mFileOutputStream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.d(TAG, "" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(TAG, "" + e.getMessage());
		}
		// The File is returned even if creating or copying failed, so it may be empty or missing.
		return partFile;
	}

	/**
	 * 将一个 inputstream 里面的数据写入到 outputstream
	 * 
	 * @param input
	 * @param output
	 */
	public static void CopyStream(InputStream input, OutputStream output) {
		// Copies until read returns -1. Errors end the copy silently and neither stream is closed,
		// so the caller owns both.
		try {
			byte[] buff = new byte[1024];
			while (true) {
				int readlen = input.read(buff, 0, 1024);
				if (readlen == -1)
					break;
				output.write(buff, 0, readlen);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 通知媒体库扫描彩信临时目录
	 * 
	 * @param context
	 */
	public static void scanSdCard(Context context) {
		// Sends a media-mounted broadcast for the temporary MMS folder on external storage to ask
		// the media scanner to index it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/GmccDesktop_mms_temp/")));
	}

	/**
	 * 根据Uri获取Bitmap
	 * 
	 * @param mContext
	 * @param partURI
	 * @return
	 */
	public static Bitmap getMmsImage(Context mContext, Uri partURI) {
		// 创建输入流
		InputStream is = null;
		// Decodes at full size with no sampling; an IOException, such as a missing part, gives
		// null.
		Bitmap bitmap = null;
		try {
			is = mContext.getContentResolver().openInputStream(partURI);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {

		} finally {
			try {
				// 关闭输入流
				if (is != null)
					is.close();
			} catch (IOException e) {

			}
		}
		return bitmap;
	}

	/**
	 * Subtracted from MmsConfig's maximum message size to get the size budget for a resized image
	 * in decodeBitmap.
	 */
	public static final int SLIDESHOW_SLOP = 1024;

	/**
	 * Shared by setToken, which creates a new instance on every call, and getToken, which creates
	 * one only if none exists yet.
	 */
	private static SettingManagerUtils managerUtils;
	/**
	 * 图片解码的最大尝试次数
	 */
	private static final int NUMBER_OF_RESIZE_ATTEMPTS = 4;

	/**
	 * 图片压缩的最低质量
	 */
	private static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;

	/**
	 * 图片类型的彩信附件
	 */
	public static final String FILE_TYPE_IMAGE = "image/*";
	/**
	 * 音频类型的彩信附件
	 */
	public static final String FILE_TYPE_AUDIO = "audio/*";
	/**
	 * 视频类型的彩信附件
	 */
	public static final String FILE_TYPE_VIDEO = "video/*";

	/**
	 * 发送普通文本短信
	 */
	public static final int TEXT = 0;

	/**
	 * 发送彩信-图片
	 */
	public static final int IMAGE = 1;
	/**
	 * 发送彩信-音频
	 */
	public static final int AUDIO = 3;
	/**
	 * 发送彩信-视频
	 */
	public static final int VIDEO = 2;
	/**
	 * 发送彩信-幻灯片
	 */
	public static final int SLIDESHOW = 4;

	/**
	 * Stores the token with an expiry of the current time in seconds plus date read as a number of
	 * seconds. For example, date "3600" at second 1000 stores 4600. A missing date uses the
	 * built-in default, a non-numeric one is only printed, and the method returns true in every
	 * case.
	 */
	public static boolean setToken(Context mContext, String token, String date) {

		try {

			if (date != null && !date.equals("")) {
				long y = System.currentTimeMillis() / 1000;
				LogUtils.d(TAG, "y:" + date + "c:" + y);

			} else {
				date = "804707";
			}

			managerUtils = new SettingManagerUtils(mContext);

			long c = System.currentTimeMillis() / 1000;
			long cccc = c + Long.valueOf(date);
			managerUtils.saveParam("expiresIn", cccc);
			managerUtils.saveParam("token", token);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(TAG, "TOKEN:er");
		}

		return true;
	}

	/**
	 * 获取Token
	 * 
	 * @param mContext
	 */
	public static String getToken(Context mContext) {
		// Returns the token only while the current second is before the stored expiry. With no
		// expiry saved, the default 0 makes the result "".
		String token = "";
		if (managerUtils == null) {
			managerUtils = new SettingManagerUtils(mContext);
		}
		long x = System.currentTimeMillis() / 1000;

		long y = managerUtils.getParam("expiresIn", (long) 0);

		/* 判断Token是否失效 */
		if (x < y) {
			token = managerUtils.getParam("token", "");
		}
		return token;
	}

	/**
	 * 将文件转为byte[]
	 * 
	 * @return byte[] Contains the whole array
	 */
	public static byte[] getBytes(File file) {
		// Reads in 1000-byte chunks. OutOfMemoryError while buffering returns null, as do
		// FileNotFoundException and IOException.
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			for (int n; (n = fis.read(b)) != -1;) {
				try {
					bos.write(b, 0, n);
				} catch (OutOfMemoryError e) {
					// Attempt to reclaim memory...
					Log.e(TAG, e.getMessage(), e);
					bos = null;

					fis.close();
					return null;
				}

			}
			fis.close();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray afterwards still
			// returns the data.
			bos.close();
			buffer = bos.toByteArray();
			return buffer;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * 四舍五入取整
	 * 
	 * @param dSource
	 * @return
	 */
	public static int getRound(double dSource) {
		// HALF_UP rounds halves away from zero: 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2. NaN or
		// infinity make the BigDecimal constructor throw, and the result stays 100.
		Log.e(TAG, "dSource--" + dSource);
		int v = 100;
		try {
			BigDecimal bd = new BigDecimal(dSource);

			bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
			v = bd.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean ExistSDCard() {
		// True only when external storage is mounted read-write; a read-only mount returns false.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * 判断WIFI是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		// Checks only the Wi-Fi network entry, so a mobile data connection returns false.
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state) {
			Log.i("Tools", "WIFI网络已连接");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * False when no backup time has been saved. Otherwise the stored and current milliseconds are
	 * compared in seconds against 7 days (604800 s) when the weekly/monthly setting is 0, or 30
	 * days (2592000 s) for any other value. For example, 8 days since the last backup in weekly
	 * mode gives true.
	 */
	public static boolean autoBackUpSyncTime(Context mContext, long now) {
		boolean flag = false;
		SettingManagerUtils mUtils = new SettingManagerUtils(mContext);
		long before = mUtils.getParam("save_backups_time", (long) 0);
		int time = mUtils.getParam("auto_backups_Weekly_monthly", 0);
		if (before != 0) {
			if (time == 0) {
				if ((now - before) / 1000 >= 7 * 24 * 60 * 60)
					flag = true;
				else
					flag = false;

			} else {
				if ((now - before) / 1000 >= 30 * 24 * 60 * 60)

					flag = true;
				else
					flag = false;

			}
			LogUtils.e(TAG, "ContactSyncTime------:" + flag + "time :" + (now - before) / 1000);

		}
		return flag;

	}

	/**
	 * Same rule as the two-argument form, but the last backup time is read from the key given in
	 * backType.
	 */
	public static boolean autoBackUpSyncTime(Context mContext, long now, String backType) {
		boolean flag = false;
		SettingManagerUtils mUtils = new SettingManagerUtils(mContext);
		long before = mUtils.getParam(backType, (long) 0);
		int time = mUtils.getParam("auto_backups_Weekly_monthly", 0);
		if (before != 0) {
			if (time == 0) {
				if ((now - before) / 1000 >= 7 * 24 * 60 * 60)
					flag = true;
				else
					flag = false;

			} else {
				if ((now - before) / 1000 >= 30 * 24 * 60 * 60)
					flag = true;
				else
					flag = false;
			}
			LogUtils.e(TAG, time + ",ContactSyncTime:" + flag + "time :" + (now - before) / 1000);

		}
		return flag;

	}

	/**
	 * 判断服务是否在开启状态
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		// Looks at no more than 30 running services and needs an exact, fully qualified class
		// name.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);

		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			LogUtils.e(TAG, "name1:" + serviceList.get(i).service.getClassName() + ", name2:" + className);
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 线程向主线程中发送消息
	 */
	public static void sendMsg(Handler mHandler, int what, Object obj, int arg1, int arg2) {
		// obtainMessage ties the message to mHandler, so sendToTarget delivers it on that
		// handler's thread.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.sendToTarget();
	}

	/**
	 * 根据内容Uri读取视频附件的路径和类型
	 * 
	 * @param mContext
	 * @param uri
	 * @throws MmsException
	 */
	public static void initFromContentUri(Context mContext, Uri uri) throws MmsException {
		// Reads the file path, falling back to the URI text when the _data column is missing, and
		// the mime type, then logs them. MmsException is thrown for a null cursor, no rows or an
		// empty type, while a missing mime_type column throws IllegalArgumentException. The cursor
		// is closed in every case.
		Log.e(TAG, "initFromContentUri().");
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = SqliteWrapper.query(mContext, cr, uri, null, null, null, null);
		if (c == null) {
			throw new MmsException("Bad URI: " + uri);
		}
		try {
			if (!c.moveToFirst()) {
				throw new MmsException("Nothing found: " + uri);
			}
			String path;
			try {
				path = c.getString(c.getColumnIndexOrThrow("_data"));
			} catch (IllegalArgumentException e) {
				path = uri.toString();
			}
			String mSrc = path.substring(path.lastIndexOf('/') + 1);
			String mContentType = c.getString(c.getColumnIndexOrThrow("mime_type"));
			if (TextUtils.isEmpty(mContentType)) {
				throw new MmsException("Type of media is unknown.");
			}
			// 扩展名为3gp类的mp4文件按video/3gpp处理
			if (mContentType.equals("video/mp4") && !TextUtils.isEmpty(mSrc)) {
				int index = mSrc.lastIndexOf(".");
				if (index != -1) {
					try {
						String extension = mSrc.substring(index + 1);
						// A video/mp4 file named with a 3gp, 3gpp or 3g2 extension is reported as
						// video/3gpp, for example clip.3gp.
						if (!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("3gp")
								|| extension.equalsIgnoreCase("3gpp") || extension.equalsIgnoreCase("3g2"))) {
							mContentType = "video/3gpp";
						}
					} catch (IndexOutOfBoundsException e) {
						Log.e(TAG, "Media extension is unknown.");
					}
				}
			}
			Log.e(TAG, "New VideoModel initFromContentUri created: mSrc=" + mSrc + " mContentType=" + mContentType + " mUri=" + uri);
		} finally {
			c.close();
		}
	}

	/**
	 * 判断联系人是否符合筛选条件
	 * 
	 * @param contact
	 * @param constrain
	 *            筛选关键字
	 * @param isMultiple
	 *            是否多选模式，多选时匹配联系人的所有详细信息
	 * @return
	 */
	public boolean contactMatchesFilter(ContactBean contact, String constrain, boolean isMultiple) {
		// An empty constraint matches every contact. Otherwise the keyword is lowercased with all
		// whitespace removed, so "Zh S" becomes "zhs".
		if (constrain == null || constrain.equals("")) {
			return true;
		}
		String key = constrain.toLowerCase().replaceAll("\\s+", "");
		String s = key;
		String phone = contact.getMobile();
		String name = contact.getName();
		if (TextUtils.isEmpty(phone)) {
			phone = "";
		}
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		// 关键字未变时沿用上次的拼音关键字
		if (mTempKey.equals(s) && !TextUtils.isEmpty(mPinyinKey)) {
			key = mPinyinKey;
		}
		mTempKey = s;
		if (TextUtils.isEmpty(key)) {
			key = s;
		}
		mPinyinKey = key;
		if (mPinyinKey.equals(s)) {
			mPinyinKey = "";
		}
		// A contact without a pinyin matcher never matches, even when its name contains the key.
		// Since key is lowercased, the plain contains checks only match lowercase or non-letter
		// text.
		if (contact.mPinyinMatcherNew != null) {
			// Multiple-choice mode tests the pinyin matcher, the name, then each detail's text,
			// and records the first matching detail as the contact's search number. The
			// single-choice branch tests pinyin, mobile and name instead.
			if (isMultiple) {
				if (contact.mPinyinMatcherNew.match(key, false) || name.contains(key)) {
					return true;
				}
				if (contact.getContactDetailList() != null) {
					for (ContactDetail detail : contact.getContactDetailList()) {
						if (detail != null && !TextUtils.isEmpty(detail.getContentText())
								&& detail.getContentText().contains(key)) {
							contact.setSearchNum(detail.getContentText());
							return true;
						}
					}
				}
			} else if (contact.mPinyinMatcherNew.match(key, false) || phone.contains(key) || name.contains(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 去除号码中的"-"、空格和"+86"
	 */
	 public static String replaceNumberChar(String number) {
		 // Removes '-', spaces and every "+86", so "+86 138-0000-0000" becomes "13800000000". Null
		 // or empty input is returned as given.
		 if(!TextUtils.isEmpty(number)){
			 number = number.replaceAll("-", "");
			 number = number.replaceAll(" ", "");
			 number = number.replaceAll("\\+86", "");
			 return number;
		 }else{
			 return number;
		 }
    }

	
	/**
	 * 转换String to xmlbuilder (inputstream)
	 * 
	 * @param in
	 * @param encoding
	 * @return
	 * @throws Exception
	 */
	public static InputStream StringTOInputStream(String in, String encoding) throws Exception {
		// An unknown encoding name throws UnsupportedEncodingException to the caller.
		return new ByteArrayInputStream(in.getBytes(encoding));
	}

	/**
	 * 格式化文件XML文件
	 * 
	 * @param filename
	 * @return
	 */
	public static int formatXMLFile(String filename) {
		int returnValue = 0;
		try {
			SAXReader saxReader = new SAXReader();
			// 不解析外部实体
			saxReader.setEntityResolver(new EntityResolver() {

				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// The whole document is read into memory before the output stream is opened. Opening
			// FileOutputStream truncates the same file, so reading must come first. The result is
			// 1 on success and 0 on any exception.
			Document document = saxReader.read(new File(filename));
			// 格式化XML文档时使用如下两行代码
			OutputFormat format = OutputFormat.createPrettyPrint();

			format.setEncoding("GBK");
			XMLWriter writer = new XMLWriter(new FileOutputStream(new File(filename)), format);
			writer.write(document);
			writer.close();
			returnValue = 1;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * 判断一个字符串中是否包含汉字
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 是否包含
	 */
	public static boolean StringContainsChinese(String str) {

		// Finds the range anywhere in the string, so "中a" is true, unlike isChinese, which needs
		// the whole string to be a single such character.
		Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
		Matcher m = pattern.matcher(str);
		if (m.find())
			return true;
		else
			return false;
	}

	/**
	 * 拼接查询联系人之sel
	 * 
	 * @param number
	 *            手机号，多个以逗号分隔
	 * @return
	 */
	public static String phoneSql(String number) {
		// Builds a Data-table selection limited to phone rows, with each number compared after
		// removing '-', "+86" and spaces on both sides.
		String MIMETYPE = " and mimetype='vnd.android.cursor.item/phone_v2' ";
		StringBuffer sql = new StringBuffer();
		if (number.contains(",")) {
			String[] ss = number.split(",");
			if (ss.length > 1) {
				sql.append(" (");
				for (int i = 0; i < ss.length; i++) {

					String DATA = "( replace(replace(replace(data1,'-',''), '+86', ''), ' ','') ";
					String s = " replace(replace(replace('" + escapeSql(ss[i]) + "','-',''), '+86', ''), ' ','') )";
					sql.append(DATA).append("=").append(s).append(" or ");
					// The loop stops after index 5, so at most the first 6 numbers go into the OR
					// chain.
					if (i > 4)
						break;
				}
				// Removes the final "or ", then closes the group that was opened before the loop
				// and appends the mimetype filter.
				return sql.substring(0, sql.length() - "or ".length()) + ") " + MIMETYPE;
			} else {
				String DATA = "( replace(replace(replace(data1,'-',''), '+86', ''), ' ','') ";
				String s = " replace(replace(replace('" + escapeSql(number) + "','-',''), '+86', ''), ' ','') )";
				return DATA + "=" + s + MIMETYPE;

			}
		}

		String DATA = "( replace(replace(replace(data1,'-',''), '+86', ''), ' ','') ";
		String s = " replace(replace(replace('" + escapeSql(number) + "','-',''), '+86', ''), ' ','') )";

		return DATA + "=" + s + MIMETYPE;

	}

	/**
	 * Like replaceNumberChar, but a null or empty phone becomes "", and a 16-character result
	 * starting with 12593 keeps only its last 11 characters.
	 */
	public static String trimPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			phone = phone.replaceAll("-", "");
			phone = phone.replaceAll("\\+86", "");
			phone = phone.replaceAll(" ", "");
			if (phone.length() == 16 && phone.startsWith("12593")) {
				phone = phone.substring("12593".length(), phone.length());
			}
		} else {
			phone="";
		}
		return phone;
	}
	
	/**
	 * 根据号码获取联系人信息
	 * 
	 * @param number
	 * @return
	 */
	public static MessageBean getContactInfo(Context context,String number) {
		// The first matching phone row gives the raw contact id; the name comes from
		// ContactManager.queryContact, falling back to the number. The result is null when no row
		// matches. Exceptions after the query are swallowed and may leave a partly filled bean.
		MessageBean mess = null;
		ContentResolver contentResolver = context.getContentResolver();
		String phoneSql = phoneSql(number);
		Cursor cursor2 = contentResolver.query(Data.CONTENT_URI, new String[] { Phone.NUMBER, Data.RAW_CONTACT_ID }, phoneSql, null,
				null);
		try {
			if (cursor2 != null && cursor2.moveToFirst()) {
				mess = new MessageBean();
				long rawId = cursor2.getLong(cursor2.getColumnIndex(Data.RAW_CONTACT_ID));
				ContactBean temp = new ContactBean();
				temp.setId(rawId + "");
				ContactBean bean = ContactManager.queryContact(temp);
				if (bean != null && !TextUtils.isEmpty(bean.getName())) {
					mess.setName(bean.getName());
				}else{
					mess.setName(number);
				}

				mess.setExist(true);
				mess.setRawContactId(rawId);
			}
		} catch (Exception e) {

		} finally {
			if (cursor2 != null)
				cursor2.close();
		}
		return mess;

	}
}
