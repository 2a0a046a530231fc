/*
 * Shows contact search results when composing a new SMS, with each row giving the name, the mobile
 * number, and the number's location followed by its operator. The caller supplies the rows through
 * setData and the typed text through setSearchContent. getView then tints the part of the number
 * or name that matches that text. No filtering happens here, so rows are shown exactly as
 * supplied.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.utils.TelephoneOperatorUtils;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.numberlocation.GetLocationByNumber;

/**
 * @ClassName NewSmsContactSearchAdapter
 * @description 新短信模块搜索控件ListView 使用的Adapter
 */
public class NewSmsContactSearchAdapter extends BaseAdapter {

	private static final String TAG = NewSmsContactSearchAdapter.class
			.getSimpleName();

	/**
	 * Search text from setSearchContent. When it is null or empty, rows are drawn with no
	 * highlighting.
	 */
	private String inputKey;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<ContactBean> mList;
	private GetLocationByNumber mLocationFinder;

	public NewSmsContactSearchAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
		mList = new ArrayList<ContactBean>();
		mLocationFinder = new GetLocationByNumber(context);
	}

	/**
	 * Keeps the given list by reference. It must not be null, because getCount calls size() on it.
	 */
	public void setData(List<ContactBean> contactinfoList) {
		mList = contactinfoList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.new_sms_search_item,
					null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.search_name);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.search_content);
			holder.txtLocation = (TextView) convertView
					.findViewById(R.id.search_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ContactBean contactinfo = mList.get(position);
		holder.txtName.setText(contactinfo.getName());
		holder.txtContent.setText(contactinfo.getMobile());
		// The location is looked up once and stored on the bean, so later binds of the same
		// contact reuse it instead of querying the finder again.
		if (TextUtils.isEmpty(contactinfo.getLocation())) {
			contactinfo.setLocation(mLocationFinder.getCallerInfo(contactinfo
					.getMobile()));
		}
		String operator = TelephoneOperatorUtils.getOperator(mContext,
				contactinfo.getMobile());
		String location = contactinfo.getLocation() + operator;

		holder.txtLocation.setText(location);

		// Highlights are applied in order, each replacing the text set before it. The number is
		// tinted only for an all-digit key, then the pinyin-highlighted name is applied, then a
		// literal name match. For example, key "138" on mobile "13800001111" tints indices 0 to 3.
		if (!TextUtils.isEmpty(inputKey)) {
			if (TextUtils.isDigitsOnly(inputKey)
					&& !TextUtils.isEmpty(contactinfo.getMobile())
					&& contactinfo.getMobile().contains(inputKey)) {
				int start = contactinfo.getMobile().indexOf(
						inputKey.toString());
				int number = inputKey.length();
				SpannableString ss = new SpannableString(
						contactinfo.getMobile());
				ss.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.blue2)), start, start + number,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.txtContent.setText(ss);
			}

			if (contactinfo.mPinyinMatcherNew != null) {
				contactinfo.mPinyinMatcherNew.getHighlightedMatchResult();
				CharSequence str = contactinfo.mPinyinMatcherNew
						.getHighlightedName();
				if (!TextUtils.isEmpty(str)) {
					holder.txtName.setText(str);
				}
			}

			if (!TextUtils.isEmpty(contactinfo.getName())
					&& contactinfo.getName().contains(inputKey)) {
				int start = contactinfo.getName()
						.indexOf(inputKey.toString());
				int number = inputKey.length();
				SpannableString ss = new SpannableString(
						contactinfo.getName());
				ss.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.blue2)), start, start + number,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.txtName.setText(ss);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtLocation;
		TextView txtContent;
	}

	/**
	 * Only stores the key. Rows show the new highlighting once their views are bound again.
	 */
	public void setSearchContent(String input) {
		inputKey = input;
	}
}
