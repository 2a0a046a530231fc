/*
 * Binder interface of the push service: clients add or remove an IPushServiceCallback with a
 * Bundle, start the MQTT connection for a pubId and app key, and query the device id and whether
 * MQTT is online.
 */
package com.cn21.push.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 消息推送服务的远程接口（PushServiceStub / PushServiceProxy 实现其Binder传输）
 */
public interface IPushService extends IInterface {
	public void registerCallback(Bundle data, IPushServiceCallback cb) throws RemoteException;

	public void unregisterCallback(Bundle data, IPushServiceCallback cb) throws RemoteException;

	public void connetMqtt(long pubId, String appKey) throws RemoteException;

	public String getDeviceId() throws RemoteException;

	public boolean isMqttOnline() throws RemoteException;
}
