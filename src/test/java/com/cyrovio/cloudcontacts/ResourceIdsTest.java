package com.cyrovio.cloudcontacts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code's numeric resource ids name the resources that aapt builds (res/values/public.xml). */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void stringsKeepTheFirstCommitsIds() {
        // the dual-SIM library's R and the code's literals read strings at type 0x09
        assertEquals(0x7f090042, R.string.app_name);
        // The library's R has to resolve to the same id as the app's R. If the ids diverged, code
        // reading through the library's R would get some other string.
        assertEquals(R.string.app_name, com.cn21.dualsim.R.string.app_name);
        // Reading through the literal id checks that the number itself, not just the field, leads
        // to the app name at run time.
        assertEquals("Cloud Contacts", RuntimeEnvironment.getApplication().getString(0x7f090042));
    }
}
