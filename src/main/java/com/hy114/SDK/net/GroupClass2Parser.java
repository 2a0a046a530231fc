/*
 * Parses each entry of a data array into a ResponseGroupClass2List.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseGroupClass2List;

public class GroupClass2Parser extends JsonListParser<ResponseGroupClass2List> {
	public GroupClass2Parser() {
		super(ResponseGroupClass2List.class);
	}
}
