/*
 * Carries per-request flags; the shown HttpUtil methods read only cancelled, returning null once
 * it is set.
 */
package com._21cn.cloudcontact.sdk.util;

public class RequestOptions {
	public boolean cancelled;		//请求中途是否要求取消
	public boolean keepAlive;
	public int retryLimit;
	public RequestOptions(){
	}
	
	public RequestOptions(boolean cancelled, boolean keepAlive, int retryLimit) {
		super();
		this.cancelled = cancelled;
		this.keepAlive = keepAlive;
		this.retryLimit = retryLimit;
	}
	
}
