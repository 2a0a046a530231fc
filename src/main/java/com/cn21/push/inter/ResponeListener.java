/*
 * Single callback that receives an asynchronous request's reply text.
 */
package com.cn21.push.inter;

/**
 * 异步请求的返回处理，data为服务器返回的JSON，失败时为null
 */
public interface ResponeListener {
	public void onCallBack(String data);
}
