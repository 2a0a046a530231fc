/*
 * Feeds scan results into the home tab, the fourth fragment, through its onActivityResult, in the
 * form a capture screen returns them. In the first test a QR login uuid is confirmed with the stub
 * account server for the signed-in user. In the second, one user's my-card screen renders a QR
 * code, which the test decodes with ZXing, and a second user's scan of that link opens the first
 * user's card. signIn switches the signed-in account on the stub card server and in the saved
 * preferences.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.ui.MyCardDetailActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;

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
import stubs.cards.CardServer;
import stubs.provider.StubProviders;

/** The home tab's scan result (as the capture screen returns it): a QR code is signed in, a card's QR link opens that card. */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = {RealTabHost.class, RealTabSpec.class})
public class QrLoginTest {

    @Test
    public void scannedUuidIsConfirmedForTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stub providers are registered before the main screen's loads reach them.
        StubProviders.register();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // the app's own secret, as MainFragmentActivity set it
        AccountServer.start("YOUR_APP_ID", ThreadPools.appSecret);
        AccountServer.addUser("4004", "13300004004", "at-4004", "ut-4004");
        MainTabsTest.openTabs(main);
        // The fourth tab is clicked so its fragment is created before a result is sent to it.
        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(10);
        // The token is set before the scan, so the confirm request is made as this account.
        ContactsUtils.setTokenAndExpiry(app, "at-4004", "");

        Intent scanned = new Intent().putExtra("result", "qr-uuid-4004");
        // The scanned text travels in the result extra, with the request code the fragment is
        // given here.
        main.fragments.get(3).onActivityResult(8855, Activity.RESULT_OK, scanned);
        // The success toast is the sign that the confirm request has finished.
        MainActivityTest.until(() -> main.getString(R.string.qr_code_login_success).equals(ShadowToast.getTextOfLatestToast()));
        AddressBookBackupActivityTest.png(main, "qr-login-home.png");
        // The server records which user confirmed each uuid.
        assertEquals("4004", AccountServer.CONFIRMED_QR.get("qr-uuid-4004"));
        assertEquals(main.getString(R.string.qr_code_login_success), ShadowToast.getTextOfLatestToast());
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void scannedCardLinkOpensThatCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubProviders.register();
        CardServer.start();
        // Resetting the card server keeps earlier tests' cards and users out of this one.
        CardServer.reset();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        MainTabsTest.openTabs(main);
        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(10);

        // Ann's card and the QR code her my-card screen shows
        signIn(app, "ann@example.com", "card-ann");
        CloudCardDetail card = new CloudCardDetail();
        card.setName("Ann Lee");
        card.setMobile("13800000001");
        // The first user's card is saved first, so the my-card screen has a card to encode.
        CloudCardApi.modifyCard(app, 0, card, null, null);
        MyCardDetailActivity mine = Robolectric.buildActivity(MyCardDetailActivity.class,
                new Intent(app, MyCardDetailActivity.class).putExtra("open_type", 1)).setup().get();
        // The QR bitmap is a private field, read by reflection.
        Field qrField = MyCardDetailActivity.class.getDeclaredField("qrBitmap");
        qrField.setAccessible(true);
        Bitmap qr = (Bitmap) qrField.get(mine);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // A 0 pixel is transparent with black RGB, which the luminance source would read as dark;
        // -1 is opaque white.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == 0 ? -1 : pixels[i]; // the code's light modules are transparent
        }
        // The decoded text is the link a scanner would hand to the home tab.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        // Bob scans it on his home tab
        signIn(app, "bob@example.com", "card-bob");
        while (shadowOf(app).getNextStartedActivity() != null);
        main.fragments.get(3).onActivityResult(8855, Activity.RESULT_OK, new Intent().putExtra("result", link));
        // The test polls at most 60 idle rounds for the scan to start an activity.
        for (int i = 0; i < 60 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            MainActivityTest.idle(1);
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyCardDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets the first user's card as a serializable extra.
        assertEquals("Ann Lee", ((CloudCardDetail) opened.getSerializableExtra("analysisQCCloudCard")).getName());
        ContactsUtils.clearUserPrefs();
    }

    // Registers the account and token on the card server, sets the token, and saves the account
    // Base64-encoded under SAVE_ACCOUNTS, as a sign-in would leave them.
    private static void signIn(Application app, String account, String token) {
        CardServer.addUser(account, token);
        ContactsUtils.setTokenAndExpiry(app, token, "");
        new SettingManager(app).saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString(account.getBytes(), Base64.DEFAULT));
    }
}
