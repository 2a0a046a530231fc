/*
 * Integer resource identifier for the activity_main layout.
 */
package com.cn21.dualsim;

public final class R$layout {
    public static final int activity_main=0x7f030007;
}
