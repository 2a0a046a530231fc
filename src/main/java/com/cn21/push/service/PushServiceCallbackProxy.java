/*
 * Client-side Binder proxy for IPushServiceCallback: each method writes the interface token and
 * its arguments into a Parcel and makes a synchronous transact with a fixed code (response 1,
 * setPubId 2, getPubId 3, mqttConnected 4). It then rethrows any exception the remote side wrote
 * through readException before reading the reply. The token and codes must match the receiving
 * stub's for a call to reach the right method. Both Parcels are recycled in finally on every path.
 */
package com.cn21.push.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PushServiceCallbackProxy implements IPushServiceCallback {
  private IBinder remote;

  PushServiceCallbackProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  @Override
  public void response(Bundle data) throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        _data.writeInterfaceToken("com.cn21.push.service.IPushServiceCallback");
        // A leading int of 1 or 0 tells the receiver whether a Bundle follows, so a null Bundle
        // can be sent.
        if ((data != null)) {
            _data.writeInt(1);
            data.writeToParcel(_data, 0);
        } else {
            _data.writeInt(0);
        }
        remote.transact(1, _data, _reply, 0);
        _reply.readException();
        // A nonzero flag in the reply means the callee wrote the Bundle back, and it is read into
        // the caller's own data object.
        if ((0 != _reply.readInt())) {
            data.readFromParcel(_reply);
        }
    } finally {
        _reply.recycle();
        _data.recycle();
    }
  }

  @Override
  public void setPubId(long pubId) throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        _data.writeInterfaceToken("com.cn21.push.service.IPushServiceCallback");
        _data.writeLong(pubId);
        remote.transact(2, _data, _reply, 0);
        _reply.readException();
    } finally {
        _reply.recycle();
        _data.recycle();
    }
  }

  @Override
  public long getPubId() throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        _data.writeInterfaceToken("com.cn21.push.service.IPushServiceCallback");
        remote.transact(3, _data, _reply, 0);
        _reply.readException();
        return _reply.readLong();
    } finally {
        _reply.recycle();
        _data.recycle();
    }
  }

  @Override
  public void mqttConnected() throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
        _data.writeInterfaceToken("com.cn21.push.service.IPushServiceCallback");
        remote.transact(4, _data, _reply, 0);
        _reply.readException();
    } finally {
        _reply.recycle();
        _data.recycle();
    }
  }
}
