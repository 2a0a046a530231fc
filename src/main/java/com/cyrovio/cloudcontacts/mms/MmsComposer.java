package com.cyrovio.cloudcontacts.mms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.model.MmsPartUri;
import com.cyrovio.cloudcontacts.model.RecordInfo;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.PduHeaders;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MmsComposer {
	private static final String TAG = MmsComposer.class.getSimpleName();
	/**
	 * 添加文本信息到纯彩信中
	 */
	public static long addTextPart(Context context, long pduId, String text) {
		// Stays -1 if the part insert throws. If the insert succeeds and the SMIL edit then
		// throws, the new part's id is still returned.
		long id = -1;
		ContentResolver cr = context.getContentResolver();
		try {
			ContentValues values = buildPartValues(0, "text/plain",
					"text_1.txt", "<text_1>", "text_1.txt", null, null);
			values.put("mid", pduId);
			values.remove("text");
			values.put("text",
					TextUtils.isEmpty(text) ? "" : text);
			values.put("chset", "106");
			Uri parUri = Uri.parse("content://mms/" + pduId + "/part");
			id = ContentUris.parseId(cr.insert(parUri, values)); // 插入数据

			/*
			 * modify SMIL content
			 */
			String smil = queryText(cr, pduId);
			// Splitting on opening <par ...> tags finds where the first slide's content begins.
			// For example "<smil><body><par dur='2000ms'><img src='a.png'/></par></body></smil>"
			// splits into "<smil><body>" and "<img src='a.png'/></par></body></smil>", and the
			// text element is placed just before "<img", right after the first <par> tag.
			String [] regionSplit = smil.split("<par.*?>");
			if (regionSplit.length >=2) {
				StringBuilder content = new StringBuilder();
				int secondRegionStart = smil.indexOf(regionSplit[1]);
				content.append(smil.substring(0, secondRegionStart))
					.append("<text src=\"text_1.txt\" region=\"Text\"/>")
					.append(smil.substring(secondRegionStart));

				ContentValues smilValues = new ContentValues();
				smilValues.put("text", content.toString());
				// The new element refers to text_1.txt, the name and cl given to the text part
				// inserted above. Only the message's SMIL row is rewritten.
				cr.update(parUri, smilValues, "ct = 'application/smil'", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 将一条短信插入数据库中，在进行彩信的时候使用
	 * 
	 * @param context
	 * @param sms
	 * @return 新插入短信的id
	 */
	public static long insertMessage(Context context, RecordInfo sms) {
		// 添加到短信的数据库中
		long id = -1;
		DebugLog.info(">>", "type=" + sms.getKind() + ", address=" + sms.getPhoneNumber() + ", version="
				+ sms.getFlags() + ", ContentLocation=" + sms.getMimeType()
				+ ", MessageClass=" + sms.getPath() + ", MessageSize=" + sms.getDuration()
				+ ", Expiry=" + sms.getGroupId() + ", TransactionId=" + sms.getLabel()
				+ ", DeliveryReport=" + sms.getWidth());
		ContentValues values = new ContentValues();
		values.put("msg_box", Constants.MMS_SEND_SMS_TYPE_INBOX);// 短信收件箱
		values.put("thread_id", sms.getThreadId()); // 短信对应表的id
		values.put("read", 0);// 未读短信
		values.put("date", sms.getTimestamp()); // 短信发送时间
		values.put("ct_l", sms.getMimeType()); // ContentLocation
		values.put("exp", sms.getGroupId()); // 存活期限，彩信消失的期限
		values.put("m_type", sms.getKind()); // 短信类型
		values.put("m_cls", sms.getPath()); // 短信类型：MessageClass
		values.put("v", sms.getFlags()); // 彩信传输版本：MMS版本的编码
		values.put("m_size", sms.getDuration()); // 短信大小：MessageSize
		values.put("st", sms.getErrorCode()); // 短信状态
		values.put("tr_id", sms.getLabel()); // 短信传输id：TransactionId
		values.put("d_rpt", sms.getWidth()); // 短信当否返回报告的请求：DeliveryReport

		// On multi-SIM devices the SIM interface supplies an extra column name and a value derived
		// from sms.getHeight(). Without an interface the row gets no SIM column.
		DualSimInterface dsi = SimManager.getMultiSimInterface(context);
		if (dsi != null) {
			values.put(dsi.getMmsDbAddedField(), dsi
					.getMmsDbAddedFieldValue(sms.getHeight()));
		}

		try {
			Uri puri = Uri.parse("content://mms");
			ContentResolver cr = context.getContentResolver();
			// If the insert throws, the exception is printed and -1 is returned.
			id = ContentUris.parseId(cr.insert(puri, values)); // 插入数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/*
	 * edit part info
	 */
	private static ContentValues buildPartValues(int seq, String ct,
			String name, String cid, String cl, String fileName, String text) {
		final ContentValues part = new ContentValues(8);
		part.put("seq", seq);
		part.put("ct", ct);
		part.put("name", name);
		part.put("cid", cid);
		part.put("cl", cl);
		// _data and text are put only when non-null. Every call in this class passes a null
		// fileName, so media bytes are written later through the part's stream instead.
		if (fileName != null) {
			part.put("_data", fileName);
		}
		if (text != null) {
			part.put("text", text);
		}

		return part;
	}

	public static MmsPartUri buildMultimediaMessage(Context context, 
										final DualSimInterface dsi, 
										int subId, 
										int addrType, 
										final PartType pType,
										final String toAddress, 
										final String subject, 
										final String text,
										final byte[] data, 
										final String picturePath) {

		// Collects the pdu id and the SMIL, media and text part URIs as each row is inserted. The
		// method returns null instead if the pdu insert, a part insert or the media write fails.
		MmsPartUri partUri = new MmsPartUri();
		// contentType
		String contentType = "image/png";
		// contentValues
		Uri uri = null;
		//remove the last ","
		String address = toAddress;
		// Only one trailing comma is removed. For example "123,456," becomes "123,456", which is
		// used both for the thread lookup and as the recipient address row.
		if (address.endsWith(",")) {
			address = address.substring( 0 , address.length() - 1);
		}
		long threadId = ThreadIds.getOrCreateThreadId(context, address);
		DebugLog.logError(TAG, "threadId = " + threadId);
		String smil = null;
		ContentValues values = null;
		switch (pType) {
		case IMAGE:
			String name_1 = picturePath
					.substring(picturePath.lastIndexOf("/") + 1);

			// The extension match is case-sensitive: "photo.JPG" matches no branch and keeps the
			// image/png default.
			if(picturePath.endsWith("png")){
				contentType = "image/png";
			} else if(picturePath.endsWith("jpg") || picturePath.endsWith("jpeg")){
				contentType = "image/jpeg";
			} else if(picturePath.endsWith("gif")){
				contentType = "image/gif";
			} else if(picturePath.endsWith("bmp")){
				contentType = "image/bmp";
			}
			DebugLog.info(">>", "ct=" + contentType + ", name_1=" + name_1 + ", picturePath=" + picturePath);
			// The layout puts text_1.txt in the lower Text region and the image, referenced by its
			// file name, in the upper 320x320 Image region. removePart and replacePart later edit
			// these references.
			smil = String.format("<smil><head><layout><root-layout width=\"320px\" height=\"480px\"/>"
					+ "<region id=\"Text\" left=\"0\" top=\"320\" width=\"320px\" height=\"160px\" fit=\"meet\"/>"
					+ "<region id=\"Image\" left=\"0\" top=\"0\" width=\"320px\" height=\"320px\" fit=\"meet\"/>"
					+ "</layout></head><body><par dur=\"2000ms\"><text src=\"text_1.txt\" region=\"Text\"/>"
					+ "<img src=\"%s\" region=\"Image\"/></par></body></smil>", name_1);
			
			// The content id is the file name without its last extension. For example
			// "/sdcard/DCIM/photo.jpg" gives name "photo.jpg", type image/jpeg and cid "<photo>".
			// A file name with no dot makes substring throw.
			values = buildPartValues(0, contentType, name_1, "<"
					+ name_1.substring(0, name_1.lastIndexOf(".")) + ">",
					name_1, null, null);
			break;
		case VIDEO:
			// Video and audio use fixed part names (video_1.3gp, audio_1.ogg) and a 21500 ms slide
			// whatever picturePath holds. picturePath is still passed later as the file to copy.
			smil = String.format("<smil><head><layout><root-layout width=\"320px\" height=\"480px\"/>"
					+ "<region id=\"Text\" left=\"0\" top=\"320\" width=\"320px\" height=\"160px\" fit=\"meet\"/>"
					+ "<region id=\"Image\" left=\"0\" top=\"0\" width=\"320px\" height=\"320px\" fit=\"meet\"/>"
					+ "</layout></head><body><par dur=\"21500ms\"><text src=\"text_1.txt\" region=\"Text\"/>"
					+ "<VIDEO src=\"video_1.3gp\" dur=\"21500\" /></par></body></smil>", "video_1.3gp");
			values = buildPartValues(0, "video/3gpp", "video_1.3gp", "<300k>",
					"video_1.3gp", null, null);
			break;
		case AUDIO:
			smil = String.format("<smil><head><layout><root-layout width=\"320px\" height=\"480px\"/>"
					+ "<region id=\"Text\" left=\"0\" top=\"320\" width=\"320px\" height=\"160px\" fit=\"meet\"/>"
					+ "<region id=\"Image\" left=\"0\" top=\"0\" width=\"320px\" height=\"320px\" fit=\"meet\"/>"
					+ "</layout></head><body><par dur=\"21500ms\"><text src=\"text_1.txt\" region=\"Text\"/>"
					+ "<audio src=\"audio_1.ogg\" dur=\"21500\" /></par></body></smil>", "audio_1.ogg");
			values = buildPartValues(0, "audio/ogg", "audio_1.ogg", "<300k>",
					"audio_1.ogg", null, null);
			break;
		default:
			break;
		}
		final ContentValues pdu = new ContentValues();
		pdu.put("thread_id", threadId);
		if (dsi != null) {
			pdu.put(dsi.getMmsDbAddedField(),
					dsi.getMmsDbAddedFieldValue(subId));
		}
		pdu.put("msg_box", addrType);
		pdu.put("read", 1);
		pdu.put("date",
				System.currentTimeMillis() / 1000);
		pdu.put("sub", TextUtils.isEmpty(subject) ? "" : subject);
		pdu.put("ct_t",
				"application/vnd.wap.multipart.related");
		pdu.put("m_cls", "personal");
		pdu.put("m_type", PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF);
		// The size is an estimate: 512 plus the length of the byte array. Media given only through
		// picturePath adds nothing.
		pdu.put("m_size",
				512
						+ (data != null ? data.length : 0));
		pdu.put("pri", String.valueOf(PduHeaders.PRIORITY_NORMAL));
		pdu.put("rr",
				String.valueOf(PduHeaders.VALUE_NO));
		pdu.put("d_rpt",
				String.valueOf(PduHeaders.VALUE_NO));

		// id and transaction id
		Random rand = new Random();
		// Message and transaction ids are random values below 100000 and 120000, so two messages
		// can receive the same ids.
		pdu.put("m_id", String.valueOf(rand.nextInt(100000)));
		pdu.put("tr_id",
				String.valueOf(rand.nextInt(120000)));

		long pduId;
		try {
			Uri pduUri = context.getContentResolver().insert(
					MmsContract.PDU_URI, pdu);
			pduId = ContentUris.parseId(pduUri);
			partUri.setMid(pduId);

		} catch (Exception e) {
			DebugLog.error(TAG, "insert pdu record failed" , e);
			return null;
		}
		// insert parts
		final ContentValues smilPart = buildPartValues(-1, "application/smil", "smil.xml",
				"<smil>", "smil.xml", null, smil);
		smilPart.put("mid", pduId);
		values.put("mid", pduId);

		ContentValues textPart = buildPartValues(0, "text/plain", "text_1.txt",
				"<text_1>", "text_1.txt", null, null);
		textPart.put("mid", pduId);
		textPart.remove("text");
		textPart.put("text", TextUtils.isEmpty(text) ? "" : text);
		textPart.put("chset", "106");

		Uri parUri = Uri.parse("content://mms/" + pduId + "/part");
		try {
			// insert smilPart
			uri = context.getContentResolver().insert(parUri, smilPart);
			partUri.setSmilUri(uri);
			// insert media
			uri = context.getContentResolver().insert(parUri, values);
			partUri.setImageUri(uri);
			// write media data
			if(!writePartData(context, uri, data, picturePath)) {
				DebugLog.logError(TAG, "mms insert failed. copy data failed.");
				return null;
			}
			// insert text
			uri = context.getContentResolver().insert(parUri, textPart); 		
			partUri.setTextUri(uri);
		} catch (Exception e) {
			DebugLog.error(TAG, "insert part failed" , e);
			return null;
		}

		// addresses
		ContentValues addrValues;
		Uri addrUri = Uri.parse("content://mms/" + pduId + "/addr");

		// Two address rows are added, and the second holds the recipient list. These inserts sit
		// outside any try block, so an exception from them reaches the caller.
		addrValues = new ContentValues();
		addrValues.put("msg_id", pduId);
		addrValues.put("address", "703");
		addrValues.put("type", "151");
		addrValues.put("charset", CharacterSets.UTF_8);
		context.getContentResolver().insert(addrUri, addrValues);

		addrValues.clear();
		addrValues.put("msg_id", pduId);
		addrValues.put("address", address);
		addrValues.put("type", "137");
		addrValues.put("charset", CharacterSets.UTF_8);
		context.getContentResolver().insert(addrUri, addrValues);

		return partUri;
	}

	/**
	 * Returns "" when the cursor is null or empty. The cursor is closed before returning.
	 */
	private static String queryContentType(ContentResolver cr, long partId) {
		// query content type
		Uri uri = Uri.parse("content://mms/part/" + partId);
		Cursor cur = cr.query(uri, new String[] { "ct" }, null, null, null);
		String contentType = "";
		if (cur != null) {
			int idx = cur.getColumnIndex("ct");
			if (cur.moveToFirst()) {
				contentType = cur.getString(idx);
			}
			cur.close();
		}
		return contentType;
	}

	/**
	 * Deletes a part and removes its text or image reference from the message's SMIL.
	 */
	public static boolean removePart(Context context, long partId, long smilId) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://mms/part/" + partId);
		int ret = 0;
		try {
			// The content type is read before the delete because the row is gone afterwards. It
			// decides which SMIL element gets removed.
			String contentType = queryContentType(cr, partId);
			ret = cr.delete(uri, null, null);
			// If no row was deleted, the method returns false and the SMIL is left untouched.
			if (ret <= 0) {
				return false;
			}
			// edit smil content
			String smil = queryText(cr, smilId);
			if(!TextUtils.isEmpty(smil)) {
				if ("text/plain".equals(contentType)) {
					// Removes only the first <text .../> element. For example "<par><text
					// src='text_1.txt' region='Text'/><img src='a.png' region='Image'/></par>"
					// becomes "<par><img src='a.png' region='Image'/></par>". Audio and video
					// types leave the SMIL text unchanged, but it is still written back.
					smil = smil.replaceFirst("<text.*?/>", "");
				} else if ("image/png".equals(contentType) || 
							"image/jpeg".equals(contentType) || 
							"image/jpg".equals(contentType) || 
							"image/gif".equals(contentType) || 
							"image/bmp".equals(contentType)) {
					smil = smil.replaceFirst("<img.*?/>", "");
				}
				// update text
				ContentValues values = new ContentValues();
				values.put("text", smil);
				uri = Uri.parse("content://mms/" + smilId + "/part");
				ret = cr.update(uri, values, "ct = 'application/smil'", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With empty SMIL, ret still holds the delete count, so the result is true. Otherwise the
		// result reflects whether the SMIL update changed a row.
		return ret > 0 ? true : false;
	}

	public static boolean replacePart(Context context, long partId, long smilId, byte[] data,
											String oldName, String picturePath) {
		// picturePath must be non-null and its file name must contain a dot for the cid below. For
		// example "/a/b/new.gif" gives name "new.gif", type image/gif and cid "<new>".
		String name = picturePath.substring(picturePath.lastIndexOf("/") + 1);
		Uri uri = Uri.parse("content://mms/part/" + partId);
		ContentValues values = new ContentValues();
		String contentType = "image/*";

		if(picturePath.endsWith("png")){
			contentType = "image/png";
		} else if(picturePath.endsWith("jpg") || picturePath.endsWith("jpeg")){
			contentType = "image/jpeg";
		} else if(picturePath.endsWith("gif")){
			contentType = "image/gif";
		} else if(picturePath.endsWith("bmp")){
			contentType = "image/bmp";
		}
		values.put("name", name);
		values.put("ct", contentType);
		String contentId = "<" + name.substring(0, name.lastIndexOf(".")) + ">";
		values.put("cid", contentId);
		values.put("cl", name);
		ContentResolver cr = context.getContentResolver();
		// If no part row is updated, the method returns false before touching the SMIL or the
		// stream.
		if (cr.update(uri, values, null, null) <= 0) {
			return false;
		}

		// edit smil content
		String smil = queryText(cr, smilId);
		// The result of the SMIL update is ignored. The method's result comes only from the
		// metadata update and writePartData.
		if(!TextUtils.isEmpty(smil)) {
			// oldName and name are quoted, so they are matched and inserted literally.
			smil = smil.replaceFirst(Pattern.quote(oldName), Matcher.quoteReplacement(name));
			ContentValues smilValues = new ContentValues();
			smilValues.put("text", smil);
			cr.update(Uri.parse("content://mms/" + smilId + "/part"), smilValues, "ct = 'application/smil'", null);
		}
		//write data to mms part
		return writePartData(context, uri, data, picturePath);
	}

	/**
	 * Copies the file into the part's output stream in 1024-byte chunks. It returns true only if
	 * the copy finished and both streams closed; a close failure returns false from the finally
	 * block even after a full copy.
	 */
	private static boolean copyFileToUri(Context context, Uri uri, String fileName) {
		OutputStream os = null;
		InputStream is = null;
		boolean ret = false;
		try {
			File file = new File(fileName);
			is = new FileInputStream(file);
			os = context.getContentResolver().openOutputStream(uri);
			byte[] buff = new byte[1024];
			int len;
			while ((len = is.read(buff)) != -1) {
				os.write(buff, 0, len);
			}
			ret = true;
		} catch (FileNotFoundException e) {
			DebugLog.error(TAG, "failed to found file?", e);
		} catch (IOException e) {
			DebugLog.error(TAG, "write failed..", e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				DebugLog.logError(TAG, "close failed...");
				return false;
			}
		}
		return ret;
	}

	/**
	 * Writes the whole array in one call. As in copyFileToUri, a failed close turns the result
	 * into false.
	 */
	private static boolean writeBytesToUri(Context context, Uri uri, byte[] data) {
		OutputStream os = null;
		boolean ret = false;
		try {
			os = context.getContentResolver().openOutputStream(uri);
			os.write(data);
			ret = true;
		} catch (IOException e) {
			DebugLog.error(TAG, "write failed..", e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				DebugLog.logError(TAG, "close failed...");
				return false;
			}
		}
		return ret;
	}

	private static boolean writePartData(Context context, Uri uri, byte[] data, String fileName) {
		//write data
		boolean result  = false;
		// Non-empty data takes precedence over fileName. For example, data of length 0 with
		// fileName "/x.png" copies the file, and when both are empty the result is false.
		if (data != null && data.length != 0 || !TextUtils.isEmpty(fileName)) {
			if (data != null && data.length != 0) {
				result = writeBytesToUri(context, uri, data);
			} else if (!TextUtils.isEmpty(fileName)) {
				result = copyFileToUri(context, uri, fileName);
			}
		}
		return result;
	}

	/**
	 * Returns the text of the application/smil part of the message whose id is passed as partId.
	 * It reads only the first matching row and returns "" when the cursor is null or empty.
	 */
	private static String queryText(ContentResolver cr, long partId) {
		String selection = "ct = 'application/smil'";
		Uri mPartUri = Uri.parse("content://mms/" + partId + "/part");
		Cursor cur = cr.query(mPartUri, new String[]{"text"}, selection, null, null);
		String text = "";
		if(cur != null) {
			int textIndex = cur.getColumnIndex("text");
			if(cur.moveToFirst()) {
				text = cur.getString(textIndex);
			}
			cur.close();
		}
		return text;
	}
	/**
	 * Sets the text column of a single part addressed by its part id. Returns true when at least
	 * one row changed.
	 */
	public static boolean updatePartText(Context context, long partId, String text) {
		Uri mPartUri = Uri.parse("content://mms/part/" + partId);
		ContentValues values = new ContentValues();
		values.put("text", text);
		return context.getContentResolver().update(mPartUri, values, null, null) > 0 ? true : false;
	}
}
