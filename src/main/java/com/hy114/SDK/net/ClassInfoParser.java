/*
 * Parses each entry of a data array into a ResponseClassInfo.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseClassInfo;

public class ClassInfoParser extends JsonListParser<ResponseClassInfo> {
	public ClassInfoParser() {
		super(ResponseClassInfo.class);
	}
}
