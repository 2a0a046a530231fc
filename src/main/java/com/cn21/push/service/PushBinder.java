/*
 * A local binder whose only content is a reference to the owning push service.
 */
package com.cn21.push.service;

import android.os.Binder;

public class PushBinder extends Binder {

	final PushService service;

	public PushBinder(PushService s) {
		super();
		this.service = s;
	}

}
