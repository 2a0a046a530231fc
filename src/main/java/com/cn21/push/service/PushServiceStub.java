/*
 * Receives Binder calls for the push service and maps each transaction code to an abstract method.
 * These register or unregister a callback, connect with a long and a string, and report the device
 * id or online state. asInterface returns a local object or a PushServiceProxy. onTransact reads
 * arguments in the order the caller wrote them, then writes writeNoException before any result.
 */
package com.cn21.push.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class PushServiceStub extends Binder implements IPushService {

  public PushServiceStub() {
    attachInterface(this, "com.cn21.push.service.IPushService");
  }

  public static IPushService asInterface(IBinder obj) {
    if ((obj == null))
      return null;

    // A non-null match means the service is in this process, so calls skip the Parcel round trip.
    IInterface iin = obj.queryLocalInterface("com.cn21.push.service.IPushService");

    if ((iin != null) && (iin instanceof IPushService))
      return ((IPushService) iin);

    return new PushServiceProxy(obj);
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
        data.enforceInterface("com.cn21.push.service.IPushService");
        Bundle _arg0;
        if (data.readInt() != 0) {
          _arg0 = Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        IPushServiceCallback _arg1;
        // The callback binder goes through PushServiceCallbackStub.asInterface, so a local
        // callback is used directly and a remote one through its proxy.
        _arg1 = PushServiceCallbackStub.asInterface(data.readStrongBinder());
        this.registerCallback(_arg0, _arg1);
        reply.writeNoException();
        // The Bundle, possibly changed by registerCallback, is sent back behind a 1; a 0 means
        // none was sent.
        if (_arg0 != null) {
          reply.writeInt(1);
          _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case 2: {
        data.enforceInterface("com.cn21.push.service.IPushService");
        Bundle _arg0;
        if (data.readInt() != 0) {
          _arg0 = Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        IPushServiceCallback _arg1;
        _arg1 = PushServiceCallbackStub.asInterface(data.readStrongBinder());
        this.unregisterCallback(_arg0, _arg1);
        reply.writeNoException();
        if (_arg0 != null) {
          reply.writeInt(1);
          _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case 3: {
        data.enforceInterface("com.cn21.push.service.IPushService");
        long _arg0;
        // The long must be read before the string, in the order the caller wrote them.
        _arg0 = data.readLong();
        String _arg1;
        _arg1 = data.readString();
        this.connetMqtt(_arg0, _arg1);
        reply.writeNoException();
        return true;
      }
      case 4: {
        data.enforceInterface("com.cn21.push.service.IPushService");
        String _result = this.getDeviceId();
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case 5: {
        data.enforceInterface("com.cn21.push.service.IPushService");
        boolean _result = this.isMqttOnline();
        reply.writeNoException();
        // A boolean travels as an int, true as 1 and false as 0.
        reply.writeInt(((_result) ? (1) : (0)));
        return true;
      }
      case INTERFACE_TRANSACTION: {
        // The descriptor query is answered without calling enforceInterface.
        reply.writeString("com.cn21.push.service.IPushService");
        return true;
      }
    }
    return super.onTransact(code, data, reply, flags);
  }
}
