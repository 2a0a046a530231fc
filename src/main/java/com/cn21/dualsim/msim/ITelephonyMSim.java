/*
 * Binder interface for the multi-SIM telephony service, where each call names the subscription
 * slot it acts on.
 */
package com.cn21.dualsim.msim;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 多卡电话服务接口（"phone_msim" 服务，按卡槽操作）
 */
public interface ITelephonyMSim extends IInterface {
	String DESCRIPTOR = "com.android.internal.telephony.msim.ITelephonyMSim";

	void answerRingingCall(int subscription) throws RemoteException;

	boolean endCall(int subscription) throws RemoteException;

	void cancelMissedCallsNotification(int subscription) throws RemoteException;

	boolean isRadioOn(int subscription) throws RemoteException;

	abstract class Stub {
		/**
		 * 取得服务所在进程内的实现；服务不存在或不在本进程（其事务码属于厂商实现）时返回 null。
		 */
		public static ITelephonyMSim asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Yields an object only when the binder lives in this process under DESCRIPTOR. For a
			// remote binder no proxy is built and null is returned.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ITelephonyMSim) {
				return (ITelephonyMSim) iin;
			}
			return null;
		}
	}
}
