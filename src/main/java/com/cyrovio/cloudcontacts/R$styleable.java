/*
 * Attribute id arrays, each followed by int constants that give positions inside that array. Each
 * position constant equals the index of its attribute, so CalendarView_android_minDate, 2, picks
 * the third entry, 0x0101033f. The pairing rests only on naming and order, because the compiler
 * does not tie an index to its array.
 */
package com.cyrovio.cloudcontacts;

public final class R$styleable {
    /**
     * Thirteen consecutive ids, 0x0101033d through 0x01010349, matched by indices 0 to 12 below.
     * Inserting an entry shifts every later position, and those index constants must then be
     * renumbered.
     */
    public static final int[] CalendarViewAttrs = {
        0x0101033d,  0x0101033e,     0x0101033f,      0x01010340,
        0x01010341,  0x01010342,     0x01010343,      0x01010344,
        0x01010345,
        0x01010346,
        0x01010347,     0x01010348,      0x01010349
    };

    public static final int CalendarView_android_firstDayOfWeek = 0;
    public static final int CalendarView_android_showWeekNumber = 1;
    public static final int CalendarView_android_minDate = 2;
    public static final int CalendarView_android_maxDate = 3;
    public static final int CalendarView_android_shownWeekCount = 4;
    public static final int CalendarView_android_selectedWeekBackgroundColor = 5;
    public static final int CalendarView_android_focusedMonthDateColor = 6;
    public static final int CalendarView_android_unfocusedMonthDateColor = 7;
    public static final int CalendarView_android_weekNumberColor = 8;
    public static final int CalendarView_android_weekSeparatorLineColor = 9;
    public static final int CalendarView_android_selectedDateVerticalBar = 10;
    public static final int CalendarView_android_weekDayTextAppearance = 11;
    public static final int CalendarView_android_dateTextAppearance = 12;

    /**
     * Seven ids, 0x7f010006 to 0x7f01000c. The trailing comma adds no element, so the last index,
     * CircleFlowIndicator_activeType at 6, reads 0x7f01000c.
     */
    public static final int[] CircleFlowIndicatorAttrs = {
        0x7f010006,
        0x7f010007,
        0x7f010008,
        0x7f010009,
        0x7f01000a,
        0x7f01000b,
        0x7f01000c,
    };

    public static final int CircleFlowIndicator_activeColor = 0x00000000;
    public static final int CircleFlowIndicator_inactiveColor = 0x00000001;
    public static final int CircleFlowIndicator_radius = 0x00000002;
    public static final int CircleFlowIndicator_centered = 0x00000003;
    public static final int CircleFlowIndicator_fadeOut = 0x00000004;
    public static final int CircleFlowIndicator_inactiveType = 0x00000005;
    public static final int CircleFlowIndicator_activeType = 0x00000006;

    /**
     * Platform ids are referenced by name through android.R.attr rather than written as literals.
     * The blank line and trailing comma add no element, which leaves seven entries for indices 0
     * to 6.
     */
    public static final int[] DatePickerAttrs = {
           android.R.attr.layout,
           android.R.attr.startYear,
           android.R.attr.endYear,
           android.R.attr.minDate,
           android.R.attr.maxDate,
           android.R.attr.spinnersShown,
           android.R.attr.calendarViewShown,

    };

    public static final int DatePicker_android_layout = 0;
    public static final int DatePicker_android_startYear = 1;
    public static final int DatePicker_android_endYear = 2;
    public static final int DatePicker_android_minDate = 3;
    public static final int DatePicker_android_maxDate = 4;
    public static final int DatePicker_android_spinnersShown = 5;
    public static final int DatePicker_android_calendarViewShown = 6;

    /**
     * Fourteen ids matched by hex indices 0x0 to 0xd below. MyTheme_bottomItemMoreButtonStyle, 13,
     * reads 0x7f01000d + 13 = 0x7f01001a, the last entry.
     */
    public static final int[] MyThemeAttrs = {
    	0x7f01000d,
    	0x7f01000e,
    	0x7f01000f,
    	0x7f010010,
    	0x7f010011,
    	0x7f010012,
    	0x7f010013,
    	0x7f010014,
    	0x7f010015,
    	0x7f010016,
    	0x7f010017,
    	0x7f010018,
    	0x7f010019,
    	0x7f01001a
    };

    public static final int MyTheme_baseBackground = 0x00000000;
    public static final int MyTheme_topLayoutStyle = 0x00000001;
    public static final int MyTheme_topLayoutShadowStyle = 0x00000002;
    public static final int MyTheme_topLeftLayoutStyle = 0x00000003;
    public static final int MyTheme_topRightLayoutStyle = 0x00000004;
    public static final int MyTheme_topLeftButtonStyle = 0x00000005;
    public static final int MyTheme_topRightButtonStyle = 0x00000006;
    public static final int MyTheme_topTitleLayoutStyle = 0x00000007;
    public static final int MyTheme_topTitleStyle = 0x00000008;
    public static final int MyTheme_topItemPopupLayoutStyle = 0x00000009;
    public static final int MyTheme_bottomBarLayoutStyle = 0x0000000a;
    public static final int MyTheme_bottomBarMoreLayoutStyle = 0x0000000b;
    public static final int MyTheme_bottomItemButtonStyle = 0x0000000c;
    public static final int MyTheme_bottomItemMoreButtonStyle = 0x0000000d;

    /**
     * Six platform ids come first and four literal ids after them. So NumberPicker_solidColor, 6,
     * is the first literal entry, 0x7f01001b, and NumberPicker_selectionDividerHeight, 9, is
     * 0x7f01001e.
     */
    public static final int[] NumberPickerAttrs = {
	        android.R.attr.orientation,
	        android.R.attr.fadingEdgeLength,
	        android.R.attr.maxWidth,
	        android.R.attr.maxHeight,
	        android.R.attr.minWidth,
	        android.R.attr.minHeight,
            0x7f01001b,
            0x7f01001c,
            0x7f01001d,
            0x7f01001e,
    };

	public static final int NumberPicker_android_orientation = 0;
	public static final int NumberPicker_android_fadingEdgeLength = 1;
	public static final int NumberPicker_android_maxWidth = 2;
	public static final int NumberPicker_android_maxHeight = 3;
	public static final int NumberPicker_android_minWidth = 4;
	public static final int NumberPicker_android_minHeight = 5;
	public static final int NumberPicker_solidColor = 6;
	public static final int NumberPicker_flingable = 7;
	public static final int NumberPicker_selectionDivider = 8;
	public static final int NumberPicker_selectionDividerHeight = 9;

	/**
	 * The indices for this array use the prefix PercentArcViewAttr_ without the trailing s, so
	 * only position links them: circleColor, 0, reads 0x7f01001f, through arcColor, 2, which reads
	 * 0x7f010021.
	 */
	public static final int[] PercentArcViewAttrs = {
        0x7f01001f,
        0x7f010020,
        0x7f010021,
    };

	public static final int PercentArcViewAttr_circleColor = 0;
	public static final int PercentArcViewAttr_circlePressColor = 1;
	public static final int PercentArcViewAttr_arcColor = 2;

	public static final int[] RemindViewAttrs = {
	        0x7f010022,
	    };

	public static final int RemindViewAttr_body = 0;

	/**
	 * Declared before its array and in lowercase, this is the only index of
	 * SwipeListViewStyleAttrs, so 0 reads 0x7f010024.
	 */
	public static final int swipelistviewstyle_right_width = 0;
	public static final int[] SwipeListViewStyleAttrs = {
		0x7f010024,
	};

	/**
	 * ViewFlow_sidebuffer, 0, is the single index of ViewFlowAttrs. The literal ids of all arrays
	 * here run from 0x7f010006 to 0x7f010024 with no value repeated, so no custom id is listed in
	 * two arrays.
	 */
	public static final int ViewFlow_sidebuffer = 0;
    public static final int[] ViewFlowAttrs = {
        0x7f010023,
    };
    /**
     * Attributes that can be used with a TextAppearanceCompat.
     */
    public static final int[] TextAppearanceCompatAttrs = {
        16842901
    };

    /**
     * The single entry it reads is written in decimal rather than hex, unlike the other arrays.
     */
    public static final int TextAppearanceCompatStyleable_android_textSize = 0;

}
