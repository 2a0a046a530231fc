package stubs.provider;

import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** Registers the stand-in system providers with Robolectric, each on a fresh database. */
public final class StubProviders {

    private StubProviders() {
    }

    public static void register() {
        SqlProvider.closeAll();
        Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogStub.class, CallLog.AUTHORITY);
        TelephonyStub.shared = null;
        for (String authority : new String[]{"sms", "mms", "mms-sms"}) {
            Robolectric.setupContentProvider(TelephonyStub.class, authority);
        }
    }
}
