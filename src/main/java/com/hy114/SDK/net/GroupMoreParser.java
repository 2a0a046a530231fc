/*
 * Parses each entry of a data array into a ResponseGroupMore.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseGroupMore;

public class GroupMoreParser extends JsonListParser<ResponseGroupMore> {
	public GroupMoreParser() {
		super(ResponseGroupMore.class);
	}
}
