/*
 * Client side of the permission binder call. It writes the permission name, uid and fid into a
 * parcel, sends them as the first call transaction and turns the int reply into a boolean. The
 * stub's onTransact reads the same fields in the same order, so both sides must change together.
 */
package com.cyrovio.cloudcontacts;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PermissionControllerProxy implements IPermissionController {
    
    private IBinder remote;
    
    PermissionControllerProxy(IBinder remote) {
        this.remote = remote;
    }
    
    @Override
    public boolean checkPermission(String permission, int uid, int fid) throws RemoteException {
        boolean hasPermission = true;
        
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(PermissionControllerStub.DESCRIPTOR);
            data.writeString(permission);
            data.writeInt(uid);
            data.writeInt(fid);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // readException throws any exception the remote side wrote before the result int is
            // read; a nonzero result means true.
            reply.readException();
            int result = reply.readInt();
            hasPermission = (result != 0);
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
        
        return hasPermission;
    }
    
    @Override
    public IBinder asBinder() {
        return remote;
    }

}
