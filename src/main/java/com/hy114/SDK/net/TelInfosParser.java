package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseTelInfos;

/**
 * Parses each entry of a data array into a ResponseTelInfos.
 */
public class TelInfosParser extends JsonListParser<ResponseTelInfos> {
	public TelInfosParser() {
		super(ResponseTelInfos.class);
	}
}
