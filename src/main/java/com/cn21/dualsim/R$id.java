/*
 * Integer resource identifier for the action_settings view.
 */
package com.cn21.dualsim;

public final class R$id {
    public static final int action_settings=0x7f0c03c9;
}
