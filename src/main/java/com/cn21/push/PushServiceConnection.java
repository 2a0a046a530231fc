/*
 * Binds the manager to the remote push service. On connect it stores the service interface,
 * registers the manager's callback as an app type, and starts MQTT with the app id and secret. On
 * disconnect it asks the manager to bind again.
 */
package com.cn21.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cn21.push.service.PushServiceStub;
import com.cn21.push.util.Logger2;

class PushServiceConnection implements ServiceConnection{
	final PushServiceManager manager;
	PushServiceConnection(PushServiceManager manager) {
		this.manager = manager;
	}
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Logger2.verbose(PushServiceManager.TAG, "ServiceConnection  --------------------> onServiceConnected--"+name);
        manager.mService = PushServiceStub.asInterface(binder);
            // asInterface can give null, and then nothing is registered or connected.
            if (manager.mService != null) {
                // register callback，用于获取数据推送信息
                try {
                	// pubId must be copied into the callback before registerCallback, so the
                	// service sees the right id.
                	manager.mCallBack.setPubId(manager.pubId);
                    Bundle data = new Bundle();
                    data.putInt("pub_type", PushServiceManager.TYPE_APP);
                    manager.mService.registerCallback(data, manager.mCallBack);
                    // Runs after registration, so the callback is already in place when the
                    // connection is requested.
                    manager.mService.connetMqtt(manager.appId, manager.appSecret);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
    }
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger2.verbose(PushServiceManager.TAG, "onServiceDisconnected--"+name);
        manager.reBindReceive();
    }
}
