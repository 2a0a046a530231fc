/*
 * Reads SMS and MMS data from the Android telephony content providers into MessageBean and
 * Conversation objects, and edits or deletes MMS parts through MmsComposer. queryMessages walks a
 * merged mms-sms conversation cursor. It picks a projection by whether a DualSimInterface is given
 * and whether its SMS and MMS SIM column names differ. It fills one bean per row and, for MMS
 * rows, builds a SlideshowModel to pull out body text and an attachment. The static projection
 * arrays are shared state: a dual-SIM query writes SIM column names into their last slots, and
 * those values stay for every later call. Part edits first resolve a part ID through getPartId,
 * then hand the change to MmsComposer.
 */
package com.cyrovio.cloudcontacts.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.provider.RecipientIdCache;
import com._21cn.cloudcontact.sdk.model.Conversation;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.mms.MmsComposer;
import com.cyrovio.cloudcontacts.mms.MmsContract;
import com.cyrovio.cloudcontacts.mms.PartType;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.dorvonor.mms.lib.layout.LayoutManager;
import com.dorvonor.mms.lib.model.ImageModel;
import com.dorvonor.mms.lib.model.MediaModel;
import com.dorvonor.mms.lib.model.SlideModel;
import com.dorvonor.mms.lib.model.SlideshowModel;
import com.dorvonor.mms.lib.model.TextModel;
import com.google.android.mms.MmsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One shared instance is reached through getInstance, while loadMessages is static and needs no
 * instance.
 */
public class MmsMessageManager {
	private static final String TAG = MmsMessageManager.class.getSimpleName();

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MmsMessageManager instance;

	/**
	 * Base URI for queryMessages; a thread ID is appended to it when one is given.
	 */
	private static Uri conversationsUri = Uri.parse("content://mms-sms/conversations");

	/**
	 * Projection used by queryMessages when no dual-SIM tool is passed; unlike the two arrays
	 * below, nothing in this class writes into it.
	 */
	public static final String[] placeholderColumns = { "", // 0
			"", // 1
			"", // 2
			"", // 3
			"", // 4
			"", // 5
			"", // 6
			"", // 7
			"", // 8
			"", // 9
			"", // 10
			"", // 11
			"", // 12
			"", // 13
			"", // 14
			"", // 15
			"", // 16
			"", // 17
			"", // 18
			"", // 19
			"", // 20
			"", // 21
			"", // 22
			"", // 23
			"", // 24
			"", // 25
			"", // 26
			"", // 27
			"", // 28
			"", // 29
			"", // 30
			"", // 31
			"", // 32
			"" }; // 33

	/**
	 * Projection used when a dual-SIM tool is passed and its SMS and MMS SIM column names are
	 * equal. queryMessages overwrites the last slot (index 34) with the SMS SIM column name, and
	 * because the array is static and public that name stays for every later caller.
	 */
	public static final String[] smsProjection = { "", // 0
			"thread_id", // 1
			"address", // 2
			"person", // 3
			"date", // 4
			"protocol", // 5
			"read", // 6
			"status", // 7
			"type", // 8
			"reply_path_present", // 9
			"subject", // 10
			"body", // 11
			"service_center", // 12
			"locked", // 13
			"error_code", // 14
			"seen", // 15
			"msg_box", // 16
			"", // 17
			"sub",// 18
			"sub_cs", // 19
			"", // 20
			"", // 21
			"exp", // 22
			"", // 23
			"m_type", // 24
			"", // 25
			"m_size", // 26
			"", // 27
			"rr", // 28
			"", // 29
			"resp_st", // 30
			"", // 31
			"", // 32
			"", // 33
			"", // 34
	};

	// 双卡双待
	public static final String[] dualSimProjection = { "", // 0
			"thread_id", // 1
			"address", // 2
			"person", // 3
			"date", // 4
			"protocol", // 5
			"read", // 6
			"status", // 7
			"type", // 8
			"reply_path_present", // 9
			"subject", // 10
			"body", // 11
			"service_center", // 12
			"locked", // 13
			"error_code", // 14
			"seen", // 15
			"msg_box", // 16
			"", // 17
			"sub",// 18
			"sub_cs", // 19
			"", // 20
			"", // 21
			"exp", // 22
			"", // 23
			"m_type", // 24
			"", // 25
			"m_size", // 26
			"", // 27
			"rr", // 28
			"", // 29
			"resp_st", // 30
			"", // 31
			"", // 32
			"", // 33
			"", // 34
			"", // 35
	};

	private Uri mmsSmsDraftUri = Uri.parse("content://mms-sms/draft");

	/**
	 * Queried by getSmsDraft.
	 */
	private Uri smsDraftUri = Uri.parse("content://sms/draft");
	/**
	 * Queried by getMmsDraft.
	 */
	private Uri mmsDraftsUri = Uri.parse("content://mms/drafts");
	private Uri mmsSmsUri = Uri.parse("content://mms-sms");


	/**
	 * Private, so instances come only from getInstance.
	 */
	private MmsMessageManager() {
	}

	/**
	 * Queries the part table of MMS message mmsId with a selection built from the content type
	 * argument and returns the long from the first row. It returns -1 when the cursor is null or
	 * empty, and updateTextBody, updateImagePart and removeTextPart treat that -1 as "no part
	 * found".
	 */
	private long getPartId(Context context, long mmsId, String type) {
		Uri uri = Uri.parse("content://mms/" + mmsId + "/part");
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "" }, "" + type + "'", null, null);
		if (cursor != null) {
			try {
				final int columnIndex = cursor.getColumnIndex("");
				// Only the first matching row is used, so when several parts share a type, the one
				// the provider lists first wins.
				if (cursor.moveToFirst()) return cursor.getLong(columnIndex);
			} finally {
				// The finally block closes the cursor even when the value is returned from inside
				// the try.
				cursor.close();
			}
		}
		return -1;
	}

	/**
	 * Creates the instance on the first call and returns the same object on every call after that.
	 */
	public static MmsMessageManager getInstance() {
		if (instance == null) instance = new MmsMessageManager();
		return instance;
	}


	/**
	 * 查询短信和彩信列表
	 *
	 * @param context      Context
	 * @param threadId     Thread ID
	 * @param dualSimTool  双卡双待的工具类
	 * @return 短信和彩信列表
	 */
	public static List<MessageBean> loadMessages(Context context, long threadId, DualSimInterface dualSimTool, Handler dbh, RequestOptions requestOptions) {
		// Delegates to queryMessages. The result is null when the provider gives no cursor;
		// otherwise it is a list, which stays empty when there are no rows.
		return queryMessages(context, threadId, dualSimTool, dbh, requestOptions);
	}

	/**
	 * Builds one MessageBean per row of the merged conversation cursor. It sets the SIM slot from
	 * the dual-SIM tool's column values, then either copies SMS fields directly or rescales MMS
	 * times and reads the MMS parts through SlideshowModel.
	 */
	private static List<MessageBean> queryMessages(Context context, long threadId, DualSimInterface dualSimTool, Handler dbh, RequestOptions requestOptions) {
		List<MessageBean> result = new ArrayList<MessageBean>();
		ContentResolver resolver = context.getContentResolver();
		MessageBean bean;
		Cursor cursor = null;
		long time = System.currentTimeMillis();
		Uri uri = (-1 != threadId) ? ContentUris.withAppendedId(conversationsUri, threadId) : conversationsUri;

		String smsFirstSimId = "";
		String smsSecondSimId = "";

		String mmsFirstSimId = "";
		String mmsSecondSimId = "";


		// 双卡信息
		String smsDualSimName = "";
		String mmsDualSimName = "";

		// The tool supplies the column names that hold the SIM value and the values that mean slot
		// 0 and slot 1, for SMS and for MMS separately.
		if (null != dualSimTool) {
			smsDualSimName = dualSimTool.getSmsDbAddedField();
			smsFirstSimId = dualSimTool.getSmsDbAddedFieldValue(0);
			smsSecondSimId = dualSimTool.getSmsDbAddedFieldValue(1);
			mmsDualSimName = dualSimTool.getMmsDbAddedField();
			//获取Mms的simId
			mmsFirstSimId = dualSimTool.getMmsDbAddedFieldValue(0);
			mmsSecondSimId = dualSimTool.getMmsDbAddedFieldValue(1);

			// These writes happen before the query so the cursor contains the SIM columns. Index
			// 34 of smsProjection gets the SMS name; indices 34 and 35 of dualSimProjection get
			// the SMS and MMS names.
			smsProjection[smsProjection.length - 1] = smsDualSimName;
			dualSimProjection[dualSimProjection.length - 2] = smsDualSimName;
			dualSimProjection[dualSimProjection.length - 1] = mmsDualSimName;
		}

		try {
			if (null != dualSimTool) {
				// Different SIM column names need both columns, so the 36-entry projection is
				// used; with equal names the single column in smsProjection is enough.
				if (!mmsDualSimName.equals(smsDualSimName)) {
					cursor = resolver.query(uri, dualSimProjection, null, null, null);
				} else {
					cursor = resolver.query(uri, smsProjection, null, null, null);
				}
			} else {
				cursor = resolver.query(uri, placeholderColumns, null, null, null);
			}
			// A null cursor returns null rather than an empty list, so callers can tell a failed
			// query from a thread with no messages.
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				bean = new MessageBean();
				long mmsId = cursor.getLong(cursor.getColumnIndex(""));
				long _threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
				int protocol = 0;
				try {
					// A row whose m_type reads as non-zero becomes MMS (protocol 1); a zero value,
					// or a read that throws, leaves protocol 0 and the row is handled as SMS.
					int msgType = cursor.getInt(cursor.getColumnIndex("m_type"));
					protocol = msgType != 0 ? 1 : 0;
				} catch (Exception e) {
					// 取不到m_type时按短信处理
				}
				bean.setId(mmsId);
				bean.setThreadId(_threadId);
				bean.setProtocol(protocol);
				bean.setDate(cursor.getLong(cursor.getColumnIndex("date")));

				// Keeps the raw date before the MMS branch rescales it.
				long time2 = bean.getDate();
				if (null != dualSimTool) {
					// 获取ID
					String simField = "";
					// The -1 check keeps the read off a column that is not in the cursor.
					if (cursor.getColumnIndex(smsDualSimName) != -1) {
						simField = cursor.getString(cursor.getColumnIndex(smsDualSimName));
						bean.setSimFieldValue(simField);
					}
					// 如果没有获取到simID 可能为coolpad T1
					if (Build.MODEL.contains("Coolpad T1") && TextUtils.isEmpty(simField)) {
						// When no SIM value was read on this device model, the value is looked up
						// in the tool's side table using the row's itemInfoid, and its
						// network_type column is taken as the SIM value.
						long itemInfoid = cursor.getLong(cursor.getColumnIndex("itemInfoid"));
						String where = "";
						Cursor itemCursor = null;
						try {
							itemCursor = resolver.query(dualSimTool.getSmsDbAddedTableUri(), new String[]{"", "network_type"}, where, new String[]{itemInfoid + ""}, null);
							if (null != itemCursor && itemCursor.moveToNext()) {
								simField = itemCursor.getString(itemCursor.getColumnIndex("network_type"));
								// 设置短信simId
								bean.setSimFieldValue(simField);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (null != itemCursor) {
								itemCursor.close();
							}
						}
					}

					// 设置短信SimId
					if (smsFirstSimId.equals(simField)) {
						// Slot 0's value is checked before slot 1's; a SIM value that matches
						// neither leaves the SIM id at the bean's default.
						bean.setSimId(0);
					} else if (smsSecondSimId.equals(simField)) {
						bean.setSimId(1);
					}

				}

				// SMS rows copy their fields straight from the cursor and skip the slideshow work.
				if (protocol == 0) {
					bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					bean.setBody(cursor.getString(cursor.getColumnIndex("body")));
					bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
					bean.setRead(cursor.getInt(cursor.getColumnIndex("read")));
					bean.setProtocol(0);
					bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				} else {

					// 设置Mms simId
					if (null != dualSimTool && !mmsDualSimName.equals(smsDualSimName)) {
						// MMS rows read their own SIM column only when it differs from the SMS
						// one; otherwise the assignment made above from the SMS column stands.
						String simField = "";
						if (cursor.getColumnIndex(mmsDualSimName) != -1) {
							simField = cursor.getString(cursor.getColumnIndex(mmsDualSimName));
							bean.setSimFieldValue(simField);
						}
						// 设置彩信SimId
						if (mmsFirstSimId.equals(simField)) {
							bean.setSimId(0);
						} else if (mmsSecondSimId.equals(simField)) {
							bean.setSimId(1);
						}
					}

					// MMS dates are in seconds and are turned into milliseconds to match SMS, e.g.
					// 120 becomes 120000; exp below is scaled the same way.
					bean.setDate(time2 * 1000);
					// For MMS the message box value takes the place of the SMS type.
					bean.setType(cursor.getInt(cursor.getColumnIndex("msg_box")));
					bean.setRead(cursor.getInt(cursor.getColumnIndex("read")));
					bean.setProtocol(1);
					bean.setSnippetCs(cursor.getInt(cursor.getColumnIndex("sub_cs")));
					String subject = cursor.getString(cursor.getColumnIndex("sub"));
					DebugLog.debug(TAG, "snippetCs : " + bean.getSnippetCs() + " , sub : " + subject);
					if (!TextUtils.isEmpty(subject)) {
						// The subject is decoded with the character set read from sub_cs, and only
						// when it is non-empty.
						bean.setSubject(ContactsUtils.decodeSubject(subject, bean.getSnippetCs()));
					}
					DebugLog.debug(TAG, "snippetCs : " + bean.getSnippetCs() + " , sub : " + subject);
					DebugLog.debug(TAG, "mms body : " + subject);
					bean.setExp(cursor.getLong(cursor.getColumnIndex("exp")) * 1000);
					bean.setSize(cursor.getLong(cursor.getColumnIndex("m_size")));
					bean.setDownloadState(cursor.getInt(cursor.getColumnIndex("")));
					bean.setPriority(cursor.getInt(cursor.getColumnIndex("")));
					bean.setContentLocation(cursor.getString(cursor.getColumnIndex("")));
					DebugLog.info(">>", "bean mms_st=" + bean.getDownloadState() + ", " + cursor.getColumnIndex("") + ", bean type=" + bean.getType() + ", " + "bean exp=" + bean.getExp());
					LayoutManager.init(context);
					Uri mmsUri = ContentUris.withAppendedId(MmsContract.CONTENT_URI, mmsId);
					try {
						SlideshowModel slideshowModel = null;
						// The slideshow is built from the stored parts, and every media item on
						// every slide is visited in turn.
						slideshowModel = SlideshowModel.createFromMessageUri(context, mmsUri);
						bean.setSlideshow(slideshowModel);
						Iterator i = slideshowModel.iterator();
						while (i.hasNext()) {
							SlideModel slideModel = (SlideModel) i.next();
							Iterator j = slideModel.iterator();
							while (j.hasNext()) {
								MediaModel media = (MediaModel) j.next();
								DebugLog.logError(TAG, "slideModel 1 :" + media.isImage() + media.isAudio() + media.isVideo() + media.isText());
								DebugLog.debug(TAG, "ContentType:" + media.getContentType());
								DebugLog.debug(TAG, "Uri:" + media.getUri());
								// Attachment codes are 1 image, 2 audio and 3 video. Each image,
								// video or audio item overwrites the attachment fields, so the
								// last such item across all slides wins, and the last non-null
								// text becomes the body.
								if (media.isImage()) {
									ImageModel imageModel = ((ImageModel) media);
									bean.setImage(imageModel);
									DebugLog.logError(TAG, "slideModel 11:" + imageModel.getBitmap().getWidth() + "," + imageModel.getBitmap().getHeight());
									String uriStr = media.getUri().toString();
									bean.setAttachmentType(1);
									bean.setAttachmentUri(uriStr);
									bean.setContentLocation(imageModel.getSrc());
									DebugLog.debug(TAG, "attachement is Image");
									DebugLog.info(">>", "attachement is Image, uri=" + imageModel.getUri());
								} else if (media.isText()) {
									TextModel textModel = ((TextModel) media);
									if (textModel != null) {
										if (textModel.getText() != null) {
											bean.setBody(textModel.getText());
										}
									}
									if (media.getUri() != null) {
										DebugLog.info(">>", "attachement is Text, text is " + ((TextModel) media).getText() + ", uri=" + media.getUri());
										bean.setTextUri(media.getUri().toString());
									}
								} else if (media.isVideo()) {
									String uriStr = media.getUri().toString();
									bean.setAttachmentType(3);
									bean.setAttachmentUri(uriStr);
									DebugLog.debug(TAG, "attachement is Video");
								} else if (media.isAudio()) {
									String uriStr = media.getUri().toString();
									bean.setAttachmentType(2);
									bean.setAttachmentUri(uriStr);
									DebugLog.debug(TAG, "attachement is Audio");
								}
							}
						}
					} catch (MmsException e) {
						// These catches sit inside the row loop, so a message whose parts fail to
						// load is still added with the fields set so far.
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				bean.setThreadId(_threadId);

				// Beans are added in cursor order.
				result.add(bean);
			}
		} catch (Exception e) {
			// A failure outside the per-message catch ends the loop, and the beans collected
			// before it are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// The elapsed milliseconds of the whole load are logged.
		long time2 = System.currentTimeMillis();
		DebugLog.debug(TAG, "加载短信耗时 " + (time2 - time));

		return result;
	}

	/**
	 * 保存彩信文本
	 *
	 * @param context
	 * @param text
	 * @param messageId
	 */
	public long addMmsPart(Context context, String text, long messageId) {

		// Adds a text part to message messageId and returns whatever MmsComposer.addTextPart
		// returns.
		return MmsComposer.addTextPart(context, messageId, text);
	}

	/**
	 * 发送彩信图片
	 *
	 * @param context Context
	 */
	public long sendImageMms(Context context, String toNumber, String subject, byte[] data, String imagePath) {
		LayoutManager.init(context);
		// Builds a new multimedia message holding one image part from data and imagePath and
		// returns its message ID from getMid().
		return MmsComposer.buildMultimediaMessage(context, null, -1, 3, PartType.IMAGE, toNumber, "", subject, data, imagePath).getMid();
	}

	/**
	 * 删除Mms
	 *
	 * @param context Context
	 * @param mmsId   MMS的ID
	 */
	public boolean deleteMessage(Context context, long mmsId) {
		boolean result = false;

		// Deletes the whole MMS row; the result is true only when the provider reports at least
		// one deleted row.
		Uri mmsUri = Uri.parse("content://mms/" + mmsId);
		ContentResolver resolver = context.getContentResolver();
		result = resolver.delete(mmsUri, null, null) > 0 ? true : false;

		return result;
	}

	/**
	 * 更新彩信文本
	 *
	 * @param context
	 * @param body
	 * @param id
	 * @param text
	 */
	public boolean updateTextBody(Context context, String body, long id, String text) {
		boolean result = false;

		long partId = -1;

		// The text part is looked up only when body is empty. With a non-empty body, partId stays
		// -1 and the method returns false without touching the message.
		if (TextUtils.isEmpty(body)) {
			partId = getPartId(context, id, "text/plain");
		}
		if (-1 != partId) {
			result = MmsComposer.updatePartText(context, partId, text);
		}

		return result;
	}

	/**
	 * 更新彩信图片
	 *
	 * @param context
	 * @param uri
	 * @param id
	 * @param data
	 * @param fileName
	 * @param contentId
	 */
	public boolean updateImagePart(Context context, String uri, long id, byte[] data, String fileName, String contentId) {
		boolean result = false;

		long partId = -1;

		// 没有uri时按文件类型查找part
		if (TextUtils.isEmpty(uri)) {
			String contentType = "image/*";
			if (fileName.endsWith("png")) {
				contentType = "image/png";
			} else if (fileName.endsWith("jpg") || fileName.endsWith("jpeg")) {
				contentType = "image/jpeg";
			} else if (fileName.endsWith("gif")) {
				contentType = "image/gif";
			} else if (fileName.endsWith("bmp")) {
				contentType = "image/bmp";
			}
			partId = getPartId(context, id, contentType);
		}
		// 从uri的最后一段解析part ID
		else {
			try {
				// The part ID is the last path segment, e.g. ".../part/57" gives 57. A segment
				// that does not parse is logged and leaves -1, so the method returns false.
				partId = Long.parseLong(uri.substring(uri.lastIndexOf("/") + 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (-1 != partId) {
			// Replaces the part's data and file name in message id.
			result = MmsComposer.replacePart(context, partId, id, data, fileName, contentId);
		}

		return result;
	}

	/**
	 * Type 3 marks a draft in both results. When both are drafts, the SMS date in milliseconds is
	 * compared with the MMS date in seconds times 1000: SMS 5000 against MMS 4 (4000) picks SMS,
	 * and a tie picks MMS. If neither result is a draft, the method returns null.
	 */
	public MessageBean getLatestDraft(Context context, long t) {
		MessageBean mmsDraft = getMmsDraft(context, t);
		MessageBean smsDraft = getSmsDraft(context, t);
		if (smsDraft != null && mmsDraft != null) {
			if (3 == smsDraft.getType() && 3 == mmsDraft.getType()) {
				// 短信的date是毫秒，彩信是秒
				if (smsDraft.getDate() > mmsDraft.getDate() * 1000) {
					return smsDraft;
				} else {
					return mmsDraft;
				}
			} else if (3 == smsDraft.getType()) {
				return smsDraft;
			} else if (3 == mmsDraft.getType()) {
				return mmsDraft;
			}
		} else if (smsDraft != null && 3 == smsDraft.getType()) {
			return smsDraft;
		} else if (mmsDraft != null && 3 == mmsDraft.getType()) {
			return mmsDraft;
		}
		return null;
	}

	/**
	 * 移除文本彩信
	 *
	 * @param context
	 * @param uri
	 * @param id
	 */
	public boolean removeTextPart(Context context, String uri, long id) {
		// The text part is looked up only when uri is empty. A non-empty uri leaves partId at -1,
		// and the method returns false.
		boolean result = false;

		long partId = -1;

		if (TextUtils.isEmpty(uri)) {
			partId = getPartId(context, id, "text/plain");
		}

		if (-1 != partId) {
			result = MmsComposer.removePart(context, partId, id);
		}

		return result;
	}

	public MessageBean getMmsDraft(Context context, long threadId) {
		Cursor cursor = null;
		MessageBean mb = null;
		try {
			// Drafts come newest first and only the first row is examined; a bean is built only
			// when its msg_box equals the draft constant.
			cursor = context.getContentResolver().query(mmsDraftsUri, null, "thread_id = " + threadId, null, "date DESC");
			if (null != cursor && cursor.moveToNext()) {
				int mmsId = cursor.getInt(cursor.getColumnIndex(""));
				int messageType = cursor.getInt(cursor.getColumnIndex("msg_box"));
				DebugLog.debug(TAG, "" + mmsId);
				DebugLog.debug(TAG, "msg_box:" + messageType);
				DebugLog.debug(TAG, "read:" + cursor.getInt(cursor.getColumnIndex("read")));
				DebugLog.debug(TAG, "sub:" + cursor.getInt(cursor.getColumnIndex("sub")));
				DebugLog.debug(TAG, "sub_cs:" + cursor.getInt(cursor.getColumnIndex("sub_cs")));
				// msg_box 为 3 表示草稿
				if (messageType == Constants.MMS_SEND_SMS_TYPE_DRAFT) {
					mb = new MessageBean();
					mb.setId(mmsId);
					mb.setThreadId(threadId);
					mb.setType(messageType);
					mb.setRead(cursor.getInt(cursor.getColumnIndex("read")));
					mb.setProtocol(1);
					mb.setDate(cursor.getLong(cursor.getColumnIndex("date")));
					LayoutManager.init(context);
					Uri mmsUri = ContentUris.withAppendedId(MmsContract.CONTENT_URI, mmsId);
					SlideshowModel.createFromMessageUri(context, mmsUri);
					// The same media scan as in queryMessages applies here: the last image, video
					// or audio item sets the attachment, and the last non-null text sets the body.
					SlideshowModel slideshowModel = SlideshowModel.createFromMessageUri(context, mmsUri);
					mb.setSlideshow(slideshowModel);
					Iterator i = slideshowModel.iterator();
					while (i.hasNext()) {
						SlideModel slideModel = (SlideModel) i.next();
						Iterator j = slideModel.iterator();
						while (j.hasNext()) {
							MediaModel media = (MediaModel) j.next();
							DebugLog.logError(TAG, "slideModel 1 :" + media.isImage() + media.isAudio() + media.isVideo() + media.isText());
							DebugLog.debug(TAG, "ContentType:" + media.getContentType());
							DebugLog.debug(TAG, "Uri:" + media.getUri());
							if (media.isImage()) {
								ImageModel imageModel = ((ImageModel) media);
								mb.setImage(imageModel);
								DebugLog.logError(TAG, "slideModel 11:" + imageModel.getBitmap().getWidth() + "," + imageModel.getBitmap().getHeight());
								String uriStr = media.getUri().toString();
								mb.setAttachmentType(1);
								mb.setAttachmentUri(uriStr);
								mb.setContentLocation(imageModel.getSrc());
								DebugLog.debug(TAG, "attachement is Image");
								DebugLog.info(">>", "attachement is Image, uri=" + imageModel.getUri());
							} else if (media.isText()) {
								TextModel textModel = ((TextModel) media);
								if (textModel != null) {
									if (textModel.getText() != null) {
										mb.setBody(textModel.getText());
									}
								}
								if (media.getUri() != null) {
									DebugLog.info(">>", "attachement is Text, text is " + ((TextModel) media).getText() + ", uri=" + media.getUri());
									mb.setTextUri(media.getUri().toString());
								}
							} else if (media.isVideo()) {
								String uriStr = media.getUri().toString();
								mb.setAttachmentType(3);
								mb.setAttachmentUri(uriStr);
								DebugLog.debug(TAG, "attachement is Video");
							} else if (media.isAudio()) {
								String uriStr = media.getUri().toString();
								mb.setAttachmentType(2);
								mb.setAttachmentUri(uriStr);
								DebugLog.debug(TAG, "attachement is Audio");
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// A failure while reading parts returns the bean as filled so far, since it was
			// created before the slideshow work; an earlier failure returns null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return mb;

	}

	public MessageBean getSmsDraft(Context context, long threadId) {
		MessageBean mb = null;
		Cursor cursor = null;
		try {
			// Rows come in date-descending order and every type-3 row replaces the bean, so the
			// row returned is the last draft in that order, the oldest one.
			cursor = context.getContentResolver().query(smsDraftUri, null, "thread_id = " + threadId, null, "date desc");

			if (null != cursor) {
				while (cursor.moveToNext()) {
					int socketType = cursor.getInt(cursor.getColumnIndex("type"));
					if (socketType == 3) {
						mb = new MessageBean();
						mb.setId(cursor.getLong(cursor.getColumnIndex("")));
						mb.setAddress(cursor.getString(cursor.getColumnIndex("address")));
						mb.setBody(cursor.getString(cursor.getColumnIndex("body")));
						mb.setDate(cursor.getLong(cursor.getColumnIndex("date")));
						mb.setType(socketType);
						mb.setRead(cursor.getInt(cursor.getColumnIndex("read")));
						// Protocol is read from the row here, while the MMS draft hard-codes 1.
						mb.setProtocol(cursor.getInt(cursor.getColumnIndex("protocol")));
						mb.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
						mb.setThreadId(threadId);
						DebugLog.debug(TAG, "" + mb.toString());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return mb;

	}

	/**
	 * 得到本地最近的一个会话
	 *
	 * @return 会话
	 */
	public Conversation getConversation(Context context, long threadId) {
		// Queries the simple conversation list newest first and builds a Conversation from the
		// first row only, resolving its recipient IDs to addresses.
		Conversation l = null;
		ContentResolver resolver = context.getContentResolver();
		long time = System.currentTimeMillis();
		Cursor cursor = null;
		try {
			String[] projection = { "", // 0
					"date", // 1
					"message_count", // 2
					"recipient_ids", // 3
					"snippet", // 4
					"snippet_cs", // 5
					"read", //6
					"type", //7
					"error", //8
					"has_attachment" // 9
			};

			Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
			cursor = resolver.query(uri, projection, null, null, "date desc");

			DebugLog.debug(TAG, "" + cursor.getCount());
			final int idColumn = cursor.getColumnIndex("");
			final int dateColumn = cursor.getColumnIndex("date");
			final int mcColumn = cursor.getColumnIndex("message_count");
			final int ridsColumn = cursor.getColumnIndex("recipient_ids");
			final int snippetColumn = cursor.getColumnIndex("snippet");
			final int snippetCsColumn = cursor.getColumnIndex("snippet_cs");
			final int readColumn = cursor.getColumnIndex("read");
			final int typeColumn = cursor.getColumnIndex("type");
			final int errorColumn = cursor.getColumnIndex("error");
			final int hasAttachmentColumn = cursor.getColumnIndex("has_attachment");

			if (cursor.moveToNext()) {
				final long _id = cursor.getLong(idColumn);
				final long date = cursor.getLong(dateColumn);
				final int count = cursor.getInt(mcColumn);
				String rids = cursor.getString(ridsColumn);
				final String snippet = cursor.getString(snippetColumn);
				final int snippetCs = cursor.getInt(snippetCsColumn);
				final int read = cursor.getInt(readColumn);
				final int type = cursor.getInt(typeColumn);
				final int error = cursor.getInt(errorColumn);
				final int hasAttachment = cursor.getInt(hasAttachmentColumn);
				// Space-separated recipient IDs are each resolved through RecipientIdCache and
				// joined with commas, e.g. "12 15" gives "addrA,addrB". Blank or non-numeric
				// tokens are skipped.
				if (rids.contains(" ")) {
					String[] ridsArray = rids.split(" ");
					String addresses = "";
					for (int j = 0; j < ridsArray.length; j++) {
						String rid = ridsArray[j];
						if (!TextUtils.isEmpty(rid) && !TextUtils.isEmpty(rid.trim())) {
							try {
								long item = Long.parseLong(rid);
								String _Address = RecipientIdCache.getInstance(context).getAddress(Long.valueOf(item));
								addresses += _Address + ",";
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					rids = addresses;
					// Removes the trailing comma left by the join loop.
					if (!TextUtils.isEmpty(rids) && rids.endsWith(",")) {
						rids = rids.substring(0, rids.length() - 1);
					}
				} else {
					if (!TextUtils.isEmpty(rids)) {
						// A single non-numeric ID throws here, and the outer catch then makes the
						// method return null.
						rids = RecipientIdCache.getInstance(context).getAddress(Long.valueOf(Long.parseLong(rids)));
					}
				}
				l = new Conversation();
				l.setId(_id);
				l.setSnippet(snippet);
				l.setSnippetCs(snippetCs);
				l.setRead(read);
				l.setMessageCount(count);
				l.setRecipients(rids);
				l.setDate(date);
				l.setError(error);
				// Any positive error count sets status 5.
				if (error > 0) {
					l.setStatus(5);
				}
				l.setHasAttachment(hasAttachment);
				l.setType(type);
				l.setHasUnread(read == 0);
				int size = 0;
				// The recipient count comes from splitting on commas. An address list without a
				// comma leaves size 0, which still counts as a single recipient, while "a,b" gives
				// 2 and marks a group.
				if (rids.contains(",")) {
					String[] rcs = rids.split(",");
					if (rcs != null) {
						size = rcs.length;
					}
					DebugLog.debug(TAG, "recipIDs size:" + size);
				}
				l.setSingleRecipient(size <= 1);
				l.setGroup(size > 1);
				// Trims a trailing comma from the stored recipients if one is still there.
				if (rids.endsWith(",")) {
					String contact_num = rids.substring(0, rids.length() - 1);
					l.setRecipients(contact_num);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		long endTime = System.currentTimeMillis();
		DebugLog.info(TAG, "加载本地数据耗时 time: " + (endTime - time));
		return l;
	}
}
