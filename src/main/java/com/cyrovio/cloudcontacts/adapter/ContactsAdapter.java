/*
 * Backs the main contact list with the same two-list scheme: contactList holds everything from
 * setData, and contactinfoList holds the rows shown after filtering. getView draws each row with
 * an avatar, a phone location and operator line, a section header, an edit-mode checkbox, and
 * highlighted name, number and pinyin matches while searching. The Filter lowercases the query and
 * strips its whitespace into inputKey, matches contactList through Tools.contactMatchesFilter
 * under lock, and hands the matches to publishResults. publishResults swaps the shown list and
 * toggles the ContactsFragment's no-result layout. getView reads inputKey, isSearchModel and
 * isEditModel, so those flags should be set before the view is notified.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.ui.ContactsFragment;
import com.cyrovio.cloudcontacts.utils.TelephoneOperatorUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.AsyncContactImageLoader;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.numberlocation.GetLocationByNumber;
import net.solradex.lib.utils.DensityUtil;

public class ContactsAdapter extends BaseAdapter implements Filterable {

	private final static String TAG = ContactsAdapter.class.getSimpleName();
	/**
	 * ui数据
	 */
	private List<ContactBean> contactList = new ArrayList<ContactBean>();
	private LayoutInflater layoutInflater;
	private Context mContext;
	private AsyncContactImageLoader mImageLoader;
	private String mStar;
	private boolean isEditModel = false;
	private boolean isSearchModel = false;
	/**
	 * Starts as an empty string; it holds the normalized query from the last filter run.
	 */
	private String inputKey = "";
	private ArrayList<ContactBean> contactinfoList = new ArrayList<ContactBean>();
	private ContactsFragment mFragment;
	private GetLocationByNumber mLocationFinder;
	/**
	 * A default avatar, decoded once and reused for every row without a photo.
	 */
	private Bitmap mBitmap;

	private String mTempKey = "";
	private String mPinyinKey = "";
	/**
	 * A format string with one placeholder, filled with location plus operator, or with the
	 * unknown marker.
	 */
	private String mPhoneStr = "";
    /**
     * Serializes filter runs over inputKey and mPinyinKey; publishResults does not take this lock.
     */
    private Object lock = new Object();
    private String mUnknown;
    private String mCurrentNum;

	public ContactsAdapter(Context context, ContactsFragment fragment) {
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
		mFragment = fragment;
		mStar = context.getResources().getString(R.string.star);
        mUnknown = context.getResources().getString(R.string.unknown_contacts);
		int size = DensityUtil.dip2px(context, 48);
		// Avatars here are keyed by contact id, not raw contact id.
		mImageLoader = new AsyncContactImageLoader(context, AsyncContactImageLoader.IdType.CONTACT_ID,
				R.drawable.no_pic, 30, R.drawable.txt_bg, size, size, true);
		mLocationFinder = new GetLocationByNumber(context);
		mPhoneStr = mContext.getString(R.string.phone_address);
		mBitmap = BitmapFactory
				.decodeResource(context.getResources(), R.drawable.no_pic);

	}

	public void setData(List<ContactBean> dataList) {

		if (dataList != null) {
			// The cast needs an ArrayList; null input leaves both lists as they were.
			contactinfoList = (ArrayList<ContactBean>) dataList;
			contactList = contactinfoList;
		}
	}

	public List<ContactBean> getData() {
		return contactinfoList;
	}

	@Override
	public int getCount() {
		return contactinfoList == null ? 0 : contactinfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactinfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts whenever the list is filtered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.contacts_item, null);
			holder = new ViewHolder();
			holder.txtCat = (TextView) convertView
					.findViewById(R.id.text_first_char_hint);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtPhoneNum = (TextView) convertView
					.findViewById(R.id.txt_phone_num);
			holder.txtPhoneAddress = (TextView) convertView
					.findViewById(R.id.txt_phone_address);
			holder.txtPinYin = (TextView) convertView
					.findViewById(R.id.txt_pinYin);
			holder.txtNameFace = (TextView) convertView
					.findViewById(R.id.list_item_txt_view);
			holder.igwFace = (ImageView) convertView
					.findViewById(R.id.list_item_img_view);
			holder.imgFlag = (ImageView) convertView
					.findViewById(R.id.img_flag);
			holder.checked = (ImageView) convertView.findViewById(R.id.checked);
			holder.txtPhoneNum.setTag(R.string.tag_key_phone, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ContactBean contactBean = contactinfoList.get(position);

		if (isSearchModel) {
			holder.txtPinYin.setText(contactBean.getPingYin());
		} else {
			holder.txtPinYin.setText("");
		}

		/** 设置姓名 */
		holder.txtName.setText(contactBean.getName());
		/** 设置号码 */
		holder.txtPhoneNum.setText(contactBean.getMobile());

		/** 设置头像 */
		if (TextUtils.isEmpty(contactBean.getName())) {
			// An empty name is replaced by the mobile number on the bean itself, so it shows from
			// the next render on.
			contactBean.setName(contactBean.getMobile());
		}
		String str = "";
		if (!TextUtils.isEmpty(contactBean.getName())) {
			// Takes the name's last character as text for the avatar: "张三" gives "三". A
			// non-Chinese character becomes "". A name just replaced by a number ends in a digit,
			// so it gets no text.
			str = contactBean.getName().substring(
					contactBean.getName().length() - 1,
					contactBean.getName().length());
			if (!Tools.containsChinese(str)) {
				str = "";
			}

		}
		// A photo id other than -1 loads the avatar asynchronously and hides the text face.
		// Otherwise a bean's own bitmap wins. Failing that, the default bitmap shows, with the
		// character overlaid only when one was found.
		if (contactBean.getPhotoId() != -1) {
			mImageLoader.displayImage(contactBean.getId(), str, holder.igwFace,
					ScalingUtil.ScalingLogic.FIT);
			holder.txtNameFace.setVisibility(View.INVISIBLE);
		} else if (contactBean.getPhotoId() == -1) {
			if (contactBean.getFace() == null && TextUtils.isEmpty(str)) {
				holder.igwFace.setImageBitmap(mBitmap);
				holder.txtNameFace.setVisibility(View.INVISIBLE);
			} else if (contactBean.getFace() == null && !TextUtils.isEmpty(str)) {
				holder.igwFace.setImageBitmap(mBitmap);
				holder.txtNameFace.setVisibility(View.VISIBLE);
				holder.txtNameFace.setText(str);
			} else if (contactBean.getFace() != null) {
				holder.igwFace.setImageBitmap(contactBean.getFace());
				holder.txtNameFace.setVisibility(View.INVISIBLE);
			}
		}

		if (!TextUtils.isEmpty(contactBean.getMobile())) {
			// The location shows with the operator appended. An empty lookup shows the format
			// string filled with "未知".
			String address = mLocationFinder.getCallerInfo(contactBean
					.getMobile());
			holder.txtPhoneAddress.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(address)) {
				String operator = TelephoneOperatorUtils.getOperator(mContext, contactBean.getMobile());
				holder.txtPhoneAddress.setText(String.format(mPhoneStr, address + operator));
			} else {
				holder.txtPhoneAddress.setText(String
						.format(mPhoneStr, "未知"));
			}
		} else {
			// Hiding and clearing the line stops a recycled row from showing the previous
			// contact's location.
			holder.txtPhoneAddress.setVisibility(View.GONE);
			holder.txtPhoneAddress.setText("");
		}
		/** 设置分类 */

		char curChar;  // 当前的title
		char preChar;  // 前一条info的title

		preChar = ' ';

		int preIndex = position - 1;

		if (preIndex >= 0) {
			preChar = contactinfoList.get(preIndex).getIndex()
					.charAt(0);
		}

		curChar = contactBean.getIndex().charAt(0);

		// A header shows only where the first index character differs from the previous row's, as
		// in indexes "A", "A", "B" showing headers at rows 0 and 2.
		if (curChar != preChar) {

			holder.txtCat.setVisibility(View.VISIBLE);
			if (mStar.equals(
					contactinfoList.get(position).getIndex())) {

				holder.txtCat.setText(mContext.getResources()
						.getString(R.string.lately_contacts));
			} else {
				holder.txtCat.setText(String.valueOf(curChar));
			}
		} else {

			holder.txtCat.setVisibility(View.GONE);
		}

		// Outside edit mode the checkbox is hidden and reset to unchecked, so a recycled row never
		// keeps a checked icon.
		if (isEditModel) {
			holder.checked.setVisibility(View.VISIBLE);
			if (contactBean.isChecked()) {
				holder.checked.setBackgroundResource(R.drawable.checked);
			} else {
				holder.checked.setBackgroundResource(R.drawable.unchecked);
			}
		} else {
			holder.checked.setVisibility(View.GONE);
			holder.checked.setBackgroundResource(R.drawable.unchecked);
		}

		if (isSearchModel) {

			if (!TextUtils.isEmpty(inputKey)) {

				if (TextUtils.isDigitsOnly(inputKey)) {

					if (!TextUtils.isEmpty(contactBean.getSearchNum())
							&& contactBean.getSearchNum().contains(
									inputKey.toString())) {

						// Only the first occurrence is colored: searchNum "13800138000" with key
						// "0013" gives index 3 and a span from 3 to 7.
						int index = contactBean.getSearchNum().indexOf(
								inputKey.toString());
						int len = inputKey.length();
						SpannableString ss = new SpannableString(contactBean
								.getSearchNum());
						ss.setSpan(new ForegroundColorSpan(mContext.getResources()
										.getColor(R.color.blue2)), index, index + len,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.txtPhoneNum.setText(ss);
					}

				}

				// Non-empty highlighted text from the pinyin matcher replaces the plain name and
				// pinyin set above.
				if (contactBean.mPinyinMatcherNew != null) {

					CharSequence pinyinMatchResult = contactBean.mPinyinMatcherNew.getHighlightedMatchResult();

					CharSequence name = contactBean.mPinyinMatcherNew.getHighlightedName();
					if (!TextUtils.isEmpty(name)) {
						holder.txtName.setText(name);
					}
					if (!TextUtils.isEmpty(pinyinMatchResult)) {
						holder.txtPinYin.setText(pinyinMatchResult);
					}
				}

				// 姓名直接包含关键字时高亮显示
				if (!TextUtils.isEmpty(contactBean.getName())
						&& contactBean.getName().contains(
						inputKey.toString())) {
					// This runs after the pinyin step, so a literal substring match overrides its
					// name. For name "张三丰" and key "三", characters 1 to 2 are colored.
					int index = contactBean.getName().indexOf(
							inputKey.toString());
					int len = inputKey.length();
					SpannableString ss = new SpannableString(contactBean
							.getName());
					ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue2)), index, index + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.txtName.setText(ss);
				}

			}

				// The pinyin line is hidden when the query contains Chinese; this check runs in
				// search mode even when the key is empty.
				if (!Tools.StringContainsChinese(inputKey)) {
					holder.txtPinYin.setVisibility(View.VISIBLE);
				} else {
					holder.txtPinYin.setVisibility(View.GONE);
				}

		}
		return convertView;
	}

	public int getPositonByLetter(String letter) {
		int index = -1;
		int i = 0;
		for (ContactBean bean : contactList) {
			if (bean.getIndex().startsWith(letter)) {
				index = i;
				break;
			}
			i++;
		}
		return index;
	}

	/*
	 * 功能：编辑模式
	 */

	public boolean isEditModel() {
		return isEditModel;
	}

	public void setEditModel(boolean isEditModel) {
		this.isEditModel = isEditModel;
	}

	/*
	 * 功能：进入搜索模式的标记
	 */

	public boolean isSearchModel() {
		return isSearchModel;
	}

	public void setSearchModel(boolean isSearchModel) {
		this.isSearchModel = isSearchModel;
	}

	// performFiltering 进行筛选，筛选的结果会回调到 publishResults 函数中
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			/**
			 * 筛选结果可能为空，因此需进行判空
			 */
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				ArrayList<ContactBean> searchinfos = (ArrayList<ContactBean>) results.values;

				// 将筛选完的联系人列表赋给当前适配器列表
				contactinfoList = searchinfos;

				// 若搜索字串为空，则展示全部结果
				if (TextUtils.isEmpty(inputKey)) {

					contactinfoList = (ArrayList<ContactBean>) contactList;

				}

				if (contactinfoList != null && contactinfoList.size() > 0) {

					mFragment.showNoResultLayout(false);
					notifyDataSetChanged();
				} else {

					mFragment.showNoResultLayout(true);
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence s) {

                synchronized (lock) {
                    FilterResults results = new FilterResults();
                    // 字母、数字、特殊字符搜索默认都转成小写，而且去除空格
                    inputKey = s.toString().toLowerCase().replaceAll("\\s+", "");
                    mPinyinKey = "";
                    if (TextUtils.isEmpty(s)) {

                        // Returns contactList itself, not a copy.
                        results.values = contactList;
                        results.count = contactList.size();

                    } else {
                        Tools tools = new Tools();
                        ArrayList<ContactBean> result = new ArrayList<ContactBean>();
                        if (contactList == null || contactList.size() == 0) {
                            //doNothing
                        } else {

                            // 遍历内存中所有的联系人进行筛选
                            int size = contactList.size();
                            ContactBean contact = null;
                            for (int i = 0; i < size; i++) {

                                contact = contactList.get(i);
                                boolean boo = tools
                                        .contactMatchesFilter(
                                                contact,
                                                s.toString(), true);

                                if (boo) {
                                    result.add(contact);
                                }
                            }
                        }
                            results.values = result;
                            results.count = result.size();
                        }

                        return results;
                }
			}
		};
		return filter;
	}

	public AsyncContactImageLoader getmImageLoader() {
		return mImageLoader;
	}

	/**
	 * A loader set here is used by every getView call after it.
	 */
	public void setmImageLoader(AsyncContactImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	/**
	 * Caches each row's child views, including the text avatar and location line, on the row's
	 * tag.
	 */
	static class ViewHolder {
		TextView txtCat, txtName, txtPhoneNum, txtNameFace, txtPhoneAddress, txtPinYin;
		ImageView igwFace, imgFlag, checked;
	}

}
