/*
 * Declares the per-device dual-SIM operations that detectSimModel hands back. These cover identity
 * and state queries, network and MMS connectivity, extra database tables and fields for SMS, MMS
 * and call logs, message sending, and call control. Most methods take an int simSlot selecting
 * which card the call concerns. The interface holds no code of its own, so slot numbering and the
 * meaning of int results are up to each implementation.
 */
package com.cn21.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public interface DualSimInterface {
	
	public int getSimSlotNum();
	public List<Integer> getAvailableSimPosList();
	public int getActivePhoneType();
	public int getPhoneType(int simSlot);
	public String getIMEI(int simSlot);
	public String getSubscriberId(int simSlot);
	public String getIMSI(int simSlot, Context context);
	public String getSimOperator(int simSlot);
	public String getSimOperatorName(int simSlot);

	public NetworkInfo getNetworkInfo(int simSlot);
	public int getDataState(int simSlot);
	public boolean isMmsNetworkAvailable(int simSlot);
	public int getMobileType(int simSlot);
	public int getMmsMobileType(int simSlot);
	public int getMmsType(int simSlot);
	public String getMmsNetworkFeature(int simSlot);
	public int beginMmsConnectivity(int simSlot);
	public int endMmsConnectivity(int simSlot);
	/**
	 * Takes the connectivity manager as a plain Object, so implementations must cast it
	 * themselves.
	 */
	public int getMmsNetworkType(Object connectivityManager);
	public String getMmsSimCardTypeByIntent(Intent intent);
	public String getMmsDbAddedField();
	public String getMmsDbAddedFieldValue(int simSlot);

	public Uri getCarriersUri(int type);
	public int getSimPosByInComingIntent(Intent intent);
	public String getPushReceiverFromString();

	public String getSmsDbAddedTable();
	public String getSmsDbAddedTableField();
	public Uri getSmsDbAddedTableUri();
	public String getSmsDbAddedField();
	public String getSmsDbAddedFieldValue(int simSlot);
	/**
	 * These three take a String stored in an added database field and return an int slot, the
	 * opposite direction of the int-to-String getters for SMS and call logs.
	 */
	public int getSimPosBySmsAddedFiledValue(String simSlot);
	public int getSimPosByMmsAddedFiledValue(String simSlot);
	public int getSimPosByCallAddedFiledValue(String simSlot);

	public String getCallLogDbAddedTable();
	public String getCallLogDbAddedTableField();
	public Uri getCallLogDbAddedTableUri();
	public String getCallLogDbAddedField();
	public String getCallLogDbAddedFieldValue(int simSlot);

	public Uri getSimContactUriBySimslot(int simSlot);
	public boolean isDualSimPhone();
	public boolean isServiceAvaliable(int simSlot);

	public int getSimState(int simSlot);
	public boolean isSimStateIsReady(int simSlot);
	public int countAvailableSim();
	public String getSimPhoneNumber(int simSlot);

	/**
	 * Both send methods return an int status and take the target slot as their last argument.
	 */
	public int sendTextMessage(String destinationAddress, String scAddress,
			String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simSlot);
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlot);

	public boolean call(Context context, String number, int simSlot);
	public boolean answerRingingCall();
	public boolean endCall();
	public boolean endCall(int simSlot);

}
