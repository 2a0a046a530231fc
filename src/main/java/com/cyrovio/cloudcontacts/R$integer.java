/*
 * Declares the single integer-resource identifier np_config_longAnimTime, 2131558400, as a
 * compile-time constant.
 */
package com.cyrovio.cloudcontacts;

public final class R$integer
{

    public static final int np_config_longAnimTime = 2131558400;
}
