/*
 * Holds the integer identifiers of the app's animation resources as public static final int
 * constants, with no state or methods. The 21 values run one apart from 2130968576 to 2130968596
 * in the alphabetical order of the names. Being compile-time constants, they are copied into any
 * class that reads them when that class is compiled, and they can serve as switch case labels.
 */
package com.cyrovio.cloudcontacts;

public final class R$anim
{

    /**
     * call_coming0 through call_coming5 take six consecutive IDs, 2130968576 to 2130968581.
     */
    public static final int call_coming0 = 2130968576;
    public static final int call_coming1 = 2130968577;
    public static final int call_coming2 = 2130968578;
    public static final int call_coming3 = 2130968579;
    public static final int call_coming4 = 2130968580;
    public static final int call_coming5 = 2130968581;
    public static final int common_load_more_progressbar = 2130968582;
    public static final int detail_close = 2130968583;
    public static final int detail_open = 2130968584;
    public static final int ico_fade_in = 2130968585;
    public static final int ico_fade_out = 2130968586;
    public static final int popup_in = 2130968587;
    public static final int popup_out = 2130968588;
    public static final int radar_close = 2130968589;
    public static final int radar_open = 2130968590;
    public static final int sms_reply_fade_in = 2130968591;
    public static final int sms_reply_fade_out = 2130968592;
    public static final int sms_send_fade_in = 2130968593;
    public static final int sms_send_fade_out = 2130968594;
    public static final int warning_in = 2130968595;
    public static final int warning_out = 2130968596;
}
