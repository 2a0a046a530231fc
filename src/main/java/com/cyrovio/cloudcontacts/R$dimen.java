/*
 * Gives the integer identifiers of the app's dimension resources: 21 constants that fill
 * 2131165184 through 2131165204 without gaps. The numbering runs in two alphabetical groups rather
 * than one. Eight entries take 2131165184 to 2131165191 and the other thirteen take 2131165192 to
 * 2131165204, so the field order does not match the value order.
 */
package com.cyrovio.cloudcontacts;

public final class R$dimen
{

    /**
     * activity_horizontal_margin is declared first, yet it opens the second group at 2131165192.
     */
    public static final int activity_horizontal_margin = 2131165192;
    public static final int activity_vertical_margin = 2131165193;
    /**
     * cloudcard_detail_line_marginTop has the lowest value, 2131165184. Its group continues with
     * the other cloudcard_detail_ photo and text entries, then the photo_, scan_ and top_ entries
     * up to 2131165191.
     */
    public static final int cloudcard_detail_line_marginTop = 2131165184;
    /**
     * cloudcard_detail_marginTop is in the second group at 2131165194, even though its name sorts
     * beside the first-group cloudcard_detail_ entries.
     */
    public static final int cloudcard_detail_marginTop = 2131165194;
    public static final int cloudcard_detail_photo_heigh = 2131165185;
    public static final int cloudcard_detail_photo_marginTop = 2131165186;
    public static final int cloudcard_detail_text_marginTop = 2131165187;
    public static final int item_cloudcard_btn_size = 2131165195;
    public static final int item_cloudcard_name_size = 2131165196;
    public static final int item_cloudcard_save_mar_right = 2131165197;
    public static final int item_cloudcard_text_size = 2131165198;
    public static final int item_cloudcard_time_size = 2131165199;
    public static final int item_mar_left = 2131165200;
    public static final int item_save_cloudcard_del_height = 2131165201;
    public static final int item_save_cloudcard_del_width = 2131165202;
    public static final int photo_button_marginBottom = 2131165188;
    public static final int photo_tips_marginBottom = 2131165189;
    public static final int scan_tips_marginTop = 2131165190;
    public static final int swipelistview_right_height = 2131165203;
    public static final int swipelistview_right_width = 2131165204;
    public static final int top_button_margin = 2131165191;
}
