/*
 * Drives the account screens against the account and account info servers, which are started
 * before each test with the app id and secret. Each test builds an activity, fills its fields
 * through type and clicks a button. It then uses waitFor to let network work finish and post its
 * results to the main looper. Verification codes are read from AccountServer.SENT_CODES, so a code
 * must be requested before it is typed. Outcomes are checked through toasts, whether the activity
 * finished, the stored token, and follow-up calls made straight through CallLogManager.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.model.PersonalUserInfo;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.account.AccountInfoServer;
import stubs.account.AccountServer;
import stubs.imsi.ImsiServer;

/** The account screens against the account service stand-in: sign in, personal info, find password and send code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    @Before
    public void startServer() throws Exception {
        // the app id and secret the account screens' requests are signed with (dao.CallLogDao)
        AccountServer.start("YOUR_APP_ID", "YOUR_APP_SECRET");
        AccountInfoServer.start("YOUR_APP_ID", "YOUR_APP_SECRET");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits up to 100 rounds of 50 ms, about 5 seconds. Each round sleeps first and then runs what
     * was posted to the main looper. On timeout it returns quietly, so each caller asserts the
     * outcome itself.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void signInSucceedsAndAnEmptyNumberIsRefused() throws Exception {
        CallLogManager calls = CallLogManager.getInstance();
        PersonalSettingLogin login = Robolectric.buildActivity(PersonalSettingLogin.class).setup().get();
        // Requests a verification code for the number, which the server records in SENT_CODES. It
        // then registers the number with password secret12 and that code. The code lookup needs
        // the request first, or it yields null.
        calls.SetLanDingNet(login, Constants.URL_GET_VERIFICATION, "13300000002");
        calls.SetTestTingNet(login, Constants.URL_GET_TEST, "13300000002", "secret12", AccountServer.SENT_CODES.get("13300000002"));

        // An empty account field is refused with a toast, and the screen stays open.
        type(login, R.id.personal_login_accounts, "");
        login.findViewById(R.id.personal_login_but_login).performClick();
        assertEquals("Enter your account", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.personal_login_accounts, "13300000002");
        type(login, R.id.personal_login_password, "secret12");
        // Screenshot of the filled-in sign-in form, taken before the click.
        AddressBookBackupActivityTest.png(login, "account-sign-in.png");
        login.findViewById(R.id.personal_login_but_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        // A successful sign-in stores the token the server issued, whose value begins with at-.
        assertTrue(Tools.getToken(login).startsWith("at-"));
    }

    @Test
    public void signInScreenFillsInTheNumberOfThePhonesImsi() throws Exception {
        // the device number and key the lookup is signed with (dao.CallLogDao)
        ImsiServer.start("YOUR_DEVICE_NO", "YOUR_3DES_KEY_HEX");
        // The server maps this IMSI to 13300000007, which differs from the SIM's own line number
        // set below. This lets the test tell which source filled the field.
        ImsiServer.addImsi("460030000000007", "13300000007");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The line number carries the +86 prefix. The fallback case below expects it without the
        // prefix, as 13300000008.
        shadowOf(tm).setLine1Number("+8613300000008");
        shadowOf(tm).setSubscriberId("460030000000007");
        // A fresh screen for each case. No click follows, so the number arrives on its own after
        // setup and is waited for.
        EditText known = Robolectric.buildActivity(PersonalSettingLogin.class).setup().get().findViewById(R.id.personal_login_accounts);
        waitFor(() -> known.length() > 0);
        assertEquals("13300000007", known.getText().toString());

        // an IMSI the service does not know: the screen falls back to the SIM's own number
        shadowOf(tm).setSubscriberId("460030000000009");
        EditText unknown = Robolectric.buildActivity(PersonalSettingLogin.class).setup().get().findViewById(R.id.personal_login_accounts);
        waitFor(() -> unknown.length() > 0);
        assertEquals("13300000008", unknown.getText().toString());
    }

    @Test
    public void mailIsModifiedAndSavedToTheServer() throws Exception {
        // Adds user u5 with number 13300000005 and tokens at-5 and ut-5, then stores at-5 with an
        // expiry of 3600 as the app's token.
        AccountServer.addUser("u5", "13300000005", "at-5", "ut-5");
        Tools.setToken(org.robolectric.RuntimeEnvironment.getApplication(), "at-5", "3600");
        // The user info is fetched directly and handed to the settings screen as its userInfo
        // extra.
        PersonalUserInfo info = CallLogManager.getInstance().getPersonalInfo(
                org.robolectric.RuntimeEnvironment.getApplication(), Constants.URL_GET_USERINFO, "at-5");
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class,
                new Intent().putExtra("userInfo", info)).setup().get();

        settings.findViewById(R.id.personal_mail_but).performClick();
        // The mail button starts the edit screen, and that same intent is used to build it.
        Intent edit = shadowOf(settings).getNextStartedActivity();
        PersonalSettingCompileActivity compile = Robolectric.buildActivity(PersonalSettingCompileActivity.class, edit).setup().get();
        type(compile, R.id.name_edit_text, "ann@example.com");
        AddressBookBackupActivityTest.png(compile, "account-modify-mail.png");
        compile.findViewById(R.id.compile_seve).performClick();
        // Robolectric does not deliver one activity's result to another. The edit screen's result
        // code and intent are therefore handed to the settings screen by hand.
        shadowOf(settings).receiveResult(edit, shadowOf(compile).getResultCode(), shadowOf(compile).getResultIntent());

        TextView mail = settings.findViewById(R.id.personal_mail);
        waitFor(() -> "ann@example.com".contentEquals(mail.getText()));
        AddressBookBackupActivityTest.png(settings, "account-personal-info.png");
        assertEquals("ann@example.com", mail.getText().toString());
        // Fetching the info again shows the new mail was saved on the server, not only shown on
        // screen.
        assertEquals("ann@example.com", CallLogManager.getInstance().getPersonalInfo(settings, Constants.URL_GET_USERINFO, "at-5").getMail());
    }

    @Test
    public void codeIsSentThenThePasswordIsResetWithIt() throws Exception {
        SendCodeActivity send = Robolectric.buildActivity(SendCodeActivity.class).setup().get();
        type(send, R.id.editText_password, "13300000003");
        // onclicks is called with the button view directly. The screen finishes once the code is
        // sent and starts the next screen, which is built from that intent.
        send.onclicks(send.findViewById(R.id.landing_but));
        waitFor(send::isFinishing);
        Intent next = shadowOf(send).getNextStartedActivity();
        AuthActivity register = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        type(register, R.id.editText_code, AccountServer.SENT_CODES.get("13300000003"));
        type(register, R.id.personal_login_register_password, "secret12");
        register.findViewById(R.id.testing_ok_but).performClick();
        waitFor(register::isFinishing);
        assertTrue(register.isFinishing());

        // The find password screen gets the number through the number23456 extra.
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
                new Intent().putExtra("number23456", "13300000003")).setup().get();
        find.findViewById(R.id.textView_find_ret).performClick();
        waitFor(() -> AccountServer.SENT_CODES.containsKey("13300000003"));
        type(find, R.id.editText_find_code, AccountServer.SENT_CODES.get("13300000003"));
        // The new password and its repeat match.
        type(find, R.id.find_new_password, "newpass34");
        type(find, R.id.find_repeat_new_password, "newpass34");
        AddressBookBackupActivityTest.png(find, "account-find-password.png");
        find.findViewById(R.id.find_password_ok_but).performClick();
        waitFor(find::isFinishing);
        assertEquals("The password has been reset", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password returns result 0.
        assertEquals(0, CallLogManager.getInstance().getPersonalLogin(find, Constants.URL_GET_PERSONAL_LOGIN, "13300000003", "newpass34").getResult());
    }
}
