/*
 * Feeds the shared dual-SIM wrapper whatever the library's Huawei detection returns; null means
 * single SIM.
 */
package com.cyrovio.cloudcontacts.dualsim;

import android.content.Context;

import com.cn21.dualsim.models.HuaWeiDetector;

/**
 * 华为 支持列表: 由双卡库的华为检测选出具体实现
 */
public class DualSimForHuawei extends DualSimForLibrary {

	public DualSimForHuawei(Context c) {
		super(new HuaWeiDetector().detect(c, false));
	}
}
