/*
 * Content observer that keeps the MtkMSimDualSim it was built for; its change callback only defers
 * to the base ContentObserver.
 */
package com.cn21.dualsim.models;

import android.database.ContentObserver;
import android.os.Handler;

class MSimObserver extends ContentObserver {
	
	final MtkMSimDualSim dualSim;

	public MSimObserver(MtkMSimDualSim dualSim, Handler handler) {
		super(handler);
		this.dualSim=dualSim;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
	}
}
