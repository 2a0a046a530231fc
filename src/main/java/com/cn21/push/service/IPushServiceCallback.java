/*
 * Binder interface the push service calls back on: it delivers responses as a Bundle, sets and
 * reads the callback's pubId, and signals that MQTT connected.
 */
package com.cn21.push.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 消息推送服务回调的远程接口（PushServiceCallbackStub / PushServiceCallbackProxy 实现其Binder传输）
 */
public interface IPushServiceCallback extends IInterface {
	public void response(Bundle data) throws RemoteException;

	public void setPubId(long pubId) throws RemoteException;

	public long getPubId() throws RemoteException;

	public void mqttConnected() throws RemoteException;
}
