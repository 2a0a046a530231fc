/*
 * Callback that receives each pushed message's data with its pubId.
 */
package com.cn21.push.inter;

/**
 * 消息推送监听：收到推送消息时回调
 */
public interface PushListener {
	public void onPushResponse(long pubId, String data);
}
