/*
 * Server-side base for the permission binder interface. Subclasses supply checkPermission,
 * onTransact unpacks incoming calls into it, and asInterface gives callers either the local object
 * or a proxy.
 */
package com.cyrovio.cloudcontacts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PermissionControllerStub extends Binder implements IPermissionController {
    
    static final String DESCRIPTOR = "com.cyrovio.cloudcontacts.IPermissionController";
    
    public static IPermissionController asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface yields the implementation only when the binder lives in this
        // process; otherwise calls cross the process boundary through PermissionControllerProxy.
        IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
        if (iInterface == null || !(iInterface instanceof IPermissionController)) {
            return new PermissionControllerProxy(binder);
        }
        return (IPermissionController) iInterface;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Lets a caller ask which interface descriptor this binder implements.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case FIRST_CALL_TRANSACTION: {
                // enforceInterface rejects a parcel whose token differs from DESCRIPTOR. Java
                // evaluates the arguments left to right, so the reads match the proxy's write
                // order: string, then uid, then fid.
                data.enforceInterface(DESCRIPTOR);
                boolean hasPermission = checkPermission(
                    data.readString(), data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(hasPermission ? 1 : 0);
                return true;
            }
            default:
                // Unknown transaction codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
    
}
