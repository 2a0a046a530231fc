/*
 * Holds the push API base URL and posts form parameters through HttpPoster, one request at a time.
 */
package com.cn21.push.net;

import com.cn21.netlib.http.HttpPoster;

import java.util.Map;

public class ApiClient {
	public static String getBaseUrl() {
		String baseUrl = "https://server.example/api/v2/client/";

		return baseUrl;
	}

	public static synchronized String request(String urlStr, Map params) {
		return HttpPoster.post(urlStr, params);
	}
}
