/*
 * Adapts dual-SIM operations to Lenovo handsets with a vendor multi-SIM telephony stack. It
 * reaches that stack through the "phone_msim" binder service and, by reflection, through
 * MSimTelephonyManager and MSimSmsManager. Each of these three handles is looked up on first use
 * and kept in a field, so call control, IMSI, phone-state and SMS methods all reuse the same
 * object. A failed lookup leaves the field null, and the next call tries again. detect accepts the
 * device only if the generic detection succeeds and getSubscriberId(int) can be called on
 * MSimTelephonyManager. init sets which provider columns and values tell the two cards apart.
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
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.Locale;

public class LenovoDualSim1 extends AbstractDualSim
{
	/**
	 * These three fields are filled by the getters below and shared by every method; null means
	 * the handle has not been looked up yet or the last lookup failed.
	 */
	private ITelephonyMSim	mTelephonyMSim	= null;
	private Object mMSimTelephonyManager	= null;
	private Object mMSimSmsManager		    = null;
	
	/**
	 * 来电接听
	 */
	@Override
	protected void answerRingingCall(int simTag)
	{
		try
		{
			// getITelephonyMSim returns null when the binder lookup failed; only RemoteException
			// is caught, so a NullPointerException propagates to the caller, which then answers
			// through the TelecomManager.
			getITelephonyMSim(simTag).answerRingingCall(simTag);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开Mms连接
	 */
	@Override
	public int beginMmsConnectivity(int simTag)
	{
		int ret = 0;
		String modelName = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
		// The model test is a substring match on the lowercased name, so a name such as "Lenovo
		// A660E" takes the vendor branch and every other model uses the inherited flow.
		if (modelName.indexOf("a660e") < 0)
		{
			// 非 A660E 机型走通用流程
			ret = super.beginMmsConnectivity(simTag);
		}
		else
		{
			try
			{
				/*
				 * 参考联想手机文档 3G项目移植说明 MMS彩信相关及发送 彩信
				 * 在3g网络下，应用在使用联想MSIM相关接口时都需要对于获取数据网络进行检测， 若非当前PrimZando使用3g，则需要先通过
				 * android.telephony.MSimTelephonyManager中的
				 * getPreferredDataSubscription接口获取当前3G使用的卡，
				 * 然后再用setPreferredDataSubscription接口切换3G到当前选中的卡后再进行请求数据网络的连接
				 */
				int perrefDataSub = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simTag), "getPreferredDataSubscription");
				// The switch happens only when the cards differ: with data on card 0, simTag 1
				// triggers setPreferredDataSubscription(1), while simTag 0 skips the call.
				if (perrefDataSub != simTag)
				{
					// 调用MSimTelephonyManager.setPreferredDataSubscription(int simTag)
					// 切换正在使用的卡去申请彩信网络
					ReflecterHelper.invokeMethod(getMSimTelephonyManager(simTag), "setPreferredDataSubscription", new Object[] { simTag });
				}
				
				// On this branch getMmsNetworkFeature returns "enableMMS" whatever simTag is, so
				// the preceding data-subscription switch is what selects the card.
				ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
				// 请求卡simTag所对应的手机网络
				ret = connMgr.startUsingNetworkFeature(getMobileType(simTag), getMmsNetworkFeature(simTag));
			}
			catch (Throwable e)
			{
				// Any reflection or connectivity failure, including a null result unboxed into
				// int, is reported as -1 instead of being thrown.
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
		// phoneNum and simTag are not validated here; the slot index is written under several
		// extra keys, and the force-slot flag is set alongside them.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNum, null));
		// 可直接拨号，不提示
		intent.putExtra("subscription", simTag);
		intent.putExtra("SPECIFIED_SUB", simTag);
		intent.putExtra("com.android.phone.force.slot", true);
		intent.putExtra("com.android.phone.extra.slot", simTag);
		intent.putExtra("Bluetooth", "true");
		
		// NEW_TASK is required because the context passed in may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (Throwable e)
		{
			// This path returns false when no activity handles the intent or the start is refused.
			ret = false;
			Log.w("DaulSim", TAG, "call:simSlotPos", simTag, e);
		}
		return ret;
	}
	
	/**
	 * 删除未接来电通知
	 */
	public boolean cancelMissedCallsNotification()
	{
		boolean ret = true;
		
		// The cards are cleared in order, 0 then 1; if the first call throws, the second is
		// skipped and the method returns false.
		try
		{
			// 两张卡都删除提示
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(1).cancelMissedCallsNotification(1);
		}
		catch (Throwable e)
		{
			ret = false;
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
		}
		
		return ret;
	}
	
	/**
	 * 检测是否是联想定制双卡
	 */
	@Override
	public DualSimInterface detect(Context context, boolean useCache)
	{
		DualSimInterface inter = super.detect(context, useCache); // 调用通用hook双卡的方式
		if (inter != null)
		{
			// 调用MSimTelephonyManager.getDefault()获取持有MSimTelephonyManager.class的Object
			Object manager = getMSimTelephonyManager(0);
			try
			{
				// 调用MSimTelephonyManager.getSubscriberId(0)，方法不存在则不是该机型
				ReflecterHelper.invokeMethod(manager, "getSubscriberId", new Object[] { 0 });
			}
			catch (NoSuchMethodException | NullPointerException e)
			{
				// A missing getSubscriberId, or a null manager on a device without the class,
				// rejects the model; other errors still count as detected.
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
			// A null handle means the binder lookup failed, so the result stays false instead of a
			// call being made.
			if (telephony != null)
			{
				result = telephony.endCall(simTag);
			}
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
		// 调用MSimTelephonyManager.getDefault()获取持有MSimTelephonyManager.class的Object
		Object manager = getMSimTelephonyManager(simTag);
		// Returns null when the manager is missing or the reflective call fails, so callers must
		// handle null.
		String id = null;
		try
		{
			// 调用MSimTelephonyManager.getSubscriberId(simTag)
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
		// simTag is ignored because one service object serves both cards; each remote method takes
		// the slot as its own argument.
		if (mTelephonyMSim == null)
		{
			try
			{
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
			}
			catch (Throwable e)
			{
				// The log records the expected binder descriptor; the field stays null, so the
				// next call retries the lookup.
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
			try {
				// simTag is not used; a single manager object answers for both cards.
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
			} catch (Throwable e)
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
		// A660E and A820E models use the single feature "enableMMS". Other models pick the feature
		// by card: simTag 0 gives "enableMMSSUB1", and any other value, including -1, gives
		// "enableMMSSUB2".
		return DualSimUtils.getModel().toLowerCase().indexOf("a660e") > -1 ? "enableMMS" : DualSimUtils.getModel().toLowerCase().indexOf("a820e") > -1 ? "enableMMS" : simTag == 0 ? "enableMMSSUB1" : "enableMMSSUB2";
	}
	
	/**
	 * 获取电话状态
	 */
	@Override
	public int getPhoneState(Context context, int simTag)
	{
		Object manager = getMSimTelephonyManager(simTag);
		// 0 equals TelephonyManager.CALL_STATE_IDLE, so a failed query reads as an idle line.
		int state = 0;
		try
		{
			// 返回TelephonyManager中的CALL_STATE_XXX
			state = (Integer) ReflecterHelper.invokeMethod(manager, "getCallState", new Object[] { simTag });
		}
		catch (Throwable e)
		{
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simTag, e);
		}
		
		return state;
	}
	
	@Override
	public String getPushReceiverFromString()
	{
		return DualSimUtils.getModel().toLowerCase().indexOf("a660e") > -1 ? "SUBSCRIPTION" : "subscription";
	}
	
	/**
	 * 获取sim卡Contact的uri
	 */
	@Override
	public Uri getSimContactUriBySimslot(int simTag)
	{
		// A zero or negative simTag maps to the first card's ADN table, and any positive value
		// maps to the second card's.
		return simTag <= 0 ? Uri.parse("content://iccmsim/adn") : Uri.parse("content://iccmsim/adn_sub2");
	}
	
	/**
	 * 获取sim卡本机号码
	 */
	@Override
	public String getSimPhoneNumber(int simTag)
	{
		// The empty default makes a failure return "" rather than null; a successful call can
		// still return null if the platform has no number.
		String number = "";
		try
		{
			// 调用MSimTelephonyManager.getLine1Number(int subscription)
			number = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simTag), "getLine1Number", new Object[] { simTag });
		}
		catch (Throwable e)
		{
			Log.w("DaulSim", TAG, "getLine1Number", e);
		}
		
		return number;
	}
	
	/**
	 * @return 根据IntentBundle获取sim卡位置
	 */
	@Override
	public int getSimPosByInComingIntent(Intent intent)
	{
		/*
		 * 0代表第一张卡 1代表第二张卡
		 */
		return intent.getIntExtra("subscription", 0) > 0 ? 1 : 0;
	}
	
	/**
	 * @return 根据Intent获取sim卡类型：1、2代表卡1、卡2
	 */
	@Override
	public String getSmsSimCardTypeByIntent(Intent intent)
	{
		// This converts the zero-based subscription extra to a one-based label: 0 becomes "1" and
		// 1 becomes "2"; a missing extra reads as 0 and gives "1".
		return String.valueOf(1 + intent.getIntExtra("subscription", 0));
	}
	
	/**
	 * 获得持有MSimSmsManager.class的实例化对象
	 */
	@Override
	protected Object getmMSimSmsManager(int simTag)
	{
		// The SMS manager is fetched lazily like the telephony manager, and simTag is ignored here
		// as well.
		if (mMSimSmsManager == null)
		{
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
			} catch (Throwable e)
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
		// Card values differ by record kind: MMS and message rows identify cards as "1"/"2", while
		// call-log rows use "0"/"1".
		mCallLogExtraField = "sim_slot_type";
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "1";
		mMMsNetwork2 = "2";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "1";
		mMsgNetwork2 = "2";
		// A nonzero hasField result for the sim_slot_type column on the call log switches the
		// call-log key to sub_id.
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
		// The result is true only when the card's radio is on; a missing service or a failed
		// remote call gives false.
		if (iTelephony != null)
		{
			try
			{
				// 返回该卡无线电是否开启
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
				// Only SIM_STATE_READY counts; any other state, a missing manager or a reflection
				// failure returns false.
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
		// Return codes: 0 means the request was handed off, -1 means an empty address, no parts or
		// a negative simTag, and -4 means no manager or a failed call. parts must not be null
		// because size() is called on it.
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
				// The return value is ignored, so 0 only means this call did not throw.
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
