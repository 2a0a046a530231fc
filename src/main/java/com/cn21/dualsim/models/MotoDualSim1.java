/*
 * Adapts the dual-SIM abstraction to models with a multi-SIM telephony API. That API consists of
 * the MSimTelephonyManager and MSimSmsManager singletons, reached by reflection, and the
 * "phone_msim" ITelephonyMSim binder, each of which takes the subscription index as an argument.
 * The three handles are fetched lazily and cached in fields, and a fetch that throws returns null
 * and is tried again on the next call. detect adds a probe of the manager on top of the base
 * check. Slots travel as subscription index 0 or 1 in call intents and in the "subscription" extra
 * of incoming intents, and call log, SMS and MMS rows are tagged "0" or "1".
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class MotoDualSim1 extends AbstractDualSim
{
	/**
	 * Lazily cached handles. A null value means the handle has not been fetched yet, or the last
	 * fetch failed or returned null.
	 */
	private ITelephonyMSim mTelephonyMSim;
	private Object mMSimTelephonyManager;
	private Object mMSimSmsManager;

	public MotoDualSim1()
	{
		this.mMSimSmsManager = null;
		this.mMSimTelephonyManager = null;
		this.mTelephonyMSim = null;
	}

	@Override
	protected void answerRingingCall(int simSlot)
	{
		try
		{
			getITelephonyMSim(simSlot).answerRingingCall(simSlot);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean call(Context context, String number, int simSlot)
	{
		boolean ret = true;
		Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number, null));
		// The raw slot is passed as the subscription, including -1 when no slot is chosen.
		intent.putExtra("subscription", simSlot);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (Throwable e)
		{
			Log.w("log", new Object[] {"call", e});
			ret = false;
		}
		return ret;
	}

	public boolean cancelMissedCallsNotification()
	{
		boolean ret = true;
		try
		{
			// One binder serves both subscriptions, so both are cleared through it. If the second
			// call fails after the first succeeds, the first stays cleared but the result is
			// false.
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(0).cancelMissedCallsNotification(1);
		}
		catch (Throwable e)
		{
			Log.w("DaulSim", new Object[] { TAG, "cancelMissedCallsNotification", e });
			ret = false;
		}
		return ret;
	}

	@Override
	public DualSimInterface detect(Context context, boolean flag)
	{
		DualSimInterface dsi = super.detect(context, flag);

		if (dsi != null)
		{
			// Probing getSubscriberId(int) confirms the manager and its per-subscription API
			// exist. Other failures are logged but still accept the model.
			Object mMSimTelephonyManager = getMSimTelephonyManager(0);

			try
			{
				ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getSubscriberId",
						new Object[] { Integer.valueOf(0) });
			}
			catch (NoSuchMethodException | NullPointerException e)
			{
				// the manager or its per-slot API is missing, so this model does not apply
				Log.w("DaulSim", new Object[] { TAG, "detect:simSlotPos", Integer.valueOf(0), e });
				return null;
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", new Object[] { TAG, "detect:simSlotPos", Integer.valueOf(0), e });
			}
		}
		return dsi;
	}

	@Override
	public boolean endCall(int simSlot)
	{
		boolean ret;
		try
		{
			ITelephonyMSim tele = getITelephonyMSim(simSlot);
			// A missing binder yields false instead of a call.
			ret = tele != null && tele.endCall(simSlot);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	@Override
	public String getIMSI(int simSlot, Context context)
	{
		String ret = null;
		Object mMSimTelephonyManager = getMSimTelephonyManager(simSlot);
		try
		{
			// The slot is passed straight through as the subscription; any failure, including a
			// null manager, leaves the IMSI null.
			ret = (String) ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getSubscriberId",
					new Object[] { Integer.valueOf(simSlot) });
		}
		catch (Throwable e)
		{
			Log.w("DaulSim", new Object[] { TAG, "getIMSI", Integer.valueOf(simSlot), e });
		}
		return ret;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlot)
	{
		// The handle is cached only when the fetch does not throw. A null binder result stays
		// null, so the next call tries again; the slot argument is not used for the lookup.
		if (this.mTelephonyMSim == null)
		{
			try
			{
				this.mTelephonyMSim = ITelephonyMSim.Stub.asInterface(
						ServiceManager.getService("phone_msim"));
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", new Object[] { TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor() ,e});
				return null;
			}
			return this.mTelephonyMSim;
		}

		return this.mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlot)
	{
		if (this.mMSimTelephonyManager == null)
		{
			try
			{
				this.mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager",
						"getDefault", null, null);
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", new Object[] { TAG, "getMSimTelephonyManager", Integer.valueOf(simSlot), e });
				return null;
			}
			return this.mMSimTelephonyManager;
		}

		return this.mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlot)
	{
		// Slot 0 or less gives "enableMMS", and any higher slot gives "enableMMS2".
		return simSlot <= 0 ? "enableMMS" : "enableMMS2";
	}

	@Override
	public int getMmsType(int simSlot)
	{
		// Before SDK 8 every slot gives 0. From SDK 8 on, slot 1 or higher gives 13, and slot 0 or
		// a negative slot gives 2.
		if (DualSimUtils.getSDKVersion() < Build.VERSION_CODES.FROYO)
		{
			return 0;
		}
		else
		{
			return simSlot > 0 ? 13 : 2;
		}
	}

	@Override
	public int getPhoneState(Context context, int simSlot)
	{
		// The default 0 equals TelephonyManager.CALL_STATE_IDLE, so a failed lookup reads as idle.
		int ret = 0;
		Object mMSimTelephonyManager = getMSimTelephonyManager(simSlot);
		try
		{
			ret = (Integer) ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getCallState",
					new Object[] { Integer.valueOf(simSlot) });
		}
		catch (Throwable e)
		{
			Log.w("DaulSim", new Object[] { TAG, "getPhoneState", Integer.valueOf(simSlot), e });
		}
		return ret;
	}

	@Override
	public String getPushReceiverFromString()
	{
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlot)
	{
		return simSlot <= 0 ? Uri.parse("content://iccmsim/adn_sub1") : Uri.parse("content://iccmsim/adn_sub2");
	}

	@Override
	public String getSimPhoneNumber(int simSlot)
	{
		// Starts as the empty string, so a thrown failure yields "" where getIMSI yields null.
		String phoneNumber = "";
		try
		{
			phoneNumber = (String) ReflecterHelper.invokeMethod(
					getMSimTelephonyManager(simSlot), "getLine1Number",
					new Object[] { Integer.valueOf(simSlot) });
		}
		catch (Throwable e)
		{
			Log.w("DaulSim", new Object[] { TAG, "getSimPhoneNumber", e });
		}
		return phoneNumber;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent)
	{
		// Any subscription above 0 maps to slot 1; a missing extra, 0 or a negative value maps to
		// slot 0.
		return 0 < intent.getIntExtra("subscription", 0) ? 1 : 0;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent)
	{
		// Returns the raw subscription value as text, with "0" when the extra is absent.
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}

	@Override
	protected Object getmMSimSmsManager(int simSlot)
	{
		if (this.mMSimSmsManager == null)
		{
			try
			{
				this.mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager",
						"getDefault", null, null);
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", new Object[] { TAG, "getmMSimSmsManager", Integer.valueOf(simSlot), e });
				return null;
			}
			return this.mMSimSmsManager;
		}

		return this.mMSimSmsManager;
	}

	@Override
	protected void init()
	{
		// Every tag uses the subscription index ("0" or "1"), and SMS and MMS share the "sub_id"
		// column.
		this.mMmsExtraField = "sub_id";
		this.mMMsNetwork1 = "0";
		this.mMMsNetwork2 = "1";
		this.mCallLogExtraField = "subslotcard";
		this.mCallNetwork1 = "0";
		this.mCallNetwork2 = "1";
		this.mMsgExtraField = "sub_id";
		this.mMsgNetwork1 = "0";
		this.mMsgNetwork2 = "1";
	}

	@Override
	public boolean isServiceAvaliable(int simSlot)
	{
		boolean available = false;
		// Reports false when the binder is missing or when isRadioOn throws.
		ITelephonyMSim tele = getITelephonyMSim(simSlot);
		if (tele != null)
		{
			try
			{
				available = tele.isRadioOn(simSlot);
			}
			catch (Throwable e)
			{
				Log.w("log", new Object[] { e });
			}
		}

		return available;
	}

	@Override
	public boolean isSimStateIsReady(int simSlot)
	{
		Object mMSimTelephonyManager = getMSimTelephonyManager(simSlot);
		if (mMSimTelephonyManager != null)
		{
			try
			{
				// A null manager or a failed call counts as not ready.
				return TelephonyManager.SIM_STATE_READY == ((Integer) ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getSimState", new Object[] { Integer.valueOf(simSlot) })).intValue();
			}
			catch(Throwable e)
			{
				Log.w("DaulSim", new Object[] { TAG, "isSimStateIsReady", Integer.valueOf(simSlot), e });
			}
		}
		return false;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlot)
	{
		int ret = 0;
		// Returns -1 for an empty address, no parts or a negative slot. It returns -4 when the SMS
		// manager is missing or the send throws, and 0 otherwise. A null service centre is sent as
		// "".
		if (!TextUtils.isEmpty(destinationAddress) && 0 != parts.size() && 0 <= simSlot)
		{
			Object mMSimSmsManager = getmMSimSmsManager(simSlot);
			if (mMSimSmsManager != null)
			{
				try
				{
					ReflecterHelper.invokeMethod(mMSimSmsManager, "sendMultipartTextMessage",
								new Object[] { destinationAddress, scAddress == null ? "" : scAddress, parts, sentIntents, deliveryIntents, Integer.valueOf(simSlot) });
					// 0 only means the reflective send returned without throwing.
					return ret;
				}
				catch (Throwable e)
				{
					Log.w("DaulSim", new Object[] { TAG, "sendMultipartTextMessage", Integer.valueOf(simSlot), e });
				}
			}
			ret = -4;
		}
		else
		{
			ret = -1;
		}
		return ret;
	}

}
