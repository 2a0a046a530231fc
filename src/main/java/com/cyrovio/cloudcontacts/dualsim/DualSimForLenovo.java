/*
 * Feeds the shared dual-SIM wrapper whatever the library's Lenovo detection returns; null means
 * single SIM.
 */
package com.cyrovio.cloudcontacts.dualsim;

import android.content.Context;

import com.cn21.dualsim.models.LenovoDetector;

/**
 * 联想 支持列表: 由双卡库的联想检测选出具体实现
 */
public class DualSimForLenovo extends DualSimForLibrary {

	public DualSimForLenovo(Context c) {
		super(new LenovoDetector().detect(c, false));
	}
}
