/*
 * String keys and values for the grant feature: a user token key, four digit-string grant ids, and
 * keys for daily usage counters and a total coin count. Only declarations live here; nothing is
 * read or computed.
 */
package com.cyrovio.cloudcontacts.api2;

public class GrantConstants
{
    /**
     * token
     */
    public static String userToken = "grant_user_token";

    /**
     * The four grant ids are kept as decimal digit strings, not numeric types.
     */
    public static String grantId138 = "100000138";

    public static String grantId139 = "100000139";

    public static String grantId140 = "100000140";

    public static String grantId141 = "100000141";

    /**
     * 需要当天拨打或发送短信的次数
     */
    public static String currentDayDialOrSendSmsCount = "grant_need_current_day_dail_or_send_sms_count";

    /**
     * 每天使用的登录次数
     */
    public static String perDayLoginCount = "grant_per_day_login_count";

    /**
     * 每天使用的拨打或发送短信的次数
     */
    public static String perDayDialOrSendSmsCount = "grant_per_day_dail_or_send_sms_count";

    /**
     * 每天使用的云备份次数
     */
    public static String perDayCloudBackupCount = "grant_per_day_cloud_backup_count";

    /**
     * 每天使用的分享次数
     */
    public static String perDayShareCount = "grant_per_day_share_count";

    /**
     * 流量币总数
     */
    public static String totalFlowcoinCount = "grant_total_flowcoin_count";
}
