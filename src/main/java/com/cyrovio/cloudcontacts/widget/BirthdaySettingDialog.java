package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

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
		View layout = LayoutInflater.from(mContext).inflate(R.layout.birthday_setting_dialog, null);
		final DatePicker picker = (DatePicker) layout.findViewById(R.id.birthday_picker);
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		Button ok = (Button) layout.findViewById(R.id.birthday_ok_btn);
		ok.setText(okText);
		Button cancel = (Button) layout.findViewById(R.id.birthday_cancle_btn);
		cancel.setText(cancelText);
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
