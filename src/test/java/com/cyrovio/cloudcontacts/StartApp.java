package com.cyrovio.cloudcontacts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubs.ApacheHttpRunner;
import stubs.RealTabHost;
import stubs.RealTabSpec;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.com.chinatelecom.account.util.SdkConfig;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.push.PushManager;
import com.cyrovio.cloudcontacts.service.MmsTransactionService;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import stubs.account.AccountInfoServer;
import stubs.account.AccountServer;
import stubs.apm.ReportServer;
import stubs.appversion.AppVersionServer;
import stubs.cards.CardServer;
import stubs.city.CityServer;
import stubs.cloudsync.CloudSyncServer;
import stubs.flock.FlockServer;
import stubs.http.StubServer;
import stubs.imsi.ImsiServer;
import stubs.meeting.MeetingServer;
import stubs.mmsc.MmscServer;
import stubs.push.PushPlatform;
import stubs.share.ShareServer;
import stubs.update.UpdateServer;
import stubs.provider.StubProviders;

/**
 * The start command (README): the host's part of starting the app. It registers the stand-in
 * system providers, starts the stand-in servers (stubs/server) and the MQTT broker, builds the manifest's
 * launcher activity under Robolectric, runs the main looper past the splash delay, prints the
 * activity then showing with the texts on its screen; past a first start's guide (its Start
 * pressed) it prints the main screen with its four tabs and writes it to target/start.png.
 * It does the deployer's part too: the settings the code leaves to the deployer (push app, sign
 * secret) and those that point its fixed addresses at the stand-ins.
 * Not part of the test run (surefire excludes it); run it with -Dtest=StartApp.
 */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = {RealTabHost.class, RealTabSpec.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        StubProviders.register();
        StubServer.start();
        // This must come before startServers, which reads PUB_ID, PUB_SECRET and signSecret from
        // these fields when registering the push app and the PhonePad app.
        deploy();
        startServers();
        startBroker();
        // The launcher is resolved through the manifest's MAIN/LAUNCHER filter, limited to this
        // package so that no other package's launcher is picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // name is null when no activity matches. Class.forName(null) then throws
        // NullPointerException, which is caught below and reported the same way as an unbuilt
        // class.
        String name = found.isEmpty() ? null : found.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("The launcher activity " + name + " is not built yet.");
            return;
        }
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // splash has its views and its delayed work is queued.
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        show(splash, "target/splash.png");
        // This advances the main looper's clock by 3 seconds, past the splash delay, without
        // waiting that long in real time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This is the intent the splash passed to startActivity. It is null when the splash opened
        // nothing during those 3 seconds.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("No other screen was opened.");
            return;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The next screen is built with the splash's own intent so that any extras it carries
        // reach it.
        Activity shown = Robolectric.buildActivity(cls, next).setup().get();
        // findViewById gives null when this screen has no viewflow, and guideStart returns null
        // for that, so the guide is then skipped.
        View start = guideStart(shown.findViewById(R.id.viewflow));
        if (start != null) {
            show(shown, "target/guide.png");
            System.out.println("Pressing the guide's Start.");
            start.performClick();
            // 30 rounds of 100 ms give 3 s of looper time. The 30 ms sleeps (about 0.9 s of real
            // time) let background threads post their results between rounds.
            for (int i = 0; i < 30; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
        }
        show(shown, "target/start.png");
    }

    /** The deployer's settings: the push app and sign secret (registered below), the stand-ins' addresses. */
    private static void deploy() {
        // These statics are read later by startServers and by the app itself. Changing one here
        // changes what the servers accept.
        PushManager.PUB_ID = 1001L;
        PushManager.PUB_SECRET = "start-push-secret";
        ThreadPools.signSecret = "start-sign-secret";
        CloudCardApi.relationServer = CardServer.RELATION_ADDRESS;
        SdkConfig.cityServer = CityServer.ADDRESS;
        // no APN proxy: the MMSCs' names reach this machine (stubs/hosts)
        MmsTransactionService.mobileProxyHost = "";
        MmsTransactionService.unicomProxyHost = "";
        MmsTransactionService.telecomProxyHost = "";
    }

    /** The first start's guide: the Start on its last page, or null when the guide does not show. */
    private static View guideStart(ViewGroup guide) {
        // The loop ends at once, returning null, when the guide is absent or not on screen.
        // Otherwise it checks every page in order.
        for (int i = 0; guide != null && guide.isShown() && i < guide.getChildCount(); i++) {
            View footer = guide.getChildAt(i).findViewById(R.id.linearlayout_footer);
            // Only the page whose footer is visible counts, so the first such page is returned.
            if (footer != null && footer.getVisibility() == View.VISIBLE) {
                return footer;
            }
        }
        return null;
    }

    /**
     * The server stand-ins the app may call, empty, started as their tests start them. The three on
     * contacts-api.example go in this order (Flock and Card pass other paths on to the one before).
     * Account takes the app id and secret the code names (dao.CallLogDao) and, with the account info
     * service, the PhonePad app CloudApi signs for; push takes the app PushManager registers; the
     * IMSI lookup takes the device number and key the code names (dao.CallLogDao).
     * Not started: RulesServer (keyed by the secret the app decodes at run time), DirectoryServer
     * (the app's code does not call the 114 SDK).
     */
    private static void startServers() throws Exception {
        // CloudSync is started before Flock and Card, since each of those hands unknown paths to
        // the server started before it.
        CloudSyncServer.start();
        FlockServer.start();
        CardServer.start();
        ShareServer.start();
        MeetingServer.start();
        AppVersionServer.start();
        UpdateServer.start();
        MmscServer.start();
        CityServer.start();
        ReportServer.start();
        AccountServer.start("YOUR_APP_ID", "YOUR_APP_SECRET");
        // Account is started a second time for a second app id. It uses the signSecret that deploy
        // set, so deploy must have run first.
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        AccountInfoServer.start("PhonePad", ThreadPools.signSecret);
        PushPlatform.start(PushManager.PUB_ID, PushManager.PUB_SECRET);
        ImsiServer.start("YOUR_DEVICE_NO", "YOUR_3DES_KEY_HEX");
    }

    /** The MQTT broker for push, Debian's mosquitto, on loopback port 1883 when none listens there yet. */
    private static void startBroker() throws InterruptedException {
        // A successful connect means something already listens on 1883, so no second broker is
        // started. The probe socket is closed on the way out.
        try (Socket open = new Socket("127.0.0.1", 1883)) {
            return;
        } catch (IOException e) {
            // none yet
        }
        try {
            // With -d mosquitto forks into the background, so waitFor returns once the parent
            // exits while the broker keeps running.
            new ProcessBuilder("mosquitto", "-d", "-p", "1883").inheritIO().start().waitFor();
        } catch (IOException e) {
            // An IOException here means the executable could not be started. The start carries on
            // without a broker rather than failing.
            System.out.println("mosquitto is not installed: push has no broker (.ci/run installs it).");
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        // Idling first runs any pending layout and posted work, so the drawing and the texts show
        // the settled screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Showing " + activity.getClass().getName());
        printTexts(root);
        // The size is clamped to at least 1 because createBitmap throws on a zero width or height,
        // which an unlaid-out root would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    private static void printTexts(View view) {
        // Invisible and gone subtrees are skipped as a whole, so hidden texts are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
