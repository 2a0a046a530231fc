/*
 * Starts the demo MainActivity through its full lifecycle and reads the two text views it fills.
 * The phone info text must read exactly as asserted, and the dual-SIM text must carry the asserted
 * answer, since this host has no dual-SIM hardware.
 */
package com.cn21.dualsim;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.cn21.dualsim.test.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DualSimApp.class)
public class MainActivityTest {

	@Test
	public void demoShowsThePhoneAndSimFacts() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		String info = ((TextView) a.findViewById(R.id.textPhoneInfo)).getText().toString();
		String dual = ((TextView) a.findViewById(R.id.textIsDual)).getText().toString();
		// Printed so the actual texts appear in the test output when an assertion below fails.
		System.out.println("textPhoneInfo=" + info + " textIsDual=" + dual);
		assertEquals("robolectric: robolectric", info);
		assertEquals("否", dual);
	}
}
