/*
 * Chooses a dual-SIM adapter from the device model string. Listed model substrings go straight to
 * the MTK adapter, and its result is returned with no fallback. Any other model tries four
 * adapters in order and keeps the first non-null result from detect, or null if none matches.
 */
package com.cn21.dualsim.models;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.common.DualSimUtils;

/**   
 * 处理华为手机的双卡适配
 * 
 */
public class HuaWeiDetector implements IDualDetector {

	@Override
	public DualSimInterface detect(Context mContext, boolean isDebugModel) {

		DualSimInterface detectImpl = null;
		String mModel = DualSimUtils.getModel();
		// A null or empty model returns null before any adapter is tried.
		if (TextUtils.isEmpty(mModel)) {
			return null;
		}
		// Matching is a case-insensitive substring search, so a model string such as "xx-G610-U00
		// Plus" also matches.
		mModel = mModel.toLowerCase();
		if (mModel.indexOf("u8812d") > -1 || mModel.indexOf("g520-5000") > -1
				|| mModel.indexOf("u8836d") > -1
				|| mModel.indexOf("g610-u00") > -1
				|| mModel.indexOf("g700-u00") > -1
				|| mModel.indexOf("g750-t01") > -1) {
			detectImpl = new MTKDualSim().detect(mContext, isDebugModel);
			return detectImpl;
		}

		detectImpl = new HuaWeiDualSimW().detect(mContext, isDebugModel);
		if (detectImpl == null) {
			detectImpl = new HuaWeiDualSimW1().detect(mContext, isDebugModel);
		}

		if (detectImpl == null) {
			detectImpl = new HuaWeiDualSimW2().detect(mContext, isDebugModel);
		}

		if (detectImpl == null) {
			detectImpl = new CommonDualSimW2().detect(mContext, isDebugModel);
		}

		return detectImpl;
	}

}
