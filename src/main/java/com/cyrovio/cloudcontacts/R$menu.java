/*
 * Declares the one menu-resource identifier, main, with the value 2131623936, as a compile-time
 * constant.
 */
package com.cyrovio.cloudcontacts;

public final class R$menu
{

    public static final int main = 2131623936;
}
