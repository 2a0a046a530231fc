/*
 * Holds one public static final int per named identifier, 970 fields in all, with no other state
 * and no behavior beyond an empty constructor. Each value is a hex literal whose upper sixteen
 * bits are 0x7f0c, so each is a positive int of at least 2131492864. Only the low sixteen bits
 * tell the fields apart, and they run from 0x0000 to 0x03c9. Callers read the fields by name
 * through the class. They are compile-time constants, so javac copies each value into every class
 * that uses it, and a changed value reaches those classes only when they are recompiled.
 */
package com.cyrovio.cloudcontacts;

/**
 * Final, with only static members and a public no-argument constructor, so an instance holds
 * nothing and every field is read through the class name. '$' is a legal identifier character, but
 * com.cyrovio.cloudcontacts.R$id is also the binary name javac gives a nested class id inside a
 * class R of this package, so both cannot be compiled into one program.
 */
public final class R$id {
    /**
     * The _detail and _edit forms of a name are separate constants with unrelated values. This one
     * is 0x0111 and IM_layout_contact_edit is 0x012d, 28 apart, so the two never compare equal and
     * one cannot stand in for the other.
     */
    public static final int IM_layout_contact_detail = 0x7f0c0111;
    public static final int IM_layout_contact_edit = 0x7f0c012d;
    /**
     * Java names are case-sensitive, so TopLayout (0x0025), topLayout (0x00db) and top_layout
     * (0x0059) are three distinct fields with three distinct values. A rename that changes only
     * case or underscores lands on a different field, or fails to compile if none exists.
     */
    public static final int TopLayout = 0x7f0c0025;
    /**
     * Fields are listed alphabetically, but their values are not in that order. a_camera is
     * 0x0325, a_gallery 0x0326 and a_card 0x0327, so lines that sit next to each other here say
     * nothing about which values sit next to each other.
     */
    public static final int a_camera = 0x7f0c0325;
    public static final int a_card = 0x7f0c0327;
    public static final int a_gallery = 0x7f0c0326;
    /**
     * A shared name prefix does not mean nearby values. account_name is at 0x0013 while
     * account_phone is at 0x0345, which is 837 - 19 = 818 slots away.
     */
    public static final int account_name = 0x7f0c0013;
    public static final int account_phone = 0x7f0c0345;
    /**
     * action_settings holds the largest low half in the class, 0x03c9 or 969, so its full value is
     * 2131492864 + 969 = 2131493833. action_result, at 0x000f, sits just below layout_item_1 at
     * 0x0010.
     */
    public static final int action_result = 0x7f0c000f;
    public static final int action_settings = 0x7f0c03c9;
    /**
     * In the contact-edit block, X_layout_contact_edit is followed by add_X_imageView at +1 and
     * add_X_layout at +2. IM_layout is 0x012d, so these two are 0x012e and 0x012f. The same triple
     * holds for phone (0x011b), email (0x0123), address (0x0126), event (0x0130), nickName
     * (0x0133) and webSite (0x0136).
     */
    public static final int add_IM_imageView_contact_edit = 0x7f0c012e;
    public static final int add_IM_layout_contact_edit = 0x7f0c012f;
    public static final int add_address_imageView_contact_edit = 0x7f0c0127;
    public static final int add_address_layout_contact_edit = 0x7f0c0128;
    public static final int add_bizcard = 0x7f0c029d;
    public static final int add_contact_button_contacts = 0x7f0c01bd;
    public static final int add_contact_from_list = 0x7f0c032f;
    public static final int add_contact_layout = 0x7f0c0330;
    public static final int add_contact_layout_calllog = 0x7f0c00c6;
    public static final int add_contact_moblie = 0x7f0c0331;
    public static final int add_email_imageView_contact_edit = 0x7f0c0124;
    public static final int add_email_layout_contact_edit = 0x7f0c0125;
    public static final int add_event_imageView_contact_edit = 0x7f0c0131;
    public static final int add_event_layout_contact_edit = 0x7f0c0132;
    public static final int add_local_contact_button_flock_member_card = 0x7f0c0258;
    public static final int add_more_property_imageView_contact_edit = 0x7f0c0121;
    /**
     * The order flips here: add_more_property_layout is 0x0120 and its imageView is 0x0121, the
     * reverse of the add_X triples. more_property_layout_contact_edit follows at 0x0122.
     */
    public static final int add_more_property_layout_contact_edit = 0x7f0c0120;
    public static final int add_nickName_imageView_contact_edit = 0x7f0c0134;
    public static final int add_nickName_layout_contact_edit = 0x7f0c0135;
    public static final int add_old_contact_layout_calllog = 0x7f0c00c7;
    /**
     * Organization breaks the triple. organization_layout_contact_edit is 0x0129 and this extra
     * entry takes 0x012a, which pushes the imageView to 0x012b and the add layout to 0x012c, at +2
     * and +3 rather than +1 and +2.
     */
    public static final int add_organization_1_layout_contact_edit = 0x7f0c012a;
    public static final int add_organization_imageView_contact_edit = 0x7f0c012b;
    public static final int add_organization_layout_contact_edit = 0x7f0c012c;
    public static final int add_phone_imageView_contact_edit = 0x7f0c011c;
    public static final int add_phone_layout_contact_edit = 0x7f0c011d;
    /**
     * add_to_local (0x002f) and add_to_local_button_contact_detail (0x0116) are unrelated ids. The
     * longer one closes the contact-detail run that starts at photo_imageView_contact_detail
     * (0x0105), so that run spans 0x0116 - 0x0105 + 1 = 18 ids.
     */
    public static final int add_to_local = 0x7f0c002f;
    public static final int add_to_local_button_contact_detail = 0x7f0c0116;
    public static final int add_webSite_imageView_contact_edit = 0x7f0c0137;
    public static final int add_webSite_layout_contact_edit = 0x7f0c0138;
    /**
     * The bare name address (0x037e) ends a run of container/value pairs from 0x0373 to 0x037e,
     * each value one above its container: container_telephone 0x0373 and telephone 0x0374, through
     * container_address 0x037d and address 0x037e. container_mail pairs with mail (0x0379/0x037a)
     * and container_web with net (0x037b/0x037c).
     */
    public static final int address = 0x7f0c037e;
    public static final int address_layout_bizCard_detail = 0x7f0c00a0;
    public static final int address_layout_bizCard_edit = 0x7f0c00ad;
    public static final int address_layout_contact_detail = 0x7f0c010f;
    public static final int address_layout_contact_edit = 0x7f0c0126;
    /**
     * The _flock_personal_message_noti set runs from 0x0268 to 0x026d: head_pic, content,
     * authcontent and bottom_layout come first, then agree_button at 0x026c and reject_button at
     * 0x026d side by side.
     */
    public static final int agree_button_flock_personal_message_noti = 0x7f0c026c;
    /**
     * The _message_item set runs from unread_point (0x0261) through content (0x0262), verification
     * (0x0263) and time (0x0264) to agree_button (0x0265), agree_textView (0x0266) and
     * arrow_imageView (0x0267). The button and its text have separate ids.
     */
    public static final int agree_button_message_item = 0x7f0c0265;
    public static final int agree_textView_message_item = 0x7f0c0266;
    public static final int alert_message_switch = 0x7f0c03a4;
    public static final int arrange_textView_contact_merger_incomplete_item = 0x7f0c017d;
    /**
     * tips1 (0x0060), tips2 (0x0061), arraw_tip (0x0062) and bottom_tip (0x0063) are consecutive,
     * followed by qc_image at 0x0064 and code_btn at 0x0065.
     */
    public static final int arraw_tip = 0x7f0c0062;
    public static final int arrow_flock_item = 0x7f0c0236;
    public static final int arrow_imageView_message_item = 0x7f0c0267;
    public static final int attach_viewer = 0x7f0c031d;
    public static final int attachment_bar = 0x7f0c0324;
    public static final int attachment_img_container = 0x7f0c031c;
    public static final int audio_icon = 0x7f0c0361;
    public static final int authcontent_textView_flock_personal_message_noti = 0x7f0c026a;
    public static final int auto_backup_calllog_switch = 0x7f0c0396;
    public static final int auto_backup_divider = 0x7f0c0397;
    /**
     * auto_backup_first is 0x0298, and the four auto_backup_rightnow ids follow at 0x0299, 0x029a,
     * 0x029b and 0x029c. The unsuffixed one counts as the first, so rightnowN is rightnow + (N -
     * 1) for N from 2 to 4; for example rightnow3 = 0x0299 + 2 = 0x029b.
     */
    public static final int auto_backup_first = 0x7f0c0298;
    public static final int auto_backup_frequence_choice = 0x7f0c0399;
    public static final int auto_backup_rightnow = 0x7f0c0299;
    public static final int auto_backup_rightnow2 = 0x7f0c029a;
    public static final int auto_backup_rightnow3 = 0x7f0c029b;
    public static final int auto_backup_rightnow4 = 0x7f0c029c;
    public static final int auto_backup_sms_switch = 0x7f0c0394;
    /**
     * auto_focus holds the smallest low half, 0x0000, yet its full value is still 2131492864,
     * never zero. Every field here is at least that large, so an int of 0 or any negative int
     * matches none of them.
     */
    public static final int auto_focus = 0x7f0c0000;
    /**
     * The settings block from 0x038d to 0x03aa mostly pairs an item_ row with its inner id one
     * higher. item_set_auto_sync_switch is 0x038e and auto_sync_contact_switch 0x038f;
     * item_bind_dial_switch 0x039d pairs with bind_dial_switch 0x039e, and
     * item_message_notify_switch 0x03a5 with message_notify_switch 0x03a6.
     */
    public static final int auto_sync_contact_switch = 0x7f0c038f;
    public static final int auto_sync_container = 0x7f0c038d;
    public static final int auto_sync_divider = 0x7f0c0390;
    public static final int auto_sync_finish = 0x7f0c0089;
    public static final int auto_sync_frequence_choice = 0x7f0c0392;
    /**
     * After top_bar (0x00de) come back (0x00df), center_button (0x00e0), right_button (0x00e1) and
     * left_button (0x00e2), in that order. Code that steps from one to the next by value would
     * reach right before left.
     */
    public static final int back = 0x7f0c00df;
    public static final int back_imageView_dialog_message = 0x7f0c01e3;
    public static final int backup_on_wifi_switch = 0x7f0c039c;
    public static final int base_container_layout = 0x7f0c008b;
    public static final int base_layout = 0x7f0c008a;
    public static final int bind_contact_switch = 0x7f0c03a0;
    public static final int bind_dial_switch = 0x7f0c039e;
    public static final int bind_message_switch = 0x7f0c03a2;
    /**
     * The short names from item (0x02c1) through delete_button (0x02c9) form one consecutive run:
     * item, left, tv_name, bizCard_imageView, tv_time, btn_save, right, btn_delete, delete_button.
     * btn_delete and delete_button are two different ids, 0x02c8 and 0x02c9.
     */
    public static final int bizCard_imageView = 0x7f0c02c4;
    public static final int body_listView_menu = 0x7f0c0363;
    public static final int book_creator = 0x7f0c002d;
    public static final int book_name = 0x7f0c002c;
    public static final int bottom_layout = 0x7f0c005a;
    public static final int bottom_layout_flock_personal_message_noti = 0x7f0c026b;
    public static final int bottom_line_contact_headview = 0x7f0c0150;
    public static final int bottom_tip = 0x7f0c0063;
    public static final int btn_delete = 0x7f0c02c8;
    public static final int btn_photo = 0x7f0c00e8;
    public static final int btn_save = 0x7f0c02c6;
    /**
     * The call-log detail item takes five consecutive ids: calendar (0x00bd), dual_sim (0x00be),
     * type (0x00bf), time (0x00c0) and duration (0x00c1). The list ids come earlier:
     * calllogs_listView_calllog_detail is 0x00bc.
     */
    public static final int calendar_textView_calllog_detail_item = 0x7f0c00bd;
    public static final int calendar_view = 0x7f0c01c6;
    /**
     * Four call_phone_layout fields differ only by screen suffix and have unrelated values:
     * _calllog 0x0302, _calllog_detail 0x00b8, _flock_member_card 0x0247 and _phone_detail 0x0193.
     * Each screen must use its own.
     */
    public static final int call_phone_layout_calllog = 0x7f0c0302;
    public static final int call_phone_layout_calllog_detail = 0x7f0c00b8;
    public static final int call_phone_layout_flock_member_card = 0x7f0c0247;
    public static final int call_phone_layout_phone_detail = 0x7f0c0193;
    /**
     * The call-log SIM choice runs call_phone_sim_layout (0x0303), sim1 layout (0x0304),
     * operatorName_sim1 (0x0305), sim2 layout (0x0306) and operatorName_sim2 (0x0307). Each sim2
     * id is its sim1 counterpart + 2, for example 0x0304 + 2 = 0x0306.
     */
    public static final int call_phone_sim1_layout_calllog = 0x7f0c0304;
    public static final int call_phone_sim2_layout_calllog = 0x7f0c0306;
    public static final int call_phone_sim_layout_calllog = 0x7f0c0303;
    public static final int calllog_detail_layout_item = 0x7f0c00d7;
    public static final int calllogs_listView_calllog = 0x7f0c00ce;
    public static final int calllogs_listView_calllog_detail = 0x7f0c00bc;
    public static final int cancel = 0x7f0c0069;
    public static final int cancel_btn = 0x7f0c00fe;
    /**
     * Three delete bars share one shape: a top layout, then cancel_delete, select_count and
     * select_all at +1, +2 and +3. For the call log these are 0x00c9, 0x00ca, 0x00cb and 0x00cc.
     * The contacts bar uses 0x01b5 to 0x01b8, and the _imcomplete merger bar uses 0x0175 to
     * 0x0178.
     */
    public static final int cancel_delete_textView_calllog = 0x7f0c00ca;
    public static final int cancel_delete_textView_contact_merger_imcomplete = 0x7f0c0176;
    public static final int cancel_delete_textView_contacts = 0x7f0c01b6;
    public static final int cancel_search = 0x7f0c0382;
    /**
     * The contacts search strip takes six ids: show layout 0x01af, show textView 0x01b0, search
     * layout 0x01b1, editText 0x01b2, clear_all 0x01b3 and this cancel at 0x01b4. The flock_invite
     * strip has no show textView, so its run, 0x0047 to 0x004b, is one id shorter.
     */
    public static final int cancel_search_contact_textView_contacts = 0x7f0c01b4;
    public static final int cancel_search_contact_textView_flock_invite = 0x7f0c004b;
    public static final int cancel_search_member_textView_flock_member = 0x7f0c023f;
    public static final int cancel_textView_show = 0x7f0c01c0;
    public static final int caozuo = 0x7f0c033e;
    public static final int center_button = 0x7f0c00e0;
    /**
     * The cloud-card list ids are consecutive from delete_rela (0x0029) through
     * no_cloudcard_layout (0x002a), this button (0x002b), book_name (0x002c), book_creator
     * (0x002d), modify_time (0x002e) and add_to_local (0x002f) to the two no_result ids at 0x0030
     * and 0x0031.
     */
    public static final int change_cloudcard_button_cloudcard_list = 0x7f0c002b;
    public static final int char_hint = 0x7f0c02f1;
    public static final int clear_all_layout_calllog = 0x7f0c00c4;
    public static final int clear_all_layout_contacts = 0x7f0c01b3;
    public static final int clear_all_layout_flock_invite = 0x7f0c004a;
    public static final int clear_all_layout_flock_member = 0x7f0c023e;
    public static final int clear_all_layout_flock_search = 0x7f0c026f;
    public static final int close_icon = 0x7f0c01ca;
    public static final int close_imageView_dialog_message = 0x7f0c01d9;
    public static final int close_imageView_stranger_reminder = 0x7f0c03b3;
    public static final int close_layout_select_sim = 0x7f0c0386;
    public static final int close_layout_stranger_reminder = 0x7f0c03b2;
    public static final int close_setting = 0x7f0c02a8;
    public static final int cloud_card_body_textview = 0x7f0c014d;
    public static final int cloud_card_red_message_textview = 0x7f0c014e;
    public static final int cloud_contact_layout_cloudcard_contact_detail = 0x7f0c00ef;
    public static final int cloud_contacts_layout_contact_headview = 0x7f0c0148;
    public static final int cloud_flock_body_textview = 0x7f0c014b;
    public static final int cloud_flock_red_message_textview = 0x7f0c014c;
    public static final int cloud_invite_layout_flock_invite = 0x7f0c0221;
    public static final int cloud_invite_line_flock_invite = 0x7f0c0223;
    public static final int cloud_invite_textView_flock_invite = 0x7f0c0222;
    /**
     * The cloud_item ids from 0x028c to 0x0292 come as name/count pairs, and one entry adds a
     * _unit id. That middle entry owns 0x028e, its _count 0x028f and _unit 0x0290, so the entry
     * after it starts at 0x0291 rather than 0x0290.
     */
    public static final int cloud_item_189mail = 0x7f0c028c;
    public static final int cloud_item_189mail_count = 0x7f0c028d;
    public static final int cloud_item_ecloud = 0x7f0c028e;
    public static final int cloud_item_ecloud_count = 0x7f0c028f;
    public static final int cloud_item_ecloud_unit = 0x7f0c0290;
    public static final int cloud_item_flowcow = 0x7f0c0291;
    public static final int cloud_item_flowcow_count = 0x7f0c0292;
    public static final int code_btn = 0x7f0c0065;
    public static final int come_from = 0x7f0c0108;
    public static final int company = 0x7f0c0371;
    public static final int company_layout_bizCard_edit = 0x7f0c00aa;
    public static final int company_textView_bizCard_item = 0x7f0c009b;
    public static final int company_textView_stranger_reminder = 0x7f0c03c1;
    public static final int confirm_textView_show = 0x7f0c01c1;
    public static final int contact_name = 0x7f0c0337;
    public static final int contact_no_content_textview = 0x7f0c0230;
    public static final int contact_select_listView_contact_select = 0x7f0c019c;
    public static final int contacts_listView_contact_list = 0x7f0c0158;
    public static final int contacts_listView_contacts = 0x7f0c01b9;
    public static final int contacts_listView_flock_invite_cloud = 0x7f0c022b;
    public static final int contacts_listView_flock_invite_local = 0x7f0c0231;
    public static final int contacts_listView_invite_to_group = 0x7f0c02b9;
    public static final int container = 0x7f0c0038;
    public static final int container_address = 0x7f0c037d;
    public static final int container_fax = 0x7f0c0377;
    public static final int container_mail = 0x7f0c0379;
    public static final int container_phone = 0x7f0c0375;
    public static final int container_telephone = 0x7f0c0373;
    public static final int container_viewpager_contact_merger = 0x7f0c0169;
    public static final int container_viewpager_flock_invite = 0x7f0c0227;
    public static final int container_web = 0x7f0c037b;
    /**
     * Each contact-field edit row takes four consecutive ids: delete_button, type_layout,
     * typeName_textView, then the content field. For IM that is 0x0153 to 0x0156; address uses
     * 0x0101 to 0x0104, email 0x013e to 0x0141, nickName 0x0181 to 0x0184, phone 0x0197 to 0x019a
     * and webSite 0x01aa to 0x01ad.
     */
    public static final int content_editText_IM_edit = 0x7f0c0156;
    public static final int content_editText_address_edit = 0x7f0c0104;
    public static final int content_editText_bizCard_edit_item = 0x7f0c00b2;
    public static final int content_editText_email_edit = 0x7f0c0141;
    public static final int content_editText_nickName_edit = 0x7f0c0184;
    public static final int content_editText_organization_edit = 0x7f0c0192;
    public static final int content_editText_phone_edit = 0x7f0c019a;
    public static final int content_editText_show = 0x7f0c03ac;
    public static final int content_editText_webSite_edit = 0x7f0c01ad;
    public static final int content_imageView_bizCard_detail_item = 0x7f0c00a3;
    public static final int content_layout_contact_merger_item = 0x7f0c0170;
    public static final int content_layout_menu_item = 0x7f0c0365;
    public static final int content_layout_organization_detail = 0x7f0c018b;
    public static final int content_textView = 0x7f0c02cc;
    /**
     * The matching detail row is the two ids just below the edit row, type_textView then
     * content_textView, so IM detail is 0x0151 and 0x0152, right before delete_button_IM_edit at
     * 0x0153. Address (0x00ff/0x0100), email (0x013c/0x013d), event (0x0142/0x0143), nickName
     * (0x017f/0x0180) and webSite (0x01a8/0x01a9) line up the same way.
     */
    public static final int content_textView_IM_detail = 0x7f0c0152;
    public static final int content_textView_address_detail = 0x7f0c0100;
    public static final int content_textView_bizCard_detail_item = 0x7f0c00a4;
    public static final int content_textView_cloudcard_contact_cloud_item = 0x7f0c00f4;
    public static final int content_textView_cloudcard_contact_local_item = 0x7f0c00f8;
    public static final int content_textView_dialog_message = 0x7f0c01dc;
    public static final int content_textView_dynamic_message_item = 0x7f0c021b;
    public static final int content_textView_email_detail = 0x7f0c013d;
    public static final int content_textView_event_detail = 0x7f0c0143;
    /**
     * The event row is the only edit quad whose fourth id names a textView rather than an
     * editText: 0x0147, after delete_button 0x0144, type_layout 0x0145 and typeName 0x0146.
     */
    public static final int content_textView_event_edit = 0x7f0c0147;
    public static final int content_textView_flock_personal_message_noti = 0x7f0c0269;
    public static final int content_textView_loading = 0x7f0c022a;
    public static final int content_textView_menu_item = 0x7f0c0366;
    public static final int content_textView_message_item = 0x7f0c0262;
    public static final int content_textView_nickName_detail = 0x7f0c0180;
    public static final int content_textView_note_detail = 0x7f0c0186;
    /**
     * Organization detail spreads over six ids rather than two: title_layout 0x0187,
     * title_textView 0x0188, department_layout 0x0189, department_textView 0x018a, content_layout
     * 0x018b and this content_textView at 0x018c.
     */
    public static final int content_textView_organization_detail = 0x7f0c018c;
    public static final int content_textView_webSite_detail = 0x7f0c01a9;
    public static final int count_textView_flock_item = 0x7f0c0238;
    public static final int custom_select_imageView_type_item = 0x7f0c01a5;
    public static final int custom_type_editText_custom_type = 0x7f0c01a4;
    public static final int datas_container = 0x7f0c006c;
    public static final int datePicker = 0x7f0c01be;
    /**
     * month (0x01c3), day (0x01c4) and year (0x01c5) follow pickers (0x01c2) in that order, with
     * calendar_view next at 0x01c6. They are separate from month_name (0x00b3) and day_names
     * (0x00b4).
     */
    public static final int day = 0x7f0c01c4;
    public static final int day_names = 0x7f0c00b4;
    /**
     * The twelve lowest values, 0x0000 to 0x000b, are the only stretch where value order matches
     * alphabetical order: auto_focus, decode, decode_failed, decode_succeeded, encode_failed,
     * encode_succeeded, launch_product_query, quit, restart_preview, return_scan_result and the
     * two search_book_contents ids.
     */
    public static final int decode = 0x7f0c0001;
    public static final int decode_failed = 0x7f0c0002;
    public static final int decode_succeeded = 0x7f0c0003;
    public static final int delete_attach = 0x7f0c031e;
    public static final int delete_bizcard = 0x7f0c029f;
    public static final int delete_btn = 0x7f0c00f5;
    public static final int delete_button = 0x7f0c02c9;
    public static final int delete_button_IM_edit = 0x7f0c0153;
    public static final int delete_button_address_edit = 0x7f0c0101;
    public static final int delete_button_email_edit = 0x7f0c013e;
    public static final int delete_button_event_edit = 0x7f0c0144;
    public static final int delete_button_nickName_edit = 0x7f0c0181;
    public static final int delete_button_organization_edit = 0x7f0c018d;
    public static final int delete_button_phone_edit = 0x7f0c0197;
    public static final int delete_button_webSite_edit = 0x7f0c01aa;
    /**
     * Each delete bar also has a bottom layout, placed apart from its top bar. The call log's is
     * 0x00cf, the contacts one is 0x01bc and the _imcomplete merger one is 0x017a.
     */
    public static final int delete_calllog_bottom_layout_calllog = 0x7f0c00cf;
    public static final int delete_calllog_top_layout_calllog = 0x7f0c00c9;
    public static final int delete_contact_bottom_layout_contact_merger_imcomplete = 0x7f0c017a;
    public static final int delete_contact_bottom_layout_contacts = 0x7f0c01bc;
    public static final int delete_contact_layout_contact_edit = 0x7f0c013a;
    public static final int delete_contact_textView_contact_edit = 0x7f0c013b;
    public static final int delete_contact_top_layout_contact_merger_imcomplete = 0x7f0c0175;
    public static final int delete_contact_top_layout_contacts = 0x7f0c01b5;
    public static final int delete_container = 0x7f0c02a9;
    public static final int delete_imageView_flock_validate = 0x7f0c0286;
    public static final int delete_layout_calllog = 0x7f0c0308;
    public static final int delete_layout_cloudcard_contact_local_item = 0x7f0c00f6;
    public static final int delete_rela = 0x7f0c0029;
    /**
     * The organization edit row puts title_editText (0x0190) and department_editText (0x0191)
     * between typeName_textView (0x018f) and content_editText (0x0192). Its content id therefore
     * sits five rather than three above delete_button_organization_edit (0x018d).
     */
    public static final int department_editText_organization_edit = 0x7f0c0191;
    public static final int department_layout_bizCard_edit = 0x7f0c00ab;
    public static final int department_layout_organization_detail = 0x7f0c0189;
    public static final int department_textView_organization_detail = 0x7f0c018a;
    public static final int department_textView_stranger_reminder = 0x7f0c03c0;
    /**
     * Digits 1 to 9 are consecutive from dial_1 at 0x02f4, so dial_N = 0x02f4 + (N - 1); for
     * example dial_5 is 0x02f8. dial_0 does not follow that formula: it is 0x02fe, after dial_xing
     * at 0x02fd, so any digit-to-id lookup needs 0 as its own case.
     */
    public static final int dial_0_layout_calllog = 0x7f0c02fe;
    public static final int dial_1_layout_calllog = 0x7f0c02f4;
    public static final int dial_2_layout_calllog = 0x7f0c02f5;
    public static final int dial_3_layout_calllog = 0x7f0c02f6;
    public static final int dial_4_layout_calllog = 0x7f0c02f7;
    public static final int dial_5_layout_calllog = 0x7f0c02f8;
    public static final int dial_6_layout_calllog = 0x7f0c02f9;
    public static final int dial_7_layout_calllog = 0x7f0c02fa;
    public static final int dial_8_layout_calllog = 0x7f0c02fb;
    public static final int dial_9_layout_calllog = 0x7f0c02fc;
    public static final int dial_function_layout = 0x7f0c0300;
    /**
     * dial_jing (0x02ff) follows dial_0, and dial_function_layout (0x0300) and
     * hide_dial_layout_calllog (0x0301) come after it. The keypad container, dial_layout_calllog,
     * is 0x02f3, one below dial_1.
     */
    public static final int dial_jing_layout_calllog = 0x7f0c02ff;
    public static final int dial_layout_calllog = 0x7f0c02f3;
    public static final int dial_xing_layout_calllog = 0x7f0c02fd;
    public static final int dialog_bg = 0x7f0c000e;
    public static final int divide_line_view_show = 0x7f0c03ad;
    public static final int download_attach_btn = 0x7f0c02d2;
    public static final int draft_hint = 0x7f0c02e2;
    public static final int dual_sim_imageView_calllog_detail_item = 0x7f0c00be;
    public static final int dual_sim_imageView_calllog_item = 0x7f0c00d5;
    /**
     * Four screens use the same five-id SIM strip: dual_sim layout, send_sim1 +1,
     * operatorName_sim1 +2, send_sim2 +3 and operatorName_sim2 +4. Here that is 0x01e6 to 0x01ea;
     * _new_message uses 0x01d1 to 0x01d5, _message_list 0x0328 to 0x032c and _message_new 0x0332
     * to 0x0336.
     */
    public static final int dual_sim_layout_dialog_message = 0x7f0c01e6;
    public static final int dual_sim_layout_message_list = 0x7f0c0328;
    public static final int dual_sim_layout_message_new = 0x7f0c0332;
    public static final int dual_sim_layout_new_message = 0x7f0c01d1;
    /**
     * The merger tabs run tab_layout (0x0162), then for each tab a layout, textView and line in
     * that value order: duplication_info at 0x0163 to 0x0165 and incomplete_info at 0x0166 to
     * 0x0168. container_viewpager_contact_merger follows at 0x0169.
     */
    public static final int duplication_info_layout_contact_merger = 0x7f0c0163;
    public static final int duplication_info_line_contact_merger = 0x7f0c0165;
    public static final int duplication_info_textView_contact_merger = 0x7f0c0164;
    public static final int duplication_listView_contact_merger_duplication = 0x7f0c016c;
    public static final int duration_textView_calllog_detail_item = 0x7f0c00c1;
    public static final int edit_mode_bar_container = 0x7f0c02a2;
    public static final int edit_mode_cancel = 0x7f0c02a3;
    public static final int edit_mode_select_all = 0x7f0c02a5;
    public static final int edit_mode_title = 0x7f0c02a4;
    public static final int editor_clear_fat = 0x7f0c0356;
    /**
     * The editor ids come in a thin triple (modify_bar 0x0351, modify_editor 0x0352, editor_clear
     * 0x0353) and a fat triple at 0x0354 to 0x0356. Each fat id is its thin counterpart + 3, and
     * editor_size_hint closes the run at 0x0357.
     */
    public static final int editor_clear_thin = 0x7f0c0353;
    public static final int editor_empty = 0x7f0c0381;
    public static final int editor_size_hint = 0x7f0c0357;
    public static final int email_layout_bizCard_detail = 0x7f0c009f;
    public static final int email_layout_bizCard_edit = 0x7f0c00a9;
    public static final int email_layout_contact_detail = 0x7f0c010e;
    public static final int email_layout_contact_edit = 0x7f0c0123;
    public static final int encode_failed = 0x7f0c0004;
    public static final int encode_succeeded = 0x7f0c0005;
    public static final int event_layout_contact_detail = 0x7f0c0112;
    public static final int event_layout_contact_edit = 0x7f0c0130;
    public static final int exchange_card = 0x7f0c0028;
    public static final int fax = 0x7f0c0378;
    public static final int feedback_content = 0x7f0c035d;
    /**
     * feedback_type is 0x0358 and feedback_type1 to feedback_type4 follow at 0x0359 to 0x035c, so
     * typeN = 0x0358 + N for N from 1 to 4. feedback_content and spanner_type take 0x035d and
     * 0x035e.
     */
    public static final int feedback_type = 0x7f0c0358;
    public static final int feedback_type1 = 0x7f0c0359;
    public static final int feedback_type2 = 0x7f0c035a;
    public static final int feedback_type3 = 0x7f0c035b;
    public static final int feedback_type4 = 0x7f0c035c;
    public static final int fileName = 0x7f0c01f1;
    public static final int fill = 0x7f0c000c;
    public static final int first_come_in_layout = 0x7f0c005f;
    public static final int first_line_view_contact_item = 0x7f0c015a;
    /**
     * The flock simple-detail screen runs from head_pic (0x0273) to join_flock_button (0x0281),
     * mostly as layout/textView pairs: member 0x0276/0x0277, category 0x0278/0x0279, validation
     * 0x027a/0x027b, open 0x027c/0x027d and member_limit 0x027e/0x027f.
     */
    public static final int flockCategory_textView_flock_simple_detail = 0x7f0c0279;
    public static final int flockCreator_textView_flock_create = 0x7f0c01f6;
    public static final int flockCreator_textView_flock_detail = 0x7f0c0203;
    public static final int flockCreator_textView_flock_simple_detail = 0x7f0c0275;
    public static final int flockMember_textView_flock_simple_detail = 0x7f0c0277;
    public static final int flockMemo_editText_flock_create = 0x7f0c01ff;
    public static final int flockMemo_editText_flock_detail = 0x7f0c0216;
    /**
     * The flock create form pairs each row layout with its control at +1: validation
     * 0x01fa/0x01fb, open 0x01fc/0x01fd and memo 0x01fe/0x01ff. flock_create_button follows at
     * 0x0200.
     */
    public static final int flockMemo_layout_flock_create = 0x7f0c01fe;
    public static final int flockMemo_textView_flock_simple_detail = 0x7f0c0280;
    public static final int flockName_editText_flock_create = 0x7f0c01f5;
    public static final int flockName_editText_flock_detail = 0x7f0c0202;
    public static final int flockName_textView_flock_simple_detail = 0x7f0c0274;
    public static final int flockOpen_textView_flock_simple_detail = 0x7f0c027d;
    public static final int flockType_textView_flock_create = 0x7f0c01f8;
    public static final int flockValidation_textView_flock_simple_detail = 0x7f0c027b;
    public static final int flock_category_layout_flock_create = 0x7f0c01f7;
    public static final int flock_category_layout_flock_detail = 0x7f0c020b;
    public static final int flock_category_layout_flock_simple_detail = 0x7f0c0278;
    public static final int flock_category_textView_flock_detail = 0x7f0c020c;
    public static final int flock_create_button_flock_create = 0x7f0c0200;
    public static final int flock_dynamic_layout_flock_detail = 0x7f0c0204;
    public static final int flock_dynamic_message_listView_flock_dynamic_message = 0x7f0c0219;
    public static final int flock_intro_layout_flock_list = 0x7f0c0233;
    public static final int flock_invite_member_layout_flock_detail = 0x7f0c0207;
    public static final int flock_listView_flock_list = 0x7f0c0234;
    public static final int flock_manager_button_flock_detail = 0x7f0c0217;
    public static final int flock_member_card_imageView_flock_detail = 0x7f0c0209;
    public static final int flock_member_card_layout_flock_detail = 0x7f0c0208;
    public static final int flock_member_card_textView_flock_detail = 0x7f0c020a;
    public static final int flock_member_count_textView_flock_detail = 0x7f0c0206;
    public static final int flock_member_layout_flock_detail = 0x7f0c0205;
    public static final int flock_member_layout_flock_simple_detail = 0x7f0c0276;
    public static final int flock_member_limit_layout_flock_detail = 0x7f0c020d;
    public static final int flock_member_limit_layout_flock_simple_detail = 0x7f0c027e;
    public static final int flock_member_limit_textView_flock_create = 0x7f0c01f9;
    public static final int flock_member_limit_textView_flock_detail = 0x7f0c020e;
    public static final int flock_member_limit_textView_flock_simple_detail = 0x7f0c027f;
    public static final int flock_member_listView_flock_member = 0x7f0c0240;
    public static final int flock_memo_layout_flock_detail = 0x7f0c0215;
    public static final int flock_open_checkBox_flock_create = 0x7f0c01fd;
    public static final int flock_open_checkBox_flock_detail = 0x7f0c0213;
    public static final int flock_open_layout_flock_create = 0x7f0c01fc;
    public static final int flock_open_layout_flock_detail = 0x7f0c0212;
    public static final int flock_open_layout_flock_simple_detail = 0x7f0c027c;
    public static final int flock_open_line_flock_detail = 0x7f0c0214;
    public static final int flock_personal_message_listView_flock_personal_message = 0x7f0c0260;
    public static final int flock_validation_checkBox_flock_create = 0x7f0c01fb;
    /**
     * On the flock detail screen, each checkBox row takes three ids, layout, checkBox and line.
     * Validation is 0x020f to 0x0211 and open is 0x0212 to 0x0214, so open's ids are validation's
     * + 3.
     */
    public static final int flock_validation_checkBox_flock_detail = 0x7f0c0210;
    public static final int flock_validation_layout_flock_create = 0x7f0c01fa;
    public static final int flock_validation_layout_flock_detail = 0x7f0c020f;
    public static final int flock_validation_layout_flock_simple_detail = 0x7f0c027a;
    public static final int flock_validation_line_flock_detail = 0x7f0c0211;
    public static final int frame = 0x7f0c02b7;
    public static final int giveup_btn = 0x7f0c006b;
    public static final int groupName_textView_contact_detail = 0x7f0c010b;
    public static final int groupName_textView_contact_edit = 0x7f0c011a;
    public static final int groupName_textView_group_item = 0x7f0c02ad;
    public static final int groupName_textView_group_select_item = 0x7f0c02b0;
    public static final int groupSelect_checkBox_group_select_item = 0x7f0c02b1;
    public static final int group_content_layout = 0x7f0c022e;
    public static final int group_invite_layout_flock_invite = 0x7f0c0224;
    public static final int group_invite_line_flock_invite = 0x7f0c0226;
    public static final int group_invite_textView_flock_invite = 0x7f0c0225;
    public static final int group_no_content_textview = 0x7f0c022d;
    public static final int group_select_layout_contact_detail = 0x7f0c010a;
    public static final int group_select_layout_contact_edit = 0x7f0c0119;
    public static final int group_select_listView_group_select = 0x7f0c02af;
    public static final int grouping_layout_contact_headview = 0x7f0c014f;
    public static final int groups_listView_flock_invite_group = 0x7f0c022f;
    public static final int groups_listView_groups = 0x7f0c02b4;
    public static final int guide_confirm_button = 0x7f0c031b;
    public static final int guide_content_textview = 0x7f0c031a;
    public static final int guide_hand_imageview = 0x7f0c0317;
    public static final int guide_light_imageview = 0x7f0c0316;
    public static final int guide_line_imageview = 0x7f0c0318;
    public static final int guide_logo_imageview = 0x7f0c0319;
    /**
     * The head_ ids are consecutive from head_rootLayout (0x0369) through contentLayout,
     * arrowImageView, progressBar and tipsTextView to head_lastUpdatedTextView (0x036e). This
     * head_arrowImageView at 0x036b is unrelated to the head_pic and head_photo ids.
     */
    public static final int head_arrowImageView = 0x7f0c036b;
    public static final int head_contentLayout = 0x7f0c036a;
    public static final int head_lastUpdatedTextView = 0x7f0c036e;
    public static final int head_photo_imageView_dialog_message = 0x7f0c01d7;
    public static final int head_photo_layout_dialog_message = 0x7f0c01d6;
    public static final int head_pic_imageView_cloudcard_contact_detail = 0x7f0c00ec;
    public static final int head_pic_imageView_flock_create = 0x7f0c01f4;
    public static final int head_pic_imageView_flock_detail = 0x7f0c0201;
    public static final int head_pic_imageView_flock_item = 0x7f0c0235;
    public static final int head_pic_imageView_flock_member_card = 0x7f0c0243;
    public static final int head_pic_imageView_flock_personal_message_noti = 0x7f0c0268;
    public static final int head_pic_imageView_flock_simple_detail = 0x7f0c0273;
    public static final int head_progressBar = 0x7f0c036c;
    public static final int head_rootLayout = 0x7f0c0369;
    public static final int head_tipsTextView = 0x7f0c036d;
    public static final int hide_dial_layout_calllog = 0x7f0c0301;
    public static final int hint_container = 0x7f0c02f0;
    public static final int hint_text = 0x7f0c0035;
    public static final int identity_imageView_flock_member_item = 0x7f0c025e;
    public static final int image = 0x7f0c0085;
    public static final int imageView = 0x7f0c01f0;
    public static final int img = 0x7f0c0342;
    public static final int incomplete_info_layout_contact_merger = 0x7f0c0166;
    public static final int incomplete_info_line_contact_merger = 0x7f0c0168;
    public static final int incomplete_info_textView_contact_merger = 0x7f0c0167;
    public static final int incomplete_listView_contact_merger_imcomplete = 0x7f0c0179;
    /**
     * An index view usually follows its list by one: contacts_listView_contact_list 0x0158 with
     * this 0x0159, and contact_select 0x019c/0x019d. Where a no-search-result layout sits between
     * them, as in contacts (0x01b9, 0x01ba, 0x01bb), the index moves up to +2.
     */
    public static final int index_indexView_contact_list = 0x7f0c0159;
    public static final int index_indexView_contact_select = 0x7f0c019d;
    public static final int index_indexView_contacts = 0x7f0c01bb;
    public static final int index_indexView_flock_invite_cloud = 0x7f0c022c;
    public static final int index_indexView_flock_invite_local = 0x7f0c0232;
    public static final int index_indexView_flock_member = 0x7f0c0242;
    public static final int index_indexView_invite_to_group = 0x7f0c02ba;
    public static final int index_indexView_share_contact = 0x7f0c0036;
    public static final int index_line_view_contact_item = 0x7f0c015c;
    public static final int index_line_view_contact_select_item = 0x7f0c019f;
    public static final int index_line_view_flock_member_item = 0x7f0c025a;
    public static final int index_line_view_invite_to_group_item = 0x7f0c02bc;
    /**
     * List rows share an index_textView, index_line +1, name +2, phone +3, location +4 layout. The
     * contact_item row starts at 0x015b; contact_select_item starts at 0x019e, flock_member_item
     * at 0x0259 and invite_to_group_item at 0x02bb.
     */
    public static final int index_textView_contact_item = 0x7f0c015b;
    public static final int index_textView_contact_select_item = 0x7f0c019e;
    public static final int index_textView_flock_member_item = 0x7f0c0259;
    public static final int index_textView_invite_to_group_item = 0x7f0c02bb;
    /**
     * index_txt_n is 0x03ae, index_txt_c 0x03af and index_txt_p 0x03b0, so value order (n, c, p)
     * differs from alphabetical order (c, n, p).
     */
    public static final int index_txt_c = 0x7f0c03af;
    public static final int index_txt_n = 0x7f0c03ae;
    public static final int index_txt_p = 0x7f0c03b0;
    public static final int info = 0x7f0c03c6;
    public static final int input_editText_dialog_message = 0x7f0c01e4;
    public static final int input_number_edittext_calllog = 0x7f0c00c3;
    public static final int intro_textView_flock_item = 0x7f0c0239;
    public static final int invite_content_viewpager = 0x7f0c004c;
    /**
     * The invite tabs come as layout/textview/view triples after invite_navigation_layout
     * (0x003d): recent at 0x003e to 0x0040, local at 0x0041 to 0x0043 and group at 0x0044 to
     * 0x0046. Each triple starts three above the one before.
     */
    public static final int invite_group_layout = 0x7f0c0044;
    public static final int invite_group_textview = 0x7f0c0045;
    public static final int invite_group_view = 0x7f0c0046;
    public static final int invite_local_layout = 0x7f0c0041;
    public static final int invite_local_textview = 0x7f0c0042;
    public static final int invite_local_view = 0x7f0c0043;
    public static final int invite_navigation_layout = 0x7f0c003d;
    public static final int invite_no_content_textview = 0x7f0c0228;
    public static final int invite_recent_layout = 0x7f0c003e;
    public static final int invite_recent_textview = 0x7f0c003f;
    public static final int invite_recent_view = 0x7f0c0040;
    public static final int is_has_updated = 0x7f0c02f2;
    public static final int is_mms_ico = 0x7f0c02df;
    public static final int is_vip = 0x7f0c03c5;
    public static final int item = 0x7f0c02c1;
    public static final int item_alert_message_switch = 0x7f0c03a3;
    /**
     * item_autoremind (0x0080) is followed by item_ico_autoremind, item_autoremind_txt and
     * item_autoremind_switch at +1, +2 and +3, then last_divider_line at 0x0084. item_autosync has
     * the same four-id shape at 0x007b to 0x007e.
     */
    public static final int item_autoremind = 0x7f0c0080;
    public static final int item_autoremind_switch = 0x7f0c0083;
    public static final int item_autoremind_txt = 0x7f0c0082;
    public static final int item_autosync = 0x7f0c007b;
    public static final int item_autosync_switch = 0x7f0c007e;
    public static final int item_autosync_txt = 0x7f0c007d;
    /**
     * item_backup (0x0075) and item_restore (0x0078) each take three ids: the item, its ico one
     * higher and its txt two higher. item_backup_txt is 0x0077 and item_restore_txt is 0x007a.
     */
    public static final int item_backup = 0x7f0c0075;
    public static final int item_backup_txt = 0x7f0c0077;
    public static final int item_bind_contact_switch = 0x7f0c039f;
    public static final int item_bind_dial_switch = 0x7f0c039d;
    public static final int item_bind_message_switch = 0x7f0c03a1;
    /**
     * The personal-info rows pair an item_ id with its value id one higher: item_gender 0x0349
     * with personal_gender 0x034a, item_birthday 0x034b with personal_birthday 0x034c, and
     * item_signature 0x034f with personal_signature 0x0350.
     */
    public static final int item_birthday = 0x7f0c034b;
    public static final int item_contact_backup = 0x7f0c0293;
    public static final int item_email = 0x7f0c0346;
    public static final int item_feedback = 0x7f0c03a7;
    public static final int item_gender = 0x7f0c0349;
    public static final int item_ico_autoremind = 0x7f0c0081;
    public static final int item_ico_autosync = 0x7f0c007c;
    public static final int item_ico_backup = 0x7f0c0076;
    public static final int item_ico_restore = 0x7f0c0079;
    public static final int item_job = 0x7f0c0019;
    /**
     * The log row runs type_imageview (0x02eb), content (0x02ec), time (0x02ed), callduration
     * (0x02ee) and reason (0x02ef). It comes straight after the meetings row, which starts at
     * item_meetings_name_textview (0x02e6).
     */
    public static final int item_log_callduration_textview = 0x7f0c02ee;
    public static final int item_log_content_textview = 0x7f0c02ec;
    public static final int item_log_reason_textview = 0x7f0c02ef;
    public static final int item_log_time_textview = 0x7f0c02ed;
    public static final int item_log_type_imageview = 0x7f0c02eb;
    public static final int item_meetings_count_textview = 0x7f0c02e7;
    public static final int item_meetings_flag_imageview = 0x7f0c02ea;
    public static final int item_meetings_function_button = 0x7f0c02e9;
    public static final int item_meetings_mark_textview = 0x7f0c02e8;
    public static final int item_meetings_name_textview = 0x7f0c02e6;
    public static final int item_merger_contact = 0x7f0c0294;
    public static final int item_message_notify_switch = 0x7f0c03a5;
    public static final int item_phone = 0x7f0c0017;
    public static final int item_restore = 0x7f0c0078;
    public static final int item_restore_txt = 0x7f0c007a;
    public static final int item_scanner = 0x7f0c0295;
    public static final int item_set_auto_backup_calllog_switch = 0x7f0c0395;
    public static final int item_set_auto_backup_frequence = 0x7f0c0398;
    public static final int item_set_auto_backup_sms_switch = 0x7f0c0393;
    public static final int item_set_auto_sync_frequence = 0x7f0c0391;
    public static final int item_set_auto_sync_switch = 0x7f0c038e;
    public static final int item_set_on_wifi_switch = 0x7f0c039b;
    public static final int item_setting = 0x7f0c0296;
    public static final int item_setting_small = 0x7f0c028a;
    public static final int item_share = 0x7f0c0297;
    public static final int item_signature = 0x7f0c034f;
    public static final int item_stranger_notify_switch = 0x7f0c0015;
    public static final int item_version = 0x7f0c03a8;
    public static final int join_flock_button_flock_simple_detail = 0x7f0c0281;
    public static final int last2_divider_line = 0x7f0c007f;
    public static final int last_divider_line = 0x7f0c0084;
    public static final int launch_product_query = 0x7f0c0006;
    public static final int lay1_image = 0x7f0c02b5;
    public static final int layout = 0x7f0c00fb;
    public static final int layout_cloudcard_contact_detail = 0x7f0c00eb;
    public static final int layout_guide = 0x7f0c0039;
    /**
     * layout_item_1 to layout_item_4 are not consecutive: they are 0x0010, 0x001b, 0x001f and
     * 0x0022, each followed by the personal_ and related ids it precedes. For example,
     * personal_company, personal_department and personal_position fill 0x001c to 0x001e.
     */
    public static final int layout_item_1 = 0x7f0c0010;
    public static final int layout_item_2 = 0x7f0c001b;
    public static final int layout_item_3 = 0x7f0c001f;
    public static final int layout_item_4 = 0x7f0c0022;
    public static final int layout_main = 0x7f0c0037;
    public static final int left = 0x7f0c02c2;
    public static final int left_button = 0x7f0c00e2;
    public static final int left_dialog_title = 0x7f0c00fa;
    /**
     * The left message bubble runs inbox (0x02ce), topic, attachment, content, download_attach_btn
     * and left_dual_sim (0x02d3). The right bubble starts at right_message_sendbox (0x02d4) with a
     * different order.
     */
    public static final int left_dual_sim_imageView_msg_item = 0x7f0c02d3;
    public static final int left_message_attachment = 0x7f0c02d0;
    public static final int left_message_content = 0x7f0c02d1;
    public static final int left_message_inbox = 0x7f0c02ce;
    public static final int left_message_topic = 0x7f0c02cf;
    public static final int line = 0x7f0c0372;
    public static final int linkNum = 0x7f0c035f;
    public static final int loading_layout = 0x7f0c0024;
    public static final int loading_layout_bizCard_detail = 0x7f0c0098;
    public static final int loading_layout_calllog = 0x7f0c0309;
    public static final int loading_layout_contacts = 0x7f0c01ae;
    public static final int loading_layout_conversation = 0x7f0c02ab;
    public static final int loading_layout_flock_invite_cloud = 0x7f0c0229;
    public static final int loading_layout_groups = 0x7f0c02b2;
    public static final int local_contact_layout_cloudcard_contact_detail = 0x7f0c00f1;
    /**
     * datas_container is 0x006c and the counts follow as count/unit pairs: local_count 0x006d with
     * local_unit 0x006e, and remote_count 0x006f with remote_unit 0x0070.
     */
    public static final int local_count = 0x7f0c006d;
    public static final int local_invite_layout_flock_invite = 0x7f0c021e;
    public static final int local_invite_line_flock_invite = 0x7f0c0220;
    public static final int local_invite_textView_flock_invite = 0x7f0c021f;
    public static final int local_label_layout_cloudcard_contact_detail = 0x7f0c00f0;
    public static final int local_unit = 0x7f0c006e;
    public static final int location_textView_calllog_detail = 0x7f0c00ba;
    public static final int location_textView_calllog_item = 0x7f0c00d4;
    public static final int location_textView_contact_item = 0x7f0c015f;
    public static final int location_textView_contact_select_item = 0x7f0c01a2;
    public static final int location_textView_flock_member_item = 0x7f0c025d;
    public static final int location_textView_invite_to_group_item = 0x7f0c02bf;
    /**
     * The _stranger_reminder ids span 0x03b2 to 0x03c1. The close layout and image come first,
     * then name (0x03b4), this location (0x03b5), origin, photo, six triangle ids, department
     * (0x03c0) and company (0x03c1).
     */
    public static final int location_textView_stranger_reminder = 0x7f0c03b5;
    public static final int logo = 0x7f0c03c4;
    public static final int logout = 0x7f0c03aa;
    public static final int mail = 0x7f0c037a;
    public static final int main_contain = 0x7f0c0289;
    public static final int main_guide_layout = 0x7f0c0311;
    public static final int main_header_ocv = 0x7f0c030c;
    /**
     * The main-screen ids run main_header_ocv (0x030c), the three main_remain ids (0x030d to
     * 0x030f) and main_loading_textview (0x0310). main_guide_layout follows at 0x0311.
     */
    public static final int main_loading_textview = 0x7f0c0310;
    public static final int main_meetings_listview = 0x7f0c004d;
    public static final int main_remain_imageview = 0x7f0c030d;
    public static final int main_remain_textview = 0x7f0c030e;
    public static final int main_remain_title_textview = 0x7f0c030f;
    public static final int manager_contact_imageView_calllog_detail = 0x7f0c00b7;
    /**
     * From name onward, the flock member-card rows take three ids each, layout, editText +1 and
     * arrow +2: name 0x024c to 0x024e, email 0x024f to 0x0251, address 0x0252 to 0x0254 and sign
     * 0x0255 to 0x0257.
     */
    public static final int member_address_arrow_imageView_flock_member_card = 0x7f0c0254;
    public static final int member_address_editText_flock_member_card = 0x7f0c0253;
    public static final int member_address_layout_flock_member_card = 0x7f0c0252;
    public static final int member_card_imageView_flock_member_card = 0x7f0c0245;
    public static final int member_email_arrow_imageView_flock_member_card = 0x7f0c0251;
    public static final int member_email_editText_flock_member_card = 0x7f0c0250;
    public static final int member_email_layout_flock_member_card = 0x7f0c024f;
    public static final int member_name_arrow_imageView_flock_member_card = 0x7f0c024e;
    public static final int member_name_editText_flock_member_card = 0x7f0c024d;
    public static final int member_name_layout_flock_member_card = 0x7f0c024c;
    public static final int member_nickName_editText_flock_member_card = 0x7f0c0244;
    public static final int member_phone_editText_flock_member_card = 0x7f0c0248;
    public static final int member_phone_layout_flock_member_card = 0x7f0c0246;
    public static final int member_phone_location_textView_flock_member_card = 0x7f0c0249;
    public static final int member_sign_arrow_imageView_flock_member_card = 0x7f0c0257;
    public static final int member_sign_editText_flock_member_card = 0x7f0c0256;
    public static final int member_sign_layout_flock_member_card = 0x7f0c0255;
    public static final int menu_outside = 0x7f0c0362;
    public static final int merger_count_textView_contact_merger_head = 0x7f0c016f;
    public static final int merger_textView_contact_merger_item = 0x7f0c0171;
    public static final int message_center_time = 0x7f0c02cd;
    public static final int message_check = 0x7f0c02d5;
    public static final int message_content = 0x7f0c01cb;
    public static final int message_notify_switch = 0x7f0c03a6;
    public static final int message_textView_show = 0x7f0c03ab;
    public static final int message_time = 0x7f0c01ce;
    public static final int mms_attachment_img = 0x7f0c003b;
    public static final int mms_content = 0x7f0c003c;
    public static final int mobile = 0x7f0c01c9;
    /**
     * The card detail ids run from loading_layout_bizCard_detail (0x0098) to
     * content_textView_bizCard_detail_item (0x00a4). The edit ids follow directly at 0x00a5 to
     * 0x00b2 and add company, department, position, postCode and sns rows that detail has no
     * layout id for.
     */
    public static final int mobile_layout_bizCard_detail = 0x7f0c009c;
    public static final int modify_bar_fat = 0x7f0c0354;
    public static final int modify_bar_thin = 0x7f0c0351;
    public static final int modify_content_listview = 0x7f0c0055;
    public static final int modify_editor_fat = 0x7f0c0355;
    public static final int modify_editor_thin = 0x7f0c0352;
    /**
     * The modify header adds layout (0x0052), then its add_textview (0x0053) and count_textview
     * (0x0054). The content listview and no-member tip follow at 0x0055 and 0x0056.
     */
    public static final int modify_header_add_layout = 0x7f0c0052;
    public static final int modify_header_add_textview = 0x7f0c0053;
    public static final int modify_header_count_textview = 0x7f0c0054;
    public static final int modify_member_advise_textview = 0x7f0c0051;
    public static final int modify_member_title_textview = 0x7f0c0050;
    public static final int modify_no_member_tip_textview = 0x7f0c0056;
    public static final int modify_originator_second_textview = 0x7f0c004f;
    public static final int modify_originator_textview = 0x7f0c004e;
    public static final int modify_time = 0x7f0c002e;
    public static final int month = 0x7f0c01c3;
    public static final int month_name = 0x7f0c00b3;
    public static final int more_property_layout_contact_edit = 0x7f0c0122;
    public static final int msg = 0x7f0c00fc;
    public static final int msg_container = 0x7f0c02e5;
    public static final int msg_editor = 0x7f0c0321;
    public static final int msg_editor_size_hint = 0x7f0c0322;
    public static final int multipartcall_bottom_button = 0x7f0c030b;
    public static final int multipartcall_bottom_line = 0x7f0c030a;
    public static final int name = 0x7f0c0086;
    public static final int name_editText_bizCard_edit = 0x7f0c00a5;
    public static final int name_editText_contact_edit = 0x7f0c0118;
    public static final int name_textView_bizCard_item = 0x7f0c0099;
    public static final int name_textView_calllog_detail = 0x7f0c00b6;
    public static final int name_textView_calllog_item = 0x7f0c00d1;
    public static final int name_textView_cloudcard_contact_detail = 0x7f0c00ed;
    public static final int name_textView_contact_detail = 0x7f0c0107;
    public static final int name_textView_contact_item = 0x7f0c015d;
    public static final int name_textView_contact_merger_incomplete_item = 0x7f0c017b;
    public static final int name_textView_contact_merger_item_item = 0x7f0c0172;
    public static final int name_textView_contact_select_item = 0x7f0c01a0;
    public static final int name_textView_dialog_message = 0x7f0c01d8;
    public static final int name_textView_flock_item = 0x7f0c0237;
    public static final int name_textView_flock_member_item = 0x7f0c025b;
    public static final int name_textView_invite_to_group_item = 0x7f0c02bd;
    public static final int name_textView_stranger_reminder = 0x7f0c03b4;
    public static final int navigation_layout_flock_invite = 0x7f0c021d;
    public static final int net = 0x7f0c037c;
    public static final int new_message = 0x7f0c02aa;
    public static final int new_sms_contact_del = 0x7f0c033c;
    public static final int new_sms_contact_name = 0x7f0c033b;
    public static final int nickName_layout_contact_detail = 0x7f0c0114;
    public static final int nickName_layout_contact_edit = 0x7f0c0133;
    public static final int no_calllog_layout_calllog = 0x7f0c00cd;
    public static final int no_cloudcard_layout_cloudcard_list = 0x7f0c002a;
    public static final int no_contact_layout_contact_select = 0x7f0c019b;
    public static final int no_contact_layout_invite_to_group = 0x7f0c02b8;
    public static final int no_duplication_layout_contact_merger_duplication = 0x7f0c016b;
    public static final int no_group_layout_group_select = 0x7f0c02ae;
    public static final int no_group_layout_groups = 0x7f0c02b3;
    public static final int no_group_member_layout_contact_list = 0x7f0c0157;
    public static final int no_incomplete_layout_contact_merger_imcomplete = 0x7f0c0174;
    public static final int no_match_layout_calllog = 0x7f0c00c5;
    public static final int no_result_hint = 0x7f0c0031;
    public static final int no_result_pan = 0x7f0c0030;
    public static final int no_search_result_layout_contacts = 0x7f0c01ba;
    public static final int no_search_result_layout_flock_member = 0x7f0c0241;
    public static final int none_dynamic_message_layout_flock_dynamic_message = 0x7f0c0218;
    public static final int none_personal_message_layout_flock_personal_message = 0x7f0c025f;
    public static final int none_search_flock_textView_flock_search = 0x7f0c0271;
    public static final int note_editText_contact_edit = 0x7f0c0139;
    public static final int note_layout_contact_detail = 0x7f0c0113;
    public static final int notifition_top_layout = 0x7f0c033d;
    /**
     * np_increment is 0x033f, np_numberpicker_input 0x0340 and np_decrement 0x0341, so the input
     * sits between the two buttons by value even though the names sort decrement first.
     */
    public static final int np_decrement = 0x7f0c0341;
    public static final int np_increment = 0x7f0c033f;
    public static final int np_numberpicker_input = 0x7f0c0340;
    public static final int ok_btn = 0x7f0c00fd;
    public static final int open_attachment = 0x7f0c0320;
    public static final int operatorName_sim1_textView_calllog = 0x7f0c0305;
    public static final int operatorName_sim1_textView_dialog_message = 0x7f0c01e8;
    public static final int operatorName_sim1_textView_message_list = 0x7f0c032a;
    public static final int operatorName_sim1_textView_message_new = 0x7f0c0334;
    public static final int operatorName_sim1_textView_new_message = 0x7f0c01d3;
    public static final int operatorName_sim2_textView_calllog = 0x7f0c0307;
    public static final int operatorName_sim2_textView_dialog_message = 0x7f0c01ea;
    public static final int operatorName_sim2_textView_message_list = 0x7f0c032c;
    public static final int operatorName_sim2_textView_message_new = 0x7f0c0336;
    public static final int operatorName_sim2_textView_new_message = 0x7f0c01d5;
    public static final int organization_layout_contact_detail = 0x7f0c0110;
    public static final int organization_layout_contact_edit = 0x7f0c0129;
    public static final int origin_imageView_stranger_reminder = 0x7f0c03b9;
    public static final int origin_textView_stranger_reminder = 0x7f0c03b6;
    public static final int other_persion_state = 0x7f0c0383;
    public static final int other_person_icon = 0x7f0c0384;
    public static final int other_person_name = 0x7f0c0385;
    public static final int overflow_login_btn = 0x7f0c02b6;
    public static final int paddingBottom = 0x7f0c005b;
    public static final int pane_loading = 0x7f0c016a;
    public static final int pane_merger = 0x7f0c0161;
    public static final int person_btn = 0x7f0c037f;
    public static final int person_icon = 0x7f0c0011;
    public static final int person_name = 0x7f0c0027;
    public static final int personal_QQ = 0x7f0c0348;
    public static final int personal_address = 0x7f0c0020;
    public static final int personal_birthday = 0x7f0c034c;
    public static final int personal_career = 0x7f0c034e;
    public static final int personal_company = 0x7f0c001c;
    public static final int personal_department = 0x7f0c001d;
    public static final int personal_email = 0x7f0c0347;
    public static final int personal_gender = 0x7f0c034a;
    public static final int personal_icon = 0x7f0c0026;
    public static final int personal_job = 0x7f0c001a;
    public static final int personal_net = 0x7f0c0023;
    public static final int personal_portrait = 0x7f0c0012;
    public static final int personal_position = 0x7f0c001e;
    public static final int personal_province = 0x7f0c034d;
    public static final int personal_signature = 0x7f0c0350;
    public static final int personal_zip_code = 0x7f0c0021;
    public static final int phone = 0x7f0c0376;
    public static final int phoneFax_layout_bizCard_detail = 0x7f0c009e;
    public static final int phoneFax_layout_bizCard_edit = 0x7f0c00a8;
    public static final int phoneNumber_layout_calllog = 0x7f0c00c2;
    public static final int phoneNumber_textView_calllog_detail = 0x7f0c00b9;
    /**
     * The call-log item run is name (0x00d1), type (0x00d2), this phoneNumer (0x00d3), location
     * (0x00d4), dual_sim (0x00d5), time (0x00d6), calllog_detail_layout_item (0x00d7) and
     * select_checkBox (0x00d8). Use the name exactly as spelled, or the reference will not
     * compile.
     */
    public static final int phoneNumer_textView_calllog_item = 0x7f0c00d3;
    public static final int phone_address = 0x7f0c03c3;
    public static final int phone_layout_bizCard_edit = 0x7f0c00a6;
    public static final int phone_layout_contact_detail = 0x7f0c0109;
    public static final int phone_layout_contact_edit = 0x7f0c011b;
    public static final int phone_location_textView_phone_detail = 0x7f0c0195;
    public static final int phone_number = 0x7f0c0018;
    public static final int phone_textView_contact_item = 0x7f0c015e;
    public static final int phone_textView_contact_merger_incomplete_item = 0x7f0c017c;
    public static final int phone_textView_contact_merger_item_item = 0x7f0c0173;
    public static final int phone_textView_contact_select_item = 0x7f0c01a1;
    public static final int phone_textView_flock_member_item = 0x7f0c025c;
    public static final int phone_textView_invite_to_group_item = 0x7f0c02be;
    public static final int phone_textView_phone_detail = 0x7f0c0194;
    public static final int photo = 0x7f0c036f;
    public static final int photo_imageView_calllog_detail = 0x7f0c00b5;
    public static final int photo_imageView_contact_detail = 0x7f0c0105;
    public static final int photo_imageView_contact_edit = 0x7f0c0117;
    public static final int photo_imageView_menu_item = 0x7f0c0364;
    public static final int photo_imageView_stranger_reminder = 0x7f0c03b8;
    public static final int photo_layout = 0x7f0c00e6;
    public static final int photo_layout_stranger_reminder = 0x7f0c03b7;
    public static final int photo_screen = 0x7f0c00e7;
    public static final int photo_tips = 0x7f0c00e9;
    public static final int pickers = 0x7f0c01c2;
    public static final int playing_audio = 0x7f0c0360;
    public static final int portrait_ico = 0x7f0c01c7;
    public static final int position = 0x7f0c0370;
    public static final int position_layout_bizCard_edit = 0x7f0c00ac;
    public static final int position_textView_bizCard_item = 0x7f0c009a;
    public static final int postCode_layout_bizCard_edit = 0x7f0c00ae;
    public static final int preview_photo = 0x7f0c00dc;
    public static final int preview_scan = 0x7f0c00dd;
    public static final int preview_text = 0x7f0c02e3;
    public static final int preview_view = 0x7f0c00d9;
    public static final int progress = 0x7f0c01f2;
    public static final int progress_container = 0x7f0c0071;
    public static final int progress_hint = 0x7f0c0073;
    public static final int progress_state = 0x7f0c0074;
    public static final int progress_text = 0x7f0c0072;
    public static final int progressbar = 0x7f0c0088;
    public static final int push_exchange = 0x7f0c005c;
    public static final int qc_image = 0x7f0c0064;
    public static final int query_bizCard_detail = 0x7f0c02a1;
    public static final int query_bizCards = 0x7f0c02a0;
    public static final int quit = 0x7f0c0007;
    public static final int radar_circle = 0x7f0c0067;
    public static final int radar_scan = 0x7f0c0068;
    public static final int rate = 0x7f0c01f3;
    /**
     * The guide and receive ids run consecutively from main_guide_layout (0x0311) through the four
     * receive_ ids to the six guide_ ids ending at guide_confirm_button (0x031b).
     */
    public static final int receive_advise_imageview = 0x7f0c0312;
    public static final int receive_button = 0x7f0c0313;
    public static final int receive_log_listview = 0x7f0c0057;
    public static final int receive_no_log_textview = 0x7f0c0315;
    public static final int receive_tip_textview = 0x7f0c0314;
    public static final int receiver_container = 0x7f0c032e;
    public static final int reject_button_flock_personal_message_noti = 0x7f0c026d;
    public static final int remote_count = 0x7f0c006f;
    public static final int remote_unit = 0x7f0c0070;
    public static final int reply_content_editor = 0x7f0c01cf;
    public static final int reply_layout_dialog_message = 0x7f0c01e0;
    public static final int response_content_listview = 0x7f0c0058;
    public static final int restart_preview = 0x7f0c0008;
    public static final int return_scan_result = 0x7f0c0009;
    public static final int right = 0x7f0c02c7;
    public static final int right_button = 0x7f0c00e1;
    /**
     * The right bubble runs sendbox (0x02d4), message_check, status_fail, right_dual_sim (0x02d7),
     * status_sending, content_layout, topic, attachment and content (0x02dc). status_fail and
     * status_sending are two apart, with the SIM image between them.
     */
    public static final int right_dual_sim_imageView_msg_item = 0x7f0c02d7;
    public static final int right_message_attachment = 0x7f0c02db;
    public static final int right_message_content = 0x7f0c02dc;
    public static final int right_message_content_layout = 0x7f0c02d9;
    public static final int right_message_right_topic = 0x7f0c02da;
    public static final int right_message_sendbox = 0x7f0c02d4;
    public static final int right_message_status_fail = 0x7f0c02d6;
    public static final int right_message_status_sending = 0x7f0c02d8;
    public static final int ringtone_select_layout_contact_detail = 0x7f0c010c;
    public static final int ringtone_select_layout_contact_edit = 0x7f0c011e;
    public static final int ringtone_textView_contact_detail = 0x7f0c010d;
    public static final int ringtone_textView_contact_edit = 0x7f0c011f;
    public static final int rotate3d_frame = 0x7f0c005e;
    public static final int save = 0x7f0c005d;
    public static final int save_button_bizCard_detail = 0x7f0c00a2;
    public static final int scan_area = 0x7f0c00e4;
    public static final int scan_layout = 0x7f0c00e3;
    public static final int scan_text = 0x7f0c00e5;
    public static final int search_bar = 0x7f0c0033;
    public static final int search_book_contents_failed = 0x7f0c000a;
    public static final int search_book_contents_succeeded = 0x7f0c000b;
    public static final int search_contact_editText_contacts = 0x7f0c01b2;
    public static final int search_contact_editText_flock_invite = 0x7f0c0049;
    public static final int search_contact_layout_contacts = 0x7f0c01b1;
    public static final int search_contact_layout_flock_invite = 0x7f0c0048;
    public static final int search_content = 0x7f0c0339;
    public static final int search_editor = 0x7f0c0380;
    public static final int search_flock_editText_flock_search = 0x7f0c026e;
    public static final int search_flock_listView_flock_search = 0x7f0c0272;
    public static final int search_flock_textView_flock_search = 0x7f0c0270;
    public static final int search_hint = 0x7f0c0034;
    public static final int search_location = 0x7f0c033a;
    public static final int search_member_editText_flock_member = 0x7f0c023d;
    public static final int search_member_layout_flock_member = 0x7f0c023c;
    public static final int search_name = 0x7f0c0338;
    public static final int select_all_textView_calllog = 0x7f0c00cc;
    public static final int select_all_textView_contact_merger_imcomplete = 0x7f0c0178;
    public static final int select_all_textView_contacts = 0x7f0c01b8;
    public static final int select_checkBox_calllog_item = 0x7f0c00d8;
    public static final int select_checkBox_contact_item = 0x7f0c0160;
    public static final int select_checkBox_contact_merger_incomplete_item = 0x7f0c017e;
    public static final int select_checkBox_invite_to_group_item = 0x7f0c02c0;
    public static final int select_count_textView_calllog = 0x7f0c00cb;
    public static final int select_count_textView_contact_merger_imcomplete = 0x7f0c0177;
    public static final int select_count_textView_contacts = 0x7f0c01b7;
    public static final int select_imageView_flock_type_item = 0x7f0c0284;
    public static final int select_imageView_type_item = 0x7f0c01a7;
    public static final int select_item_checkbox = 0x7f0c02e4;
    public static final int send_button_flock_validate = 0x7f0c0288;
    public static final int send_failed_ico = 0x7f0c02e1;
    public static final int send_layout_dialog_message = 0x7f0c01e2;
    public static final int send_msg = 0x7f0c0323;
    public static final int send_sim1_layout_dialog_message = 0x7f0c01e7;
    public static final int send_sim1_layout_message_list = 0x7f0c0329;
    public static final int send_sim1_layout_message_new = 0x7f0c0333;
    public static final int send_sim1_layout_new_message = 0x7f0c01d2;
    public static final int send_sim2_layout_dialog_message = 0x7f0c01e9;
    public static final int send_sim2_layout_message_list = 0x7f0c032b;
    public static final int send_sim2_layout_message_new = 0x7f0c0335;
    public static final int send_sim2_layout_new_message = 0x7f0c01d4;
    public static final int send_sms_imageView_flock_member_card = 0x7f0c024b;
    public static final int send_sms_layout_calllog = 0x7f0c00c8;
    public static final int send_sms_layout_calllog_detail = 0x7f0c00bb;
    public static final int send_sms_layout_flock_member_card = 0x7f0c024a;
    public static final int send_sms_layout_phone_detail = 0x7f0c0196;
    public static final int send_textView_dialog_message = 0x7f0c01e5;
    public static final int send_time = 0x7f0c02e0;
    public static final int sender = 0x7f0c01d0;
    public static final int sender_name = 0x7f0c01c8;
    public static final int sent_bar = 0x7f0c031f;
    public static final int set_on_wifi_divider = 0x7f0c039a;
    public static final int set_to_default = 0x7f0c02a6;
    public static final int setting_to_default = 0x7f0c02a7;
    public static final int setting_version = 0x7f0c03a9;
    public static final int shadow_view = 0x7f0c006a;
    public static final int share_contact_body_textview = 0x7f0c0149;
    public static final int share_contact_red_message_textview = 0x7f0c014a;
    public static final int share_tip = 0x7f0c03c8;
    public static final int show_dial_button_calllog = 0x7f0c00d0;
    public static final int show_dialog_nolonger_checkBox_dialog_message = 0x7f0c01de;
    public static final int show_dialog_nolonger_textView_dialog_message = 0x7f0c01df;
    public static final int show_layout_dialog_message = 0x7f0c01dd;
    public static final int show_search_contact_layout_contacts = 0x7f0c01af;
    public static final int show_search_contact_layout_flock_invite = 0x7f0c0047;
    public static final int show_search_contact_textView_contacts = 0x7f0c01b0;
    public static final int show_search_member_layout_flock_member = 0x7f0c023a;
    public static final int show_search_member_textView_flock_member = 0x7f0c023b;
    public static final int show_textView_dialog_message = 0x7f0c01e1;
    /**
     * In the select-SIM dialog, each SIM takes layout, textView and recently_used at +0, +1 and
     * +2. sim1 starts at 0x0387 and sim2 at 0x0387 + 3 = 0x038a, both after
     * close_layout_select_sim (0x0386).
     */
    public static final int sim1_layout_select_sim = 0x7f0c0387;
    public static final int sim1_recently_used_textView_select_sim = 0x7f0c0389;
    public static final int sim1_textView_select_sim = 0x7f0c0388;
    public static final int sim2_layout_select_sim = 0x7f0c038a;
    public static final int sim2_recently_used_textView_select_sim = 0x7f0c038c;
    public static final int sim2_textView_select_sim = 0x7f0c038b;
    public static final int sim_from_imageView_dialog_message = 0x7f0c01da;
    public static final int skip_button_contact_merger_duplication = 0x7f0c016e;
    public static final int skip_layout_contact_merger_duplication = 0x7f0c016d;
    public static final int slide_view = 0x7f0c03b1;
    public static final int sms_count = 0x7f0c02de;
    public static final int sns_layout_bizCard_edit = 0x7f0c00b0;
    public static final int spanner_type = 0x7f0c035e;
    public static final int star_imageview_contact_detail = 0x7f0c0106;
    /**
     * stranger_notify_container (0x0014), item_stranger_notify_switch (0x0015) and
     * stranger_notify_switch (0x0016) follow the same item-then-inner +1 pairing as the settings
     * block near 0x038d.
     */
    public static final int stranger_notify_container = 0x7f0c0014;
    public static final int stranger_notify_switch = 0x7f0c0016;
    public static final int stroke = 0x7f0c000d;
    public static final int swap_view = 0x7f0c0066;
    public static final int swipe_layout = 0x7f0c00f9;
    public static final int symbol = 0x7f0c028b;
    public static final int tab_layout_contact_merger = 0x7f0c0162;
    public static final int telephone = 0x7f0c0374;
    public static final int telephone_layout_bizCard_detail = 0x7f0c009d;
    public static final int telephone_layout_bizCard_edit = 0x7f0c00a7;
    public static final int text_dialog_boby = 0x7f0c0344;
    public static final int text_dialog_title = 0x7f0c0343;
    public static final int the_lastest_layout_dynamic_message_item = 0x7f0c021a;
    public static final int thirdpartyviewer = 0x7f0c03c7;
    public static final int tick = 0x7f0c0368;
    public static final int tick_unshow_dialog = 0x7f0c01cc;
    public static final int tick_unshow_text_hint = 0x7f0c01cd;
    public static final int time_textView_calllog_detail_item = 0x7f0c00c0;
    public static final int time_textView_calllog_item = 0x7f0c00d6;
    public static final int time_textView_dialog_message = 0x7f0c01db;
    public static final int time_textView_dynamic_message_item = 0x7f0c021c;
    public static final int time_textView_message_item = 0x7f0c0264;
    public static final int tips1 = 0x7f0c0060;
    public static final int tips2 = 0x7f0c0061;
    public static final int tips_confirm_button = 0x7f0c01ed;
    public static final int tips_content_layout = 0x7f0c01ec;
    public static final int tips_title_textview = 0x7f0c01eb;
    public static final int title = 0x7f0c03c2;
    public static final int title_editText_organization_edit = 0x7f0c0190;
    public static final int title_layout_organization_detail = 0x7f0c0187;
    public static final int title_textView_cloudcard_contact_cloud_item = 0x7f0c00f3;
    public static final int title_textView_cloudcard_contact_local_item = 0x7f0c00f7;
    public static final int title_textView_organization_detail = 0x7f0c0188;
    public static final int title_textView_show = 0x7f0c01bf;
    public static final int topLayout = 0x7f0c00db;
    public static final int top_bar = 0x7f0c00de;
    public static final int top_layout = 0x7f0c0059;
    /**
     * The top bar ids run from topbarview (0x008c) to update_point (0x0097). Left is layout, btn,
     * text (0x008f to 0x0091) and right is layout, text, btn (0x0094 to 0x0096), so the button's
     * offset from its layout differs between the two sides.
     */
    public static final int top_left_btn = 0x7f0c0090;
    public static final int top_left_layout = 0x7f0c008f;
    public static final int top_left_text = 0x7f0c0091;
    public static final int top_right_btn = 0x7f0c0096;
    public static final int top_right_layout = 0x7f0c0094;
    public static final int top_right_text = 0x7f0c0095;
    public static final int top_shadowview = 0x7f0c008d;
    public static final int top_title_layout = 0x7f0c0092;
    public static final int top_title_text = 0x7f0c0093;
    public static final int top_view_layout = 0x7f0c008e;
    public static final int topbarview = 0x7f0c008c;
    /**
     * The triangle ids are consecutive, left_1 to left_3 at 0x03ba to 0x03bc and right_1 to
     * right_3 at 0x03bd to 0x03bf, so right_N = left_N + 3.
     */
    public static final int triangle_left_1_imageView_stranger_reminder = 0x7f0c03ba;
    public static final int triangle_left_2_imageView_stranger_reminder = 0x7f0c03bb;
    public static final int triangle_left_3_imageView_stranger_reminder = 0x7f0c03bc;
    public static final int triangle_right_1_imageView_stranger_reminder = 0x7f0c03bd;
    public static final int triangle_right_2_imageView_stranger_reminder = 0x7f0c03be;
    public static final int triangle_right_3_imageView_stranger_reminder = 0x7f0c03bf;
    public static final int tv_name = 0x7f0c02c3;
    public static final int tv_progress = 0x7f0c0087;
    public static final int tv_time = 0x7f0c02c5;
    public static final int typeName_textView_IM_edit = 0x7f0c0155;
    public static final int typeName_textView_address_edit = 0x7f0c0103;
    public static final int typeName_textView_email_edit = 0x7f0c0140;
    public static final int typeName_textView_event_edit = 0x7f0c0146;
    public static final int typeName_textView_nickName_edit = 0x7f0c0183;
    public static final int typeName_textView_organization_edit = 0x7f0c018f;
    public static final int typeName_textView_phone_edit = 0x7f0c0199;
    public static final int typeName_textView_webSite_edit = 0x7f0c01ac;
    public static final int type_imageView_calllog_detail_item = 0x7f0c00bf;
    public static final int type_imageView_calllog_item = 0x7f0c00d2;
    public static final int type_layout = 0x7f0c02ca;
    public static final int type_layout_IM_edit = 0x7f0c0154;
    public static final int type_layout_address_edit = 0x7f0c0102;
    public static final int type_layout_email_edit = 0x7f0c013f;
    public static final int type_layout_event_edit = 0x7f0c0145;
    public static final int type_layout_nickName_edit = 0x7f0c0182;
    public static final int type_layout_organization_edit = 0x7f0c018e;
    public static final int type_layout_phone_edit = 0x7f0c0198;
    public static final int type_layout_webSite_edit = 0x7f0c01ab;
    public static final int type_listView_contact_type = 0x7f0c01a3;
    public static final int type_listView_flock_type = 0x7f0c0282;
    public static final int type_textView = 0x7f0c02cb;
    public static final int type_textView_IM_detail = 0x7f0c0151;
    public static final int type_textView_address_detail = 0x7f0c00ff;
    /**
     * The card edit row ends with type_textView (0x00b1) and content_editText (0x00b2), directly
     * after sns_layout_bizCard_edit (0x00b0). month_name then follows at 0x00b3.
     */
    public static final int type_textView_bizCard_edit_item = 0x7f0c00b1;
    public static final int type_textView_email_detail = 0x7f0c013c;
    public static final int type_textView_event_detail = 0x7f0c0142;
    public static final int type_textView_flock_type_item = 0x7f0c0283;
    public static final int type_textView_nickName_detail = 0x7f0c017f;
    public static final int type_textView_note_detail = 0x7f0c0185;
    public static final int type_textView_type_item = 0x7f0c01a6;
    public static final int type_textView_webSite_detail = 0x7f0c01a8;
    public static final int unread_count_textView_menu_item = 0x7f0c0367;
    public static final int unread_mark = 0x7f0c02dd;
    public static final int unread_point_imageView_message_item = 0x7f0c0261;
    public static final int update_bizcard = 0x7f0c029e;
    public static final int update_contact_button_cloudcard_contact_detail = 0x7f0c00f2;
    public static final int update_point = 0x7f0c0097;
    public static final int update_time_textView_cloudcard_contact_detail = 0x7f0c00ee;
    public static final int user_s_guide = 0x7f0c0032;
    public static final int validateCount_textView_flock_validate = 0x7f0c0287;
    public static final int validate_editText_flock_validate = 0x7f0c0285;
    public static final int verification_textView_message_item = 0x7f0c0263;
    public static final int view_scroll = 0x7f0c032d;
    public static final int view_text = 0x7f0c02ac;
    public static final int viewfinder_view = 0x7f0c00da;
    public static final int viewflow = 0x7f0c003a;
    public static final int wait_layout = 0x7f0c00ea;
    public static final int warning_content_textview = 0x7f0c01ef;
    public static final int warning_icon_imageview = 0x7f0c01ee;
    public static final int webSite_layout_contact_detail = 0x7f0c0115;
    public static final int webSite_layout_contact_edit = 0x7f0c0136;
    public static final int website_layout_bizCard_detail = 0x7f0c00a1;
    public static final int website_layout_bizCard_edit = 0x7f0c00af;
    public static final int year = 0x7f0c01c5;

    /**
     * Public and empty, so an instance can be built but carries no fields of its own. Static reads
     * such as R$id.back never need an instance.
     */
    public R$id() {
    }
}
