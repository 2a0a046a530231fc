package com.cyrovio.cloudcontacts.mms.transaction.http;

import android.content.Context;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * One MMS transaction with the MMSC: an HTTP exchange of PDUs, through the APN's proxy when it
 * has one.
 */
public abstract class MmsRequest {
	protected static final String TAG = MmsRequest.class.getSimpleName();

	protected final Context context;
	protected final int transactionId;
	protected final MmsApnSettings settings;
	/** The message (content://mms/id) this request is about. */
	protected final String messageUri;
	/**
	 * -1 when the caller gave no SIM.
	 */
	protected final int simId;

	protected MmsRequest(Context context, int transactionId, MmsApnSettings settings, String messageUri, int simId) {
		this.context = context;
		this.transactionId = transactionId;
		this.settings = settings;
		this.messageUri = messageUri;
		this.simId = simId;
	}

	/**
	 * Sends the PDU and returns the MMSC's answer PDU; throws when the MMSC cannot be reached or
	 * refuses it.
	 */
	public abstract byte[] send(byte[] pdu) throws IOException;

	/**
	 * POSTs the PDU to the MMSC and returns the response body.
	 */
	protected byte[] post(byte[] pdu) throws IOException {
		// A missing MMSC address is thrown as an IOException, so callers handle it like an
		// unreachable MMSC.
		if (settings == null || TextUtils.isEmpty(settings.getMmscUrl())) {
			throw new IOException("no MMSC address");
		}
		URL url = new URL(settings.getMmscUrl());
		HttpURLConnection conn;
		if (settings.isProxySet()) {
			// A port of 0 or -1 falls back to 80.
			int port = settings.getProxyPort() > 0 ? settings.getProxyPort() : 80;
			conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(settings.getProxyAddress(), port)));
		} else {
			// NO_PROXY keeps any system-wide proxy from being used when the APN has none.
			conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		}
		DebugLog.debug(TAG, "POST " + url + " (" + pdu.length + " bytes) for " + messageUri);
		try {
			// Both timeouts are 60 000 ms, so one stalled exchange can block for up to two
			// minutes.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/vnd.wap.mms-message");
			conn.setRequestProperty("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
			// This sends a Content-Length of exactly pdu.length and does not buffer the body.
			// Writing any other number of bytes makes the request fail.
			conn.setFixedLengthStreamingMode(pdu.length);
			OutputStream out = conn.getOutputStream();
			out.write(pdu);
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, counts as a failure.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("MMSC answered HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			return body.toByteArray();
		} finally {
			// The connection is disconnected on every path, including a bad status or a read
			// error.
			conn.disconnect();
		}
	}
}
