/*
 * Declares the integer identifiers of the app's array resources: 31 compile-time constants
 * numbered one apart from 2131361792 to 2131361822. The numbers follow the case-sensitive
 * alphabetical order of the names. The class has no state or behaviour beyond these values.
 */
package com.cyrovio.cloudcontacts;

public final class R$array
{

    /**
     * IM_types comes first and gets the lowest value, 2131361792, because uppercase letters sort
     * before lowercase ones in the order the IDs follow.
     */
    public static final int IM_types = 2131361792;
    public static final int address_types = 2131361793;
    public static final int backup_contact_popup_choice = 2131361794;
    public static final int backup_popup_choice = 2131361795;
    public static final int email_types = 2131361796;
    public static final int event_types = 2131361797;
    public static final int flock_invite_options = 2131361798;
    public static final int flock_more_options = 2131361799;
    /**
     * gender_choice and gender_value are separate entries with adjacent IDs, 2131361800 and
     * 2131361801, and nothing in this class links what they hold.
     */
    public static final int gender_choice = 2131361800;
    public static final int gender_value = 2131361801;
    public static final int local_group_manager = 2131361802;
    public static final int local_group_member_manager = 2131361803;
    public static final int local_group_settings = 2131361804;
    public static final int message_friend_click_more_array = 2131361805;
    public static final int message_long_click_popup_array = 2131361806;
    public static final int message_strange_click_more_array = 2131361807;
    public static final int multipartcall_add_contact = 2131361808;
    public static final int nickName_types = 2131361809;
    public static final int organization_types = 2131361810;
    public static final int phone_types = 2131361811;
    public static final int set_img_choice = 2131361812;
    public static final int setting_item_auto_backup_value = 2131361813;
    public static final int setting_item_auto_sync_popup_choice = 2131361814;
    public static final int setting_item_auto_sync_value = 2131361815;
    public static final int setting_item_auto_sync_warning_choice = 2131361816;
    public static final int share_duplicate_warning_array = 2131361817;
    /**
     * tab_indexs and tab_texts are likewise two independent entries, 2131361818 and 2131361819,
     * adjacent only because their names sort together.
     */
    public static final int tab_indexs = 2131361818;
    public static final int tab_texts = 2131361819;
    public static final int text_copy_to_clipboard_array = 2131361820;
    public static final int webSite_types = 2131361821;
    /**
     * weeks closes the block at 2131361822, 30 above IM_types, which accounts for all 31 entries.
     */
    public static final int weeks = 2131361822;
}
