/*
 * Holds the identifiers of three raw resources, beep, beep1 and realm_properties, numbered
 * consecutively from 2131099648 to 2131099650.
 */
package com.cyrovio.cloudcontacts;

public final class R$raw
{

    public static final int beep = 2131099648;
    public static final int beep1 = 2131099649;
    public static final int realm_properties = 2131099650;
}
