/*
 * Runnable that opens the main screen through the splash activity when it runs.
 */
package com.cyrovio.cloudcontacts.ui;

/**
 * 打开主界面Runnable
 *
 */
class SplashStartRunnable implements Runnable {
    final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.openMainActivity();
    }
}
