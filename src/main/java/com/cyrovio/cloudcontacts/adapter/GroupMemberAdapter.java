/*
 * Backs the contact picker for a group's members. Each row shows name, number, photo, an optional
 * pinyin line, a letter header and a check mark. Two lists share state: contactList holds every
 * contact passed to setData, while contactinfoList is what is shown, and the filter swaps it for
 * the matches of the typed key. In add mode, contacts whose ids are in the given id list are
 * marked checked as their rows are bound. Filter results are reported to the hosting
 * GroupMemberActivity, which must be the context, to show or hide its no-result layout.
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
import com.cyrovio.cloudcontacts.ui.GroupMemberActivity;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.AsyncContactImageLoader;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

/**
 * 组成员联系人选择界面列表Adapter
 */
public class GroupMemberAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = GroupMemberAdapter.class.getSimpleName(); 
    private Context mContext;
    private String mStar;
    private LayoutInflater layoutInflater;
    /**
     * Rows currently shown: either the same object as contactList or the filter's match list.
     */
    private List<ContactBean> contactinfoList = new ArrayList<ContactBean>();
    /**
     * Full contact list from setData; the filter and getPositonByLetter always search this list,
     * not the shown subset.
     */
    private List<ContactBean> contactList = new ArrayList<ContactBean>();
    private AsyncContactImageLoader mImageLoader;
    
    private String model = ""; // 模式：添加，更新
    private String MODEL_ADD = "MODEL_ADD"; // 添加
    private String MODEL_UPDATE = "MODEL_UPDATE"; // 更新
    private List<Long> ids = new ArrayList<Long>(); // 要添加的联系人ids
    /**
     * Last filter constraint, written by performFiltering. When it is empty, publishResults shows
     * the full list and getView clears each bound contact's search number.
     */
    private String inputKey;

    public GroupMemberAdapter(Context context, List<Long> ids, String model) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        mStar = context.getResources().getString(R.string.star);
        // 48 dp converted to pixels, used as both the width and the height of the loaded photo.
        int things = DensityUtil.dip2px(context, 48);
        mImageLoader = new AsyncContactImageLoader(context, AsyncContactImageLoader.IdType.CONTACT_ID, R.drawable.no_pic, 30, R.drawable.txt_bg, things, things, true);
        this.ids = ids;
        this.model = model;
    }

    public void setData(List<ContactBean> contactList) {
        if (contactList != null) {
            // The cast needs an ArrayList; any other List type throws ClassCastException. Both
            // fields then point to the same list, so the full list is shown until a filter runs. A
            // null list is ignored, and no notification is sent.
            this.contactinfoList = (ArrayList<ContactBean>) contactList;
            this.contactList = this.contactinfoList;
        }
    }

    /**
     * Returns the shown list, which after filtering holds only the matches.
     */
    public List<ContactBean> getData() {
        return this.contactinfoList;
    }

    @Override
    public int getCount() {
        return contactinfoList == null ? 0 : contactinfoList.size();
    }

    /**
     * In this class isEditModel is only stored and returned, while isSearchModel decides whether
     * getView fills the pinyin line.
     */
    private boolean isEditModel = false;
    private boolean isSearchModel = false;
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
            // The tag holds the position the row was first inflated for and is not updated when
            // the row is recycled.
            holder.txtPhoneNum.setTag(R.string.tag_key_phone, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactBean con = contactinfoList.get(position);
        if (isSearchModel) {
            holder.txtPinYin.setText(con.getPingYin());
        } else {
            holder.txtPinYin.setText("");
        }
        holder.txtName.setText(con.getName());
        holder.txtPhoneNum.setText(con.getMobile());
        // An unnamed contact is given its mobile number as its name, which changes the shared bean
        // itself.
        if (TextUtils.isEmpty(con.getName())) {
            con.setName(con.getMobile());
        }
        String detail = "";
        mImageLoader.displayImage(con.getId(), detail, holder.igwFace, ScalingUtil.ScalingLogic.FIT);
        /* 判断字母头是否显示 */
        char atl = ' ';
        if (position - 1 >= 0) {
            atl = this.contactinfoList.get(position - 1).getIndex().charAt(0);
        }
        char ctl = con.getIndex().charAt(0);
        if (ctl != atl) {
            holder.txtCat.setVisibility(View.VISIBLE);
            // When the whole index equals the star string, the header shows the recent-contacts
            // title instead of the letter.
            if (mStar.equals(contactinfoList.get(position).getIndex())) {
                holder.txtCat.setText(mContext.getResources().getString(R.string.lately_contacts));
            } else {
                holder.txtCat.setText(String.valueOf(ctl));
            }
        } else {
            holder.txtCat.setVisibility(View.GONE);
        }
        holder.checked.setVisibility(View.VISIBLE);
        if (con.isChecked()) {
            holder.checked.setBackgroundResource(R.drawable.checked);
        } else {
            holder.checked.setBackgroundResource(R.drawable.unchecked);
        }
        // In add mode, a contact whose id is among ids is drawn checked and its bean is marked
        // checked, whatever its flag was. The id string must parse as a long, or parseLong throws
        // NumberFormatException.
        if (MODEL_ADD.equals(model)) {
            if (ids.contains(Long.parseLong(con.getId()))) {
                holder.checked.setBackgroundResource(R.drawable.checked);
                con.setChecked(true);
            }
        }
        // With a digits-only key, the bean's search number, when set, replaces the mobile number
        // in the number view. With no key, the search number on the bean is cleared.
        if (!TextUtils.isEmpty(inputKey)) {
            if (TextUtils.isDigitsOnly(inputKey)) {
                if (!TextUtils.isEmpty(con.getSearchNum())) {
                    holder.txtPhoneNum.setText(con.getSearchNum());
                }
            }
        } else {
            con.setSearchNum("");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView txtCat; // 首字母
        TextView txtName; // 名字
        TextView txtPhoneNum; // 手机号码
        ImageView igwFace; // 手机联系人头像
        ImageView imgFlag;
        TextView txtPinYin; // 联系人拼音全称
        ImageView checked;
    }

    /**
     * 获取列表中第一个索引以该字母开头的联系人位置，没有则返回-1
     */
    public int getPositonByLetter(String index) {
        // Scans the full list, so the result matches the shown list only while no filter is
        // active. For example, indexes B, C, C with letter C give 1, and a letter no index starts
        // with gives -1.
        int position = -1;
        int i = 0;
        for (ContactBean con : contactList) {
            if (con.getIndex().startsWith(index)) {
                position = i;
                break;
            }
            i++;
        }
        return position;
    }

    public boolean isEditModel() {
        return isEditModel;
    }

    public void setEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
    }

    public boolean isSearchModel() {
        return isSearchModel;
    }

    public void setSearchModel(boolean isSearchModel) {
        this.isSearchModel = isSearchModel;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                // The match list replaces the shown list; an empty key restores the full list
                // instead.
                ArrayList<ContactBean> mList = (ArrayList<ContactBean>) results.values;
                contactinfoList = mList;

                if (TextUtils.isEmpty(inputKey)) {
                    contactinfoList = (ArrayList<ContactBean>) contactList;
                }
                // The context is cast to GroupMemberActivity, so the adapter must be created with
                // that activity. An empty or null result shows its no-result layout and
                // invalidates the list; otherwise the layout is hidden and the list refreshed.
                if (contactinfoList == null || contactinfoList.size() <= 0) {
                    ((GroupMemberActivity) mContext).showNoResultLayout(true);
                    notifyDataSetInvalidated();
                } else {
                    ((GroupMemberActivity) mContext).showNoResultLayout(false);
                    notifyDataSetChanged();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Invoked in a worker thread to filter the data according to
                // the
                // constraint.
                FilterResults results = new FilterResults();

                // The constraint must not be null, because toString runs before the empty check.
                // inputKey is written here on the worker thread and read later on the main thread
                // by publishResults and getView.
                inputKey = constraint.toString();
                if (TextUtils.isEmpty(constraint)) {
                    // An empty key returns the full list object itself, not a copy.
                    results.values = contactList;
                    results.count = contactList.size();
                } else {
                    Tools check = new Tools();
                    ArrayList<ContactBean> mList = new ArrayList<ContactBean>();
                    if (contactList != null && contactList.size() != 0) {
                        for (int i = 0, l = contactList.size(); i < l; i++) {
                            ContactBean contact = contactList.get(i);
                            // Matching is delegated to Tools.contactMatchesFilter with false as
                            // its third argument. Matches keep their order from contactList.
                            if (check.contactMatchesFilter(contact, constraint.toString(), false)) {
                                mList.add(contact);
                            }
                        }
                    }
                    results.values = mList;
                    results.count = mList.size();
                }
                return results;
            }
        };

        return filter;
    }

    /**
     * Writes a record's name into nameView, or its number when the name is null, and writes the
     * number into phoneView when one is given. A number without a leading plus that parses as a
     * negative long counts as private, which blanks phoneView; "-1" is one such number. Any parse
     * failure, including a null number, is swallowed and leaves the number non-private. nameView
     * gets the same text in both branches.
     */
    public static void setDialContactView(Context context, ContactBean record, TextView nameView, TextView phoneView) {
        String viewName = "";
        String phoneNum = "";
        if (record.getName() == null) {
            viewName = record.getMobile();
        } else {
            viewName = record.getName();
        }
        boolean isPrivateNumber = false;
        try {
            if (!record.getMobile().startsWith("+")) {
                if (Long.valueOf(record.getMobile()) < 0) {
                    isPrivateNumber = true;
                } else {
                    isPrivateNumber = false;
                }
            }
        } catch (Exception e) {
        }
        SpannableStringBuilder nameViewStrBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(viewName) && !isPrivateNumber) {
            nameViewStrBuilder.append(viewName);
        } else {
            nameViewStrBuilder.append(viewName);
        }
        nameView.setText(nameViewStrBuilder);
        if (phoneView != null) {
            if (!TextUtils.isEmpty(record.getMobile()) && !isPrivateNumber) {
                phoneNum = record.getMobile();
                phoneView.setText(phoneNum);
            } else {
                phoneNum = "";
                phoneView.setText(phoneNum);
            }
        }
    }

    public List<Long> getIds() {
        // Returns the ids list itself, so changes made by the caller affect which rows add mode
        // marks checked.
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

}
