/*
 * Relies on Robolectric creating the manifest's Application class at startup. The test checks that
 * class, that CloudContactsApplication.getContext returns that same instance, and that the first
 * service started is ContactsDBObserverService.
 */
package com.cyrovio.cloudcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyrovio.cloudcontacts.service.ContactsDBObserverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The manifest's Application: keeps the process context and starts the contacts observer. */
@RunWith(RobolectricTestRunner.class)
public class CloudContactsApplicationTest {

    @Test
    public void startsWithContextAndContactsObserver() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CloudContactsApplication);
        assertEquals(RuntimeEnvironment.getApplication(), CloudContactsApplication.getContext());
        // getNextStartedService takes the earliest recorded startService intent, so this checks
        // the observer was the first service started.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ContactsDBObserverService.class.getName(), started.getComponent().getClassName());
    }
}
