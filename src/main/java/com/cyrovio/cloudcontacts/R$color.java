/*
 * Maps each named color resource of the app to an integer identifier, using 119 public static
 * final int constants and no behaviour. The values run one apart from 2131427328 to 2131427446 and
 * follow the case-sensitive alphabetical order of the names up to yellow_color; one final entry
 * breaks that order. Because the values are compile-time constants, a class compiled against an ID
 * keeps that number until it is recompiled.
 */
package com.cyrovio.cloudcontacts;

public final class R$color
{

    /**
     * alpha_gray is the base at 2131427328, and subtracting the base from any entry's value gives
     * its position. For example, black at 2131427335 has offset 7, making it the eighth entry.
     */
    public static final int alpha_gray = 2131427328;
    public static final int bg_contact_detail_color = 2131427329;
    public static final int bg_flock_list = 2131427330;
    public static final int bg_index_color = 2131427331;
    public static final int bg_search = 2131427332;
    public static final int bg_search_phone_color = 2131427333;
    public static final int bg_topbar_color = 2131427334;
    public static final int black = 2131427335;
    /**
     * black_30_transparent and black_75_transparent sort after black, because a name that is a
     * prefix of another comes first, and then by their digits. They take 2131427336 and
     * 2131427337.
     */
    public static final int black_30_transparent = 2131427336;
    public static final int black_75_transparent = 2131427337;
    /**
     * blue, blue2 and blue8 are three distinct entries with consecutive IDs, 2131427338 to
     * 2131427340. The digits belong to the names and do not index anything in this class.
     */
    public static final int blue = 2131427338;
    public static final int blue2 = 2131427339;
    public static final int blue8 = 2131427340;
    public static final int btn_save = 2131427341;
    public static final int cancel_button_color = 2131427342;
    public static final int cancel_of_dialog_color = 2131427343;
    public static final int checking_color = 2131427344;
    public static final int cloudcard_delete_red = 2131427345;
    public static final int cloudcard_update = 2131427346;
    public static final int confirm_of_dialog_color = 2131427347;
    public static final int contact_editor_color = 2131427348;
    public static final int contact_line_color = 2131427349;
    public static final int content_color = 2131427350;
    public static final int content_of_dialog_color = 2131427351;
    public static final int dark_gray = 2131427352;
    public static final int dark_green = 2131427353;
    public static final int detail_card_color = 2131427354;
    public static final int dial_line_color = 2131427355;
    public static final int dialog_back = 2131427356;
    public static final int dialog_select_color1 = 2131427357;
    public static final int divider = 2131427358;
    public static final int feedback_selected = 2131427359;
    public static final int flock_invite_indicator_color = 2131427360;
    public static final int flock_line_color = 2131427361;
    public static final int flock_message_time_color = 2131427362;
    public static final int flock_personal_message_color = 2131427363;
    /**
     * font_3 through font_7 form a run of five consecutive IDs, 2131427364 to 2131427368.
     */
    public static final int font_3 = 2131427364;
    public static final int font_4 = 2131427365;
    public static final int font_5 = 2131427366;
    public static final int font_6 = 2131427367;
    public static final int font_7 = 2131427368;
    public static final int giveup_normal = 2131427369;
    public static final int giveup_pressed = 2131427370;
    /**
     * gray comes before gray_b5, gray_d2 and gray_f5 by the prefix-first rule, which gives
     * 2131427371 for gray and 2131427372 to 2131427374 for the suffixed names.
     */
    public static final int gray = 2131427371;
    public static final int gray_b5 = 2131427372;
    public static final int gray_d2 = 2131427373;
    public static final int gray_f5 = 2131427374;
    public static final int green = 2131427375;
    public static final int green_line_color = 2131427376;
    public static final int greens = 2131427377;
    /**
     * The gray and grey families are separate runs because ordering goes character by character.
     * gray (2131427371) precedes green (2131427375), which precedes grey (2131427378).
     */
    public static final int grey = 2131427378;
    public static final int grey_333 = 2131427379;
    public static final int grey_aaa = 2131427380;
    public static final int grey_indicator = 2131427381;
    public static final int grey_rgb_235 = 2131427382;
    public static final int guide_background_color = 2131427383;
    public static final int guide_text_color = 2131427384;
    public static final int hint_color = 2131427385;
    public static final int huise = 2131427386;
    public static final int index_color = 2131427387;
    public static final int indexview_text = 2131427388;
    public static final int item_select_bg = 2131427389;
    public static final int light_blue_color = 2131427390;
    public static final int line_color = 2131427391;
    public static final int line_of_dialog_color = 2131427392;
    public static final int link_color = 2131427393;
    public static final int list_divide_color = 2131427394;
    public static final int location_color = 2131427395;
    public static final int ltgray = 2131427396;
    public static final int message_contact_list = 2131427397;
    public static final int message_detail_text = 2131427398;
    public static final int message_text_editor = 2131427399;
    public static final int message_text_left = 2131427400;
    public static final int message_text_right = 2131427401;
    public static final int missing_calllog_color = 2131427402;
    public static final int multidialog_title = 2131427403;
    /**
     * The ten multipartcall_ colors occupy the single run 2131427404 to 2131427413.
     */
    public static final int multipartcall_first_text_color = 2131427404;
    public static final int multipartcall_home_circle = 2131427405;
    public static final int multipartcall_home_circle_bg_color = 2131427406;
    public static final int multipartcall_main_color = 2131427407;
    public static final int multipartcall_receive_tip_color = 2131427408;
    public static final int multipartcall_second_text_color = 2131427409;
    public static final int multipartcall_special_text_color = 2131427410;
    public static final int multipartcall_tip_bg_color = 2131427411;
    public static final int multipartcall_tip_text_color = 2131427412;
    public static final int multipartcall_tip_title_color = 2131427413;
    public static final int name_color = 2131427414;
    public static final int orange = 2131427415;
    public static final int orange_light = 2131427416;
    public static final int possible_result_points = 2131427417;
    public static final int qianlan = 2131427418;
    public static final int red = 2131427419;
    public static final int result_view = 2131427420;
    public static final int search_bg_gray = 2131427421;
    public static final int search_hint = 2131427422;
    public static final int search_hint_color = 2131427423;
    public static final int search_red_color = 2131427424;
    public static final int send_sms_normal_color = 2131427425;
    public static final int send_sms_pressed_color = 2131427426;
    public static final int sms_preview_item_name = 2131427427;
    public static final int sms_preview_item_time = 2131427428;
    public static final int straight_line = 2131427429;
    public static final int title_of_dialog_color = 2131427430;
    public static final int top = 2131427431;
    public static final int trans_blue = 2131427432;
    public static final int transparent = 2131427433;
    public static final int transparent_background = 2131427434;
    public static final int type_color = 2131427435;
    /**
     * viewfinder_angle and viewfinder_angle1 are separate entries. The shorter name sorts first,
     * so viewfinder_angle is 2131427436 and viewfinder_angle1 is 2131427437.
     */
    public static final int viewfinder_angle = 2131427436;
    public static final int viewfinder_angle1 = 2131427437;
    public static final int viewfinder_frame = 2131427438;
    public static final int viewfinder_laser = 2131427439;
    public static final int viewfinder_mask = 2131427440;
    public static final int white = 2131427441;
    public static final int white_90 = 2131427442;
    public static final int white_board_bg = 2131427443;
    public static final int yellow = 2131427444;
    public static final int yellow_color = 2131427445;
    /**
     * selector_multipartcall_item_function breaks the alphabetical order. By name it belongs
     * between search_red_color and send_sms_normal_color, yet it holds the highest value,
     * 2131427446, one past yellow_color.
     */
    public static final int selector_multipartcall_item_function = 2131427446;
}
