/*
 * Gathers static helpers for dual-SIM handling: device and SDK checks, mapping of operator codes
 * to carriers, lookups in the telephony siminfo provider, access to phone and SMS binder services,
 * and sending SMS for a given subscription. Many helpers read or query through the shared
 * APPLICATION_CONTEXT, so it must be set before they are called. Hidden services are reached
 * through ServiceManager and ReflecterHelper, and failures there are mostly caught and turned into
 * null. Each siminfo lookup runs one query and reads only the first row.
 */
package com.cn21.dualsim.common;

import android.app.PendingIntent;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.util.ReflecterHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class DualSimUtils {
	/**
	 * Shared context used by the telephony, telecom, siminfo, SMS and Baidu helpers. While it is
	 * null, those calls throw NullPointerException.
	 */
	public static Context APPLICATION_CONTEXT = null;
	public static final String TAG = "DaulSim";

	/**
	 * 手机制式枚举
	 */
	public static enum PHONE_TYPE {
		/**
		 * Each index repeats the constant's ordinal, and type and name hold the same text as the
		 * constant name.
		 */
		GSM("GSM", 0, "GSM"), CDMA("CDMA", 1, "CDMA"), UNKNOWN("UNKNOWN", 2,
				"UNKNOWN");
		private final String type;
		private final int index;
		private final String name;

		private PHONE_TYPE(String type, int index, String name) {
			this.type = type;
			this.index = index;
			this.name = name;
		}
	}

	public static enum ACTION_NAME {
		/**
		 * The third value of each constant is the broadcast action string that getAction returns
		 * and isContainedActionName matches against.
		 */
		PHONE_STATE("PHONE_STATE", 0, "android.intent.action.PHONE_STATE"), MOTORPLA_PHONE_STATE_2(
				"MOTORPLA_PHONE_STATE_2", 1, "android.intent.action.PHONE_STATE_2"), ZTE_PHONE_STATE_2(
				"ZTE_PHONE_STATE_2", 2, "android.intent.action.PHONE_STATE2"), HTC_PHONE_STATE_2(
				"HTC_PHONE_STATE_2", 3, "android.intent.action.PHONE_STATE_EXT"), CP_PHONE_STATE(
				"CP_PHONE_STATE", 4, "android.intent.action.DUAL_PHONE_STATE");

		private final String action;
		private final int index;
		private final String actionName;

		private ACTION_NAME(String action, int index, String actionName) {
			this.action = action;
			this.index = index;
			this.actionName = actionName;
		}

		/**
		 * Compares action against actionName through getAction(), not against the constant name. A
		 * null action gives false.
		 */
		public static boolean isContainedActionName(String action) {
			ACTION_NAME[] names = values();
			for (ACTION_NAME name : names) {
				if (name.getAction().equals(action)) {
					return true;
				}
			}
			return false;
		}

		public String getAction() {
			return actionName;
		}
	}

	public static final int MCCMNCTYPE_CHINA_MOBILE = 0;
	public static final int MCCMNCTYPE_CHINA_UNICOM = 1;
	public static final int MCCMNCTYPE_CHINA_TELECOM = 2;
	public static final int MCCMNCTYPE_OTHERS = -1;

	/***
	 * 获得系统SDK 版本
	 */
	public static int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/***
	 * 获得系统版本号
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/***
	 * 获得系统硬件标识
	 */
	public static String getHardware() {
		String hardware = null;
		Class<?> build_EqiumentName = null;
		try {
			build_EqiumentName = Class.forName("android.os.Build");
			// Creates a Build instance only to read its public HARDWARE field by reflection. Any
			// failure is printed and null is returned.
			Object EqiumentName_Instan = build_EqiumentName.newInstance();
			Field FieldHardWare = EqiumentName_Instan.getClass().getField(
					"HARDWARE");
			hardware = (String) FieldHardWare.get(EqiumentName_Instan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hardware;
	}

	/***
	 * 获得卡运营商名称
	 */
	public static String getOperatorName(String typeOper) {
		if (TextUtils.isEmpty(typeOper)) {
			return null;
		}
		// Matches exactly. "46005" counts as the telecom carrier here, and any other non-empty
		// code gives the unknown label.
		if (typeOper.equals("46000") || typeOper.equals("46002")) {
			return "中国移动";
		} else if (typeOper.equals("46001")) {
			return "中国联通";
		} else if (typeOper.equals("46003") || typeOper.equals("46005")) {
			return "中国电信";
		}
		return "未知";
	}

	public static int getMccMncType(String mccMnc) {
		if (mccMnc == null) {
			return MCCMNCTYPE_OTHERS;
		}
		// Uses startsWith, so a longer string that begins with a code, such as "46001" followed by
		// more digits, maps to the unicom type. "46005" is not listed and gives MCCMNCTYPE_OTHERS.
		if (mccMnc.startsWith("46000") || mccMnc.startsWith("46002")) {
			return MCCMNCTYPE_CHINA_MOBILE;
		} else if (mccMnc.startsWith("46001")) {
			return MCCMNCTYPE_CHINA_UNICOM;
		} else if (mccMnc.startsWith("46003")) {
			return MCCMNCTYPE_CHINA_TELECOM;
		}
		return MCCMNCTYPE_OTHERS;
	}

	/**
	 * 根据网络运营商代码，获得运营商信息
	 */
	public static int getMccMncTypeByOper(String typeOper) {
		if (typeOper == null) {
			return MCCMNCTYPE_OTHERS;
		}
		// Same mapping as getMccMncType but by exact equality, so "4600012" gives
		// MCCMNCTYPE_OTHERS here.
		if (typeOper.equals("46000") || typeOper.equals("46002")) {
			return MCCMNCTYPE_CHINA_MOBILE;
		} else if (typeOper.equals("46001")) {
			return MCCMNCTYPE_CHINA_UNICOM;
		} else if (typeOper.equals("46003")) {
			return MCCMNCTYPE_CHINA_TELECOM;
		}
		return MCCMNCTYPE_OTHERS;
	}

	/***
	 * 获得系统的Manufaturer
	 */
	public static String getManufaturer() {
		String manufaturer = android.os.Build.MANUFACTURER;
		// The "UNKNOWN" default lets callers such as isBaiduRom lower-case the result without a
		// null check.
		if (manufaturer == null) {
			manufaturer = "UNKNOWN";
		}
		return manufaturer;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/***
	 * 当前系统版本是2以下
	 */
	public static boolean isSDKVersionBelow2() {
		return getSDKVersion() < Build.VERSION_CODES.ECLAIR;
	}

	/***
	 * 当前系统版本是2.2以及2.2以上
	 */
	public static boolean isSDKVersionMoreOrEqual2_2() {
		return getSDKVersion() >= Build.VERSION_CODES.FROYO;
	}

	/***
	 * 当前系统版本是2.3以及2.3以上
	 */
	public static boolean isSDKVersionMoreOrEqual2_3() {
		return getSDKVersion() >= Build.VERSION_CODES.GINGERBREAD;
	}

	/***
	 * 检查当前系统版本
	 */
	public static boolean isSDKVersionLessOrEqual2_3() {
		// HONEYCOMB is Android 3.0, so every 2.3.x release still counts.
		return getSDKVersion() < Build.VERSION_CODES.HONEYCOMB;
	}

	/***
	 * 当前系统版本是Android 4.4以及4.4以上
	 */
	public static boolean isSDKVersionMoreOrEqual4_4() {
		return getSDKVersion() >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * 获得 电话 服务 管理类（android机器 都有）
	 */
	public static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) APPLICATION_CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获得 通话 服务 管理类（接听、挂断）
	 */
	public static TelecomManager getTelecomManager() {
		return (TelecomManager) APPLICATION_CONTEXT
				.getSystemService(Context.TELECOM_SERVICE);
	}

	/**
	 * 取得本机IMSI
	 */
	public static String getImsi() {
		TelephonyManager mgr = getTelephonyManager();
		return mgr.getSubscriberId();
	}

	public static String getDisplayNameBySimId(int simId) {
		String displayName = null;
		Uri uri = Uri.parse("content://telephony/siminfo");
		String columns[] = new String[] { BaseColumns._ID,
				"display_name" };
		// Matches simId against the slot column. display_name sits at index 1 of the projection,
		// only the first matching row is read, and no match gives null.
		String where = "slot = ?";
		String selectionArgs[] = new String[] { String.valueOf(simId) };
		Cursor cursor = APPLICATION_CONTEXT.getContentResolver().query(uri,
				columns, where, selectionArgs, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					displayName = cursor.getString(1);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return displayName;
	}

	/**
	 * 根据_id从siminfo数据库表中获取slot
	 * 
	 * @param _id
	 *            _id
	 * @return 多少卡槽
	 */
	public static final int getSlotNumBySimIdInDB(int _id) {
		int slot = -1;
		Uri uri = Uri.parse("content://telephony/siminfo");
		String columns[] = new String[] { "_id", "slot" };
		// Looks the row up by _id and reads slot from projection index 1. No matching row gives
		// -1.
		String where = new StringBuilder(BaseColumns._ID).append(" = ?")
				.toString();
		String selectionArgs[] = new String[] { String.valueOf(_id) };
		Cursor cursor = APPLICATION_CONTEXT.getContentResolver().query(uri,
				columns, where, selectionArgs, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					slot = cursor.getInt(1);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return slot;
	}

	/**
	 * 根据卡槽位置获取siminfo在数据库中的id
	 * 
	 * @param baseSimSlotPosIndex
	 * @return 卡槽数据库中的id标识
	 */
	public static int get_idInDBBySimSlotPos(int baseSimSlotPosIndex) {
		int id = -1;
		Uri uri = Uri.parse("content://telephony/siminfo");
		String columns[] = { BaseColumns._ID,
				"slot" };
		// Selects rows whose slot is the given index or -1 and sorts them by _id descending, so
		// the largest _id wins. For example, index 0 with rows (_id 3, slot 0) and (_id 5, slot
		// -1) gives 5, and no row gives -1.
		StringBuilder where = new StringBuilder("slot")
				.append(" = ?");
		where.append(" or ");
		where.append("slot").append(" = ?");
		String[] selectionArgs = { String.valueOf(baseSimSlotPosIndex),
				"-1" };
		String orderBy = BaseColumns._ID + " desc";
		Cursor cursor = APPLICATION_CONTEXT.getContentResolver().query(uri,
				columns, where.toString(), selectionArgs, orderBy);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					id = cursor.getInt(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return id;
	}

	/**
	 * 根据卡的uid获取siminfo在数据库中的id
	 * 
	 * @param simid
	 * @return 卡槽数据库中的id标识
	 */
	public static int get_idInDBBySimIccId(String simid) {
		int id = -1;
		Uri uri = Uri.parse("content://telephony/siminfo");
		String columns[] = new String[] { BaseColumns._ID,
				"slot" };

		String orderBy = BaseColumns._ID + " desc";

		// Matches on icc_id. If several rows share it, the descending order returns the largest
		// _id, and no match gives -1.
		Cursor cursor = APPLICATION_CONTEXT.getContentResolver().query(uri,
				columns,
				new StringBuilder().append("icc_id")
						.append(" = ?").toString(), new String[] { simid },
				orderBy);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					id = cursor.getInt(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return id;
	}

	/**
	 * 注册siminfo表的监听器
	 */
	public static final void regSimIdContentObserver(ContentObserver observer) {
		Uri uri = Uri.parse("content://telephony/siminfo");
		// The true flag also notifies the observer of changes under descendant URIs of siminfo.
		APPLICATION_CONTEXT.getContentResolver().registerContentObserver(uri,
				true, observer);
	}

	/**
	 * 获取电话系统
	 */
	public static ITelephony getITelephony() {
		ITelephony telephony = null;
		try {
			// Falls back to the "phone_msim" service only when the "phone" lookup throws. If the
			// first lookup returns without throwing, its result is returned even when null.
			telephony = ITelephony.Stub.asInterface(ServiceManager
					.getService("phone"));
		} catch (Throwable e) {
			e.printStackTrace();
			Log.w("log", e.toString());
			try {
				telephony = ITelephony.Stub.asInterface(ServiceManager
						.getService("phone_msim"));
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.w("log", e1.toString());
			}
		}
		return telephony;
	}

	/**
	 * 获取多卡短信服务接口
	 */
	public static Object getISmsMSim(String serviceName) {
		Object sms = null;
		try {
			// Builds the ISms proxy by reflectively calling ISms$Stub.asInterface on the named
			// service's binder. Any exception gives null.
			sms = ReflecterHelper.invokeStaticMethod(
					"com.android.internal.telephony.ISms$Stub", "asInterface",
					new Object[] { ServiceManager.getService(serviceName) },
					new Class[] { IBinder.class });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sms;
	}

	/**
	 * 获取多卡电话服务接口
	 */
	public static Object getMSimBinderPath() {
		Object msimService = null;

		try {
			IBinder binder = ServiceManager.getService("phone_msim");
			if (binder != null) {
				String descriptor = binder.getInterfaceDescriptor();
				// Only a binder whose descriptor contains "ITelephonyMSim" is wrapped, using the
				// stub class named by appending "$Stub" to the descriptor. Any other descriptor,
				// or a missing binder, gives null.
				if (descriptor != null && descriptor.indexOf("ITelephonyMSim") > -1) {
					msimService = ReflecterHelper.invokeStaticMethod(descriptor + "$Stub",
							"asInterface", new Object[] { binder },
							new Class[] { IBinder.class });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msimService;
	}

	/**
	 * 获取descriptor
	 */
	public static String getMSimBinderDescriptor() {
		String descriptor = null;

		try {
			IBinder binder = ServiceManager.getService("phone_msim");
			if (binder != null) {
				descriptor = binder.getInterfaceDescriptor();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return descriptor;
	}

	/**
	 * 手机端Android系统版本是4.1及以上
	 */
	public static boolean isSDKVersionMore4_1() {
		return getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * 手机端Android系统版本是4.2及以上
	 */
	public static boolean isSDKVersionEqual4_2() {
		return getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * 手机端Android系统版本是4.0及以上
	 */
	public static boolean isSDKVersionMore4_0() {
		return getSDKVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/***
	 * 检测IMSI 是否有效
	 * 
	 * @param imsi
	 */
	public static boolean isValidIMSI(String imsi) {
		// Valid means exactly 15 characters with a first character above '1'. For example,
		// "460001234567890" passes, while a 15-digit string starting with '0' or '1' fails.
		if (!TextUtils.isEmpty(imsi) && imsi.length() == 15
				&& imsi.charAt(0) > '1') {
			return true;
		}

		return false;
	}

	// -----------------------------Baidu TelephoneUtil-----------------------------
	public static boolean isBaiduRom() {

		String m = getManufaturer().toLowerCase(Locale.getDefault());
		// Probes only when the lower-cased manufacturer is "baidu" or "bl". It returns true when
		// the reflective SIMInfo lookup for slot 0 returns an object, and any Throwable gives
		// false.
		if ("baidu".equals(m) || "bl".equals(m)) {

			Object simInfo;
			try {
				simInfo = ReflecterHelper.invokeStaticMethod(
						"android.telephony.BaiduTelephonyUtils$SIMInfo",
						"getSIMInfoBySlot", new Object[] {
								DualSimUtils.APPLICATION_CONTEXT, 0 },
						new Class[] { Context.class, int.class });
				com.cn21.dualsim.util.Log.d(TAG, new Object[] { "DualSimUtils", "isBaiduRom simInfo",
						simInfo });

				return simInfo != null ? true : false;
			} catch (Throwable e) {
				com.cn21.dualsim.util.Log.w(TAG, new Object[] { "DualSimUtils", "isBaiduRom", e });
				return false;
			}
		} else {
			return false;
		}

	}

	/***
	 * 发送短信
	 * 
	 * @param subId
	 *            sim卡号
	 * @param destAddress
	 *            目标地址
	 * @param scAddress
	 *            短信中心地址
	 * @param texts
	 *            短信内容
	 * @param sentIntents
	 *            发送操作需要等待之前广播的接收PendingIntent
	 * @param deliveryIntents
	 *            发送操作需要等待发送后广播的接收PendingIntent
	 */
	public static int sendMultipartTextMessage(int subId, String destAddress,
			String scAddress, ArrayList<String> texts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		// More than one part goes through the multipart call, while a single part is sent as one
		// text using only the first sent and delivery intents. texts must be non-null and
		// non-empty, since both branches read it.
		if (texts.size() > 1) {
			try {
				ISms iSms;
				iSms = ISms.Stub.asInterface(ServiceManager
						.getService("isms"));

				// Sends for subId through the hidden isms service. If that throws, the default
				// SmsManager sends the parts instead, and that call takes no subId.
				iSms.sendMultipartTextForSubscriber(
						subId,
						APPLICATION_CONTEXT.getPackageName(), null, destAddress,
						scAddress, texts, sentIntents, deliveryIntents, true, 0L);
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
				SmsManager.getDefault().sendMultipartTextMessage(destAddress,
						scAddress, texts, sentIntents, deliveryIntents);
			}
		} else {
			PendingIntent sentIntent = null;
			PendingIntent deliveryIntent = null;

			if (sentIntents != null && sentIntents.size() > 0) {
				sentIntent = sentIntents.get(0);
			}

			if (deliveryIntents != null && deliveryIntents.size() > 0) {
				deliveryIntent = deliveryIntents.get(0);
			}

			try {
				ISms iSms;
				iSms = ISms.Stub.asInterface(ServiceManager
						.getService("isms"));

				// Same fallback for a single text: an exception here sends texts.get(0) through
				// the default SmsManager without subId.
				iSms.sendTextForSubscriber(
						subId,
						APPLICATION_CONTEXT.getPackageName(), null, destAddress,
						scAddress, texts.get(0), sentIntent, deliveryIntent, true, 0L);
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
				SmsManager.getDefault().sendTextMessage(destAddress, scAddress,
						texts.get(0), sentIntent, deliveryIntent);
			}

		}
		// The result is always 0, whichever path sent the message. An exception thrown by the
		// fallback itself reaches the caller.
		return 0;
	}
}
