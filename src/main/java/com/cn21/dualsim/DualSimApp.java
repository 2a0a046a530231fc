/*
 * Stores the application context in a static DualSimUtils field when the application is created.
 */
package com.cn21.dualsim;

import android.app.Application;

import com.cn21.dualsim.common.DualSimUtils;

public class DualSimApp extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		
		DualSimUtils.APPLICATION_CONTEXT = getApplicationContext();
	}

}
