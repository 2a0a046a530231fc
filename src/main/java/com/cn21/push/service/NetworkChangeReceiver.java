/*
 * Relays system connectivity changes into PushService. When the network comes up, it clears the
 * service's reconnect counter and calls start(), so the new attempt gets its full retry allowance.
 * A loss of network is only logged.
 */
package com.cn21.push.service;

import android.content.Context;
import android.net.NetworkInfo;

import com.cn21.push.receiver.ConnectionChangeReceiver;

class NetworkChangeReceiver extends ConnectionChangeReceiver {

    final PushService service ;
    
    NetworkChangeReceiver(PushService service, Context appContext) {
      super(appContext);
      this.service = service;
    }

    @Override
    protected void onNetConnected(NetworkInfo info) {
      this.service.log("--------系统网络连接上 onNetConnected()----------");
      // Reset the reconnect counter and try to connect again.
      this.service.reconnectCount = 0;
      this.service.start();
    }

    @Override
    protected void onNetDisconnected(NetworkInfo info) {
      this.service.log("--------系统网络断开 onNetDisconnected()----------");
    }


  }
