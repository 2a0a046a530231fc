/*
 * Holds a flat table of int constants, one per named image or background entry, each written in
 * Android's packed resource-ID form so it can be handed to the platform's resource lookups. A
 * caller refers to an entry by its field name; the platform maps the int back to the packaged
 * asset, and the number means nothing beyond identifying that entry. The class keeps no state and
 * declares no methods, so no calls need to happen in any order. The rule it keeps is that each
 * value is distinct and agrees with the IDs in the resources packaged alongside it, since lookups
 * go by the number alone.
 */
package com.cyrovio.cloudcontacts;

/**
 * All 566 fields share the upper half 0x7f02, and their lower halves cover 0x0000 through 0x0235
 * with no gap and no repeat. A new entry therefore needs a lower half not already taken here, or
 * two names would resolve to the same asset. Each field is a static final int with a constant
 * initializer, so Java copies the number into every class that reads it when that class is
 * compiled. Changing a value here without rebuilding those readers leaves them holding the old
 * number. The same property lets these fields serve as case labels in a switch.
 */
public final class R$drawable {
    /**
     * This entry breaks the ordering of the rest of the block: it is first by name but holds the
     * highest value, 0x7f020235, one above web's 0x7f020234 at the end. Position in the listing
     * therefore cannot be used to work out its value. In decimal it is 2130837504 + 565 =
     * 2130838069, which is the number a log line or debugger would show.
     */
    public static final int ab_bg_black = 0x7f020235;
    /**
     * From this entry to the end, the names run in character-code order and each value is one more
     * than the one before it. This entry takes lower half 0x0000, so the entry k places further
     * down takes offset k. For example, bizcard_icon sits 226 places further down and holds
     * 0x7f0200e2, because 0xe2 = 226. In decimal this base is 0x7f020000 = 2130837504, so a logged
     * 2130837730 is that same bizcard_icon entry.
     */
    public static final int action_success_bg = 0x7f020000;
    public static final int address = 0x7f020001;
    public static final int addressbook_auto_remind_ico = 0x7f020002;
    public static final int addressbook_auto_sync_ico = 0x7f020003;
    public static final int addressbook_backup_calllog_ico = 0x7f020004;
    public static final int addressbook_backup_contact_ico = 0x7f020005;
    public static final int addressbook_backup_sms_ico = 0x7f020006;
    public static final int addressbook_restore_calllog_ico = 0x7f020007;
    public static final int addressbook_restore_contact_ico = 0x7f020008;
    public static final int addressbook_restore_sms_ico = 0x7f020009;
    /**
     * agreen_btn_normal and agreen_btn_pressed sit on adjacent values, 0x7f02000a and 0x7f02000b.
     * That adjacency comes only from where their names fall in the order, not from any link
     * between the two entries that the class enforces.
     */
    public static final int agreen_btn_normal = 0x7f02000a;
    public static final int agreen_btn_pressed = 0x7f02000b;
    public static final int arraw_tips = 0x7f02000c;
    public static final int arrow = 0x7f02000d;
    public static final int auto_back_progress_dialog_bg = 0x7f02000e;
    public static final int auto_back_up_progress_bg = 0x7f02000f;
    public static final int auto_back_up_progress_defalut_bg = 0x7f020010;
    public static final int back = 0x7f020011;
    /**
     * Only equality between these IDs carries meaning. For example, backup_calllog_clicked at
     * 0x7f020012 is below backup_sms at 0x7f02001e, but comparing them with < or subtracting one
     * from the other says nothing about the assets they name.
     */
    public static final int backup_calllog_clicked = 0x7f020012;
    public static final int backup_calllog_default = 0x7f020013;
    public static final int backup_calllog_selector = 0x7f020014;
    public static final int backup_calllogs = 0x7f020015;
    public static final int backup_contact_all = 0x7f020016;
    public static final int backup_contact_bg = 0x7f020017;
    public static final int backup_contact_change = 0x7f020018;
    public static final int backup_contact_clicked = 0x7f020019;
    public static final int backup_contact_default = 0x7f02001a;
    public static final int backup_contact_progress_bg = 0x7f02001b;
    public static final int backup_contact_selector = 0x7f02001c;
    public static final int backup_contacts = 0x7f02001d;
    public static final int backup_sms = 0x7f02001e;
    public static final int backup_sms_clicked = 0x7f02001f;
    public static final int backup_sms_default = 0x7f020020;
    public static final int backup_sms_selector = 0x7f020021;
    public static final int batch_delete_selector = 0x7f020022;
    /**
     * A digit sorts before an underscore ('1' is 0x31, '_' is 0x5f). That is why bg1 (0x7f020024)
     * lands between bg (0x7f020023) and bg_add1 (0x7f020025). The same rule puts bg_add1 ahead of
     * bg_add_contact.
     */
    public static final int bg = 0x7f020023;
    public static final int bg1 = 0x7f020024;
    public static final int bg_add1 = 0x7f020025;
    public static final int bg_add_contact = 0x7f020026;
    public static final int bg_add_contact1 = 0x7f020027;
    public static final int bg_add_contact_light = 0x7f020028;
    public static final int bg_add_contact_light_normal = 0x7f020029;
    public static final int bg_add_contact_light_pressed = 0x7f02002a;
    public static final int bg_add_contact_normal = 0x7f02002b;
    public static final int bg_add_contact_pressed = 0x7f02002c;
    public static final int bg_add_contact_small = 0x7f02002d;
    public static final int bg_add_contact_small_normal = 0x7f02002e;
    public static final int bg_add_contact_small_pressed = 0x7f02002f;
    public static final int bg_add_head_photo = 0x7f020030;
    public static final int bg_add_old_contact = 0x7f020031;
    public static final int bg_add_old_contact1 = 0x7f020032;
    public static final int bg_add_old_contact_normal = 0x7f020033;
    public static final int bg_add_old_contact_pressed = 0x7f020034;
    public static final int bg_add_to_local_clicked = 0x7f020035;
    public static final int bg_add_to_local_default = 0x7f020036;
    public static final int bg_add_to_local_selector = 0x7f020037;
    public static final int bg_already_added = 0x7f020038;
    public static final int bg_arrow_small = 0x7f020039;
    public static final int bg_back = 0x7f02003a;
    public static final int bg_back_clicked = 0x7f02003b;
    public static final int bg_back_selector = 0x7f02003c;
    public static final int bg_batch_delete_pressed = 0x7f02003d;
    public static final int bg_call_btn = 0x7f02003e;
    public static final int bg_call_btn_normal = 0x7f02003f;
    public static final int bg_call_btn_pressed = 0x7f020040;
    public static final int bg_call_btn_sim1 = 0x7f020041;
    public static final int bg_call_btn_sim1_normal = 0x7f020042;
    public static final int bg_call_btn_sim1_pressed = 0x7f020043;
    public static final int bg_call_btn_sim2 = 0x7f020044;
    public static final int bg_call_btn_sim2_normal = 0x7f020045;
    public static final int bg_call_btn_sim2_pressed = 0x7f020046;
    public static final int bg_call_phone = 0x7f020047;
    public static final int bg_call_phone_layout = 0x7f020048;
    public static final int bg_call_phone_pressed = 0x7f020049;
    public static final int bg_card = 0x7f02004a;
    public static final int bg_clear_all_btn = 0x7f02004b;
    public static final int bg_clear_all_btn_new = 0x7f02004c;
    public static final int bg_cloud_flock = 0x7f02004d;
    public static final int bg_cloud_flock_normal = 0x7f02004e;
    public static final int bg_cloud_flock_pressed = 0x7f02004f;
    public static final int bg_confirm_btn = 0x7f020050;
    public static final int bg_confirm_btn_normal = 0x7f020051;
    public static final int bg_confirm_btn_pressed = 0x7f020052;
    public static final int bg_default_head_photo = 0x7f020053;
    public static final int bg_delete = 0x7f020054;
    public static final int bg_delete1 = 0x7f020055;
    public static final int bg_delete2 = 0x7f020056;
    public static final int bg_delete_btn = 0x7f020057;
    /**
     * bg_delete_btn11 (0x7f020058) comes before bg_delete_btn_normal (0x7f020059) for the same
     * digit-before-underscore reason. Keep this in mind when looking up a value by scanning for a
     * name.
     */
    public static final int bg_delete_btn11 = 0x7f020058;
    public static final int bg_delete_btn_normal = 0x7f020059;
    public static final int bg_delete_btn_pressed = 0x7f02005a;
    public static final int bg_detail_blue = 0x7f02005b;
    public static final int bg_detail_btn = 0x7f02005c;
    public static final int bg_detail_btn_normal = 0x7f02005d;
    public static final int bg_detail_btn_pressed = 0x7f02005e;
    public static final int bg_detail_white = 0x7f02005f;
    /**
     * The ten keypad groups for digits 0 to 9 each hold three consecutive values in the same
     * order. The first entry for digit d is therefore 0x7f020060 + 3d; for d = 9 that gives
     * 0x7f02007b, matching bg_dial_9_btn. This spacing is a side effect of the listing order and
     * is not guaranteed by anything in the class.
     */
    public static final int bg_dial_0_btn = 0x7f020060;
    public static final int bg_dial_0_btn_normal = 0x7f020061;
    public static final int bg_dial_0_btn_pressed = 0x7f020062;
    public static final int bg_dial_1_btn = 0x7f020063;
    public static final int bg_dial_1_btn_normal = 0x7f020064;
    public static final int bg_dial_1_btn_pressed = 0x7f020065;
    public static final int bg_dial_2_btn = 0x7f020066;
    public static final int bg_dial_2_btn_normal = 0x7f020067;
    public static final int bg_dial_2_btn_pressed = 0x7f020068;
    public static final int bg_dial_3_btn = 0x7f020069;
    public static final int bg_dial_3_btn_normal = 0x7f02006a;
    public static final int bg_dial_3_btn_pressed = 0x7f02006b;
    public static final int bg_dial_4_btn = 0x7f02006c;
    public static final int bg_dial_4_btn_normal = 0x7f02006d;
    public static final int bg_dial_4_btn_pressed = 0x7f02006e;
    public static final int bg_dial_5_btn = 0x7f02006f;
    public static final int bg_dial_5_btn_normal = 0x7f020070;
    public static final int bg_dial_5_btn_pressed = 0x7f020071;
    public static final int bg_dial_6_btn = 0x7f020072;
    public static final int bg_dial_6_btn_normal = 0x7f020073;
    public static final int bg_dial_6_btn_pressed = 0x7f020074;
    public static final int bg_dial_7_btn = 0x7f020075;
    public static final int bg_dial_7_btn_normal = 0x7f020076;
    public static final int bg_dial_7_btn_pressed = 0x7f020077;
    public static final int bg_dial_8_btn = 0x7f020078;
    public static final int bg_dial_8_btn_normal = 0x7f020079;
    public static final int bg_dial_8_btn_pressed = 0x7f02007a;
    public static final int bg_dial_9_btn = 0x7f02007b;
    public static final int bg_dial_9_btn_normal = 0x7f02007c;
    public static final int bg_dial_9_btn_pressed = 0x7f02007d;
    /**
     * bg_dial_btn follows all the digit groups because '9' (0x39) sorts below 'b' (0x62). Its
     * values 0x7f02007e to 0x7f020080 continue straight on from bg_dial_9_btn_pressed at
     * 0x7f02007d.
     */
    public static final int bg_dial_btn = 0x7f02007e;
    public static final int bg_dial_btn_normal = 0x7f02007f;
    public static final int bg_dial_btn_pressed = 0x7f020080;
    public static final int bg_dial_jing_btn = 0x7f020081;
    public static final int bg_dial_jing_btn_normal = 0x7f020082;
    public static final int bg_dial_jing_btn_pressed = 0x7f020083;
    public static final int bg_dial_keyboard_layout = 0x7f020084;
    public static final int bg_dial_layout = 0x7f020085;
    public static final int bg_dial_layout_normal = 0x7f020086;
    public static final int bg_dial_layout_pressed = 0x7f020087;
    public static final int bg_dial_xing_btn = 0x7f020088;
    public static final int bg_dial_xing_btn_normal = 0x7f020089;
    public static final int bg_dial_xing_btn_pressed = 0x7f02008a;
    /**
     * The sim1 triple here takes 0x7f02008b to 0x7f02008d and the sim2 triple takes 0x7f02008e to
     * 0x7f020090. The two groups differ by exactly 3 only because each holds three names.
     */
    public static final int bg_fast_send_sms_sim1 = 0x7f02008b;
    public static final int bg_fast_send_sms_sim1_normal = 0x7f02008c;
    public static final int bg_fast_send_sms_sim1_pressed = 0x7f02008d;
    public static final int bg_fast_send_sms_sim2 = 0x7f02008e;
    public static final int bg_fast_send_sms_sim2_normal = 0x7f02008f;
    public static final int bg_fast_send_sms_sim2_pressed = 0x7f020090;
    public static final int bg_flock_btn_green = 0x7f020091;
    public static final int bg_flock_btn_green_normal = 0x7f020092;
    public static final int bg_flock_btn_green_pressed = 0x7f020093;
    public static final int bg_flock_btn_red = 0x7f020094;
    public static final int bg_flock_btn_red_normal = 0x7f020095;
    public static final int bg_flock_btn_red_pressed = 0x7f020096;
    /**
     * bg_flock_invite_search_nei and bg_flock_invite_search_wai are separate constants with
     * distinct values, 0x7f020097 and 0x7f020098. A caller must pick one explicitly, since neither
     * is derived from the other.
     */
    public static final int bg_flock_invite_search_nei = 0x7f020097;
    public static final int bg_flock_invite_search_wai = 0x7f020098;
    public static final int bg_flock_message = 0x7f020099;
    public static final int bg_flock_new_message = 0x7f02009a;
    public static final int bg_flock_search = 0x7f02009b;
    public static final int bg_group = 0x7f02009c;
    public static final int bg_group_normal = 0x7f02009d;
    public static final int bg_group_pressed = 0x7f02009e;
    public static final int bg_hide_dial_btn = 0x7f02009f;
    public static final int bg_hide_dial_btn11 = 0x7f0200a0;
    public static final int bg_hide_dial_btn_normal = 0x7f0200a1;
    public static final int bg_hide_dial_btn_pressed = 0x7f0200a2;
    public static final int bg_hide_or_delete = 0x7f0200a3;
    public static final int bg_hide_or_delete_normal = 0x7f0200a4;
    public static final int bg_hide_or_delete_pressed = 0x7f0200a5;
    public static final int bg_incoming_calllog = 0x7f0200a6;
    public static final int bg_input_edittext = 0x7f0200a7;
    public static final int bg_invite_checkbox = 0x7f0200a8;
    public static final int bg_invite_checkbox_normal = 0x7f0200a9;
    public static final int bg_invite_checkbox_selected = 0x7f0200aa;
    public static final int bg_line_vertical = 0x7f0200ab;
    public static final int bg_message_editor = 0x7f0200ac;
    public static final int bg_missing_calllog = 0x7f0200ad;
    public static final int bg_more_down = 0x7f0200ae;
    public static final int bg_more_up = 0x7f0200af;
    public static final int bg_multipartcall_home_account = 0x7f0200b0;
    public static final int bg_multipartcall_item_function = 0x7f0200b1;
    public static final int bg_multipartcall_item_function_pressed = 0x7f0200b2;
    public static final int bg_multipartcall_main = 0x7f0200b3;
    public static final int bg_multipartcall_nomeeting = 0x7f0200b4;
    public static final int bg_multipartcall_receive = 0x7f0200b5;
    public static final int bg_outgoing_calllog = 0x7f0200b6;
    public static final int bg_overlap_four = 0x7f0200b7;
    public static final int bg_overlap_second = 0x7f0200b8;
    public static final int bg_overlap_third = 0x7f0200b9;
    public static final int bg_overlap_top = 0x7f0200ba;
    public static final int bg_overlap_top_normal = 0x7f0200bb;
    public static final int bg_overlap_top_pressed = 0x7f0200bc;
    /**
     * bg_progress_backup_round (0x7f0200bd) precedes bg_progress_round (0x7f0200be) because
     * "backup" sorts below "round" at the first character where the two names differ.
     */
    public static final int bg_progress_backup_round = 0x7f0200bd;
    public static final int bg_progress_round = 0x7f0200be;
    public static final int bg_receive_button = 0x7f0200bf;
    public static final int bg_receive_button_disable = 0x7f0200c0;
    public static final int bg_receive_button_pressed = 0x7f0200c1;
    public static final int bg_receive_click = 0x7f0200c2;
    public static final int bg_receive_click_pressed = 0x7f0200c3;
    public static final int bg_receive_contacts = 0x7f0200c4;
    public static final int bg_receive_contacts_normal = 0x7f0200c5;
    public static final int bg_receive_contacts_pressed = 0x7f0200c6;
    public static final int bg_receive_has_free = 0x7f0200c7;
    public static final int bg_receive_light = 0x7f0200c8;
    public static final int bg_scan = 0x7f0200c9;
    public static final int bg_search1 = 0x7f0200ca;
    public static final int bg_search_white = 0x7f0200cb;
    public static final int bg_send_sms = 0x7f0200cc;
    public static final int bg_send_sms_normal = 0x7f0200cd;
    public static final int bg_send_sms_pressed = 0x7f0200ce;
    public static final int bg_send_sms_sim1 = 0x7f0200cf;
    public static final int bg_send_sms_sim1_normal = 0x7f0200d0;
    public static final int bg_send_sms_sim1_pressed = 0x7f0200d1;
    public static final int bg_send_sms_sim2 = 0x7f0200d2;
    public static final int bg_send_sms_sim2_normal = 0x7f0200d3;
    public static final int bg_send_sms_sim2_pressed = 0x7f0200d4;
    public static final int bg_send_sms_small = 0x7f0200d5;
    public static final int bg_send_sms_small_normal = 0x7f0200d6;
    public static final int bg_send_sms_small_pressed = 0x7f0200d7;
    public static final int bg_setting_checkbox = 0x7f0200d8;
    public static final int bg_sim1 = 0x7f0200d9;
    public static final int bg_sim1_normal = 0x7f0200da;
    public static final int bg_sim1_pressed = 0x7f0200db;
    public static final int bg_sim2 = 0x7f0200dc;
    public static final int bg_sim2_normal = 0x7f0200dd;
    public static final int bg_sim2_pressed = 0x7f0200de;
    public static final int bg_stranger_reminder = 0x7f0200df;
    public static final int bg_toast = 0x7f0200e0;
    public static final int bg_type_select_btn = 0x7f0200e1;
    /**
     * bizcard_icon, at 0x7f0200e2, is the worked example for the offset rule above. It is 226
     * places after action_success_bg, and 0xe2 = 226.
     */
    public static final int bizcard_icon = 0x7f0200e2;
    public static final int blank_box = 0x7f0200e3;
    public static final int bottom_tip = 0x7f0200e4;
    public static final int btn_bg_checked = 0x7f0200e5;
    public static final int btn_bg_normal = 0x7f0200e6;
    public static final int btn_cancel = 0x7f0200e7;
    public static final int btn_cancel_normal = 0x7f0200e8;
    public static final int btn_cancel_pressed = 0x7f0200e9;
    public static final int btn_download_selector = 0x7f0200ea;
    public static final int bulk_sms = 0x7f0200eb;
    public static final int call = 0x7f0200ec;
    public static final int call_phone_sim1 = 0x7f0200ed;
    public static final int call_phone_sim2 = 0x7f0200ee;
    public static final int call_phone_small = 0x7f0200ef;
    public static final int call_small_normal = 0x7f0200f0;
    public static final int call_small_pressed = 0x7f0200f1;
    public static final int cancel_ico = 0x7f0200f2;
    public static final int cancel_remind = 0x7f0200f3;
    public static final int center_circle = 0x7f0200f4;
    public static final int close_sim = 0x7f0200f5;
    public static final int close_stranger_reminder = 0x7f0200f6;
    /**
     * cloud_top_selector (0x7f0200fa) comes before cloudcard_list (0x7f0200fb) because '_' (0x5f)
     * sorts below 'c' (0x63).
     */
    public static final int cloud_divide_v = 0x7f0200f7;
    public static final int cloud_top_bg = 0x7f0200f8;
    public static final int cloud_top_selected = 0x7f0200f9;
    public static final int cloud_top_selector = 0x7f0200fa;
    public static final int cloudcard_list = 0x7f0200fb;
    public static final int cloudcard_list_clicked = 0x7f0200fc;
    public static final int cloudcard_list_unclicked = 0x7f0200fd;
    public static final int commercial_info = 0x7f0200fe;
    public static final int common_loading = 0x7f0200ff;
    public static final int contact_backup_ico = 0x7f020100;
    public static final int day_picker_week_view_dayline_holo = 0x7f020101;
    public static final int delete_bar_clicked = 0x7f020102;
    public static final int delete_batch_selector = 0x7f020103;
    public static final int delete_bizcard = 0x7f020104;
    public static final int dial_line = 0x7f020105;
    public static final int dial_listview_log = 0x7f020106;
    public static final int dialing_item_line_contact = 0x7f020107;
    public static final int dialog_button_selector = 0x7f020108;
    public static final int dialog_close_ico = 0x7f020109;
    public static final int dialog_down_selector = 0x7f02010a;
    public static final int dialog_error = 0x7f02010b;
    public static final int edit_bizcard = 0x7f02010c;
    public static final int edit_flock_member_card = 0x7f02010d;
    public static final int editor_delete = 0x7f02010e;
    public static final int edittext_background = 0x7f02010f;
    public static final int email = 0x7f020110;
    /**
     * exchange_card__btn, with its doubled underscore, stands as its own entry at 0x7f020112. It
     * sits between exchange_card (0x7f020111) and exchange_clicked (0x7f020113), because "card"
     * sorts below "clicked".
     */
    public static final int exchange_card = 0x7f020111;
    public static final int exchange_card__btn = 0x7f020112;
    public static final int exchange_clicked = 0x7f020113;
    public static final int fax = 0x7f020114;
    public static final int feedback_radio_normal = 0x7f020115;
    public static final int feedback_radio_selected = 0x7f020116;
    public static final int flock_administrator = 0x7f020117;
    public static final int flock_agree = 0x7f020118;
    public static final int flock_create = 0x7f020119;
    public static final int flock_creator = 0x7f02011a;
    public static final int flock_head_pic_big = 0x7f02011b;
    public static final int flock_head_pic_small = 0x7f02011c;
    public static final int flock_intro_content = 0x7f02011d;
    public static final int flock_intro_hand = 0x7f02011e;
    public static final int flock_intro_line = 0x7f02011f;
    public static final int flock_message = 0x7f020120;
    public static final int flock_message_point = 0x7f020121;
    public static final int flock_reject = 0x7f020122;
    public static final int flock_search = 0x7f020123;
    public static final int flock_search1 = 0x7f020124;
    public static final int gender_female = 0x7f020125;
    public static final int gender_male = 0x7f020126;
    public static final int gender_secret = 0x7f020127;
    public static final int gender_unknow = 0x7f020128;
    public static final int giveup_bg_selector = 0x7f020129;
    public static final int giveup_normal = 0x7f02012a;
    public static final int giveup_pressed = 0x7f02012b;
    public static final int giveup_text_selector = 0x7f02012c;
    public static final int gplus_search_args = 0x7f02012d;
    public static final int gplus_search_bg = 0x7f02012e;
    public static final int gray_bg = 0x7f02012f;
    public static final int guide_flow_1 = 0x7f020130;
    public static final int guide_flow_2 = 0x7f020131;
    public static final int guide_launch_btn = 0x7f020132;
    public static final int guide_launch_btn_normal = 0x7f020133;
    public static final int guide_launch_btn_pressed = 0x7f020134;
    public static final int guide_text_selector = 0x7f020135;
    public static final int haft_qc_code = 0x7f020136;
    public static final int has_new_update = 0x7f020137;
    public static final int have_exchanged = 0x7f020138;
    /**
     * The "ic_" names come before every "ico_" name, and those come before every "icon_" name.
     * That is because '_' sorts below both 'o' and 'n'. As a result ic_pulltorefresh_arrow ends at
     * 0x7f02013c and ico_add_receiver begins at 0x7f02013d.
     */
    public static final int ic_attach_capture_audio_holo_light = 0x7f020139;
    public static final int ic_launcher = 0x7f02013a;
    public static final int ic_missing_thumbnail_picture = 0x7f02013b;
    public static final int ic_pulltorefresh_arrow = 0x7f02013c;
    public static final int ico_add_receiver = 0x7f02013d;
    public static final int ico_address = 0x7f02013e;
    public static final int ico_circulate_action = 0x7f02013f;
    public static final int ico_copy_action = 0x7f020140;
    public static final int ico_header_add = 0x7f020141;
    public static final int ico_info = 0x7f020142;
    public static final int ico_manual_add_contact = 0x7f020143;
    public static final int ico_multipartcall = 0x7f020144;
    public static final int ico_multipartcall_pressed = 0x7f020145;
    public static final int ico_share_book = 0x7f020146;
    public static final int ico_vip = 0x7f020147;
    public static final int ico_warning_dialog = 0x7f020148;
    public static final int icon_consume_log_level = 0x7f020149;
    public static final int icon_flag_red = 0x7f02014a;
    public static final int icon_receive_advise = 0x7f02014b;
    public static final int icon_receive_hand = 0x7f02014c;
    public static final int icon_receive_line = 0x7f02014d;
    public static final int icon_receive_logo = 0x7f02014e;
    public static final int icon_type_receive = 0x7f02014f;
    public static final int icon_type_recharge = 0x7f020150;
    /**
     * index_bg (0x7f020151) precedes indexview_bg (0x7f020152), again because '_' sorts below the
     * letter 'v'.
     */
    public static final int index_bg = 0x7f020151;
    public static final int indexview_bg = 0x7f020152;
    public static final int is_mms_ico = 0x7f020153;
    public static final int item_cloudcard_delete_bg = 0x7f020154;
    public static final int kick_out_of_flock = 0x7f020155;
    public static final int left_bottom = 0x7f020156;
    public static final int left_top = 0x7f020157;
    public static final int letter_bg = 0x7f020158;
    public static final int letter_bg_selected = 0x7f020159;
    public static final int letter_overlay_bg = 0x7f02015a;
    public static final int line = 0x7f02015b;
    public static final int list_focused_holo = 0x7f02015c;
    public static final int list_sms_selector = 0x7f02015d;
    public static final int loading_scan = 0x7f02015e;
    public static final int locus_round_click = 0x7f02015f;
    public static final int logo = 0x7f020160;
    /**
     * logo, logo2 and logout take three consecutive values, 0x7f020160 to 0x7f020162. The digit
     * '2' sorts between the end of "logo" and the letter 'u'.
     */
    public static final int logo2 = 0x7f020161;
    public static final int logout_bg_clicked = 0x7f020162;
    public static final int merger_button = 0x7f020163;
    public static final int merger_button_normal = 0x7f020164;
    public static final int merger_button_pressed = 0x7f020165;
    public static final int merger_contact_ico = 0x7f020166;
    public static final int message_bubble_left_bg = 0x7f020167;
    public static final int message_bubble_left_click_bg = 0x7f020168;
    public static final int message_bubble_left_selector = 0x7f020169;
    public static final int message_bubble_right_bg = 0x7f02016a;
    public static final int message_bubble_right_click_bg = 0x7f02016b;
    public static final int message_bubble_right_selector = 0x7f02016c;
    public static final int message_detail_time_bg = 0x7f02016d;
    public static final int message_from_sim1 = 0x7f02016e;
    public static final int message_from_sim2 = 0x7f02016f;
    public static final int message_status_failed_clicked = 0x7f020170;
    public static final int message_status_failed_normal = 0x7f020171;
    public static final int message_status_failed_selector = 0x7f020172;
    public static final int mms_attachment_bar_selector = 0x7f020173;
    public static final int mms_attachment_bg = 0x7f020174;
    public static final int mms_attachment_camera_clicked = 0x7f020175;
    public static final int mms_attachment_camera_default = 0x7f020176;
    public static final int mms_attachment_camera_selector = 0x7f020177;
    public static final int mms_attachment_card_clicked = 0x7f020178;
    public static final int mms_attachment_card_default = 0x7f020179;
    public static final int mms_attachment_card_selector = 0x7f02017a;
    public static final int mms_attachment_gallery_clicked = 0x7f02017b;
    public static final int mms_attachment_gallery_default = 0x7f02017c;
    public static final int mms_attachment_gallery_selector = 0x7f02017d;
    public static final int mms_attachment_open_clicked = 0x7f02017e;
    public static final int mms_attachment_open_default = 0x7f02017f;
    public static final int mms_attachment_operation_clicked = 0x7f020180;
    public static final int mms_attachment_operation_default = 0x7f020181;
    public static final int mms_attachment_operation_selector = 0x7f020182;
    public static final int mms_defalut_bg = 0x7f020183;
    public static final int mms_download_bg_normal = 0x7f020184;
    public static final int mms_download_bg_pressed = 0x7f020185;
    public static final int mms_progress_bg = 0x7f020186;
    public static final int mms_setting_close = 0x7f020187;
    public static final int mms_setting_default_bg = 0x7f020188;
    public static final int mms_status_fail = 0x7f020189;
    public static final int mobile = 0x7f02018a;
    public static final int navigation_shadow = 0x7f02018b;
    public static final int new_calllog_ico = 0x7f02018c;
    public static final int new_message_clicked = 0x7f02018d;
    public static final int new_message_default = 0x7f02018e;
    public static final int new_message_ico = 0x7f02018f;
    public static final int new_message_selector = 0x7f020190;
    public static final int new_sms_add_contact_select_normal = 0x7f020191;
    public static final int new_sms_add_contact_select_prssed = 0x7f020192;
    public static final int new_sms_add_contact_selector = 0x7f020193;
    public static final int new_sms_contact_del = 0x7f020194;
    public static final int new_sms_text_bg_normal = 0x7f020195;
    public static final int new_sms_text_bg_pressed = 0x7f020196;
    public static final int no_duplication = 0x7f020197;
    public static final int no_incomplete = 0x7f020198;
    public static final int notifition = 0x7f020199;
    /**
     * This run of 29 entries spans 0x7f02019a to 0x7f0201b6. It holds 14 "down" names, then the
     * selection divider at 0x7f0201a8, then 14 "up" names. Within each state the dark name always
     * sits one below its light partner, for example 0x7f02019a and 0x7f02019b.
     */
    public static final int np_numberpicker_down_btn_holo_dark = 0x7f02019a;
    public static final int np_numberpicker_down_btn_holo_light = 0x7f02019b;
    public static final int np_numberpicker_down_disabled_focused_holo_dark = 0x7f02019c;
    public static final int np_numberpicker_down_disabled_focused_holo_light = 0x7f02019d;
    public static final int np_numberpicker_down_disabled_holo_dark = 0x7f02019e;
    public static final int np_numberpicker_down_disabled_holo_light = 0x7f02019f;
    public static final int np_numberpicker_down_focused_holo_dark = 0x7f0201a0;
    public static final int np_numberpicker_down_focused_holo_light = 0x7f0201a1;
    public static final int np_numberpicker_down_longpressed_holo_dark = 0x7f0201a2;
    public static final int np_numberpicker_down_longpressed_holo_light = 0x7f0201a3;
    public static final int np_numberpicker_down_normal_holo_dark = 0x7f0201a4;
    public static final int np_numberpicker_down_normal_holo_light = 0x7f0201a5;
    public static final int np_numberpicker_down_pressed_holo_dark = 0x7f0201a6;
    public static final int np_numberpicker_down_pressed_holo_light = 0x7f0201a7;
    public static final int np_numberpicker_selection_divider = 0x7f0201a8;
    public static final int np_numberpicker_up_btn_holo_dark = 0x7f0201a9;
    public static final int np_numberpicker_up_btn_holo_light = 0x7f0201aa;
    public static final int np_numberpicker_up_disabled_focused_holo_dark = 0x7f0201ab;
    public static final int np_numberpicker_up_disabled_focused_holo_light = 0x7f0201ac;
    public static final int np_numberpicker_up_disabled_holo_dark = 0x7f0201ad;
    public static final int np_numberpicker_up_disabled_holo_light = 0x7f0201ae;
    public static final int np_numberpicker_up_focused_holo_dark = 0x7f0201af;
    public static final int np_numberpicker_up_focused_holo_light = 0x7f0201b0;
    public static final int np_numberpicker_up_longpressed_holo_dark = 0x7f0201b1;
    public static final int np_numberpicker_up_longpressed_holo_light = 0x7f0201b2;
    public static final int np_numberpicker_up_normal_holo_dark = 0x7f0201b3;
    public static final int np_numberpicker_up_normal_holo_light = 0x7f0201b4;
    public static final int np_numberpicker_up_pressed_holo_dark = 0x7f0201b5;
    public static final int np_numberpicker_up_pressed_holo_light = 0x7f0201b6;
    /**
     * number_1 and number_2 hold 0x7f0201b7 and 0x7f0201b8. Despite their names, these values are
     * not the numbers 1 and 2 and cannot be computed from them.
     */
    public static final int number_1 = 0x7f0201b7;
    public static final int number_2 = 0x7f0201b8;
    public static final int person_half_round = 0x7f0201b9;
    public static final int person_icon = 0x7f0201ba;
    public static final int personal_default_ico = 0x7f0201bb;
    public static final int photo_clicked = 0x7f0201bc;
    public static final int photo_normal = 0x7f0201bd;
    public static final int photo_selector = 0x7f0201be;
    /**
     * pic_1 through pic_7 run from 0x7f0201bf to 0x7f0201c5, so pic_n currently equals pic_1 + (n
     * - 1). That arithmetic only holds while no entry is placed between them, so reading each
     * field by name is the only form the class guarantees.
     */
    public static final int pic_1 = 0x7f0201bf;
    public static final int pic_2 = 0x7f0201c0;
    public static final int pic_3 = 0x7f0201c1;
    public static final int pic_4 = 0x7f0201c2;
    public static final int pic_5 = 0x7f0201c3;
    public static final int pic_6 = 0x7f0201c4;
    public static final int pic_7 = 0x7f0201c5;
    public static final int pic_camera = 0x7f0201c6;
    public static final int pic_gallery = 0x7f0201c7;
    public static final int portrait_bg = 0x7f0201c8;
    public static final int portrait_edit_clicked = 0x7f0201c9;
    public static final int portrait_edit_default = 0x7f0201ca;
    public static final int portrait_edit_selector = 0x7f0201cb;
    public static final int portrait_new_message = 0x7f0201cc;
    public static final int portrait_unlogin = 0x7f0201cd;
    public static final int progress_backup_style = 0x7f0201ce;
    public static final int progress_dialog_bg = 0x7f0201cf;
    public static final int progress_style = 0x7f0201d0;
    public static final int qrcode_scanner_ico = 0x7f0201d1;
    public static final int radar = 0x7f0201d2;
    public static final int radar_background = 0x7f0201d3;
    public static final int radar_circle = 0x7f0201d4;
    public static final int radar_scan = 0x7f0201d5;
    public static final int recognition_success = 0x7f0201d6;
    public static final int recommend_start = 0x7f0201d7;
    public static final int reject_btn_normal = 0x7f0201d8;
    public static final int reject_btn_pressed = 0x7f0201d9;
    public static final int remind_bg = 0x7f0201da;
    public static final int rename = 0x7f0201db;
    public static final int reply_txt_selector = 0x7f0201dc;
    public static final int restore_calllog_clicked = 0x7f0201dd;
    public static final int restore_calllog_default = 0x7f0201de;
    public static final int restore_calllog_selector = 0x7f0201df;
    public static final int restore_contact_clicked = 0x7f0201e0;
    public static final int restore_contact_default = 0x7f0201e1;
    public static final int restore_contact_selector = 0x7f0201e2;
    public static final int restore_sms_clicked = 0x7f0201e3;
    public static final int restore_sms_default = 0x7f0201e4;
    public static final int restore_sms_selector = 0x7f0201e5;
    public static final int right_bottom = 0x7f0201e6;
    public static final int right_top = 0x7f0201e7;
    public static final int save_clicked = 0x7f0201e8;
    public static final int save_unclicked = 0x7f0201e9;
    public static final int scan_progress_style = 0x7f0201ea;
    public static final int scanner = 0x7f0201eb;
    public static final int search = 0x7f0201ec;
    public static final int search_border = 0x7f0201ed;
    public static final int selected_ico = 0x7f0201ee;
    /**
     * selector_multiparcall_header (0x7f0201f2) precedes selector_multipartcall_bottom
     * (0x7f0201f3). At the first character where the two names differ, 'c' sorts below 't'.
     */
    public static final int selector_bg_receive_button = 0x7f0201ef;
    public static final int selector_cloudcard_save = 0x7f0201f0;
    public static final int selector_cloudcard_update = 0x7f0201f1;
    public static final int selector_multiparcall_header = 0x7f0201f2;
    public static final int selector_multipartcall_bottom = 0x7f0201f3;
    public static final int selector_multipartcall_item_function = 0x7f0201f4;
    public static final int selector_receive_guide_confirm = 0x7f0201f5;
    public static final int send_failed_symbol = 0x7f0201f6;
    public static final int send_sms_sim1 = 0x7f0201f7;
    public static final int send_sms_sim2 = 0x7f0201f8;
    public static final int set_flock_administror = 0x7f0201f9;
    public static final int set_ringtone = 0x7f0201fa;
    public static final int setting_ico = 0x7f0201fb;
    public static final int setting_off = 0x7f0201fc;
    public static final int setting_on = 0x7f0201fd;
    public static final int setting_selector = 0x7f0201fe;
    public static final int setting_small = 0x7f0201ff;
    public static final int share_book_logo = 0x7f020200;
    public static final int share_book_newbee_guide = 0x7f020201;
    public static final int share_message = 0x7f020202;
    public static final int share_tip = 0x7f020203;
    public static final int share_wx = 0x7f020204;
    /**
     * sim1 and sim2 hold 0x7f020205 and 0x7f020206. They are unrelated to the bg_sim1, bg_sim2,
     * send_sms_sim1 and message_from_sim1 entries elsewhere in the table, which each have their
     * own value.
     */
    public static final int sim1 = 0x7f020205;
    public static final int sim2 = 0x7f020206;
    public static final int skip_button = 0x7f020207;
    public static final int skip_button_normal = 0x7f020208;
    public static final int skip_button_pressed = 0x7f020209;
    public static final int sms_dialog_back_ico = 0x7f02020a;
    public static final int sms_dialog_close_ico = 0x7f02020b;
    public static final int sms_dialog_show_checkbox = 0x7f02020c;
    public static final int sms_dialog_show_checked = 0x7f02020d;
    public static final int sms_dialog_show_normal = 0x7f02020e;
    public static final int sms_enter_box_bg = 0x7f02020f;
    public static final int sms_sender_clicked = 0x7f020210;
    public static final int sms_sender_default = 0x7f020211;
    public static final int sms_sender_selector = 0x7f020212;
    public static final int splash_init_img = 0x7f020213;
    public static final int star_highlight = 0x7f020214;
    public static final int star_normal = 0x7f020215;
    public static final int success = 0x7f020216;
    public static final int switch_bg = 0x7f020217;
    public static final int switch_selector = 0x7f020218;
    public static final int sync_null = 0x7f020219;
    public static final int sync_per_month = 0x7f02021a;
    public static final int sync_per_week = 0x7f02021b;
    public static final int tab_indicator = 0x7f02021c;
    public static final int tab_selected = 0x7f02021d;
    public static final int telephone = 0x7f02021e;
    public static final int test_top_selector = 0x7f02021f;
    public static final int text_selector = 0x7f020220;
    public static final int tick_unshow_selected = 0x7f020221;
    public static final int tick_unshow_unselect = 0x7f020222;
    public static final int top_bar_text_selector = 0x7f020223;
    public static final int top_right_detail_selector = 0x7f020224;
    public static final int triangle_left = 0x7f020225;
    public static final int triangle_right = 0x7f020226;
    /**
     * un_read_sms_ico (0x7f020227) comes before unchecked (0x7f020228) because '_' sorts below
     * 'c'.
     */
    public static final int un_read_sms_ico = 0x7f020227;
    public static final int unchecked = 0x7f020228;
    public static final int unit_coin = 0x7f020229;
    public static final int unit_mail = 0x7f02022a;
    public static final int unit_space = 0x7f02022b;
    public static final int unit_space_coin_tb = 0x7f02022c;
    public static final int up1_background = 0x7f02022d;
    public static final int update_clicked = 0x7f02022e;
    public static final int update_unclicked = 0x7f02022f;
    public static final int view_contact = 0x7f020230;
    public static final int view_contact_normal = 0x7f020231;
    public static final int view_contact_pressed = 0x7f020232;
    public static final int waitting = 0x7f020233;
    /**
     * web, at 0x7f020234, closes the ordered run; ab_bg_black takes the next number, 0x7f020235.
     * In this class the lowest lower half not in use is therefore 0x0236.
     */
    public static final int web = 0x7f020234;
}
