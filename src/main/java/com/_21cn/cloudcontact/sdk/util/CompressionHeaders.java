/*
 * Builds new header maps for the compression exchange: request headers set both Req-Cmp-Encoding
 * and Rsp-Cmp-Encoding to "2", response headers set only Rsp-Cmp-Encoding, and both add an
 * Accept-Encoding entry. Each call returns a fresh HashMap, so callers can change it without
 * affecting later calls.
 */
package com._21cn.cloudcontact.sdk.util;

import java.util.HashMap;
import java.util.Map;

public class CompressionHeaders {

	public Map<String, String> getRequestHeaders()
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Req-Cmp-Encoding", "2");
		headers.put("Rsp-Cmp-Encoding", "2");
		headers.put("Accept-Encoding", "");
		return headers;
	}
	
	public Map<String, String> getResponseHeaders()
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Rsp-Cmp-Encoding", "2");
		headers.put("Accept-Encoding", "");
		return headers;
	}
}
