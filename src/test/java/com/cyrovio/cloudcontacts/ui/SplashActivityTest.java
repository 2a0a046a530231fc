/*
 * Checks that SplashActivity stores the display's width and height in CloudCardState as soon as it
 * is set up, then opens MainFragmentActivity and finishes after a delay that lies between 1.5 s
 * and 2.1 s of main-looper time.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The launcher: shows layout/open, records the screen size, and opens the main screen after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void recordsScreenThenOpensMainScreenAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DisplayMetrics metrics = splash.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, CloudCardState.screenWidth);
        assertEquals(metrics.heightPixels, CloudCardState.screenHeight);

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        // 1500 plus 600 ms gives 2100 ms in all, past the 2 s delay, so the start is now queued.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
