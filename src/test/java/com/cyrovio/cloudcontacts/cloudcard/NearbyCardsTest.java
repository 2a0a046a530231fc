/*
 * Checks the nearby-card radar screen and the card detail screen under Robolectric, with
 * CardServer answering CloudCardApi and StubProviders holding contacts. saveCard registers a user,
 * makes it the signed-in account and saves its card, so the card saved last decides who the next
 * API call or screen acts as. The radar tests grant location permissions, enable GPS and push a
 * fix before building SearchCloudCardsActivity, then poll with waitUntil until the first result
 * view exists. png writes the rendered screen to the build directory.
 */
package com.cyrovio.cloudcontacts.cloudcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cloudcard.ui.CloudCardContactDetailActivity;
import com.cyrovio.cloudcontacts.cloudcard.ui.SearchCloudCardsActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.cards.CardServer;
import stubs.provider.StubProviders;

/** The radar screen's nearby search: the fix from the location stand-in goes to the server's nearby search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class NearbyCardsTest {

    /**
     * Robolectric's application for this test, used as the Context for every API call and provider
     * query.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubProviders.register();
        CardServer.start();
        CardServer.reset();
        // CloudCardState fields are static, so they are cleared to keep one test's current card
        // and icon URL out of the next.
        CloudCardState.currentCard = null;
        CloudCardState.userIconUrl = "";
    }

    @Test
    public void radarShowsACardNearTheLastKnownFix() throws Exception {
        saveCard("near-bob", "nbob@example.com", "Bob Near", "13900000012");
        // The first user searches from about the same point as the later fix (116.40, 39.90
        // against 116.401, 39.901), so the radar is expected to find that user when the second
        // user searches.
        CloudCardApi.getExchangeCardList(app, 1, 116.40, 39.90, true, true, true, null, 1L, null, new RequestOptions());
        // Saved second, so this user is signed in when the radar screen opens.
        saveCard("near-ann", "nann@example.com", "Ann Here", "13800000011");
        // Permissions, the enabled provider and the fix are all in place before the activity is
        // built, because setup() runs its whole start-up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.901);
        fix.setLongitude(116.401);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes this the GPS provider's last known location and passes it to any
        // registered listeners.
        shadowOf(lm).simulateLocation(fix);

        SearchCloudCardsActivity radar = Robolectric.buildActivity(SearchCloudCardsActivity.class).setup().get();
        // Results come asynchronously, so the view with id 100 is polled for instead of read right
        // after setup.
        waitUntil(() -> radar.findViewById(100) != null);
        assertEquals("Bob Near", ((TextView) radar.findViewById(100).findViewById(R.id.name_contact)).getText().toString());
        png(radar, "nearby-radar.png");
    }

    @Test
    public void acceptedExchangeIsSavedToContacts() throws Exception {
        long bob = saveCard("acc-bob", "abob@example.com", "Bob Agrees", "13900000021");
        saveCard("acc-ann", "aann@example.com", "Ann Asks", "13800000022");
        // The second user, signed in last, applies to the first user's card.
        CloudCardApi.applyExchangeCard(app, new ArrayList<Long>(Arrays.asList(bob)), null, 1L, null, new RequestOptions());
        // Switching to the first user's token lets getExchangeCardList return the pending
        // application, whose id the confirm call needs.
        ContactsUtils.setTokenAndExpiry(app, "acc-bob", "");
        String applyId = CloudCardApi.getExchangeCardList(app, 1, 10.0, 10.0, true, true, true, null, 1L, null,
                new RequestOptions()).getApplyRecords().get(0).getApplyId();
        CloudCardApi.confirmExchangeCard(app, applyId, bob, 0, null, 1L, null, new RequestOptions()); // 0 agrees
        // The radar then opens as the applicant, whose agreed exchange is expected to land in
        // contacts.
        ContactsUtils.setTokenAndExpiry(app, "acc-ann", "");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.901);
        fix.setLongitude(116.401);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        SearchCloudCardsActivity radar = Robolectric.buildActivity(SearchCloudCardsActivity.class).setup().get();
        waitUntil(() -> radar.findViewById(100) != null);
        assertEquals("Bob Agrees", ((TextView) radar.findViewById(100).findViewById(R.id.name_contact)).getText().toString());
        // The accepted card's mobile must reach the contacts provider as a data1 value; the query
        // is polled the same way as the view.
        waitUntil(() -> {
            try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                    "data1=?", new String[] {"13900000021"}, null)) {
                return c.moveToFirst();
            }
        });
    }

    @Test
    public void modifiedCardDetailShowsTheNewValues() throws Exception {
        CloudCardDetail card = new CloudCardDetail();
        card.setCloudCardId(saveCard("mod-cai", "mcai@example.com", "Cai Mod", "13700000013"));
        card.setName("Cai Mod");
        card.setMobile("13700000013");
        card.setModifyTime("2026-12-14");
        // The detail is handed in through the cloudCardResponse extra, so putExtra accepts
        // CloudCardDetail as a Serializable or Parcelable value.
        CloudCardContactDetailActivity detail = Robolectric.buildActivity(CloudCardContactDetailActivity.class,
                new android.content.Intent(app, CloudCardContactDetailActivity.class).putExtra("cloudCardResponse", card)).setup().get();
        assertEquals("Cai Mod", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        png(detail, "cloudcard-modified-detail.png");
    }

    /**
     * Registers the account for the token, signs in, stores the Base64 account and saves a card,
     * returning its id read back from getPersonCardInfo.
     */
    private long saveCard(String token, String account, String name, String mobile) {
        CardServer.addUser(account, token);
        ContactsUtils.setTokenAndExpiry(app, token, "");
        // Base64.DEFAULT ends the encoded account with a line break, and SAVE_ACCOUNTS stores it
        // exactly as encoded.
        new SettingManager(app).saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString(account.getBytes(), Base64.DEFAULT));
        CloudCardDetail card = new CloudCardDetail();
        card.setName(name);
        card.setMobile(mobile);
        assertEquals(0, CloudCardApi.modifyCard(app, 0, card, null, null).getResult());
        return CloudCardApi.getPersonCardInfo(app, 0, 1, null, null, null).getCloudCardId();
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // Each pass idles the main looper for 100 ms of virtual time and sleeps 50 ms of real time
        // so work on other threads can post; after at most 150 passes, about 7.5 s real, the final
        // assert fails the test if the condition still does not hold.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void png(Activity activity, String name) throws Exception {
        // Idling first runs posted main-thread work so the drawing includes the latest updates.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from throwing on a root that has not been laid out and
        // has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes to the directory in the buildDir system property, or target when it is
        // unset.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
