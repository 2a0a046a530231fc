/*
 * Integer resource identifiers for the app's three string resources.
 */
package com.cn21.dualsim;

public final class R$string {
    public static final int action_settings=0x7f090017;
    public static final int app_name=0x7f090042;
    public static final int hello_world=0x7f0900ff;
}
