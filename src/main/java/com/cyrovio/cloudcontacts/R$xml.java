/*
 * Holds one compile-time int constant, mms_config, which is copied into each class that references
 * it.
 */
package com.cyrovio.cloudcontacts;

public final class R$xml {
    public static final int mms_config = 0x7f050000;
}
