/*
 * onStartCommand hands each start to its own thread, which retrieves the message only when type is
 * 1 and MmsHelper.take returns non-null for the uri. Whatever happens, the thread then broadcasts
 * a refresh and stops the service with its own startId. retrieve reads the ct_l address from the
 * notification row, downloads and parses the PDU, writes each body part as a part row of the same
 * message id, and finally updates the message row's type, content type and subject.
 */
package com.cyrovio.cloudcontacts.mms.transaction.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.cyrovio.cloudcontacts.mms.transaction.util.MmsHelper;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.RetrieveConf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 彩信收取服务：type 为 1 时，下载 uri 所指彩信通知的内容（其 ct_l 地址），存为收件箱彩信
 */
public class MmsSendService extends Service {

	static final String TAG = MmsSendService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final Uri uri = Uri.parse(intent.getStringExtra("uri"));
		final int type = intent.getIntExtra("type", 0);
		new Thread() {
			@Override
			public void run() {
				MmsHelper helper = MmsHelper.getInstance();
				// A missing helper, another type or a null from take all skip retrieval but still
				// reach the refresh and stop below.
				if (type == 1 && helper != null && helper.take(uri) != null) {
					try {
						retrieve(uri);
					} catch (Exception e) {
						Log.e(TAG, "retrieve " + uri + " failed", e);
					}
				}
				// Sent even when retrieval was skipped or failed, so listeners always refresh.
				sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
				// stopSelf with this start's id stops the service only when no newer start has
				// arrived, so concurrent threads do not cut each other off.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	void retrieve(Uri uri) throws IOException {
		ContentResolver resolver = getContentResolver();
		String location = null;
		Cursor cursor = resolver.query(uri, new String[] { "ct_l" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				location = cursor.getString(0);
			}
			cursor.close();
		}
		// No row, or a null ct_l, ends retrieval without touching the message.
		if (location == null) {
			return;
		}
		GenericPdu pdu = new PduParser(download(location), true).parse();
		// Any other PDU type ends retrieval with the message row left as it was.
		if (!(pdu instanceof RetrieveConf)) {
			return;
		}
		RetrieveConf conf = (RetrieveConf) pdu;
		String id = uri.getLastPathSegment();
		PduBody body = conf.getBody();
		for (int i = 0; body != null && i < body.getPartsNum(); i++) {
			PduPart part = body.getPart(i);
			String contentType = new String(part.getContentType());
			ContentValues values = new ContentValues();
			values.put("seq", i);
			values.put("ct", contentType);
			// Text parts are stored inline as UTF-8; other parts with data go to a file in the
			// app's files directory, with its path in _data; other parts without data get only seq
			// and ct.
			if (contentType.startsWith("text/")) {
				values.put("text", new String(part.getData(), "UTF-8"));
			} else if (part.getData() != null) {
				File file = new File(getFilesDir(), "mms_part_" + id + "_" + i);
				FileOutputStream out = new FileOutputStream(file);
				out.write(part.getData());
				out.close();
				values.put("_data", file.getAbsolutePath());
			}
			resolver.insert(Uri.parse("content://mms/" + id + "/part"), values);
		}
		ContentValues values = new ContentValues();
		// Setting m_type to the retrieve-conf type marks the row as a downloaded message rather
		// than a notification.
		values.put("m_type", PduHeaders.MESSAGE_TYPE_RETRIEVE_CONF);
		values.put("ct_t", conf.getContentType() == null ? null : new String(conf.getContentType()));
		if (conf.getSubject() != null) {
			values.put("sub", conf.getSubject().getString());
		}
		resolver.update(uri, values, null, null);
	}

	private static byte[] download(String location) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
		connection.setRequestProperty("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return out.toByteArray();
	}
}
