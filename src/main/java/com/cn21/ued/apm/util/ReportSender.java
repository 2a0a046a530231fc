package com.cn21.ued.apm.util;

import com.cn21.ued.apm.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts one cached record to the report server as a form and returns the server's answer (JSON
 * with a code), or null when it could not be sent.
 */
public final class ReportSender {
	private static final String TAG = ReportSender.class.getName();

	/**
	 * @param osType 2 for Android
	 * @param encrypt 0 when the data is sent as it is (the public key then goes unused)
	 */
	public static String send(String url, long time, String data, String productId, int osType,
			int encrypt, String publicKey, int type) {
		HttpURLConnection conn = null;
		try {
			// The string values are URL-encoded and the numbers are not; a null string is sent as
			// empty.
			String body = "time=" + time + "&data=" + enc(data) + "&productId=" + enc(productId)
					+ "&osType=" + osType + "&encrypt=" + encrypt + "&type=" + type
					+ "&apmId=" + enc(AppConfig.apmId) + "&token=" + enc(AppConfig.uploadToken);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds each for connecting and for reading.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			// The body must be fully written before getResponseCode sends the request and waits
			// for an answer.
			os.close();
			// Any status other than 200 returns null, the same as a network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Every exception is logged and turned into null, so callers see a single failure
			// signal.
			LogUtil2.e(TAG, "send failed: " + e);
			return null;
		} finally {
			// The connection is released on every path, the early returns included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String enc(String s) throws java.io.UnsupportedEncodingException {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
