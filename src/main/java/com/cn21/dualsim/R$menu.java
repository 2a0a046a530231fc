/*
 * Integer resource identifier for the main menu resource.
 */
package com.cn21.dualsim;

public final class R$menu {
    public static final int main=0x7f0e0000;
}
