/*
 * Answers the dual-SIM choice dialog opened by ContactsUtils.callWithDualSim: the first choice
 * dials number on SIM slot 0, the second on slot 1. Every path, including dismissal, clears
 * ContactsUtils.callDialogShowing so a later call request can open the dialog again.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.dialog.ChoiceListener;

final class DualSimCallListener implements ChoiceListener {
    final DualSimInterface dualSim;
    final Context context;
    final String number;

    DualSimCallListener(DualSimInterface dualSim, Context context, String number) {
        this.dualSim = dualSim;
        this.context = context;
        this.number = number;
    }

    @Override
    public void onFirstChoice() {
        dualSim.call(context, number, 0);
        ContactsUtils.callDialogShowing = false;
    }

    @Override
    public void onSecondChoice() {
        dualSim.call(context, number, 1);
        ContactsUtils.callDialogShowing = false;
    }

    @Override
    public void onDismiss(){
        ContactsUtils.callDialogShowing = false;
    }
}
