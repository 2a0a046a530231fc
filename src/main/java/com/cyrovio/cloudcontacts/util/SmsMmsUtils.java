/*
 * Static helpers that write outgoing SMS and MMS rows into the system telephony provider, mirror
 * them through MessageStatusUpdater, and start background threads that hand each recipient to the
 * radio. sendSms, sendSmsNoSim and sendMultimedia look at the comma-separated address: more than
 * one number goes to the ...Many variant, otherwise to the ...One variant. The send variants first
 * insert or update the provider row, then write the local copy, then start the send threads, so
 * each thread receives the id and thread id just saved. After provider writes,
 * MMS_REFRESH_MESSAGE_ACTION and MMS_REFRESH_CONVERSATION_ACTION broadcasts tell the lists to
 * reload. Other helpers look up thread ids and contacts, mark threads read, set status fields and
 * open conversations.
 */
package com.cyrovio.cloudcontacts.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cn21.dualsim.DualSimInterface;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.UnreadCache;
import com.cyrovio.cloudcontacts.message.MessageStatusUpdater;
import com.cyrovio.cloudcontacts.mms.DataHelper;
import com.cyrovio.cloudcontacts.mms.MmsComposer;
import com.cyrovio.cloudcontacts.mms.PartType;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.MmsPartUri;
import com.cyrovio.cloudcontacts.service.SendMessageService;
import com.cyrovio.cloudcontacts.ui.MessageListActivity;
import com.cyrovio.cloudcontacts.ui.NewMessageActivity;
import com.dorvonor.mms.lib.layout.LayoutManager;

/**
 * 短信彩信公共类 类描述：该类提供各种静态方法供短信彩信模块调用
 */
public class SmsMmsUtils {
	/**
	 * Also used by SmsSendTask as its log tag.
	 */
	static final String TAG = SmsMmsUtils.class.getSimpleName();
	public static long getThreadId(Context context, String uriStr, long id) {
		long thread_id = -1;
		Cursor c = null;
		try {
			ContentResolver cr = context.getContentResolver();
			c = cr.query(Uri.parse(uriStr), new String[] { "thread_id" },
					"_id=?", new String[] { String.valueOf(id) }, null);
			if (c != null) {
				if (c.moveToNext()) {
					thread_id = c.getLong(c.getColumnIndex("thread_id"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Runs on the early return from the catch as well, so the cursor is closed on every
			// path.
			if (c != null)
				c.close();
		}
		return thread_id;
	}

	/**
	 * 根据号码查询联系人 返回对象
	 * 
	 * @param context
	 * @param number
	 * @return
	 */
	public static SmsMessage2 findContactByNumber(Context context,
			String number) {
		// Only the first matching phone row is used; null comes back when nothing matches or the
		// cursor is null.
		SmsMessage2 contact = null;
		ContentResolver resolver = context.getContentResolver();
		// The number is placed directly into the selection text, so no selection arguments are
		// passed to the query.
		String selection = buildPhoneSelection(number);

		Cursor c = resolver.query(Data.CONTENT_URI, 
				new String[] { Phone.NUMBER, Phone.RAW_CONTACT_ID }, selection, null, null);
		
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					contact = new SmsMessage2();
					long rawId = c.getLong(c.getColumnIndex(Phone.RAW_CONTACT_ID));
					String contactName = ContactManager.getInstance().getDisplayName(context,rawId);
					// The sender falls back to the raw number when the contact has no display
					// name.
					if (!TextUtils.isEmpty(contactName)) {
						contact.setSender(contactName);
					} else {
						contact.setSender(number);
					}
					contact.setRawContactId(rawId);
				}
			} catch (Exception e) {
				// 查询出错时返回已得到的结果
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return contact;
	}

	/**
	 * 彩信发送 传递到这里，如果发现phoneNumber含有逗号隔开,说明是多个号码发送彩信
	 * 
	 * @param context
	 * @param dualSim
	 * @param simSlot
	 * @param msg
	 * @param attachment
	 * @param isDefaultOrigin
	 * @return
	 */
	public static MessageBean sendMultimedia(Context context,
			DualSimInterface dualSim, int simSlot, MessageBean msg,
			AccessoryRequest attachment, boolean isDefaultOrigin,byte[] data,String image) {
		// A null message or an empty address returns msg unchanged, with nothing saved or sent.
		if (msg == null || TextUtils.isEmpty(msg.getAddress())) {
			return msg;
		}
		String phoneNumbers = msg.getAddress();
		// "a,b" splits into two items and takes the many path; "a," splits into one item because
		// Java's split drops trailing empty strings, so it takes the one path.
		if (phoneNumbers.contains(",")) {
			String array[] = phoneNumbers.split(",");
			
			if (array.length > 1) { // 如果多号码的时候
				return sendMultimediaMany(context, dualSim, simSlot, msg, attachment, isDefaultOrigin,data,image);
			} else { // 如果一个号码，但是结尾有逗号
				return sendMultimediaOne(context, dualSim, simSlot, msg, attachment, isDefaultOrigin,data,image);
			}
		} else { // 如果是一个号码
			return sendMultimediaOne(context, dualSim, simSlot, msg, attachment, isDefaultOrigin,data,image);
		}
	}

	/**
	 * 多个号码彩信发送
	 * 
	 * @param context
	 * @param dualSim
	 * @param simSlot
	 * @param msg
	 * @param attachment
	 * @param isDefaultOrigin
	 * @param data
	 * @param image
	 * @return
	 */
	private static MessageBean sendMultimediaMany(Context context,
			DualSimInterface dualSim, int simSlot, MessageBean msg,
			AccessoryRequest attachment, boolean isDefaultOrigin,byte[] data,String image) {

		// Forwards unchanged, because sendMultimediaOne already starts one task per number in the
		// address list.
		return sendMultimediaOne(context, dualSim, simSlot, msg, attachment, isDefaultOrigin,data,image);
	}



	/**
	 * 彩信发送
	 * 
	 * @param context
	 * @param dualSim
	 * @param simSlot
	 * @param msg
	 * @param attachment
	 * @param isDefaultOrigin
	 * @param data
	 * @param image
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static MessageBean sendMultimediaOne(Context context,
			DualSimInterface dualSim, int simSlot, MessageBean msg,
			AccessoryRequest attachment, boolean isDefaultOrigin, byte[] data,
			String image) {
		if (!isDefaultOrigin) { //如果不是来自重发，说明是新短信，检测颜信是否合法
			// A new MMS without attachment bytes shows a toast and returns msg without saving or
			// sending; a resend skips this check and reuses the stored message.
			if (attachment == null
					|| attachment.getData() == null
					|| attachment.getData().length <= 0) {
				Toast.makeText(context,
						context.getResources().getString(R.string.select_file_again),
						Toast.LENGTH_SHORT).show();
				return msg;
			}
		}

		try {
			String phoneNumbers = msg.getAddress();
			// 保证保存的信息有逗号隔开
			if(!phoneNumbers.contains(",")){
				// Appending a comma makes a single number behave like a list: "123" becomes
				// "123,", which splits to ["123"], so the send loop below runs once.
				phoneNumbers+=",";
			}
			final long date = System.currentTimeMillis() / 1000;
			String[] arrayNumber = phoneNumbers.split(",");
			if (isDefaultOrigin) { //如果来自重发短信 保存状态
				msg.setSimId(simSlot);
				// A resend moves the existing MMS row to msg_box 4 with the current time;
				// updateMmsType only logs the 64 and converts the time to seconds.
				updateMmsType(
						context,
						msg.getId(),
						64,
						4,
						System.currentTimeMillis());

				context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
				context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
			} else {
				// 非数字的类型在这里抛出异常，发送随之中止
				if (attachment.getFileType() != "image/png" && attachment.getFileType() != "audio/*"
						&& attachment.getFileType() != "video/*") {
					Integer.valueOf(attachment.getFileType()).intValue();
				}
				LayoutManager.init(context);
				// Builds and inserts one MMS for all the numbers at once, passing the value 4 and
				// an image part; the returned MmsPartUri supplies the new row id and the image
				// part uri.
				MmsPartUri mmsUri = MmsComposer.buildMultimediaMessage(context, dualSim, simSlot, 4, PartType.IMAGE, phoneNumbers, "", msg.getBody(), data, image);
				
				// When insertion fails, msg keeps its previous id and thread id, and the local
				// record and send threads below still use those values.
				if (mmsUri != null) {
					long id = mmsUri.getMid();
					long threadId = getThreadId(context, "content://mms", id);
					DebugLog.debug(TAG, "彩信插入得到的 mmsId="+id+",threadId="+threadId);
					msg.setId(id);
					msg.setAttachmentUri(mmsUri.getImageUri().toString());
					msg.setThreadId(threadId);
				} else {
					DebugLog.logError(TAG, "insert mms to db failed.");
				}
				
				Intent intent = new Intent("MMS_REFRESH_MESSAGE_ACTION");
				// The thread id extra lets the message list reload only that conversation.
				intent.putExtra("thread_id", msg.getThreadId());
				context.sendBroadcast(intent);
				context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
			}

			DebugLog.debug(TAG, "保存信息");
			MessageStatusUpdater messageStatusUpdater = new MessageStatusUpdater(
					context);
			// The local copy is marked as outbox with protocol 1, whereas the SMS paths use
			// protocol 0.
			msg.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
			msg.setProtocol(1);
			// A resend upserts the existing local row, while a new message inserts one.
			if (isDefaultOrigin) {
				messageStatusUpdater.upsertMessage(msg, true);
			} else {
				messageStatusUpdater.insertMessage(msg);
			}
			// Read after saving so they carry the ids set above; they are captured in finals for
			// the send threads.
			final long messageId = msg.getId();
			final long threadId = msg.getThreadId();
			final String body = msg.getBody();

			String uriString = msg.getAttachmentUri();
			// The inserted image part uri is preferred; the attachment's own uri is used only when
			// none was set.
			if (TextUtils.isEmpty(uriString)) {
				uriString = attachment.getUri();
			}
			final String attachmentUri = uriString;
			final String fileType = attachment.getFileType();

			// This is always true here because a comma was appended earlier.
			if (phoneNumbers.contains(",")) {
				int length = arrayNumber.length;
				// Blank entries, as in "a,,b", are skipped; length is the full array size
				// including blanks, and index is each number's position in that array.
				for (int i = 0; i < arrayNumber.length; i++) {
					String number = arrayNumber[i];
					if ("".equals(number.trim())) {
						continue;
					}
					final int index = i;
					// One thread per recipient, all started together with no ordering between
					// them.
					new Thread(new MmsSendTask(number, simSlot, messageId, threadId, body, image, attachment, attachmentUri, length, index, fileType, context)).start();
				}
			}
		} catch (Exception e) {
			// Any exception stops the remaining steps, including a NumberFormatException for a
			// non-numeric file type; msg is still returned, possibly with ids already set.
			Log.e(TAG, "彩信发送错误");
			e.printStackTrace();
		}
		
		return msg;
	}

	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param dualSim
	 * @param simSlot
	 * @param msg
	 * @param isUpdate
	 * @return msg
	 */
	public static MessageBean sendSms(Context context, DualSimInterface dualSim,
			int simSlot, MessageBean msg, boolean isUpdate, boolean isFromResend) {
		// A dualSim instance is required here; callers without one use sendSmsNoSim, which passes
		// null and slot -1.
		if (dualSim == null || msg == null
				|| TextUtils.isEmpty(msg.getAddress())) {
			return msg;
		}
		String phoneNumbers = msg.getAddress();

		if (phoneNumbers.contains(",")) {
			String array[] = phoneNumbers.split(",");
			// The same split rule as sendMultimedia: a single number with a trailing comma yields
			// one item.
			if (array.length > 1) { // 如果多号码的时候
				return sendSmsMany(context, dualSim, simSlot, msg, isUpdate, isFromResend);
			} else { // 如果一个号码，但是结尾有逗号
				return sendSmsOne(context, dualSim, simSlot, msg, isUpdate, isFromResend);
			}
		} else { // 如果是一个号码
			return sendSmsOne(context, dualSim, simSlot, msg, isUpdate, isFromResend);
		}
	}

	/**
	 * 单卡真正的发送逻辑
	 * 
	 * @param context
	 * @param msg
	 * @param isUpdate
	 * @param isFromResend
	 */
	public static MessageBean sendSmsNoSim(Context context,
			MessageBean msg, boolean isUpdate, boolean isFromResend) {
		if (msg == null || TextUtils.isEmpty(msg.getAddress())) {
			return msg;
		}
		String phoneNumbers = msg.getAddress();

		if (phoneNumbers.contains(",")) {
			String array[] = phoneNumbers.split(",");
			if (array.length > 1) { // 如果多号码的时候
				// A null dualSim together with slot -1 makes the send task fall back to the
				// default SmsManager.
				return sendSmsMany(context, null, -1, msg, isUpdate, isFromResend);
			} else { // 如果一个号码，但是结尾有逗号
				return sendSmsOne(context, null, -1, msg, isUpdate, isFromResend);
			}
		} else { // 如果是一个号码
			return sendSmsOne(context, null, -1, msg, isUpdate, isFromResend);
		}
	}


	/**
	 * Builds a raw SQL where clause for Data rows that compares data1 with each address after
	 * removing '-', '+86' and spaces on both sides, restricted to the phone_v2 mimetype. Single
	 * quotes in the address are doubled so it stays inside its SQL literal.
	 */
	public static String buildPhoneSelection(String address) {
		StringBuffer selection = new StringBuffer();
		if (address.contains(",")) {
			String arrays[] = address.split(",");
			if (arrays.length > 1) { // 如果多号码的时候
				selection.append(" (");
				for (int i = 0; i < arrays.length; i++) {
					String strA = " replace(replace(replace('" + arrays[i].replace("'", "''") + "','-',''), "+ "\'+86\', ''), ' ','') )";
					selection.append("( replace(replace(replace(data1,'-',''), '+86', ''), ' ','') ="+ strA +" or ");
					// The break runs after appending once i exceeds 4, so at most six numbers (i =
					// 0 to 5) are included; a seventh and later numbers are ignored.
					if (i > 4) {
						break;
					}
				}
				// 去掉最后or
				String retu = selection.substring(0 ,selection.length()-3);//去掉 "or "
				retu+=")  and mimetype='vnd.android.cursor.item/phone_v2' ";
				return retu;
			}
		}
		String strA = " replace(replace(replace('" + address.replace("'", "''") + "','-',''), "+ "\'+86\', ''), ' ','') )";
		// For one number the result is "( replace(data1...) = replace('123'...) ) and
		// mimetype=...", where strA supplies the closing parenthesis.
		selection.append("( replace(replace(replace(data1,'-',''), '+86', ''), ' ','') ="+ strA +" and mimetype='vnd.android.cursor.item/phone_v2' ");
		return selection.toString();
	}

	/**
	 * 将str中出现的key用font标签高亮
	 * 
	 * @param str
	 * @param key
	 * @param color
	 * @return String
	 */
	public static String highlightKeyword(String str, String key, String color) {
		// Splits str on key and appends the coloured key after every piece, then drops the last
		// coloured key unless str itself ends with key. For example, str "a1b1c" with key "1"
		// gives pieces a, b, c, then "a[k]b[k]c[k]", and since the string does not end with 1 the
		// final [k] is removed. For str "a1", the split yields only "a" and the result keeps
		// "a[k]".
		String highlighted = "";
		String colorkey = "<font color=\"#50ade1\">" + key + "</font>";
		try {
			String[] sStr;
			// split treats key as a regex; only '+' is escaped, so other regex characters in key
			// keep their regex meaning.
			if (key.contains("+")) {
				sStr = str.split(key.replace("+", "\\+"));
			} else {
				sStr = str.split(key);
			}
			for (int i = 0; i < sStr.length; i++) {
				highlighted += sStr[i] + colorkey;
			}
			if (!key.equals(str.substring(str.length() - key.length(),
					str.length()))) {
				highlighted = highlighted.substring(0, highlighted.length() - colorkey.length());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty result falls back to the unchanged str.
		if (!TextUtils.isEmpty(highlighted)) {
			return highlighted;
		} else {
			return str;
		}
	}

	/**
	 * 请求默认短信
	 * 
	 * @param context
	 */
	@SuppressLint("InlinedApi")
	public static void requestDefaultSmsApp(Context context) {
		try {
			// Asks the system to make this package the default SMS app; a failure to start the
			// activity is logged rather than thrown.
			Intent intent=new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}
	}

	/**
	 * 根据threadId mark read为1
	 * 
	 * @param context
	 * @param threadId
	 */
	public static void markThreadRead(Context context, long threadId) {
		ContentValues sms = new ContentValues();
		// The same ContentValues is applied to both the sms and mms tables, and only rows that are
		// still unread are touched.
		int read = 1;
		sms.put("read", Integer.valueOf(read));
		Uri sms_uri = Uri.parse("content://sms");
		context.getContentResolver().update(sms_uri, sms,
				"thread_id = ? and read =0",
				new String[] { String.valueOf(threadId) });

		// 把彩信的状态也改掉
		Uri mms_uri = Uri.parse("content://mms");
		context.getContentResolver().update(mms_uri, sms,
				"thread_id = ? and read =0",
				new String[] { String.valueOf(threadId) });
		// The unread cache is rebuilt only after both tables are updated, and then the
		// conversation list is told to reload.
		UnreadCache.getInstance().startRebuild();
		context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
	}

	/**
	 * 根据id修改status
	 * 
	 * @param context
	 * @param id
	 * @param status
	 */
	public static void updateSmsStatus(Context context, long id, int status,
			int type, long dateTime) {
		// Writes status and type to a single sms row; the date, in milliseconds, is written only
		// when dateTime is non-zero, so passing 0 keeps the stored date.
		DebugLog.logError(TAG, "修改系统短信 smsId:" + id + ",status:" + status
				+ " , type:" + type);
		ContentValues sms = new ContentValues();
		sms.put("status", Integer.valueOf(status));
		sms.put("type", Integer.valueOf(type));
		if (dateTime != 0) {
			sms.put("date", Long.valueOf(dateTime));
		}
		Uri sms_uri = Uri.parse("content://sms/" + id);
		context.getContentResolver().update(sms_uri, sms, null, null);
	}


	/**
	 * 点击了列表打开指定会话
	 * 
	 * @param context
	 * @param contactName
	 * @param address
	 * @param bodyStr
	 * @param contactExist
	 */
	public static void openConversation(Context context, String contactName,
			String address, String bodyStr, boolean contactExist) {
		// A thread id above 0 opens the existing conversation; otherwise the new-message screen
		// opens, prefilled with the name, address and body.
		long threadId = DataHelper.getThreadIdByAddressJustInQuery(context, address);
		if (threadId > 0) {
			Intent it = new Intent();
			it.setClass(context, MessageListActivity.class);
			it.putExtra("KEY_THREAD_ID", threadId);
			it.putExtra("KEY_MESSAGE_CONTACT_NAME", contactName);
			it.putExtra("KEY_MESSAGE_ADDRESSNAME", address);
			it.putExtra("KEY_MESSAGE_BODY", bodyStr);
			it.putExtra("KEY_MESSAGE_CONTACT_EXIST", contactExist);
			context.startActivity(it);
		} else {
			Intent it = new Intent();
			it.setClass(context, NewMessageActivity.class);
			it.putExtra("KEY_NEW_MESSAGE_CONTACT_NAME", contactName);
			it.putExtra("KEY_NEW_MESSAGE_CONTACT_ADDRESS", address);
			it.putExtra("sms_body", bodyStr);
			context.startActivity(it);
		}
	}

	/**
	 * 根据id修改msg_box
	 * 
	 * @param context
	 * @param id
	 * @param status
	 */
	public static void updateMmsType(Context context, long id, int status,
			int type, long dateTime) {
		// The status value is only logged; only msg_box and date change. The date is converted
		// from milliseconds to seconds, so 5000 becomes 5.
		DebugLog.logError(TAG, "修改系统彩信 mmsId:" + id + ",status:" + status
				+ " , type:" + type);
		ContentValues mms = new ContentValues();
		mms.put("msg_box", Integer.valueOf(type));
		if (dateTime != 0) {
			mms.put("date", Long.valueOf(dateTime / 1000));
		}
		Uri mms_uri = Uri.parse("content://mms/" + id);
		int num = context.getContentResolver().update(mms_uri, mms, null, null);
		Log.i(">>", "update mms type num---------> "+num);
	}

	@SuppressLint("NewApi")
	public static boolean isDefaultSmsApp(Context context) {
		// Before KitKat this check always returns true; it also returns true when the system
		// reports no default package.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String myPackageName = context.getPackageName();
			String defaultPackageName = Telephony.Sms.getDefaultSmsPackage(context);
			if (defaultPackageName != null && !myPackageName.equals(defaultPackageName)) {
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}

	/**
	 * 普通短信群发 如果多个手机号，就在这里拆开偶
	 * 
	 * @param context
	 * @param dualSim
	 * @param simSlot
	 * @param msg
	 * @param isUpdate
	 * @param isFromResend
	 */
	private static MessageBean sendSmsMany(Context context,
								  DualSimInterface dualSim,
								  int simSlot, MessageBean msg,
								  boolean isUpdate,
								  boolean isFromResend) {
		// The service is started before any send threads so it is running when they start.
		Intent intent = new Intent(context,
				SendMessageService.class);
		context.startService(intent);
		SmsManager smsMgr = SmsManager.getDefault();
		String message = msg.getBody();
		String phoneNumber = msg.getAddress();
		// Removes one trailing comma so the stored address and the split list have no empty tail:
		// "a,b," becomes "a,b".
		if (phoneNumber.endsWith(",")) {
			phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
		}
		DebugLog.debug(TAG, "phoneNumber : " + phoneNumber + " ,message:"+ message);

		// 保存信息
		ContentValues values = new ContentValues();
		// Three cases: isUpdate rewrites the existing row by id, a resend changes only status,
		// type and date through updateSmsStatus, and a new message inserts a row.
		if (isUpdate) {// 是否修改
			values.put("address", phoneNumber);
			values.put("date", System.currentTimeMillis());
			values.put("protocol", "0");
			values.put("read", 1);
			// dualSim supplies both the column name and the value that tag the row with the SIM
			// slot; this is skipped when dualSim is null.
			if (dualSim != null) {
				values.put(dualSim.getSmsDbAddedField(),
						dualSim.getSmsDbAddedFieldValue(simSlot));
			}
			values.put("status", 64);
			if (TextUtils.isEmpty(message)) {
				values.put("body", "");
			} else {
				values.put("body", message);
			}

			context.getContentResolver().update(
					Uri.parse("content://sms/" + msg.getId()), values, null,
					null);
			context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
			context.sendBroadcast(new Intent(
					"MMS_REFRESH_MESSAGE_ACTION"));
		} else {
			if (isFromResend) { //如果是重发 修改
				updateSmsStatus(context, msg.getId(),
						64,
						2, System.currentTimeMillis());
				context.sendBroadcast(new Intent(
						"MMS_REFRESH_MESSAGE_ACTION"));
				context.sendBroadcast(new Intent(
						"MMS_REFRESH_MESSAGE_ACTION"));
			} else { //如果是新短信
				

				values.put("address", phoneNumber);
				values.put("date", System.currentTimeMillis());
				values.put("protocol", "0");
				values.put("read", 1);
				values.put("status", 64);
				if (dualSim != null) {
					values.put(dualSim.getSmsDbAddedField(),
							dualSim.getSmsDbAddedFieldValue(simSlot));
				}
				if (TextUtils.isEmpty(message)) {
					values.put("body", "");
				} else {
					values.put("body", message);
				}
				Uri uri = context.getContentResolver().insert(
								Uri.parse("content://sms/sent"), values);
				String string = uri == null ? null : uri.toString();
				// The id is taken only when the last uri segment is all digits; otherwise msg
				// keeps its earlier id and thread id, which then go to the local record and the
				// send tasks.
				if (!TextUtils.isEmpty(string)) {
					// Uri 类似content://sms/sent/85236
					int index = string.lastIndexOf("/");
					String substring = string.substring(index + 1, string
							.length());
					if (!TextUtils.isEmpty(substring)) {
						// 判断是否是纯数字
						if (TextUtils.isDigitsOnly(substring)) {
							long smsId = Long.parseLong(substring);
							long threadId = getThreadId(context, "content://sms", smsId);
							msg.setId(smsId);
							msg.setThreadId(threadId);
						} else {
							DebugLog.debug(TAG, "Uri is empty.");
						}
					} else {
						DebugLog.debug(TAG, "Uri is empty.");
					}
				} else {
					DebugLog.debug(TAG, "Uri Object is null.");
				}
				// refresh message List && conversation List
				Intent it = new Intent(
						"MMS_REFRESH_MESSAGE_ACTION");
				it.putExtra("thread_id",
						msg.getThreadId());
				context.sendBroadcast(it);
				context.sendBroadcast(new Intent(
						"MMS_REFRESH_CONVERSATION_ACTION"));
			}
		}
		// The local record is written after the provider, so it uses the inserted id.
		MessageStatusUpdater messageStatusUpdater = new MessageStatusUpdater(context);
		msg.setProtocol(0);
		msg.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
		if (isUpdate) {
			messageStatusUpdater.upsertMessage(msg, true);
		} else {
			messageStatusUpdater.insertMessage(msg);
		}
		final long messageId = msg.getId();
		final long threadId = msg.getThreadId();
		// 如果是多好吗的情况
		String[] phoneNumberArrayStr = phoneNumber.split(",");
		int length = phoneNumberArrayStr.length;
		for (int i = 0; i < length; i++) {
			String address = phoneNumberArrayStr[i];
			new Thread(new SmsSendTask2(address, messageId, threadId, context,
					message, smsMgr, dualSim, simSlot, phoneNumberArrayStr))
					.start();
		}

		return msg;
	}

	/**
	 * 普通短信发送 如果多个手机号，就在这里拆开偶
	 * 
	 * @param context
	 * @param dualSim
	 * @param simSlot
	 * @param msg
	 * @param isUpdate
	 * @param isFromResend 
	 */
	private static MessageBean sendSmsOne(Context context,
								 DualSimInterface dualSim,
								 int simSlot, MessageBean msg,
								 boolean isUpdate,
								 boolean isFromResend) {
		Intent intent = new Intent(context,
				SendMessageService.class);
		context.startService(intent);
		SmsManager smsMgr = SmsManager.getDefault();
		String message = msg.getBody();
		String phoneNumber = msg.getAddress();
		// Removes every comma, so "123," becomes "123"; the address is treated as a single number
		// from here on.
		if (phoneNumber.contains(",")) {
			phoneNumber = phoneNumber.replace(",", "");
		}
		if (phoneNumber.endsWith(",")) {
			phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
		}
		// 保存信息
		ContentValues values = new ContentValues();
		// isUpdate rewrites the row by id with type 4; a resend changes only status, type and
		// date; a new message is inserted with type 2.
		if (isUpdate) {// 是否修改
			if (dualSim != null) {
				values.put(dualSim.getSmsDbAddedField(),
						dualSim.getSmsDbAddedFieldValue(simSlot));
			}
			values.put("address", phoneNumber);
			values.put("date", System.currentTimeMillis());
			values.put("protocol", "0");
			values.put("read", 1);
			values.put("status", 64);
			values.put("body", msg.getBody());
			values.put("type", 4);
			context.getContentResolver().update(
					Uri.parse("content://sms/" + msg.getId()), values, null,
					null);
			context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
			context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
			
		} else {
			if (isFromResend) { //如果是重发 修改
				updateSmsStatus(context, msg.getId(),
						64,
						2, System.currentTimeMillis());
				context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
				context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
			} else { //如果是新短信
				values.put("address", phoneNumber);
				values.put("date", System.currentTimeMillis());
				values.put("protocol", "0");
				values.put("read", 1);
				if (dualSim != null) {
					values.put(dualSim.getSmsDbAddedField(),
							dualSim.getSmsDbAddedFieldValue(simSlot));
				}
				values.put("status", 64);
				values.put("body", msg.getBody());
				values.put("type", 2);
				try {
					// If insert returns null or the last segment is not numeric, the exception is
					// caught below and msg keeps its previous ids.
					Uri uri = context.getContentResolver().insert(Uri.parse("content://sms"), values);
					String string = uri.toString();
					if (!TextUtils.isEmpty(string)) {
						// Uri 类似content://sms/sent/85236
						int index = string.lastIndexOf("/");
						String substring = string.substring(index + 1, string.length());
						if (!TextUtils.isEmpty(substring)) {
							long smsId = Long.parseLong(substring);
							long threadId = getThreadId(context, "content://sms", smsId);
							msg.setId(smsId);
							msg.setThreadId(threadId);
						} else {
							DebugLog.debug(TAG, "Uri is empty.");
						}
					} else {
						DebugLog.debug(TAG, "Uri Object is null.");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// refresh message List && conversation List
			}
			
			// This broadcast with the thread id is sent after both the resend and the new-message
			// paths, but not after isUpdate.
			Intent it = new Intent(
					"MMS_REFRESH_MESSAGE_ACTION");
			it.putExtra("thread_id",
					msg.getThreadId());
			context.sendBroadcast(it);
			context.sendBroadcast(new Intent(
					"MMS_REFRESH_CONVERSATION_ACTION"));
		}
		MessageStatusUpdater messageStatusUpdater = new MessageStatusUpdater(context);
		msg.setProtocol(0);
		msg.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
		if (isUpdate) {
			messageStatusUpdater.upsertMessage(msg, true);
		} else {
			messageStatusUpdater.insertMessage(msg);
		}
		final long messageId = msg.getId();
		final long threadId = msg.getThreadId();
		// A single task sends to the comma-stripped number.
		new Thread(new SmsSendTask(phoneNumber, messageId, threadId, context,
				message, smsMgr, dualSim, simSlot)).start();
		
		return msg;
	}
	
}
