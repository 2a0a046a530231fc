/*
 * Integer resource identifiers for the base and application themes.
 */
package com.cn21.dualsim;

public final class R$style {
    public static final int AppBaseTheme = 0x7f080000;
    public static final int AppTheme = 0x7f080003;
}
