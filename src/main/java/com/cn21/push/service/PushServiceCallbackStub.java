/*
 * Receives Binder calls for the push callback interface and maps each transaction code to an
 * abstract method that a subclass implements. The constructor registers the descriptor, and
 * asInterface picks a local object or a proxy. onTransact unpacks arguments from the Parcel and
 * writes results after writeNoException.
 */
package com.cn21.push.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class PushServiceCallbackStub extends Binder implements
    IPushServiceCallback {

  public PushServiceCallbackStub() {
    attachInterface(this, "com.cn21.push.service.IPushServiceCallback");
  }

  /**
   * Returns the object itself when the binder is local and registered under this descriptor, so
   * nothing is marshalled; otherwise it wraps the binder in a PushServiceCallbackProxy. A null
   * binder gives null.
   */
  public static IPushServiceCallback asInterface(IBinder obj) {
    if ((obj == null))
      return null;
    IInterface iin = obj.queryLocalInterface("com.cn21.push.service.IPushServiceCallback");
    if ((iin != null) && (iin instanceof IPushServiceCallback))
      return ((IPushServiceCallback) iin);
    return new PushServiceCallbackProxy(obj);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case 1: {
        // Rejects the call unless the caller wrote this descriptor first.
        data.enforceInterface("com.cn21.push.service.IPushServiceCallback");
        Bundle _arg0;
        // A leading int of 0 means a null Bundle; any other value means Bundle data follows.
        if (0 != data.readInt()) {
          _arg0 = Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        this.response(_arg0);
        reply.writeNoException();
        // Writing the Bundle back returns any changes made by response to the caller.
        if (_arg0 != null) {
          reply.writeInt(1);
          _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case 4: {
        data.enforceInterface("com.cn21.push.service.IPushServiceCallback");
        this.mqttConnected();
        reply.writeNoException();
        return true;
      }
      case 2: {
        data.enforceInterface("com.cn21.push.service.IPushServiceCallback");
        long _arg0;
        _arg0 = data.readLong();
        this.setPubId(_arg0);
        reply.writeNoException();
        return true;
      }
      case 3: {
        data.enforceInterface("com.cn21.push.service.IPushServiceCallback");
        long _result = this.getPubId();
        reply.writeNoException();
        reply.writeLong(_result);
        return true;
      }
      case INTERFACE_TRANSACTION: {
        reply.writeString("com.cn21.push.service.IPushServiceCallback");
        return true;
      }
    }
    // Unknown codes go to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }

}
