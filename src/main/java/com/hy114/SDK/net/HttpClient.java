/*
 * A single blocking call that opens a connection, writes the encrypted body, reads the whole reply
 * as UTF-8 and disconnects in every case.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.util.ApiRequestHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request's JSON, AES-encrypted under the SDK key, with the app key in a header; returns
 * the answer text, or "" when there is none.
 */
public final class HttpClient {
	/**
	 * Fifteen seconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	public static String send(String aesKey, String appKey, String json, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain;charset=utf-8");
			conn.setRequestProperty("appKey", appKey);
			OutputStream out = conn.getOutputStream();
			// The JSON is encrypted first, and the resulting text is sent as UTF-8 bytes.
			out.write(ApiRequestHelper.encryptAes(json, aesKey).getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
