/*
 * Binder interface with one remote call that answers whether a permission holds for a uid and fid.
 */
package com.cyrovio.cloudcontacts;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPermissionController extends IInterface {
    
    public boolean checkPermission(String permission, int uid, int fid) throws RemoteException;
    
}
