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

import stubs.account.AccountServer;
import stubs.apm.ReportServer;
import stubs.appversion.AppVersionServer;
import stubs.cards.CardServer;
import stubs.city.CityServer;
import stubs.cloudsync.CloudSyncServer;
import stubs.flock.FlockServer;
import stubs.http.StubServer;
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
 * activity then showing with the texts on its screen, and writes target/start.png.
 * Not part of the test run (surefire excludes it); run it with -Dtest=StartApp.
 */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabSpec.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        StubProviders.register();
        StubServer.start();
        startServers();
        startBroker();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.isEmpty() ? null : found.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("The launcher activity " + name + " is not built yet.");
            return;
        }
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        show(splash, "target/splash.png");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("No other screen was opened.");
            return;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(cls, next).setup().get(), "target/start.png");
    }

    /**
     * The server stand-ins the app may call, empty, started as their tests start them. The three on
     * contacts-api.example go in this order (Flock and Card pass other paths on to the one before).
     * Account and push take the app id and secret the code names (dao.CallLogDao, push.PushManager).
     * Not started: RulesServer (keyed by the secret the app decodes at run time), AccountInfoServer
     * (the app sets no signSecret), DirectoryServer (the app's code does not call the 114 SDK).
     */
    private static void startServers() throws Exception {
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
        PushPlatform.start(0L, "YOUR_PUSH_SECRET");
    }

    /** The MQTT broker for push, Debian's mosquitto, on loopback port 1883 when none listens there yet. */
    private static void startBroker() throws InterruptedException {
        try (Socket open = new Socket("127.0.0.1", 1883)) {
            return;
        } catch (IOException e) {
            // none yet
        }
        try {
            new ProcessBuilder("mosquitto", "-d", "-p", "1883").inheritIO().start().waitFor();
        } catch (IOException e) {
            System.out.println("mosquitto is not installed: push has no broker (.ci/run installs it).");
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Showing " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    private static void printTexts(View view) {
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
