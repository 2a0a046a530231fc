/*
 * Adapts the shared dual-SIM abstraction to a device where each slot has its own TelephonyManager
 * instance and its own named binder services ("phone"/"phone2", "isms"/"isms2"). Most per-slot
 * queries go through getMSimTelephonyManager, which fills a two-entry cache on its first call by
 * trying several static factories through reflection. Call, SMS and MMS routing use the network
 * codes set in init, and incoming intents are mapped back to slots by matching their extras
 * against those codes. Sending SMS first tries subscriber-aware ISms methods and falls back to
 * older ones invoked by reflection.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Telephony;
import android.telecom.PhoneAccount;
import android.telephony.SubscriptionManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Samsung 双卡项目，双卡信息从TelephonyManager/MultiSimTelephonyManager取
 * 
 */
public class SamsungDualSim3 extends AbstractDualSim {
	/**
	 * Two-entry cache: index 0 is slot one and index 1 is slot two. It stays null until the first
	 * getMSimTelephonyManager call, and an entry stays null if every factory for it yields null.
	 */
	private TelephonyManager mMSimTelephonyManager[] = null;

	@Override
	protected void answerRingingCall(int simSlotPos) {
	    // The slot is ignored here: the ringing call is accepted through TelecomManager whatever
	    // slot is passed, and a RuntimeException is only printed.
	    try {
            DualSimUtils.getTelecomManager().acceptRingingCall();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

	}

	@Override
	public boolean call(Context context, String number, int simSlotPos) {
		String network = "";
		boolean ret = true;
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null));
		// init sets these codes to "1" and "2", so slot 0 sends simnum 1 and every other slot
		// sends simnum 2.
		network = (simSlotPos == 0 ? mCallNetwork1
				: mCallNetwork2);
		try {
			// A non-numeric code makes parseInt throw, which is caught below and turns the result
			// into false.
			intent.putExtra("simnum", Integer.parseInt(network));
			// NEW_TASK is needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("DaulSim", TAG, "call", simSlotPos, e);
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean endCall(int simSlotPos) {
	    boolean ret = false;
        // As with answering, the slot is ignored and TelecomManager ends whatever call is active.
        try {
            ret = DualSimUtils.getTelecomManager().endCall();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return ret;
	}

	@Override
	public List<Integer> getAvailableSimPosList() {
		int count = getSimSlotNum();
		List<Integer> list = new ArrayList<>();
		int simSlotPos = 0;
		// isSimStateIsReady catches its own errors and returns false. For example, with count 2, a
		// ready slot 0 and an empty slot 1, the list is [0].
		while(simSlotPos < count) {
			try {
				if (isSimStateIsReady(simSlotPos)){
					list.add(simSlotPos++);
				} else {
					simSlotPos++;
				}
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "getAvailableSimPosList", t);
			}
		}
		return list;
	}

	@SuppressLint("NewApi")
	@Override
	public Uri getCarriersUri(int simId) {
		// Only slot 0 uses the standard carriers URI. Any other id, including negative ones, uses
		// the gsm_carriers provider.
		if (simId == 0) {
			return Telephony.Carriers.CONTENT_URI;
		} else {
			return Uri.parse("content://telephony_gsm/gsm_carriers");
		}
	}

	@Override
	public int getDataState(int simSlotPos) {
		// This assumes the slot resolves to a manager, because nothing here catches a failure.
		return getMSimTelephonyManager(simSlotPos).getDataState();
	}

	@Override
	public String getGsmSmsReceivedAction() {
		return "android.provider.Telephony.GSM_SMS_RECEIVED";
	}

	@Override
	public String getIMEI(int simSlotPos) {
		String IMEI = null;
		try {
			// A null manager or any failure is caught, so the result is null rather than an
			// exception.
			IMEI = getMSimTelephonyManager(simSlotPos).getDeviceId();
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getIMEI:simSlotPos", simSlotPos, t);
		}
		return IMEI;
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = getMSimTelephonyManager(simSlotPos);
			imsi = tm.getSubscriberId();
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, t);
		}

		return imsi;
	}

	@Override
	protected ITelephony getITelephonyMSim(int simId) {
		// Only simId 1 uses "phone2". Slot 0 and any other value use "phone".
		String name = simId == 1 ? "phone2" : "phone";
		ITelephony iTelephony = ITelephony.Stub.asInterface(ServiceManager
				.getService(name));
		return iTelephony;
	}
	
	@Override
	protected TelephonyManager getMSimTelephonyManager(int simSlot) {
		if (null == mMSimTelephonyManager ) {
			// The array is created once. After that, entries left null by failed factories are not
			// looked up again.
			mMSimTelephonyManager = new TelephonyManager[2];
			//第一个可用的TelephonyManager
			mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getFirst");
			// The factories for slot 0 are tried in order, and the next one is used only when the
			// previous one yielded null.
			if (null == mMSimTelephonyManager[0]) {
				mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getDefault");
			}
			if (null == mMSimTelephonyManager[0]) {
				//回退到MultiSimTelephonyManager
				mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.MultiSimTelephonyManager", "getDefault", new Object[]{0});
			}
			//第二个可用的TelephonyManager
			mMSimTelephonyManager[1] = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getSecondary");
			// Slot 1 tries getSecondary first and then the multi-SIM factory with index 1.
			if (null == mMSimTelephonyManager[1]) {
				//回退到MultiSimTelephonyManager
				mMSimTelephonyManager[1] = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.MultiSimTelephonyManager", "getDefault", new Object[]{1});
			}
		}
		// simId 10/11 映射到卡槽 0/1
		if (null == mMSimTelephonyManager || mMSimTelephonyManager.length <= simSlot) {
			// The array is never null here and its length is 2, so only slots of 2 or more reach
			// this mapping. Slot 10 becomes 0, slot 11 becomes 1, and anything else returns null.
			// A negative slot skips the check and throws ArrayIndexOutOfBoundsException below.
			if(simSlot == 10){
				android.util.Log.w(TAG, "simId="+simSlot);
				simSlot = 0;
			}else if(simSlot == 11){
				android.util.Log.w(TAG, "simId="+simSlot);
				simSlot = 1;
			}else{
				return null;
			}
		}
		// For example, simSlot 11 is remapped above and returns entry 1.
		return mMSimTelephonyManager[simSlot];
	}
	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		// Slot 0 uses the CDMA MMS feature and every other slot uses the GSM one.
		return simSlotPos == 0 ? "enableCDMAMMS" : "enableGSMMMS";
	}

	@Override
	public String getMmsSimCardTypeByIntent(Intent intent) {
		// An explicit simSlot extra of 1 returns "1" at once. Otherwise the action and format
		// decide: WAP_PUSH_RECEIVED with "3gpp" gives mMMsNetwork2 ("1"), "3gpp2" gives
		// mMMsNetwork1 ("0"), and anything unmatched gives "0".
		int simtype = intent.getIntExtra("simSlot", -1);
		if (simtype == 1) {
			return String.valueOf(simtype);
		}
		if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
			String format = intent.getStringExtra("format");
			if ("3gpp".equals(format)) {
				return mMMsNetwork2;
			} else if ("3gpp2".equals(format)) {
				return mMMsNetwork1;
			}
		} else if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_GSM_RECEIVED")) {
			return mMMsNetwork2;
		}
		return mMMsNetwork1;
	}

	@Override
	public int getMmsType(int simSlotPos) {
		int type = 0;
		// Below FROYO the base class decides. From FROYO on, slot 0 maps to 16 and any positive
		// slot to 15.
		if (DualSimUtils.getSDKVersion() < Build.VERSION_CODES.FROYO) {
			type = super.getMmsType(simSlotPos);
		} else {
			type = (simSlotPos > 0) ? 15 : 16;
		}
		return type;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
        int state = TelephonyManager.CALL_STATE_IDLE;
        try {
            // If the lookup or the call fails, the result stays CALL_STATE_IDLE.
            state = getMSimTelephonyManager(simSlotPos).getCallState();
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, t);
        }
		return state;
	}
	@Override
	public String getPushReceiverFromString() {
		return "from";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Zero or negative slots use the icc provider, and positive slots use icc2.
		if(simSlotPos <= 0){
			return Uri.parse("content://icc/adn");
        } else {
			return Uri.parse("content://icc2/adn");
        }
	}

	@Override
	public String getSimOperator(int simSlotPos) {
		
		// Only slot 1 reads the "phone2" system service, and every other slot uses "phone". The
		// chosen service name must exist, or manager is null at the next line.
		TelephonyManager manager = (1 == simSlotPos ? 
				(TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone2") : 
					(TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone")
						);
		return manager.getSimOperator();
	}

	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		String number = null;
		// Unlike getIMEI, a null manager or failure here is not caught.
		TelephonyManager tm = getMSimTelephonyManager(simSlotPos);
		number = tm.getLine1Number();
		return number;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// The int extra is turned into a string, so a missing extra shows up as "-1".
		String simnum = String
				.valueOf(intent.getIntExtra("simnum", -1));
		// 没有simnum时，按subscription或phoneIndex判断
        if ("-1".equals(simnum)) {
            // Without simnum, a positive subscription means slot 1. Otherwise phoneIndex is
            // shifted to the 1-based call code: index 0 gives "1", index 1 gives "2", and a
            // missing index gives "0".
            if (intent.getIntExtra("subscription", 0) > 0) {
                return 1;
            } else {
                simnum = String.valueOf(intent
                        .getIntExtra("phoneIndex", -1) + 1);
            }
        }

		// The code is compared with mCallNetwork1 ("1") and mCallNetwork2 ("2"). An unmatched code
		// such as "0" falls back to slot 0.
		int simposition = mCallNetwork1.equals(simnum) ? 0
				: mCallNetwork2.equals(simnum) ? 1
						: 0;
		return simposition;
	}
	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		String ssubtype = "-1";
		// An int format of 1 returns "1" directly. Otherwise SMS_RECEIVED maps "3gpp" to "1",
		// "3gpp2" to "0" and any other format to mMsgNetwork1. GSM_SMS_RECEIVED maps to "1", and
		// every other action maps to "0".
		int simtype = intent.getIntExtra("format", -1);
		if (simtype == 1) {
			ssubtype = String.valueOf(simtype);
		} else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			String format = intent.getStringExtra("format");
			if ("3gpp".equals(format)) {
				ssubtype = mMMsNetwork2;
			} else if ("3gpp2".equals(format)) {
				ssubtype = mMMsNetwork1;
			} else {
			    ssubtype = mMsgNetwork1;
			}
		} else if (intent.getAction().equals("android.provider.Telephony.GSM_SMS_RECEIVED")) {
			ssubtype = mMsgNetwork2;
		} else {
		    ssubtype = mMsgNetwork1;
		}
		return ssubtype;
	}

	@Override
	protected ISms getmMSimSmsManager(int simSlotPos) {
		// Only slot 1 uses "isms2". Every other slot, including those that
		// sendMultipartTextMessage allows, uses "isms".
		String name = simSlotPos == 1 ? "isms2" : "isms";
		ISms iSms = ISms.Stub.asInterface(ServiceManager.getService(name));

		return iSms;
	}

	
	@Override
	protected void init() {
		// All three extras are "sub_id". Message and MMS codes are 0 and 1, but call codes are 1
		// and 2, to match the simnum values used by call and getSimPosByInComingIntent.
		mMsgExtraField = "sub_id";
		mMmsExtraField = "sub_id";
		mCallLogExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMMsNetwork1 = "0";
		mMsgNetwork2 = "1";
		mMMsNetwork2 = "1";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		// The result stays false when the binder is missing, when the lookup throws, or when
		// isRadioOn fails remotely.
		boolean result = false;
		ITelephony iTelephony = null;
		try {
			iTelephony = getITelephonyMSim(simSlotPos);
			if (iTelephony == null) {
				return result;
			}
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, t);
			return result;
		}
		try {
			result = iTelephony.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e);
		}
		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		try {
			// A null manager or a thrown error gives false. Only SIM_STATE_READY counts as ready.
			TelephonyManager mgr = getMSimTelephonyManager(simSlotPos);
			if (mgr != null) {
				return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
			}
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, t);
		}
		return false;
	}
	public void listenPhoneStateChange(PhoneStateListener listener, int events) {
		try {
			// The same listener is registered on both slots. If slot 0 throws, for example because
			// its manager is null, slot 1 is never registered.
			getMSimTelephonyManager(0).listen(listener, events);
			getMSimTelephonyManager(1).listen(listener, events);
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "listenPhoneStateChange", t);
		}
	}
	@Override
	public int sendMultipartTextMessage(String dest, String serviceCenter,
			ArrayList<String> texts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		// The method returns -1 for bad arguments, 0 when a send call returns normally, and -4
		// when no binder exists or every attempt fails.
		if (TextUtils.isEmpty(dest) || texts.size() == 0
				|| simSlotPos < 0) {
			return -1;
		}
		
		ISms iSms = getmMSimSmsManager(simSlotPos);
		if (iSms != null) {
			
			// More than one part takes the multipart path. Exactly one part takes the single-text
			// path.
			if(texts.size() > 1) {
				try {
					// The subscriber-aware multipart call is tried first, and any Exception falls
					// through to the older six-argument method.
					iSms.sendMultipartTextForSubscriber(SubscriptionManager.getSubscriptionId(simSlotPos), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, dest, serviceCenter, texts,
							sentIntents, deliveryIntents, true, 0L);
					return 0;
				} catch (Exception e) {
					// The parameter types match the order of the argument array: package name,
					// destination, service centre, then the parts and the two intent lists.
					Class<?>[] type = {String.class, String.class, String.class,
							List.class, List.class, List.class };
					Object[] object = {
							DualSimUtils.APPLICATION_CONTEXT.getPackageName(),
							dest, serviceCenter, texts, sentIntents,
							deliveryIntents };
					try {
						ReflecterHelper.invokeMethod(iSms,
								"sendMultipartText", type, object);
						return 0;
					} catch (Exception e1) {
						e1.printStackTrace();
						Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos",
								simSlotPos, e1);
					}
				}
			} else {
				// A single part uses only the first sent and delivery intents. A null or empty
				// list gives a null PendingIntent.
				PendingIntent sentPI = sentIntents == null
						|| sentIntents.size() <= 0 ? null : sentIntents.get(0);
				PendingIntent deliveryPI = deliveryIntents == null
						|| deliveryIntents.size() <= 0 ? null : deliveryIntents
						.get(0);
				try {
					iSms.sendTextForSubscriber(SubscriptionManager.getSubscriptionId(simSlotPos), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, dest, serviceCenter, texts.get(0), sentPI,
							deliveryPI, true, 0L);
					return 0;
				} catch (Throwable t) {
					// Any Throwable from the subscriber-aware call leads to a reflective sendText
					// call with the same six values.
					try {
						ReflecterHelper.invokeMethod(iSms, "sendText",
								new Object[] {
										DualSimUtils.APPLICATION_CONTEXT
												.getPackageName(), dest,
										serviceCenter, texts.get(0), sentPI,
										deliveryPI });
						return 0;
					} catch (Throwable ex) {
						Log.w("DaulSim", TAG, "sendText2:simSlotPos", simSlotPos, ex);
					}
				}
			}
		}
		// This return is reached when iSms is null or when both attempts on either path failed.
		return -4;
	}
	
}
