/*
 * Holds one public static cached string, null until something assigns it, and a private static
 * flag.
 */
package com.cyrovio.cloudcontacts.meeting;

import java.util.concurrent.atomic.AtomicBoolean;

public class GlobalState
{
    public static String cachedValue = null;

    private static AtomicBoolean initialized = new AtomicBoolean(false);
}
