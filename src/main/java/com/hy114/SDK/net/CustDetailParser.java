/*
 * Parses each entry of a data array into a ResponseCustDetails.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseCustDetails;

public class CustDetailParser extends JsonListParser<ResponseCustDetails> {
	public CustDetailParser() {
		super(ResponseCustDetails.class);
	}
}
