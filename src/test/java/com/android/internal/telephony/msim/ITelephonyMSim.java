package com.android.internal.telephony.msim;

import android.os.IInterface;

/** A vendor build's "phone_msim" binder interface; its name is the descriptor the library asks for. */
public interface ITelephonyMSim extends IInterface {
}
