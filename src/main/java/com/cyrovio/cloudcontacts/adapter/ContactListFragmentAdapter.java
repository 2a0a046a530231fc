/*
 * Backs a contact list view with two lists: contactList holds the full data from setData, and
 * contactinfoList holds the rows currently shown. Both start as the same list, and the Filter from
 * getFilter later replaces contactinfoList with its matches. getView builds each row from
 * contactinfoList, with a section header, a checkbox icon, and the matched number during digit
 * searches. performFiltering stores the query in inputKey and matches contactList through
 * Tools.contactMatchesFilter. publishResults then swaps the shown list and tells the owning
 * ContactListFragment whether to show its no-result layout. setDialContactView is a static helper
 * that uses none of the adapter's state.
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
import com.cyrovio.cloudcontacts.ui.ContactListFragment;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.AsyncContactImageLoader;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

public class ContactListFragmentAdapter extends BaseAdapter implements Filterable {

    private final static String TAG = ContactListFragmentAdapter.class.getSimpleName();
    private String MODEL_ADD = "MODEL_ADD";
    private String MODEL_UPDATE = "MODEL_UPDATE";

    /**
     * ui数据
     */
    private List<ContactBean> contactList = new ArrayList<ContactBean>();
    private LayoutInflater layoutInflater;
    private Context mContext;
    private AsyncContactImageLoader mImageLoader;
    /**
     * Compared with a row's whole index string to decide whether its header reads as the
     * lately-contacts section instead of a letter.
     */
    private String mStar;
    private boolean isEditModel = false;
    private boolean isSearchModel = false;
    /**
     * Written by performFiltering on the filter thread and read by publishResults and getView; it
     * stays null until the first filter run, which TextUtils.isEmpty treats as empty.
     */
    private String inputKey;
    private ArrayList<ContactBean> contactinfoList = new ArrayList<ContactBean>();
    private ContactListFragment mFragment;
    /**
     * Only stored and handed back through getIds and setIds within this class.
     */
    private List<Long> ids = new ArrayList<Long>();

    public ContactListFragmentAdapter(Context context, List<Long> ids, ContactListFragment fragment) {
        layoutInflater = LayoutInflater.from(context);
        mContext = context;

        mStar = context.getResources().getString(R.string.star);
        int size = DensityUtil.dip2px(context, 48);
        // Avatars are loaded by raw contact id here, at a square size computed from 48 by
        // DensityUtil.dip2px.
        mImageLoader = new AsyncContactImageLoader(context, AsyncContactImageLoader.IdType.RAW_CONTACT_ID,
                R.drawable.no_pic, 30, R.drawable.txt_bg, size, size, true);
        mFragment = fragment;
        this.ids = ids;
    }

    public void setData(List<ContactBean> dataList) {

        if (dataList != null) {
            // The cast needs an ArrayList, so any other List type throws ClassCastException. A
            // null argument leaves both lists unchanged. Pointing both fields at one list lets a
            // later filter replace only the shown list.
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
        // The id is just the position, so the same contact gets a different id once the list is
        // filtered.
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
            holder.txtPinYin = (TextView) convertView
                    .findViewById(R.id.txt_pinYin);
            holder.igwFace = (ImageView) convertView
                    .findViewById(R.id.list_item_img_view);
            holder.imgFlag = (ImageView) convertView
                    .findViewById(R.id.img_flag);
            holder.checked = (ImageView) convertView.findViewById(R.id.checked);
            // The phone tag is set only when a row is inflated, so a recycled row keeps the
            // position it was first created for.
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
            // This changes the bean itself, after txtName was already set, so the mobile number
            // shows as the name only from the next render and is also seen by filtering.
            contactBean.setName(contactBean.getMobile());
        }
        String str = "";
        mImageLoader.displayImage(contactBean.getId(), str, holder.igwFace, ScalingUtil.ScalingLogic.FIT);
        /** 设置分类 */

        char curChar;  // 当前的title
        char preChar;  // 前一条info的title

        // A space stands in for the previous index, so row 0 shows a header unless its own index
        // starts with a space.
        preChar = ' ';

        int preIndex = position - 1;

        if (preIndex >= 0) {
            preChar = contactinfoList.get(preIndex).getIndex()
                    .charAt(0);
        }

        // getIndex must be non-empty, since charAt(0) throws on an empty string.
        curChar = contactBean.getIndex().charAt(0);

        // A header appears only where the first index character changes: indexes "A", "A", "B"
        // give headers at rows 0 and 2 and hide row 1's.
        if (curChar != preChar) {

            holder.txtCat.setVisibility(View.VISIBLE);
            // The whole index is compared with mStar, not just its first character.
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

        // The checkbox is shown on every row here, whatever isEditModel holds.
        holder.checked.setVisibility(View.VISIBLE);
        if (contactBean.isChecked()) {
            holder.checked.setBackgroundResource(R.drawable.checked);
        } else {
            holder.checked.setBackgroundResource(R.drawable.unchecked);
        }

        if (!TextUtils.isEmpty(inputKey)) {

            // 数字搜索时显示匹配到的号码
            if (TextUtils.isDigitsOnly(inputKey)) {

                // For an all-digit query, the number that matched replaces the mobile number in
                // the phone line.
                if (!TextUtils.isEmpty(contactBean.getSearchNum())) {

                    holder.txtPhoneNum.setText(contactBean
                            .getSearchNum());

                }

            }
        } else {
            /* 停止搜索本地时，联系人模糊匹配拿掉 */

            contactBean.setSearchNum("");
        }
        return convertView;
    }

    /**
     * Scans the full contactList, not the filtered rows, and returns the first position whose
     * index starts with letter, or -1. For indexes "#", "A", "B" and letter "B" it returns 2,
     * which matches the shown rows only while no filter is applied.
     */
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

    /**
     * Decides whether getView fills the pinyin line or blanks it.
     */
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
                // The cast assumes performFiltering put an ArrayList into values.
                ArrayList<ContactBean> searchinfos = (ArrayList<ContactBean>) results.values;

                contactinfoList = searchinfos;

                // 若搜索字串为空，则展示全部结果
                if (TextUtils.isEmpty(inputKey)) {

                    // An empty query shows the full list again instead of the filtered result.
                    contactinfoList = (ArrayList<ContactBean>) contactList;

                }

                // An empty result invalidates the data set and asks the fragment to show its
                // no-result layout; otherwise rows are refreshed and that layout is hidden.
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

                FilterResults results = new FilterResults();
                inputKey = s.toString();
                if (TextUtils.isEmpty(s)) {

                    // The full list itself goes back as the result, not a copy.
                    results.values = contactList;
                    results.count = contactList.size();
                } else {
                    Tools tools = new Tools();
                    ArrayList<ContactBean> result = new ArrayList<ContactBean>();
                    if (contactList == null || contactList.size() == 0) {
                        //doNothing
                    } else {
                        int size = contactList.size();
                        ContactBean contact = null;
                        for (int i = 0; i < size; i++) {

                            contact = contactList.get(i);
                            // The last argument is false here, whereas ContactsAdapter passes
                            // true.
                            boolean boo = tools
                                    .contactMatchesFilter(
                                            contact,
                                            s.toString(), false);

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
        };
        return filter;
    }

    /**
     * 设置联系人姓名和号码的显示
     */
    public static void setDialContactView(final Context context, final ContactBean record,
                                          final TextView nameView, final TextView phoneView) {
        String name = record.getName() == null ? record.getMobile() : record
                .getName();

        boolean isUnknonwTelephone = false;
        try {
            if (!record.getMobile().startsWith("+")) {

                isUnknonwTelephone = (Long.valueOf(record.getMobile())) < 0 ? true
                        : false;
            }
        } catch (Exception e) {

        }

        SpannableStringBuilder nameViewStrBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(name) && !isUnknonwTelephone) {
            nameViewStrBuilder.append(name);
        } else {
            nameViewStrBuilder.append(name);
        }
        nameView.setText(nameViewStrBuilder);

        if (phoneView != null) {
            // An unknown or empty number blanks the phone line; a null phoneView is skipped.
            if (!TextUtils.isEmpty(record.getMobile()) && !isUnknonwTelephone) {
                phoneView.setText(record.getMobile());
            } else {
                phoneView.setText("");
            }
        }
    }

    /**
     * Caches a row's child views on its tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txtCat, txtName, txtPhoneNum, txtPinYin;
        ImageView igwFace, imgFlag, checked;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
