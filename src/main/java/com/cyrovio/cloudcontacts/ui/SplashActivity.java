/*
 * Shows the splash layout, schedules SplashStartRunnable after splashDelay on the main thread, and
 * stores the screen width, height and density in static CloudCardState fields. It also stores the
 * status bar height when reading it by reflection succeeds.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;

import java.lang.reflect.Field;

public class SplashActivity extends Activity {
    private int statusBarResId;
    private int statusBarHeight;
    /**
     * Delay in milliseconds before SplashStartRunnable runs.
     */
    private long splashDelay = 2000;
	
	/**
	 * finish removes the splash from the back stack, so Back from the main screen does not return
	 * to it.
	 */
	final void openMainActivity() {
        startActivity(new Intent(this, MainFragmentActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Handler() binds to the main looper here, so the runnable runs on the UI thread once the
        // delay ends.
        new Handler().postDelayed(new SplashStartRunnable(this), splashDelay);
        setContentView(R.layout.open);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        CloudCardState.screenWidth = metrics.widthPixels;
        CloudCardState.screenHeight = metrics.heightPixels;
        CloudCardState.densityDpi = metrics.densityDpi;
        // Both fields are reset before the try, so a failure leaves them at 0.
        statusBarResId = 0;
        statusBarHeight = 0;
        // Reflection on an internal class may fail on some devices; the status bar height then
        // stays 0 and CloudCardState.statusBarHeight is not set.
        try {
            // read the status bar height through the internal dimension resource
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            this.statusBarResId = Integer.parseInt(field.get(obj).toString());
            this.statusBarHeight = this.getResources().getDimensionPixelSize(this.statusBarResId);
            CloudCardState.statusBarHeight = this.statusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
