/*
 * Adapts dual-SIM operations to Lenovo handsets through the vendor "phone_msim" binder service
 * and, by reflection, MSimTelephonyManager and MSimSmsManager. Each handle is fetched once and
 * cached in a field for all later calls. Detection adds a getSubscriberId(int) probe on top of the
 * generic result. A660E models get a separate MMS path that first moves the preferred data
 * subscription to the requested card. Unlike LenovoDualSim1, MMS and message card values are
 * zero-based, the SMS card type read from an intent is the raw subscription number, and call
 * rejects bad input before dialing.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.Locale;

public class LenovoDualSim2 extends AbstractDualSim
{
	/**
	 * These cached handles are shared by all methods; null means not yet fetched or the last fetch
	 * failed.
	 */
	private ITelephonyMSim	mTelephonyMSim		= null;
	private Object mMSimTelephonyManager		= null;
	private Object mMSimSmsManager				= null;
	
	/**
	 * 接听来电
	 */
	@Override
	protected void answerRingingCall(int simTag)
	{
		try
		{
			// Only RemoteException is caught, so a null handle from a failed lookup reaches the
			// caller as a NullPointerException.
			getITelephonyMSim(simTag).answerRingingCall(simTag);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开彩信通道
	 */
	@Override
	public int beginMmsConnectivity(int simTag)
	{
		int ret = 0;
		String modelName = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
		// A model name containing "a660e" in any case takes the vendor branch; every other model
		// defers to the inherited implementation.
		if (modelName.indexOf("a660e") < 0)
		{
			ret = super.beginMmsConnectivity(simTag);
		}
		else
		{
			/*
			 * 参考联想手机文档 3G项目移植说明 MMS彩信相关及发送 彩信
			 * 在3g网络下，应用在使用联想MSIM相关接口时都需要对于获取数据网络进行检测， 若非当前PrimZando使用3g，则需要先通过
			 * android.telephony.MSimTelephonyManager中的
			 * getPreferredDataSubscription接口获取当前3G使用的卡，
			 * 然后再用setPreferredDataSubscription接口切换3G到当前选中的卡后再进行请求数据网络的连接
			 */
			try
			{
				int perrefDataSub = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simTag), "getPreferredDataSubscription");
				// Example: with data on card 0 and simTag 1, setPreferredDataSubscription(1) runs;
				// with simTag 0 nothing changes.
				if (perrefDataSub != simTag)
				{
					ReflecterHelper.invokeMethod(getMSimTelephonyManager(simTag), "setPreferredDataSubscription", new Object[] { simTag });
				}
				ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
				// On this branch the feature is always "enableMMS", so the card is selected only
				// by the data-subscription switch above.
				ret = connMgr.startUsingNetworkFeature(getMobileType(simTag), getMmsNetworkFeature(simTag));
			}
			catch (Throwable e)
			{
				// Any failure, including unboxing a null preferred subscription, is reported as
				// -1.
				ret = -1;
				Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature", ret);
			}
		}
		
		return ret;
	}
	
	/**
	 * 拨打电话
	 */
	@Override
	public boolean call(Context context, String phoneNum, int simTag)
	{
		boolean ret = true;
		// An empty number or a negative slot returns false without starting any activity.
		if (TextUtils.isEmpty(phoneNum) || simTag < 0)
		{
			ret = false;
			return ret;
		}
		
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNum, null));
		intent.putExtra("subscription", simTag);
		intent.putExtra("SPECIFIED_SUB", simTag);
		// Only the two subscription keys carry simTag here; no forced-slot extras are added.
		intent.putExtra("Bluetooth", "true");
		// NEW_TASK lets a non-Activity context start the call screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (Throwable e)
		{
			ret = false;
			Log.w("DaulSim", TAG, "call:simSlotPos", simTag, e);
		}
		
		return ret;
	}
	
	/**
	 * 检测是否是联想定制双卡
	 */
	@Override
	public DualSimInterface detect(Context context, boolean useCache)
	{
		DualSimInterface inter = super.detect(context, useCache);
		if (inter != null)
		{
			Object manager = getMSimTelephonyManager(0);
			try
			{
				// 方法不存在则不是该机型
				ReflecterHelper.invokeMethod(manager, "getSubscriberId", new Object[] { 0 });
			}
			catch (NoSuchMethodException | NullPointerException e)
			{
				// A missing method or a null manager rejects the model; another error keeps the
				// generic result.
				inter = null;
				Log.w("DaulSim", TAG, "detect:simSlotPos", 0, e);
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", TAG, "detect:simSlotPos", 0, e);
			}
		}
		return inter;
	}
	
	@Override
	public boolean endCall(int simTag)
	{
		boolean result = false;
		try
		{
			ITelephonyMSim telephony = getITelephonyMSim(simTag);
			// The short-circuit check prevents a call on a null handle, so false covers both a
			// missing service and a refused hang-up.
			result = telephony != null && telephony.endCall(simTag);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取IMSI号码
	 */
	@Override
	public String getIMSI(int simTag, Context context)
	{
		Object manager = getMSimTelephonyManager(simTag);
		
		// The IMSI stays null when the manager is missing or the reflective call throws.
		String id = null;
		try
		{
			id = (String) ReflecterHelper.invokeMethod(manager, "getSubscriberId", new Object[] { simTag });
		}
		catch (Throwable e)
		{
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simTag, e);
		}
		return id;
	}
	
	/**
	 * @return 获得ITelephony.Stub的实例化对象
	 */
	@Override
	protected ITelephonyMSim getITelephonyMSim(int simTag)
	{
		// One service object serves both cards, so simTag plays no part in the lookup.
		if (mTelephonyMSim == null)
		{
			try
			{
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			}
		}
		return mTelephonyMSim;
	}
	
	/**
	 * 获得持有MSimTelephonyManager.class的实例化对象
	 */
	@Override
	protected Object getMSimTelephonyManager(int simTag)
	{
		if (mMSimTelephonyManager == null)
		{
			try
			{
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
		}
		return mMSimTelephonyManager;
	}
	
	/**
	 * @return 彩信网络功能名称
	 */
	@Override
	public String getMmsNetworkFeature(int simTag)
	{
		// A660E uses "enableMMS" for both cards. On other models simTag 0 gives "enableMMSSUB1"
		// and any other value gives "enableMMSSUB2"; A820E is not treated specially here.
		return DualSimUtils.getModel().toLowerCase(Locale.getDefault()).indexOf("a660e") > -1 ? "enableMMS" : simTag == 0 ? "enableMMSSUB1" : "enableMMSSUB2";
	}
	
	@Override
	public String getPushReceiverFromString()
	{
		return DualSimUtils.getModel().toLowerCase(Locale.getDefault()).indexOf("a660e") > -1 ? "SUBSCRIPTION" : "subscription";
	}
	
	/**
	 * 获取sim卡Contact的uri
	 */
	@Override
	public Uri getSimContactUriBySimslot(int simTag)
	{
		// simTag 0 or below selects the first card's ADN table, and any positive value selects the
		// second.
		return simTag <= 0 ? Uri.parse("content://iccmsim/adn") : Uri.parse("content://iccmsim/adn_sub2");
	}
	
	/**
	 * 获取sim卡本机号码
	 */
	@Override
	public String getSimPhoneNumber(int simTag)
	{
		// A failure returns "" rather than null, but a successful call may still yield null.
		String number = "";
		
		try
		{
			// 调用MSimTelephonyManager.getLine1Number(simTag)方法
			number = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simTag), "getLine1Number", new Object[] { simTag });
		}
		catch (Throwable e)
		{
			Log.w("DaulSim", TAG, "getLine1Number", e);
		}
		
		return number;
	}
	
	/**
	 * @return 根据来电intent获取sim卡位置
	 */
	@Override
	public int getSimPosByInComingIntent(Intent intent)
	{
		return intent.getIntExtra("subscription", 0) > 0 ? 1 : 0;
	}
	
	/**
	 * @return 根据intent获取sim卡类型
	 */
	@Override
	public String getSmsSimCardTypeByIntent(Intent intent)
	{
		// This returns the raw subscription value: 0 gives "0", 1 gives "1", and a missing extra
		// gives "0", which matches the zero-based message values set in init.
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}
	
	/**
	 * 获得持有MSimSmsManager.class的实例化对象
	 */
	@Override
	protected Object getmMSimSmsManager(int simTag)
	{
		if (mMSimSmsManager == null)
		{
			try
			{
				// The SMS manager is created lazily, and a failure leaves it null so
				// sendMultipartTextMessage returns -4.
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		}
		
		return mMSimSmsManager;
	}
	
	/**
	 * 初始化各个参数
	 */
	@Override
	protected void init()
	{
		// Here all three record kinds, MMS, call log and message, identify the cards as "0"/"1".
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";
		mCallLogExtraField = "sim_slot_type";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
		// A nonzero hasField result for sim_slot_type on the call log switches the call-log key to
		// sub_id.
		if (DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "sim_slot_type") != 0)
		{
			mCallLogExtraField = "sub_id";
		}
	}
	
	@Override
	public boolean isServiceAvaliable(int simTag)
	{
		ITelephonyMSim iTelephony = getITelephonyMSim(simTag);
		boolean result = false;
		// A missing service or a failed isRadioOn call leaves the result false.
		if (iTelephony != null)
		{
			try
			{
				result = iTelephony.isRadioOn(simTag);
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simTag, e);
			}
		}
		return result;
	}
	
	@Override
	public boolean isSimStateIsReady(int simTag)
	{
		Object manager = getMSimTelephonyManager(simTag);
		if (manager != null)
		{
			try
			{
				// Any state other than SIM_STATE_READY, or any reflection failure, returns false.
				return TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper.invokeMethod(manager, "getSimState", new Object[] { simTag });
			}
			catch (Throwable e)
			{
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simTag, e);
			}
		}
		
		return false;
	}
	
	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simTag)
	{
		int result = 0;
		// Returns -1 for an empty address, no parts or a negative slot, and -4 for a missing
		// manager or a failed call; parts must not be null.
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || simTag < 0)
		{
			result = -1;
			return result;
		}
		
		Object smsManager = getmMSimSmsManager(simTag);
		if (smsManager != null)
		{
			try
			{
				// The reflective call's result is discarded, so 0 only means the request did not
				// throw.
				ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessage", new Object[] { destinationAddress, scAddress, parts, sentIntents, deliveryIntents, simTag });
			}
			catch (Throwable t)
			{
				result = -4;
				Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simTag, t);
			}
		}
		else
		{
			result = -4;
		}
		
		return result;
	}
}
