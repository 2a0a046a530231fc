package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactCache;
import com.cyrovio.cloudcontacts.cache.DraftCache;
import com.cyrovio.cloudcontacts.cache.UnreadCache;
import com.cyrovio.cloudcontacts.model.Contact;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.Threads;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.AsyncContactImageLoader;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

/**
 * List adapter for conversation threads. It shows mSearchList, the filtered view of mList, and
 * tracks which thread ids are selected while edit mode is on.
 */
public class ConversationAdapter extends BaseAdapter implements Filterable, View.OnClickListener {

    private LayoutInflater layoutInflater;

    private Context mContext;
    private static final String TAG = ConversationAdapter.class.getSimpleName();

    public interface OnClickCallback {
        public void onHeadImgClick(boolean isExist, String address, long rawContactId);
    };

    private Object LOCK = new Object(); // 同步锁
    private OnClickCallback mCallback;

    private AsyncContactImageLoader mImageLoader;

    private long mFristSecondOfToday; // 当天0点;
    private boolean mIsEditMode = false;

    private List<Long> mSelectedList;

    private boolean mIsSelectedAll = false;
    private java.util.ArrayList<Threads> mList =
            new java.util.ArrayList<Threads>();

    private java.util.ArrayList<Threads> mSearchList =
            new java.util.ArrayList<Threads>();

    /**
     * The image loader is built once here with a 48dp target size, so every row asks for the same
     * pixel size whatever the screen density.
     */
    public ConversationAdapter(Context context, OnClickCallback callback) {
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mCallback = callback;
        mSelectedList = new ArrayList<Long>();
        // mFristSecondOfToday is taken once, at construction, as local midnight. An adapter that
        // is kept past midnight still compares dates against the day before.
        Time time = new Time();
        time.setToNow();
        time.hour = 0;
        time.minute = 0;
        time.second = 0;

        this.mFristSecondOfToday = time.toMillis(false);

        int imageSize = DensityUtil.dip2px(context, 48);
        mImageLoader = new AsyncContactImageLoader(context,
                AsyncContactImageLoader.IdType.CONTACT_ID, R.drawable.no_pic,
                30, R.drawable.txt_bg, imageSize, imageSize, false);

    }

    /**
     * A null list is ignored, so the rows stay as they were. Otherwise mList and mSearchList both
     * point at the same list object and any earlier filter result is dropped.
     */
    public void setData(java.util.ArrayList<Threads> list) {
        Log.d(TAG, "setData()");
        if (null == list) {
            Log.d("ConversationAdapter", "list is null.");
        } else {
            // The caller's list is stored without a copy, so later changes the caller makes to it
            // show up here without notifyDataSetChanged.
            this.mSearchList = list;
            this.mList = mSearchList;
        }

    }

    public List<Threads> getData() {
        return this.mSearchList;
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across filtering or setData.
        return position;
    }

    static class ViewHolder {
        ImageView icon;

        TextView textIcon;
        TextView name;
        TextView snippet;
        TextView date;
        TextView unreadCount;
        ImageView check;
        ImageView type;
    }

    /**
     * Binds one thread row. The Threads bean is changed while binding: the address is trimmed, and
     * the name, exist flag and raw contact id are filled from ContactCache before setNameAndIconFromBean
     * reads them.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.conversation_item,
                    null);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);

            holder.textIcon = (TextView) convertView
                    .findViewById(R.id.text_icon);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.snippet = (TextView) convertView
                    .findViewById(R.id.txt_snippet);
            holder.date = (TextView) convertView.findViewById(R.id.txt_date);

            holder.unreadCount = (TextView) convertView
                    .findViewById(R.id.unread_count);

            holder.check = (ImageView) convertView.findViewById(R.id.check);

            holder.type = (ImageView) convertView.findViewById(R.id.type);

            // The adapter is the click listener for every avatar. onClick finds the row's thread
            // through the tag that setNameAndIconFromBean puts on the icon.
            holder.icon.setOnClickListener(this);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageView imgIcon = holder.icon;
        TextView txtIcon = holder.textIcon;
        TextView txtName = holder.name;
        TextView txtContent = holder.snippet;
        TextView txtDate = holder.date;
        TextView txtUreadCount = holder.unreadCount;
        ImageView imgCheck = holder.check;

        Threads bean = (Threads) mSearchList
                .get(position);
        
        txtDate.setText(DateUtils.showTimeConversion(mContext, bean.getDate()));

        int unread = UnreadCache.getInstance().getUnreadNumber(
                bean.getThreadId());
        if (unread > 0) {
            txtUreadCount.setText(String.valueOf(unread));
            txtUreadCount.setVisibility(View.VISIBLE);
        } else {
            txtUreadCount.setVisibility(View.GONE);
        }

        // A comma in the address marks a multi-recipient thread. Each part is trimmed and looked
        // up on its own, and the parts are joined back with commas.
        if (!TextUtils.isEmpty(bean.getAddress())
                && bean.getAddress().contains(",")) {
            String[] ids = bean.getAddress().split(",");
            String phones = "";
            String names = "";
            for (int i = 0; i < ids.length; i++) {
                String addr = ids[i];

                addr = Tools.trimPhone(addr);

                ContactBean c = ContactCache.getInstance().get(addr);

                phones += addr + ",";
                if (c != null) {

                    names += c.getName() + ",";

                    // The exist flag is overwritten on every pass, so after the loop it only
                    // reflects the last recipient. For "a,b" where only a is a contact, it ends up
                    // false.
                    bean.setExist(true);
                } else {
                    names += addr + ",";
                    bean.setExist(false);
                }
            }

            // These drop the trailing comma left by the loop, for example "111,222," becomes
            // "111,222". The address is written back trimmed, so the next bind splits the cleaned
            // value.
            if (!TextUtils.isEmpty(phones)) {
                phones = phones.substring(0, phones.length() - 1);
                bean.setAddress(phones);
            }

            if (!TextUtils.isEmpty(names)) {
                names = names.substring(0, names.length() - 1);
                bean.setName(names);
            }

        } else {

            // A single address, or an empty one, is looked up directly. If it is found, the
            // contact id string must parse as a long or this throws.
            ContactBean c = ContactCache.getInstance().get(
                    Tools.trimPhone(bean.getAddress()));
            if (c != null) {
                bean.setName(c.getName());
                bean.setExist(true);
                bean.setRawContactId(Long.parseLong(c.getId()));

            } else {
                bean.setName(bean.getAddress());
                bean.setExist(false);
            }
        }

        setNameAndIconFromBean(convertView, txtName, imgIcon, txtIcon, bean);

        // The type icon is picked first, then the draft, charset and attachment checks below
        // override it. Keep these steps in this order.
        int iconId = getIconByType(bean.getStatus(), bean.getHasAttachment());
        if (iconId != -1) {
            holder.type.setImageResource(iconId);
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }

        String body = Tools.extractEncStrFromCursor(bean.getSnippet(),
                bean.getSnippetCs());

        boolean isDraft = DraftCache.getInstance().containsThread(bean.getThreadId());

        if (isDraft) {
            body = mContext.getResources().getString(
                    R.string.message_status_draft)
                    + body;

            // A draft thread never shows a type icon, even when a later step sets an image
            // resource on it.
            holder.type.setVisibility(View.GONE);
        }

        // A snippet charset of 106 switches the icon to the MMS image. Visibility is not changed
        // here, so the icon only appears if it was already visible.
        if (bean.getSnippetCs() == 106) {
            holder.type.setImageResource(R.drawable.mms_list_img);
        }

        // An attachment with no text body gets placeholder text, so the row is not left blank.
        if (bean.getHasAttachment() == 1 && TextUtils.isEmpty(body)) {
            body = mContext.getResources().getString(
                    R.string.conversation_no_body);
            holder.type.setImageResource(R.drawable.mms_list_img);
        }

        txtContent.setText(body);

        // Checkbox state is worked out again on every bind from mSelectedList, because recycled
        // views keep the previous row's image.
        if (mIsEditMode) {
            LogUtils.d(TAG, "mIsEditMode is true.");

            if (mSelectedList.contains(bean.getThreadId())) {
                LogUtils.d(TAG, "contains." + mSelectedList.size());
                imgCheck.setImageResource(R.drawable.checked);
            } else {
                LogUtils.d(TAG, "no contains." + mSelectedList.size());
                imgCheck.setImageResource(R.drawable.unchecked);
            }

            imgCheck.setVisibility(View.VISIBLE);
        } else {
            imgCheck.setVisibility(View.GONE);
        }

        // These view tags mirror the bean state after the cache lookups above, so they hold the
        // trimmed address and the resolved exist flag.
        convertView.setTag(R.string.tag_key_thread_id, bean.getThreadId());
        convertView.setTag(R.string.tag_key_contact_address, bean.getAddress());
        convertView.setTag(R.string.tag_key_contact_exist, bean.isExist());
        convertView
                .setTag(R.string.tag_key_raw_contact_id, bean.getRawContactId());

        return convertView;

    }

    /**
     * 获取显示的日期
     */
    private String getDate(long date) {
        String dateStr = "";

        // Shows only the time when the date falls inside today's 24-hour window from
        // mFristSecondOfToday, otherwise only the date. A date exactly at midnight counts as not
        // today.
        if (date - mFristSecondOfToday > 0l
                && date - mFristSecondOfToday < 24 * 3600 * 1000l) {
            dateStr = DateFormat.getTimeFormat(mContext).format(date);
        } else {
            dateStr = DateFormat.getDateFormat(mContext).format(date);
        }

        return dateStr;
    }

    /**
     * 显示人的名字和图标
     */
    private void setNameAndIcon(View view, TextView txtName, ImageView imgIcon,
            TextView txtIcon, Threads bean) {

        String addresses = bean.getAddress();
        int count = bean.getMessageCount();
        if (null == addresses || "".equals(addresses)) {

            return;
        } else {
            // A trailing comma is added so a single address still splits into a one-element array.
            // String.split drops trailing empty strings, so "123," gives length 1.
            if (!addresses.contains(",")) {
                addresses += ",";
            }

            String[] adds = addresses.split(",");
            if (adds.length == 1) {

                Contact c = Tools.getContactName(mContext, addresses);

                if (c != null) {

                    Log.d(TAG, c.getName() + "," + c.getPhone());
                    bean.setName(c.getName());
                    bean.setAddress(c.getPhone());
                    bean.setExist(c.isExist());
                    bean.setRawContactId(c.getRawContactId());
                    // The avatar text is the last character of the name, and only if it is
                    // Chinese. An empty name would throw here.
                    String text = bean.getName().substring(
                            bean.getName().length() - 1, bean.getName().length());
                    if(!Tools.containsChinese(text)){
                        text = "";
                    }

                    this.mImageLoader.displayImage(String.valueOf(c
                            .getRawContactId()),
                            text,
                            imgIcon,
                            ScalingUtil.ScalingLogic.FIT);

                    if (count > 1) {
                        txtName.setText(c.getName() + "(" + count + ")");
                    } else {
                        txtName.setText(c.getName());
                    }
                    view.setTag(R.string.tag_key_contact_name, c.getName());
                    imgIcon.setTag(R.string.tag_key_raw_contact_id,
                            c.getRawContactId());
                    imgIcon.setTag(R.string.tag_key_contact_address,
                            c.getPhone());
                    imgIcon.setTag(R.string.tag_key_contact_exist,
                            c.isExist());
                } else {
                    bean.setName(addresses);
                    bean.setAddress(addresses);
                    bean.setExist(false);
                    this.mImageLoader.displayImage("-1", "", imgIcon,
                            ScalingUtil.ScalingLogic.FIT);

                    if (count > 1) {
                        txtName.setText(addresses + "(" + count + ")");
                    } else {
                        txtName.setText(addresses);
                    }
                    view.setTag(R.string.tag_key_contact_name, addresses);

                    imgIcon.setTag(R.string.tag_key_raw_contact_id, -1);
                    imgIcon.setTag(R.string.tag_key_contact_address, addresses);
                    imgIcon.setTag(R.string.tag_key_contact_exist, false);
                }

            } else {
                Contact c = Tools.getContactName(mContext, addresses);

                if (c != null) {
                    bean.setName(c.getName());
                    bean.setAddress(c.getPhone());

                    this.mImageLoader.displayImage("-1", "", imgIcon,
                            ScalingUtil.ScalingLogic.FIT);
                    if (count > 1) {
                        txtName.setText(c.getName() + "(" + count + ")");
                    } else {
                        txtName.setText(c.getName());
                    }
                    view.setTag(R.string.tag_key_contact_name, c.getName());
                } else {

                    bean.setName(addresses);
                    bean.setAddress(addresses);

                    this.mImageLoader.displayImage("-1", "", imgIcon,
                            ScalingUtil.ScalingLogic.FIT);

                    if (count > 1) {
                        txtName.setText(addresses + "(" + count + ")");
                    } else {
                        txtName.setText(addresses);
                    }
                    view.setTag(R.string.tag_key_contact_name, addresses);
                }

            }

        }
    }

    /**
     * 设置是否为编辑模式
     *
     * @param flag
     */
    public void setEditMode(boolean flag) {
        this.mIsEditMode = flag;

        if (!mIsEditMode) {
            this.mSelectedList.clear();
            this.mIsSelectedAll = false;
        }
    }

    public boolean isEditMode() {
        return this.mIsEditMode;
    }

    /**
     * Clearing "select all" also empties the selection. Setting it leaves the list as it is, so
     * callers must add the ids themselves.
     */
    public void setSelectedAll(boolean isAll) {

        this.mIsSelectedAll = isAll;

        if (!mIsSelectedAll) {
            this.clear();
        }
    }

    public List<Long> getSelectedAll() {
        return this.mSelectedList;
    }

    public void setSelected(ImageView v, Long threadId) {
        if (mSelectedList.contains(threadId)) {
            mSelectedList.remove(threadId);
            v.setImageResource(R.drawable.unchecked);
        } else {
            mSelectedList.add(threadId);
            v.setImageResource(R.drawable.checked);
        }
    }

    /**
     * While select-all is on, selecting an id that is already chosen does not remove it. Selection
     * only grows.
     */
    public void setSelected(Long threadId) {
        if (mSelectedList.contains(threadId)) {
            if (!mIsSelectedAll) {
                mSelectedList.remove(threadId);
            }
        } else {
            mSelectedList.add(threadId);
        }
    }

    public int getSelectedSize() {
        return mSelectedList.size();

    }

    public void clear() {
        this.mSelectedList.clear();
    }

    /**
     * The attachment icon is the base value. Status 3 (draft) or 5 (send error) replaces it, and
     * -1 means no icon.
     */
    private int getIconByType(int type, int hasAttachment) {
        int iconId = -1;

        if (hasAttachment == 1) {
            iconId = R.drawable.mms_list_protocol;
        }

        // 3: draft, 5: send error
        switch (type) {
        case 3:
            iconId = R.drawable.mms_list_draft;
            break;

        case 5:
            iconId = R.drawable.mms_list_error;
            break;

        default:
            break;
        }

        return iconId;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                    android.widget.Filter.FilterResults results) {
                // An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged.
                mSearchList = (ArrayList<Threads>) results.values; // has
                                                                          // the
                                                                          // filtered
                                                                          // values
                if (results.count > 0) {
                    notifyDataSetChanged(); // notifies the data set changed
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Threads> result = new ArrayList<Threads>();
                if (constraint != null) {
                    int num = Integer.parseInt(constraint.toString());

                    if (null == mList || 0 == mList.size()) {

                    } else {
                        if (num == 0) {
                            // Category 0 returns mList itself rather than a copy, so mSearchList
                            // and mList share one object again.
                            result = mList;
                        } else {

                            int count = mList.size();
                            for (int i = 0; i < count; i++) {

                                Threads t = mList.get(i);
                                
                                LogUtils.d(TAG, "conversation cat num : " + num + t.isUnread() + t.isOne() + t.isGroupSend() );
                                if (num == 1 && t.isUnread()) {
                                    result.add(t);
                                } else if (num == 2 && t.isOne()) {
                                    result.add(t);
                                } else if (num == 3 && t.isCustomGroup()) {
                                    result.add(t);
                                } else if (num == 4 && t.isOther()) {
                                    result.add(t);
                                } else if (num == 6 && t.isGroupSend()) {
                                    result.add(t);
                                }

                            }
                        }

                    }

                    // set the Filtered result to return
                    results.values = result;
                    results.count = result.size();
                } else {
                    // A null constraint returns the whole mList and turns a null mList into an
                    // empty list first, so getCount never sees null.
                    if (null == mList) {
                        mList = new ArrayList<Threads>();
                    }

                    results.values = mList;
                    results.count = mList.size();
                }
                return results;
            }
        };
        return filter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_icon:

            Threads bean = (Threads) v
                    .getTag(R.string.tag_key_thread_bean);
            if (null != bean) {
                // The callback fires only for one-to-one threads with a single non-empty address.
                // Group threads ignore avatar taps.
                if (bean.isOne()
                        && !TextUtils.isEmpty(bean.getAddress())) {
                    if (!bean.getAddress().contains(",")) {
                        this.mCallback.onHeadImgClick(bean.isExist(),
                                bean.getAddress(),
                                bean.getRawContactId());
                    }
                }

            }

            break;
        }
    }

    /**
     * Sets the name and avatar only from the bean fields already resolved in getView, so no
     * contact lookup is done here. Only single-address rows get the bean tag that onClick needs.
     */
    private void setNameAndIconFromBean(View view, TextView txtName, ImageView imgIcon,
            TextView txtIcon, Threads bean) {

        String addresses = bean.getAddress();
        int count = bean.getMessageCount();
        if (null == addresses || "".equals(addresses)) {
        } else {
            if (!addresses.contains(",")) {
                addresses += ",";
            }

            String[] adds = addresses.split(",");
            // The trailing comma is removed after splitting, so the shown address has no comma.
            // Only the split uses the padded form.
            if (addresses.endsWith(",")) {
                addresses = addresses.substring(0, addresses.length() - 1);
            }
            if (adds.length == 1) {

                if (bean.isExist()) {

                    String text = bean.getName().substring(
                            bean.getName().length() - 1,
                            bean.getName().length());
                    if (!Tools.containsChinese(text)) {
                        text = "";
                    }
                    this.mImageLoader.displayImage(
                            String.valueOf(bean.getRawContactId()), text,
                            imgIcon, ScalingUtil.ScalingLogic.FIT);

                    // A thread with more than one message shows its count after the name, for
                    // example "Amy(3)".
                    if (count > 1) {
                        txtName.setText(bean.getName() + "(" + count + ")");
                    } else {
                        txtName.setText(bean.getName());
                    }
                    view.setTag(R.string.tag_key_contact_name, bean.getName());
                    imgIcon.setTag(R.string.tag_key_thread_bean, bean);

                } else {
                    this.mImageLoader.displayImage("-1", "", imgIcon,
                            ScalingUtil.ScalingLogic.FIT);

                    if (count > 1) {
                        txtName.setText(addresses + "(" + count + ")");
                    } else {
                        txtName.setText(addresses);
                    }
                    view.setTag(R.string.tag_key_contact_name, addresses);

                    imgIcon.setTag(R.string.tag_key_thread_bean, bean);
                }

            } else {

                if (bean.isExist()) {

                    this.mImageLoader.displayImage("-1", "", imgIcon,
                            ScalingUtil.ScalingLogic.FIT);

                    if (count > 1) {
                        txtName.setText(bean.getName() + "(" + count + ")");
                    } else {
                        txtName.setText(bean.getName());
                    }
                    view.setTag(R.string.tag_key_contact_name, bean.getName());

                } else {

                    this.mImageLoader.displayImage("-1", "", imgIcon,
                            ScalingUtil.ScalingLogic.FIT);

                    if (count > 1) {
                        txtName.setText(addresses + "(" + count + ")");
                    } else {
                        txtName.setText(addresses);
                    }
                    view.setTag(R.string.tag_key_contact_name, addresses);

                }

            }

        }
    }

}
