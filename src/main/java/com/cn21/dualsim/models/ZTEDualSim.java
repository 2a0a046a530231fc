/*
 * Dual-SIM variant that keeps the base class defaults and overrides only SIM contact URIs and
 * dialing. Slot 1 reads the adn_sub2 provider and any other slot reads the plain adn one. Calls
 * carry the slot in a "subscription" intent extra.
 */
package com.cn21.dualsim.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.util.Log;

/**
 * 中兴 通用双卡：电话、短信服务及记录字段取自 AbstractDualSim 的默认实现，
 * 拨号与 SIM 卡联系人按中兴的 "subscription" 方式
 */
public class ZTEDualSim extends AbstractDualSim {

	@Override
	protected void init() {
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlot) {
		if (simSlot == 1) {
			return Uri.parse("content://iccmsim/adn_sub2");
		} else {
			return Uri.parse("content://iccmsim/adn");
		}
	}

	@Override
	public boolean call(Context context, String phonenumber, int simSlotPos) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				phonenumber, null));
		intent.putExtra("subscription", simSlotPos);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Throwable e) {
			// Any failure, including a SecurityException when the CALL_PHONE permission is
			// missing, is logged and reported as false rather than thrown.
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, e);
			return false;
		}
	}
}
