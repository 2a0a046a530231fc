package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.cyrovio.cloudcontacts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker of the personal settings: starts at the given birthday (yyyy-MM-dd, today when
 * empty or unreadable) and hands the picked date, in the same form, to the callback on OK.
 */
public class BirthdaySettingDialog extends Dialog {

	private Context mContext;
	private OnDateChangedClick mOnDateChangedClick;

	public BirthdaySettingDialog(Context context, OnDateChangedClick onDateChangedClick) {
		super(context);
		this.mContext = context;
		this.mOnDateChangedClick = onDateChangedClick;
	}

	public BirthdaySettingDialog(Context context, int theme) {
		super(context, theme);
	}

	public BirthdaySettingDialog create(String okText, String cancelText, String birthday) {
		final BirthdaySettingDialog dialog = new BirthdaySettingDialog(mContext, R.style.ENTER_PWD_Dialog);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(birthday)) {
			try {
				calendar.setTime(format.parse(birthday));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		final DatePicker picker = new DatePicker(mContext);
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		layout.addView(picker);
		LinearLayout buttons = new LinearLayout(mContext);
		Button ok = new Button(mContext);
		ok.setText(okText);
		Button cancel = new Button(mContext);
		cancel.setText(cancelText);
		buttons.addView(ok);
		buttons.addView(cancel);
		layout.addView(buttons);
		ok.setOnClickListener(v -> {
			dialog.dismiss();
			Calendar picked = Calendar.getInstance();
			picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			if (mOnDateChangedClick != null) {
				mOnDateChangedClick.OnCallDialogDateChangedClick(format.format(picked.getTime()));
			}
		});
		cancel.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(layout);
		return dialog;
	}

	public interface OnDateChangedClick {
		void OnCallDialogDateChangedClick(String time);
	}
}
