package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.ApacheHttpRunner;
import stubs.RealTabHost;
import stubs.RealTabSpec;
import stubs.account.AccountServer;
import stubs.provider.StubProviders;

/** The home tab's scan result (as the capture screen returns it) signs the scanned QR code in. */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = {RealTabHost.class, RealTabSpec.class})
public class QrLoginTest {

    @Test
    public void scannedUuidIsConfirmedForTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubProviders.register();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // the app's own secret, as MainFragmentActivity set it
        AccountServer.start("YOUR_APP_ID", ThreadPools.appSecret);
        AccountServer.addUser("4004", "13300004004", "at-4004", "ut-4004");
        MainTabsTest.openTabs(main);
        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(10);
        ContactsUtils.setTokenAndExpiry(app, "at-4004", "");

        Intent scanned = new Intent().putExtra("result", "qr-uuid-4004");
        main.fragments.get(3).onActivityResult(8855, Activity.RESULT_OK, scanned);
        MainActivityTest.idle(30);
        AddressBookBackupActivityTest.png(main, "qr-login-home.png");
        assertEquals("4004", AccountServer.CONFIRMED_QR.get("qr-uuid-4004"));
        assertEquals(main.getString(R.string.qr_code_login_success), ShadowToast.getTextOfLatestToast());
        ContactsUtils.clearUserPrefs();
    }
}
