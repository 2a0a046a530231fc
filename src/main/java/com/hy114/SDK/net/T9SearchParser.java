package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseT9Search;

/**
 * Parses each entry of a data array into a ResponseT9Search.
 */
public class T9SearchParser extends JsonListParser<ResponseT9Search> {
	public T9SearchParser() {
		super(ResponseT9Search.class);
	}
}
