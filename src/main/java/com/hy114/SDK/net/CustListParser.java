/*
 * Parses each entry of a data array into a ResponseCustList.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseCustList;

public class CustListParser extends JsonListParser<ResponseCustList> {
	public CustListParser() {
		super(ResponseCustList.class);
	}
}
