/*
 * When the dialog is confirmed, login is restarted on the owner with code 8006; onComplete does
 * nothing.
 */
package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class SessionListener implements InputListener {
    final HomeFragment owner;
    
    SessionListener(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onConfirm(String tip) {
        
        owner.startLogin(8006);
    }

}
