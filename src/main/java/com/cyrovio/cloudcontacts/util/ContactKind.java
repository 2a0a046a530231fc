package com.cyrovio.cloudcontacts.util;

import android.provider.CallLog.Calls;
import android.util.SparseIntArray;

/**
 * The kind of a call-log entry (incoming, outgoing, missed) from the provider's call type; other
 * types (voicemail, rejected...) are UNKNOWN.
 */
public class ContactKind {

    public static final int UNKNOWN = 0;
    public static final int INCOMING = 1;
    public static final int OUTGOING = 2;
    public static final int MISSED = 3;

    public static final int KIND_FIRST = INCOMING;
    public static final int KIND_SECOND = OUTGOING;
    public static final int KIND_THIRD = MISSED;

    /**
     * This stays null until load runs.
     */
    private static SparseIntArray kinds;

    /** Builds the table of call types; called once at the main screen's start. */
    public static synchronized void load() {
        // A second call returns at once, so toKind can call load before every lookup.
        if (kinds != null) {
            return;
        }
        SparseIntArray table = new SparseIntArray();
        table.put(Calls.INCOMING_TYPE, INCOMING);
        table.put(Calls.OUTGOING_TYPE, OUTGOING);
        table.put(Calls.MISSED_TYPE, MISSED);
        // The field is assigned only once the table is filled; a reader that goes through load
        // never gets a partly built table.
        kinds = table;
    }

    /** INCOMING, OUTGOING, MISSED, or UNKNOWN for a type the table lacks. */
    public static int toKind(int type) {
        load();
        return kinds.get(type, UNKNOWN);
    }

    /** KIND_FIRST (incoming), KIND_SECOND (outgoing), KIND_THIRD (missed), or UNKNOWN. */
    public static int fromType(int type) {
        // The KIND_ constants equal INCOMING, OUTGOING and MISSED, so this is toKind under another
        // name.
        return toKind(type);
    }
}
