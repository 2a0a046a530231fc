/*
 * Timer step that turns the radar by rotateSpeed degrees and wraps past 360, so 358 plus 5 becomes
 * 3.
 */
package com.cyrovio.cloudcontacts.cloudcard.view;

import java.util.TimerTask;

/**
 * 雷达转动task
 */
class RadarRotateTask extends TimerTask {
    /** 雷达view */
    final RadarScanView scanView;

    RadarRotateTask(final RadarScanView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void run() {
        scanView.rotation += scanView.rotateSpeed;
        // 超过360时，扣除360
        if (scanView.rotation > 360) {
            scanView.rotation -= 360;
        }
        // postInvalidate is used because timer tasks run off the UI thread.
        scanView.postInvalidate();
    }
}
