/*
 * Integer resource identifiers for the two activity margin dimensions.
 */
package com.cn21.dualsim;

public final class R$dimen {
    public static final int activity_horizontal_margin=0x7f070008;
    public static final int activity_vertical_margin=0x7f070009;
}
