/*
 * Saves a new mail address through the personal info screen against stub account and account-info
 * servers that share a sign secret. Tapping the mail row starts the modify screen, whose result is
 * fed back as if the user had typed the address. The test then polls until the label shows the
 * address and reads the user info back from the server to check that it was stored.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.api2.ContactField;
import com.cyrovio.cloudcontacts.model.PersonalInfo;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import com._21cn.cloudcontact.sdk.util.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.account.AccountInfoServer;
import stubs.account.AccountServer;

/** Personal info: a new mail address typed on the modify screen is saved to the account service and read back. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoSettingActivityTest {

    @Test
    public void mailIsSavedToTheServerAndReadBack() throws Exception {
        // Both stub servers and the app's thread pools use one sign secret, so signed requests
        // verify.
        ThreadPools.signSecret = "info-secret";
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        AccountInfoServer.start("PhonePad", ThreadPools.signSecret);
        // The stub account's token is the one set below, so the save is made as this user.
        AccountServer.addUser("u1", "13300000001", "at-info", "ut-info");
        PersonalInfo info = new PersonalInfo();
        info.setMobileName("13300000001");
        info.setMail("");
        // The screen reads the current info from the userInfo extra, and the mail starts empty.
        Intent start = new Intent().putExtra("userInfo", info);
        PersonalInfoSettingActivity activity =
                Robolectric.buildActivity(PersonalInfoSettingActivity.class, start).setup().get();
        // The token is set before any request the row tap leads to.
        ContactsUtils.setTokenAndExpiry(activity, "at-info", "");

        activity.findViewById(R.id.cc_mp_mail_item).performClick();
        Intent modify = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalModifyActivity.class.getName(), modify.getComponent().getClassName());
        // The result holds the field key for mail and the new value, as the modify screen returns
        // them.
        Intent typed = new Intent().putExtra("infoKey", ContactField.SET_MAIL).putExtra("infoValue", "ann@example.com");
        shadowOf(activity).receiveResult(modify, Activity.RESULT_OK, typed);
        // The save runs off the main thread, so the test polls up to 100 times, 50 ms apart, for
        // the label to show the new mail.
        for (int i = 0; i < 100 && !"ann@example.com".equals(((TextView) activity.findViewById(R.id.cc_mp_mail)).getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.cc_mp_mail)).getText().toString());
        // Reading back with the same token checks that the server stored the mail, not just that
        // the screen shows it.
        assertEquals("ann@example.com", CloudApi.getUserInfo(activity, "https://open.e.189.cn/api/account/getUserInfo.do",
                "at-info", null, new RequestOptions()).getPersonalInfo().getMail());
    }
}
