package com.cyrovio.cloudcontacts.widget;

import android.app.Activity;
import android.view.View;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UwaSmokeTmpTest {
	@Test public void smoke() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new DialogPercentData(a).create("Backup", "Stop", "contacts").show();
		new MessageDetailDialog(a, null).create("T", "1", "2", "3", "OK").show();
		new NewUpAppDialog(a, null).create_2().show();
		View root = new View(a);
		a.setContentView(root);
		new PopMenu(a, "Menu", Arrays.asList(com.cyrovio.cloudcontacts.R.drawable.checked), Arrays.asList("One"), null).showAtLocation(root, 0, 0, 0);
		TopBarView top = new TopBarView(a);
		top.getLeftButton();
		top.showUpdatePoint(true);
		a.setContentView(top);
		ScrollIndicator si = new ScrollIndicator(a, null);
		si.setItems(3); si.fullIndicate(1);
		new DialLogDialog(a, new java.util.ArrayList<com.cyrovio.cloudcontacts.model.DialogLog>()).create_2().show();
		System.out.println("SMOKE OK");
	}
}
