/*
 * Backs a contact list with letter section headers, async avatars and a Filterable search. setData
 * makes the displayed list (contactinfoList) and the source list (contactList) the same object.
 * performFiltering then builds a filtered copy off the UI thread using Tools.contactMatchesFilter,
 * and publishResults swaps that copy in as the displayed list, or restores the full source when
 * the key is empty. getView reads the displayed list, while getPositonByLetter scans the source.
 * The Context must be an AddContactListActivity, because publishResults casts it to report empty
 * results.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.cyrovio.cloudcontacts.ui.AddContactListActivity;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.AsyncContactImageLoader;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

/**
 * 功能说明：创建群组适配器 
 */
public class AddContactListAdapter extends BaseAdapter implements Filterable {

	private static final String TAG = AddContactListAdapter.class.getSimpleName();
	/**
	 * 数据Adapter的Model_ADD状态
	 */
	private String MODEL_ADD = "MODEL_ADD";

	/**
	 * 数据Adapter的Model_UPDATE状态
	 */
	private String MODEL_UPDATE = "MODEL_UPDATE";
	/**
	 * 原始数据
	 */
	private List<ContactBean> contactList = new ArrayList<ContactBean>();

	private LayoutInflater layoutInflater;
	/**
	 * Built in the constructor to draw 48dp square faces, falling back to the default drawables
	 * when a contact has no photo.
	 */
	private AsyncContactImageLoader mImageLoader;
	
	/** 是否是编辑模式 */
	private boolean isEditModel = false;

	/** 是否是搜索模式 */
	private boolean isSearchModel = false;

	/**
	 * 控件数据源
	 */
	private ArrayList<ContactBean> contactinfoList = new ArrayList<ContactBean>();
	private Context mContext;
	/**
	 * Index value that marks a row as a recent contact; such rows get the recent-contacts header
	 * instead of a letter.
	 */
	private String mStar;
	/**
	 * Last filter constraint. It is written in performFiltering and read by publishResults and
	 * getView to decide the phone text and the fallback to the full list.
	 */
	private String inputKey;
	
	static class ViewHolder {
		TextView txtCat;
		TextView txtName;
		TextView txtPhoneNum;
		TextView txtPinYin;
		ImageView igwFace;
		ImageView imgFlag;
		ImageView checked;
	}

	public AddContactListAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
		mStar = mContext.getResources().getString(R.string.star);
		
		// Converts 48dp to pixels for the screen density; the same value is used for both face
		// width and height.
		int faceSize = DensityUtil.dip2px(context,48);
		//设置默认头像生成头像的字体大小
		int FACE_DEFAULT_FONT_SIZE=30;
		mImageLoader = new AsyncContactImageLoader(context,
				AsyncContactImageLoader.IdType.CONTACT_ID, R.drawable.no_pic, FACE_DEFAULT_FONT_SIZE, R.drawable.txt_bg, faceSize, faceSize,true);
	}
	
	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setData(List<ContactBean> list) {
		if (list != null) {
			// The cast needs an ArrayList, or it throws ClassCastException. Both fields now share
			// one object, and filtering later replaces only contactinfoList, so contactList stays
			// the full source.
			contactinfoList = (ArrayList<ContactBean>) list;
			contactList = contactinfoList;
		}
	}

	/**
	 * 获取数据
	 */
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.contacts_item, null);
			holder = new ViewHolder();
			holder.txtCat = (TextView) convertView.findViewById(R.id.text_first_char_hint);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtPhoneNum = (TextView) convertView.findViewById(R.id.txt_phone_num);
			holder.txtPinYin = (TextView) convertView.findViewById(R.id.txt_pinYin);
			holder.igwFace = (ImageView) convertView.findViewById(R.id.list_item_img_view);
			holder.imgFlag = (ImageView) convertView.findViewById(R.id.img_flag);
			holder.checked = (ImageView) convertView.findViewById(R.id.checked);
			holder.txtPhoneNum.setTag(R.string.tag_key_phone, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactBean level = contactinfoList.get(position);
		if (isSearchModel) {
			holder.txtPinYin.setText(level.getPingYin());
		} else {
			holder.txtPinYin.setText("");
		}
		holder.txtName.setText(level.getName());
		holder.txtPhoneNum.setText(level.getMobile());
		// Fills an empty name with the mobile on the bean itself. This row already shows the empty
		// name, so the mobile only appears as the name on later binds.
		if(TextUtils.isEmpty(level.getName())){
			level.setName(level.getMobile());
		}
		
		mImageLoader.displayImage(level.getId(), "", holder.igwFace, ScalingUtil.ScalingLogic.FIT);
		
		// 设置字母索引
		char lastChar;
		// A header shows only when the first index character differs from the previous row's. Row
		// 0 compares against a space. For indexes "A","A","B", headers appear at rows 0 and 2.
		// Each index must be non-empty or charAt(0) throws.
		if (position - 1 >= 0) {
			lastChar = contactinfoList.get(position - 1).getIndex().charAt(0);
		} else {
			lastChar = ' ';
		}
		char currentChar = level.getIndex().charAt(0);

		// 设置标题
		if (currentChar != lastChar) {
			holder.txtCat.setVisibility(View.VISIBLE);
			if(mStar.equals(contactinfoList.get(position).getIndex())){
				holder.txtCat.setText(mContext.getResources().getString(R.string.lately_contacts));
			}else{
				holder.txtCat.setText(String.valueOf(currentChar));
			}
		} else {
			holder.txtCat.setVisibility(View.GONE);
		}

		// The check mark is hidden on every bind, so a recycled row never keeps one.
		holder.checked.setVisibility(View.GONE);

		// For an all-digit key such as "138", the matched number stored in searchNum replaces the
		// mobile in the phone view.
		if( !TextUtils.isEmpty(inputKey)){
			if(TextUtils.isDigitsOnly(inputKey) && !TextUtils.isEmpty( level.getSearchNum())){
				holder.txtPhoneNum.setText(level.getSearchNum());
			}
		}else{
			// 无搜索关键字时清空匹配的号码
			level.setSearchNum("");
		}
		
		return convertView;
	}

	/**
	 * 根据字母获取第一个该字母在列表中的位置
	 * 
	 * @param letter
	 * @return
	 */
	public int getPositonByLetter(String letter) {
		// Searches the full source list, not the filtered one. It returns -1 when nothing matches,
		// and startsWith lets "A" match an index like "AB".
		int positon = -1;

		int i = 0;
		for (ContactBean level : contactList) {
			if (level.getIndex().startsWith(letter)) {
				positon = i;
				break;
			}
			i++;
		}
		return positon;
	}

	/**
	 * @return 是否是编辑模式
	 */
	public boolean isEditModel() {
		return isEditModel;
	}

	/**
	 * 设置数据的Model
	 * 
	 * @param isEditModel
	 */
	public void setEditModel(boolean isEditModel) {
		this.isEditModel = isEditModel;
	}
	
	/**
	 * @return the isSearchModel
	 */
	public boolean isSearchModel() {
		return isSearchModel;
	}

	/**
	 * 设置数据的Model
	 * 
	 * @param isSearchModel
	 */
	public void setSearchModel(boolean isSearchModel) {
		this.isSearchModel = isSearchModel;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				ArrayList<ContactBean> x = (ArrayList<ContactBean>) results.values;
				contactinfoList=x;
				// An empty key shows the full source list whatever the results hold.
				if (TextUtils.isEmpty(inputKey)) {
					contactinfoList = (ArrayList<ContactBean>) contactList;
				}
				// An empty or null result tells the activity to show its no-result layout and
				// invalidates the list.
				if (contactinfoList != null && contactinfoList.size() > 0) {
					((AddContactListActivity) mContext).showNoResultLayout(false);
					notifyDataSetChanged();
				} else {
					((AddContactListActivity) mContext).showNoResultLayout(true);
					notifyDataSetInvalidated();
				}
				
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				// Stored for publishResults and getView before any matching starts.
				inputKey = constraint.toString();
				Tools tools = new Tools();
				if (TextUtils.isEmpty(constraint)) {
					// The source list itself is returned, not a copy.
					results.values = contactList;
					results.count = contactList.size();
				} else {
					ArrayList<ContactBean> nameList = new ArrayList<ContactBean>();
					int nameCount = 0;
					if (contactList != null && contactList.size() != 0) {
						nameCount = contactList.size();
						for (int i = 0; i < nameCount; i++) {
							ContactBean c = contactList.get(i);
							if (tools.contactMatchesFilter(c, constraint.toString(), false)) {
								nameList.add(c);
							}
						}
					}
					results.values = nameList;
					results.count = nameList.size();
				}
				return results;
			}
		};
	
		return(filter);
	}
	
	/**
	 * Fills a name view and an optional phone view for a dial entry. A null name falls back to the
	 * mobile. A mobile without "+" that parses to a negative long, e.g. "-2", counts as private,
	 * and its phone view is cleared. A parse failure or a null mobile is caught and leaves the
	 * number not private. The name is appended as is.
	 */
	public static void setDialContactView(Context context, ContactBean record, TextView nameView, TextView phoneView) {
		String name;
		if( record.getName() == null){
			name = record.getMobile();
		}else{
			name = record.getName();
		}
		boolean isPrivateNumber= false;
		try {
			if (!record.getMobile().startsWith("+")) {
				if (Long.valueOf(record.getMobile()) < 0) {
					isPrivateNumber =  true;
				}else{
					isPrivateNumber =  false;
				}
			}
		} catch (Exception e) {

		}
		SpannableStringBuilder nameViewStrBuilder = new SpannableStringBuilder();
		if ( !TextUtils.isEmpty(name) && !isPrivateNumber) {
			nameViewStrBuilder.append(name);
		} else {
			nameViewStrBuilder.append(name);
		}

		nameView.setText(nameViewStrBuilder);

		if (phoneView != null) {
			if (!TextUtils.isEmpty(record.getMobile()) && !(isPrivateNumber)) {
				phoneView.setText(record.getMobile());
			} else {
				phoneView.setText("");
			}
		}
	}
}
