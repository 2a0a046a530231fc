package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cyrovio.cloudcontacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.account.AccountServer;

/** The account screens against the account service stand-in: register, sign in, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void startServer() throws Exception {
        // the app id and secret the account screens' requests are signed with (dao.CallLogDao)
        AccountServer.start("YOUR_APP_ID", "YOUR_APP_SECRET");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the server's answer to come back to the screen. */
    private static void clickAndWait(Activity activity, int id, java.util.function.BooleanSupplier done) throws Exception {
        activity.findViewById(id).performClick();
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void register(String number, String password) throws Exception {
        AuthActivity register = Robolectric.buildActivity(AuthActivity.class).setup().get();
        type(register, R.id.personal_login_register_accounts, number);
        clickAndWait(register, R.id.textView_ret, () -> AccountServer.SENT_CODES.containsKey(number));
        type(register, R.id.editText_code, AccountServer.SENT_CODES.get(number));
        type(register, R.id.personal_login_register_password, password);
        clickAndWait(register, R.id.testing_ok_but, register::isFinishing);
        assertTrue(register.isFinishing());
    }

    @Test
    public void signInSucceedsAndAnEmptyNumberIsRefused() throws Exception {
        register("13300000002", "secret12");
        PersonalSettingLogin login = Robolectric.buildActivity(PersonalSettingLogin.class).setup().get();
        type(login, R.id.personal_login_accounts, "");
        login.findViewById(R.id.personal_login_but_login).performClick();
        assertEquals("Enter your account", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.personal_login_accounts, "13300000002");
        type(login, R.id.personal_login_password, "secret12");
        clickAndWait(login, R.id.personal_login_but_login, login::isFinishing);
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordIsResetWithTheTextedCode() throws Exception {
        register("13300000003", "secret12");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.personal_login_find_number, "13300000003");
        clickAndWait(find, R.id.textView_find_ret, () -> AccountServer.SENT_CODES.containsKey("13300000003"));
        type(find, R.id.editText_find_code, AccountServer.SENT_CODES.get("13300000003"));
        type(find, R.id.find_new_password, "newpass34");
        type(find, R.id.find_repeat_new_password, "newpass34");
        clickAndWait(find, R.id.find_password_ok_but, find::isFinishing);
        assertEquals("The password has been reset", ShadowToast.getTextOfLatestToast());
    }
}
