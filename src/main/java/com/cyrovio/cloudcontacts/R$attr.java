/*
 * Lists the identifiers of the app's custom attribute resources: 37 int constants that cover every
 * value from 2130771968 to 2130772004, with none skipped or repeated. Unlike the other tables
 * here, the numbering does not follow the name order. For example, calendarViewStyle has the
 * lowest value and the four numberPicker entries come directly after it.
 */
package com.cyrovio.cloudcontacts;

public final class R$attr
{

    /**
     * activeColor (2130771974) and inactiveColor (2130771975) are adjacent. inactiveType
     * (2130771979) and activeType (2130771980) are also adjacent, but in reverse name order, so no
     * name-based rule predicts a value.
     */
    public static final int activeColor = 2130771974;
    public static final int activeType = 2130771980;
    public static final int arcColor = 2130772001;
    public static final int baseBackground = 2130771981;
    public static final int body = 2130772002;
    public static final int bottomBarLayoutStyle = 2130771991;
    public static final int bottomBarMoreLayoutStyle = 2130771992;
    public static final int bottomItemButtonStyle = 2130771993;
    public static final int bottomItemMoreButtonStyle = 2130771994;
    public static final int calendarViewStyle = 2130771968;
    public static final int centered = 2130771977;
    public static final int circleColor = 2130771999;
    public static final int circlePressColor = 2130772000;
    public static final int datePickerStyle = 2130771969;
    public static final int fadeOut = 2130771978;
    public static final int inactiveColor = 2130771975;
    public static final int inactiveType = 2130771979;
    public static final int numberPickerDownButtonStyle = 2130771970;
    public static final int numberPickerInputTextStyle = 2130771971;
    public static final int numberPickerStyle = 2130771972;
    public static final int numberPickerUpButtonStyle = 2130771973;
    public static final int radius = 2130771976;
    /**
     * right_width holds the highest attribute ID, 2130772004, which is 36 above calendarViewStyle.
     */
    public static final int right_width = 2130772004;
    public static final int selectionDivider = 2130771997;
    public static final int selectionDividerHeight = 2130771998;
    public static final int sidebuffer = 2130772003;
    public static final int solidColor = 2130771995;
    public static final int topItemPopupLayoutStyle = 2130771990;
    public static final int topLayoutShadowStyle = 2130771983;
    public static final int topLayoutStyle = 2130771982;
    public static final int topLeftButtonStyle = 2130771986;
    public static final int topLeftLayoutStyle = 2130771984;
    public static final int topRightButtonStyle = 2130771987;
    public static final int topRightLayoutStyle = 2130771985;
    public static final int topTitleLayoutStyle = 2130771988;
    public static final int topTitleStyle = 2130771989;
    /**
     * flingable is declared last, but its value, 2130771996, falls between solidColor (2130771995)
     * and selectionDivider (2130771997). Where a field sits in the class says nothing about its
     * ID.
     */
    public static final int flingable = 2130771996;

}
