/*
 * Checks PhoneOperatorUtil.getOperatorName on four numbers under Robolectric, which supplies the
 * Context the lookup takes, with no device.
 */
package com.cyrovio.cloudcontacts.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Operator of a mobile number from its prefix; spaces and a leading 0 are skipped. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOperatorUtilTest {

    @Test
    public void prefixGivesOperator() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("中国电信", PhoneOperatorUtil.getOperatorName(context, "18912345678"));
        assertEquals("中国联通", PhoneOperatorUtil.getOperatorName(context, "186 1234 5678"));
        // This 12-digit number must give the same operator as the 11-digit 138 number, so the
        // leading 0 is dropped before the prefix is read.
        assertEquals("中国移动", PhoneOperatorUtil.getOperatorName(context, "013812345678"));
        // A number whose prefix matches no operator gives an empty string, not null.
        assertEquals("", PhoneOperatorUtil.getOperatorName(context, "10086"));
    }
}
