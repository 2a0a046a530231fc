/*
 * Client-side Binder proxy for IPushService: each call marshals its arguments into pooled Parcels,
 * sends a synchronous transaction to the remote binder and reads the reply. Codes 1 register, 2
 * unregister, 3 connetMqtt, 4 getDeviceId and 5 isMqttOnline, with their argument order, must
 * match the receiving stub exactly.
 */
package com.cn21.push.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PushServiceProxy implements IPushService {
  private IBinder remote;

  PushServiceProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  @Override
  public void connetMqtt(long pubId, String appKey) throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        // The interface token lets the receiving side check the caller uses the same interface
        // before it reads arguments.
        _data.writeInterfaceToken("com.cn21.push.service.IPushService");
        _data.writeLong(pubId);
        _data.writeString(appKey);
        remote.transact(3, _data, _reply, 0);
        // Rethrows any exception the remote side wrote into the reply, before results are read.
        _reply.readException();
    } finally {
        // Both parcels go back to the pool whether or not the call threw.
        _reply.recycle();
        _data.recycle();
    }
  }

  @Override
  public String getDeviceId() throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        _data.writeInterfaceToken("com.cn21.push.service.IPushService");
        remote.transact(4, _data, _reply, 0);
        _reply.readException();
        return _reply.readString();
    } finally {
        _reply.recycle();
        _data.recycle();
    }
  }

  @Override
  public boolean isMqttOnline() throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        boolean _result;
        _data.writeInterfaceToken("com.cn21.push.service.IPushService");
        remote.transact(5, _data, _reply, 0);
        _reply.readException();
        // Booleans travel as ints: any nonzero value is true.
        _result = (0 != _reply.readInt());
        return _result;
    } finally {
        _reply.recycle();
        _data.recycle();
    }
  }

  @Override
  public void registerCallback(Bundle data, IPushServiceCallback appCb)
      throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        _data.writeInterfaceToken("com.cn21.push.service.IPushService");
        // A leading 1 or 0 tells the receiver whether a Bundle follows, so a null Bundle can be
        // sent.
        if ((data != null)) {
            _data.writeInt(1);
            data.writeToParcel(_data, 0);
        } else {
            _data.writeInt(0);
        }
        _data.writeStrongBinder((((appCb != null)) ? (appCb.asBinder()) : (null)));
        remote.transact(1, _data, _reply, 0);
        _reply.readException();
        // A nonzero flag in the reply means the remote side returned an updated Bundle, which is
        // read back into data.
        if ((0 != _reply.readInt())) {
            data.readFromParcel(_reply);
        }
    } finally {
        _reply.recycle();
        _data.recycle();
    }
  }

  @Override
  public void unregisterCallback(Bundle data, IPushServiceCallback appCb)
      throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        _data.writeInterfaceToken("com.cn21.push.service.IPushService");
        if ((data != null)) {
            _data.writeInt(1);
            data.writeToParcel(_data, 0);
        } else {
            _data.writeInt(0);
        }
        _data.writeStrongBinder((((appCb != null)) ? (appCb.asBinder()) : (null)));
        remote.transact(2, _data, _reply, 0);
        _reply.readException();
        if ((0 != _reply.readInt())) {
            data.readFromParcel(_reply);
        }
    } finally {
        _reply.recycle();
        _data.recycle();
    }
  }
  
}
