/*
 * Integer resource identifier for the launcher icon drawable.
 */
package com.cn21.dualsim;

public final class R$drawable {
    public static final int ic_launcher=0x7f02013a;
}
