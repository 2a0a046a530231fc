/*
 * Integer id constants for the app's styles and themes, one public static final int per style
 * name. As compile-time constants, the values are copied into every class that references them, so
 * a changed value takes effect only after those classes are recompiled. The values cover
 * 0x7f080000 through 0x7f080056 with no gap or repeat, one per constant.
 */
package com.cyrovio.cloudcontacts;

/**
 * Being final, the class cannot be subclassed, and it carries no instance state; it serves only as
 * a namespace of constants.
 */
public final class R$style {
    /**
     * Constants are declared in code-point order of their names, uppercase before lowercase, but
     * the ids do not follow that order everywhere. AppBaseTheme is 0x7f080000 while AppTheme jumps
     * to 0x7f080003, because 0x7f080001 and 0x7f080002 belong to NotificationText and
     * NotificationTitle further down.
     */
    public static final int AppBaseTheme = 0x7f080000;
    public static final int AppTheme = 0x7f080003;
    public static final int ArrowButonStyle = 0x7f080004;
    public static final int BaseLayoutStyle_Vertical = 0x7f080005;
    public static final int BaseLineStyle_Horizontal = 0x7f080006;
    public static final int BaseLineStyle_Vertical = 0x7f080007;
    public static final int BaseTextViewStyle = 0x7f080008;
    public static final int BottomBarLayoutStyle = 0x7f080009;
    public static final int CalendarDialogStyle = 0x7f08000a;
    public static final int ContactLineStyle_Horizontal = 0x7f08000b;
    public static final int ContactLineStyle_Vertical = 0x7f08000c;
    public static final int DialLineStyle_Horizontal = 0x7f08000d;
    public static final int DialLineStyle_Vertical = 0x7f08000e;
    public static final int DialogText = 0x7f08000f;
    public static final int DialogText_Title = 0x7f080010;
    /**
     * ENTER_PWD_Dialog and the later enter_pwd_dialog differ only in letter case. Java names are
     * case-sensitive, so they are separate constants with separate ids, 0x7f080011 and 0x7f08004d.
     */
    public static final int ENTER_PWD_Dialog = 0x7f080011;
    public static final int FlockLineStyle_Horizontal = 0x7f080012;
    public static final int FlockLineStyle_Vertical = 0x7f080013;
    public static final int Message_Center_Time = 0x7f080014;
    public static final int Message_New_Add_Contact = 0x7f080015;
    public static final int MyBaseTheme = 0x7f080016;
    public static final int MyDefaultTheme = 0x7f080017;
    public static final int MyTheme = 0x7f080018;
    public static final int MyTheme_NoTitleBar = 0x7f080019;
    public static final int MyTheme_NoTitleBar_Fullscreen = 0x7f08001a;
    public static final int NPSampleTheme = 0x7f08001b;
    public static final int NPSampleTheme_Light = 0x7f08001c;
    public static final int NPWidget = 0x7f08001d;
    public static final int NPWidget_EditText = 0x7f08001e;
    public static final int NPWidget_Holo_EditText = 0x7f08001f;
    public static final int NPWidget_Holo_EditText_NumberPickerInputText = 0x7f080020;
    public static final int NPWidget_Holo_ImageButton = 0x7f080021;
    public static final int NPWidget_Holo_ImageButton_NumberPickerDownButton = 0x7f080022;
    public static final int NPWidget_Holo_ImageButton_NumberPickerUpButton = 0x7f080023;
    public static final int NPWidget_Holo_Light_EditText_NumberPickerInputText = 0x7f080024;
    public static final int NPWidget_Holo_Light_ImageButton_NumberPickerDownButton = 0x7f080025;
    public static final int NPWidget_Holo_Light_ImageButton_NumberPickerUpButton = 0x7f080026;
    public static final int NPWidget_Holo_Light_NumberPicker = 0x7f080027;
    public static final int NPWidget_Holo_NumberPicker = 0x7f080028;
    public static final int NPWidget_ImageButton = 0x7f080029;
    public static final int NPWidget_NumberPicker = 0x7f08002a;
    /**
     * Taking 0x7f080001 and 0x7f080002 here breaks the ascending run of ids, so code must look up
     * styles by constant name and never assume ids grow with declaration order.
     */
    public static final int NotificationText = 0x7f080001;
    public static final int NotificationTitle = 0x7f080002;
    public static final int PopupWindowAnimalStyle = 0x7f08002b;
    public static final int SMS = 0x7f08002c;
    public static final int SMS_Date = 0x7f08002d;
    public static final int SMS_Snippet = 0x7f08002e;
    public static final int SMS_Title = 0x7f08002f;
    public static final int SampleTheme = 0x7f080030;
    public static final int SampleTheme_Light = 0x7f080031;
    public static final int ShowDialogStyle = 0x7f080032;
    public static final int TextAppearance_Holo_CalendarViewWeekDayView = 0x7f080033;
    public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView = 0x7f080034;
    public static final int TextAppearance_Small_CalendarViewWeekDayView = 0x7f080035;
    public static final int Theme_Dialog_Alert = 0x7f080036;
    public static final int TopLayoutShadowStyle = 0x7f080037;
    public static final int TopLayoutStyle = 0x7f080038;
    public static final int TopLeftButtonStyle = 0x7f080039;
    public static final int TopLeftLayoutStyle = 0x7f08003a;
    public static final int TopRightButtonStyle = 0x7f08003b;
    public static final int TopRightLayoutStyle = 0x7f08003c;
    public static final int TopTitleLayoutStyle = 0x7f08003d;
    public static final int TopTitleStyle = 0x7f08003e;
    public static final int WarningWindowAnimalStyle = 0x7f08003f;
    /**
     * Widget through Widget_Holo_Light_DatePicker take consecutive ids 0x7f080040 to 0x7f080046.
     * The underscore-joined names are independent constants, and nothing in Java links a Widget_
     * style to Widget.
     */
    public static final int Widget = 0x7f080040;
    public static final int Widget_CalendarView = 0x7f080041;
    public static final int Widget_DatePicker = 0x7f080042;
    public static final int Widget_Holo_CalendarView = 0x7f080043;
    public static final int Widget_Holo_DatePicker = 0x7f080044;
    public static final int Widget_Holo_Light_CalendarView = 0x7f080045;
    public static final int Widget_Holo_Light_DatePicker = 0x7f080046;
    /**
     * Lowercase names start here, after every uppercase one, and continue the id run at
     * 0x7f080047, right after Widget_Holo_Light_DatePicker's 0x7f080046.
     */
    public static final int cloud_item = 0x7f080047;
    public static final int cloud_item_text = 0x7f080048;
    public static final int cloud_top_item = 0x7f080049;
    public static final int cloud_top_item_count = 0x7f08004a;
    public static final int cloud_top_item_title = 0x7f08004b;
    public static final int divide_line = 0x7f08004c;
    public static final int enter_pwd_dialog = 0x7f08004d;
    public static final int personal_item_divider = 0x7f08004e;
    public static final int personal_item_title = 0x7f08004f;
    public static final int personal_item_title1 = 0x7f080050;
    public static final int personal_item_value = 0x7f080051;
    public static final int personal_item_value1 = 0x7f080052;
    public static final int setting_item = 0x7f080053;
    public static final int setting_item_txt = 0x7f080054;
    public static final int setting_item_value = 0x7f080055;
    /**
     * setting_title holds the highest value, 0x7f080056, so a new constant needs an id outside the
     * range 0x7f080000 to 0x7f080056, which is already fully used.
     */
    public static final int setting_title = 0x7f080056;
}
