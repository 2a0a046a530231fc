/*
 * Binds a list of message beans to conversation rows, placing received messages on the left and
 * every other type on the right. getView reuses one ViewHolder per row through the view's plain
 * tag and shows a time header only when a row's formatted time differs from the previous row's. It
 * highlights the search term in bodies and, in edit mode, shows check icons whose state comes from
 * mSelectedMap, keyed by "id_protocol". Each row and its child views carry the bean under
 * tag_key_message_bean, so the shared onClick and onLongClick handlers can recover it and forward
 * it to OnClickCallback. None of the setters call notifyDataSetChanged, so the caller must refresh
 * the list for mode, selection or search changes to appear.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.mms.MmsViewer;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    private static final int BODY_COLUMN_INDEX = 0;
    private static final int CT_T_COLUMN_INDEX = 3;
    private static final int DATE_COLUMN_INDEX = 2;
    private static final int ID_COLUMN_INDEX = 4;
    private static final int TYPE_COLUMN_INDEX = 1;
    private final static String TAG = MessageAdapter.class.getSimpleName();

    /**
     * Backing rows. setData stores the caller's list reference rather than a copy, so later
     * changes to that list show up on the next refresh.
     */
    List<MessageBean> mList;
    private String mContactName;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private OnClickCallback mCallback;
    private String mContactAddress;
    private long mFristSecondOfToday;
    private Bitmap mBitmap;
    /**
     * Selected rows, keyed "id_protocol" with the value equal to the key. A key counts as selected
     * when its value is non-empty, so presence and non-empty value mean the same thing here.
     */
    private Map<String, String> mSelectedMap;
    private boolean mIsEditMode = false;
    /**
     * When true, setSelected(String) only adds entries and never removes them.
     */
    private boolean mIsSelectedAll = false;

    public MessageAdapter(Context context, String address, OnClickCallback callback) {
        layoutInflater = LayoutInflater.from(context);
        mList = new ArrayList<MessageBean>();
        mSelectedMap = new HashMap<String, String>();
        mContext = context;
        mContactAddress = address;
        mCallback = callback;

        // Holds local midnight of the day the adapter is built. It is computed once and is not
        // updated if the adapter outlives that day.
        Time time = new Time();
        time.setToNow();
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        mFristSecondOfToday = time.toMillis(false);
        // The constructor looks up the contact's head image by the trimmed form of the address. A
        // null result makes received rows fall back to the no_pic drawable.
        mBitmap = Tools.getHeadImage(mContext, Tools.trimPhone(address));
        mImageLoader = new ImageLoader(mContext.getApplicationContext(), R.drawable.mms_default_image);
    }

    /**
     * Replaces the rows with the given list. A null argument clears the current list in place,
     * which also empties it for any caller still holding that list.
     */
    public void setData(List<MessageBean> list) {
        if (list != null) {
            this.mList = list;
        }
        else {
            mList.clear();
        }
    }

    public List<MessageBean> getData() {
        return mList;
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
        // The row position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are attached only when a row is first inflated. The adapter itself is the
        // listener, so recycled rows keep working without rebinding.
        if (view == null) {
            view = View.inflate(mContext, R.layout.message_item, null);
            holder = new ViewHolder();
            holder.messageLeft = (LinearLayout) view.findViewById(R.id.message_left);
            holder.messageLeftContent = (TextView) view.findViewById(R.id.message_left_content);
            holder.messageLeftPic = (ImageView) view.findViewById(R.id.message_left_pic);
            holder.messageLeftCheck = (ImageView) view.findViewById(R.id.message_left_check);
            holder.messageRight = (LinearLayout) view.findViewById(R.id.message_right);
            holder.messageRightContent = (TextView) view.findViewById(R.id.message_right_content);
            holder.messageRightPic = (ImageView) view.findViewById(R.id.message_right_pic);
            holder.messageRightCheck = (ImageView) view.findViewById(R.id.message_right_check);
            holder.messageRightStatusFail = (ImageView) view.findViewById(R.id.message_right_status_fail);
            holder.messageRightStatusSending = (ProgressBar) view.findViewById(R.id.message_right_status_sending);
            holder.time = (TextView) view.findViewById(R.id.message_center_time);
            holder.messageLeftAttachment = (ImageView) view.findViewById(R.id.message_left_attachment);
            holder.messageRightAttachment = (ImageView) view.findViewById(R.id.message_right_attachment);
            holder.messageLeftLayout = (LinearLayout) view.findViewById(R.id.message_left_content_layout);
            holder.messageRightLayout = (LinearLayout) view.findViewById(R.id.message_right_content_layout);
            holder.messageLeftPic.setOnClickListener(MessageAdapter.this);
            holder.messageLeftAttachment.setOnClickListener(MessageAdapter.this);
            holder.messageRightAttachment.setOnClickListener(MessageAdapter.this);
            holder.messageLeftAttachment.setOnLongClickListener(MessageAdapter.this);
            holder.messageRightAttachment.setOnLongClickListener(MessageAdapter.this);
            holder.messageLeft.setOnLongClickListener(MessageAdapter.this);
            holder.messageRight.setOnLongClickListener(MessageAdapter.this);
            holder.messageLeftContent.setOnLongClickListener(MessageAdapter.this);
            holder.messageRightContent.setOnLongClickListener(MessageAdapter.this);
            holder.messageLeftContent.setOnClickListener(MessageAdapter.this);
            holder.messageRightContent.setOnClickListener(MessageAdapter.this);
            holder.messageRightStatusFail.setOnClickListener(MessageAdapter.this);
            holder.messageLeftCheck.setOnClickListener(MessageAdapter.this);
            holder.messageRightCheck.setOnClickListener(MessageAdapter.this);

            holder.messageLeftBody = (TextView) view.findViewById(R.id.message_left_body);
            holder.messageRightBody = (TextView) view.findViewById(R.id.message_right_body);

            // The holder lives in the plain tag. The keyed tags set later are stored separately by
            // View and do not overwrite it.
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        MessageBean bean = mList.get(position);

        String date = DateUtils.getMessageDetailTime(mContext, bean.getDate());
        LogUtils.d(TAG, "时间 long:" + bean.getDate() + " , date:" + date + " , pro:" + bean.getProtocol());
        // The time header is shown only at the start of a run of identical formatted times. For
        // example, if rows 4 and 5 both format to the same text, row 5's header is GONE and row
        // 4's stays visible.
        if (position == 0) {
            holder.time.setText(date);
            holder.time.setVisibility(View.VISIBLE);
        }
        else {
            String date2 = DateUtils.getMessageDetailTime(mContext, mList.get(position - 1).getDate());
            if (date.equals(date2)) {
                holder.time.setVisibility(View.GONE);
            }
            else {
                holder.time.setText(date);
                holder.time.setVisibility(View.VISIBLE);
            }
        }
        Log.d(TAG, "Message " + bean.getBody());
        // 收到
        if (bean.getType() == Constants.MMS_SEND_SMS_TYPE_INBOX) {
            // Records which side this row uses: 0 for left (received) and 1 for right (all other
            // types).
            view.setTag(R.string.tag_key_sms_left_or_right, 0);
            String body = bean.getBody();
            if (TextUtils.isEmpty(body)) {
                holder.messageLeftContent.setVisibility(View.GONE);
            }
            else {
                // When a search term is set, the body is passed through Tools.changedColor and
                // parsed as HTML. Otherwise it is shown as plain text.
                if (!TextUtils.isEmpty(mSearchContent)) {
                    holder.messageLeftContent.setText(Html.fromHtml(Tools.changedColor(
                            body, mSearchContent, "")));
                }
                else {
                    holder.messageLeftContent.setText(body);
                }
                holder.messageLeftContent.setVisibility(View.VISIBLE);
            }

            holder.messageLeft.setVisibility(View.VISIBLE);
            holder.messageLeftCheck.setVisibility(View.VISIBLE);
            holder.messageRight.setVisibility(View.GONE);
            // mBitmap is shared by all received rows and only changes through the constructor or
            // updateHeadIcon.
            if (mBitmap != null) {
                holder.messageLeftPic.setImageBitmap(mBitmap);
            }
            else {
                holder.messageLeftPic.setImageResource(R.drawable.no_pic);
            }
            // Edit mode swaps the head picture for the check icon. The icon reflects whether this
            // row's "id_protocol" key is in mSelectedMap.
            if (mIsEditMode) {
                holder.messageLeftPic.setVisibility(View.GONE);
                holder.messageLeftCheck.setVisibility(View.VISIBLE);
                // For example, id 42 with protocol 1 gives the key "42_1", so two messages with
                // the same id but different protocols are tracked separately.
                String checkId = new StringBuilder()
                        .append(bean.getId()).append("_").append(bean.getProtocol()).toString();
                String check = mSelectedMap.get(checkId);
                if (!TextUtils.isEmpty(check)) {
                    holder.messageLeftCheck.setImageResource(R.drawable.checked);
                }
                else {
                    holder.messageLeftCheck.setImageResource(R.drawable.unchecked);
                }
            }
            else {
                holder.messageLeftPic.setVisibility(View.VISIBLE);
                holder.messageLeftCheck.setVisibility(View.GONE);
            }

            // 彩信
            if (bean.getProtocol() == 1) {
                if (!TextUtils.isEmpty(bean.getSubject())) {
                    // A non-empty subject is formatted through the conversation_body string
                    // resource and wrapped in angle brackets, for example "<" + formatted + ">".
                    String sub = "<"
                            + mContext.getResources()
                                    .getString(R.string.conversation_body, bean.getSubject())
                            + ">";
                    holder.messageLeftBody.setText(sub);
                    holder.messageLeftBody.setVisibility(View.VISIBLE);
                }
                else {
                    holder.messageLeftBody.setVisibility(View.GONE);
                }
                // The attachment view is made visible first and then hidden again when the
                // attachment type is not 1. Only image attachments show a thumbnail, using the
                // bean's bitmap or the default MMS image.
                holder.messageLeftAttachment.setVisibility(View.VISIBLE);

                // 1表示图片，其他为其他类型
                if (bean.getAttachmentType() == 1) {
                    if (bean.getImage() != null) {
                        holder.messageLeftAttachment.setImageBitmap(bean.getImage().getBitmap());
                    }
                    else {
                        holder.messageLeftAttachment.setImageResource(R.drawable.mms_default_image);
                    }
                }
                else {
                    holder.messageLeftAttachment.setVisibility(View.GONE);
                }
            }
            else {
                // Non-MMS rows hide the subject line and the attachment so that recycled MMS state
                // does not remain.
                holder.messageLeftBody.setVisibility(View.GONE);
                holder.messageLeftAttachment.setVisibility(View.GONE);
            }
        }
        // 发出
        else {
            view.setTag(R.string.tag_key_sms_left_or_right, 1);
            // This branch covers every type other than inbox, including failed, queued and outbox
            // messages.
            holder.messageLeftCheck.setVisibility(View.GONE);
            String body = bean.getBody();
            if (TextUtils.isEmpty(body)) {
                holder.messageRightContent.setVisibility(View.GONE);
            }
            else {
                if (!TextUtils.isEmpty(mSearchContent)) {
                    holder.messageRightContent.setText(Html.fromHtml(Tools.changedColor(
                            body, mSearchContent, "")));
                }
                else {
                    holder.messageRightContent.setText(body);
                }
                holder.messageRightContent.setVisibility(View.VISIBLE);
            }
            holder.messageLeft.setVisibility(View.GONE);
            holder.messageRight.setVisibility(View.VISIBLE);
            // This repeats the left-side selection logic for the right view group.
            if (mIsEditMode) {
                holder.messageRightPic.setVisibility(View.GONE);
                holder.messageRightCheck.setVisibility(View.VISIBLE);
                String checkId = new StringBuilder()
                        .append(bean.getId()).append("_").append(bean.getProtocol()).toString();
                String check = mSelectedMap.get(checkId);
                if (!TextUtils.isEmpty(check)) {
                    holder.messageRightCheck.setImageResource(R.drawable.checked);
                }
                else {
                    holder.messageRightCheck.setImageResource(R.drawable.unchecked);
                }
            }
            else {
                holder.messageRightPic.setVisibility(View.VISIBLE);
                holder.messageRightCheck.setVisibility(View.GONE);
            }

            // 类型5显示发送失败；类型4、6，或类型2且状态64，显示发送中
            if (bean.getType() == Constants.MMS_SEND_SMS_TYPE_FAIL) {
                holder.messageRightStatusFail.setVisibility(View.VISIBLE);
                holder.messageRightStatusSending.setVisibility(View.GONE);
            }
            else if (bean.getType() == Constants.MMS_SEND_SMS_TYPE_OUTBOX || bean.getType() == Constants.MMS_SEND_SMS_TYPE_QUEUED
                    || (bean.getType() == Constants.MMS_SEND_SMS_TYPE_SENT && bean.getStatus() == Constants.MMS_SEND_SMS_STATUS_PENDING)) {
                holder.messageRightStatusSending.setVisibility(View.VISIBLE);
                holder.messageRightStatusFail.setVisibility(View.GONE);
            }
            else {
                holder.messageRightStatusSending.setVisibility(View.GONE);
                holder.messageRightStatusFail.setVisibility(View.GONE);
            }
            // 彩信
            if (bean.getProtocol() == 1) {
                if (!TextUtils.isEmpty(bean.getSubject())) {
                    String sub = "<"
                            + mContext.getResources()
                                    .getString(R.string.conversation_body, bean.getSubject())
                            + ">";
                    holder.messageRightBody.setText(sub);
                    holder.messageRightBody.setVisibility(View.VISIBLE);
                }
                else {
                    holder.messageRightBody.setVisibility(View.GONE);
                }
                holder.messageRightAttachment.setVisibility(View.VISIBLE);
                // 1表示图片，其他为其他类型
                if (bean.getAttachmentType() == 1) {
                    if (bean.getImage() != null) {
                        holder.messageRightAttachment.setImageBitmap(bean.getImage().getBitmap());
                    }
                    else {
                        holder.messageRightAttachment.setImageResource(R.drawable.mms_default_image);
                    }
                }
                else {
                    holder.messageRightAttachment.setVisibility(View.GONE);
                }
            }
            else {
                holder.messageRightBody.setVisibility(View.GONE);
                holder.messageRightAttachment.setVisibility(View.GONE);
            }
        }

        // The row view also carries its "id_protocol" key, the same key used in mSelectedMap, so
        // code holding the row can match it to the selection.
        view.setTag(R.string.tag_key_sms_id_and_protocol, new StringBuilder()
                .append(bean.getId()).append("_").append(bean.getProtocol()).toString());
        // The bean is tagged on every clickable child so onClick and onLongClick can read it from
        // whichever view fired. These tags are reset on each bind, so recycled views never point
        // at an old row's bean.
        view.setTag(R.string.tag_key_message_bean, bean);
        holder.messageLeftAttachment.setTag(R.string.tag_key_message_bean, bean);
        holder.messageRightAttachment.setTag(R.string.tag_key_message_bean, bean);
        holder.messageLeftLayout.setTag(R.string.tag_key_message_bean, bean);
        holder.messageRightLayout.setTag(R.string.tag_key_message_bean, bean);
        holder.messageRightStatusFail.setTag(R.string.tag_key_message_bean, bean);
        holder.messageLeft.setTag(R.string.tag_key_message_bean, bean);
        holder.messageRight.setTag(R.string.tag_key_message_bean, bean);
        holder.messageLeftContent.setTag(R.string.tag_key_message_bean, bean);
        holder.messageRightContent.setTag(R.string.tag_key_message_bean, bean);
        holder.messageLeftCheck.setTag(R.string.tag_key_message_bean, bean);
        holder.messageRightCheck.setTag(R.string.tag_key_message_bean, bean);
        return view;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Flips the mode instead of setting it, so calling it twice returns to the starting state.
     */
    public void setEditMode() {
        mIsEditMode = !mIsEditMode;
    }

    /**
     * Toggles one key and updates the given icon at once, without needing a list refresh. For
     * example, calling it twice with "42_1" adds the key and then removes it.
     */
    public void setSelected(ImageView imgCheck, String checkId) {
        String check = mSelectedMap.get(checkId);
        if (TextUtils.isEmpty(check)) {
            mSelectedMap.put(checkId, checkId);
            imgCheck.setImageResource(R.drawable.checked);
        }
        else {
            mSelectedMap.remove(checkId);
            imgCheck.setImageResource(R.drawable.unchecked);
        }
    }

    /**
     * Adds the key if absent. When the key is present, it is removed only while select-all is off,
     * so during select-all repeated calls cannot deselect a row.
     */
    public void setSelected(String checkId) {
        String check = mSelectedMap.get(checkId);
        if (TextUtils.isEmpty(check)) {
            mSelectedMap.put(checkId, checkId);
        }
        else if (!mIsSelectedAll) {
            mSelectedMap.remove(checkId);
        }
    }

    public void clearSelected() {
        mSelectedMap.clear();
    }

    /**
     * Counts selected keys, not rows in the list.
     */
    public int getSelectedSize() {
        return mSelectedMap.size();
    }

    /**
     * Turning select-all off clears every selection. Turning it on only sets the flag and adds no
     * entries, so callers must add the keys through setSelected.
     */
    public void setSelectedAll(boolean isSelectedAll) {
        mIsSelectedAll = isSelectedAll;
        if (!isSelectedAll) {
            clearSelected();
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller affect the selection
     * state directly.
     */
    public Map<String, String> getSelectedAll() {
        return mSelectedMap;
    }

    // highlight text
    private String mSearchContent;

    public void setSearchContent(String searchContent) {
        this.mSearchContent = searchContent;
    }

    /**
     * Receives the row events that onClick and onLongClick dispatch. Beans come from the
     * tag_key_message_bean tags set in getView.
     */
    public interface OnClickCallback {
        void onHeadImgClick();

        void onSelectClick(View v, MessageBean bean);

        void onContentLongClick(final MessageBean bean);

        void onRetrySendClick(final MessageBean bean);

        void onSelectCheckClick(final View checkbox, final MessageBean bean);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the views given this listener in getView reach
        // this method.
        switch (v.getId()) {
            case R.id.message_left_pic:
                mCallback.onHeadImgClick();
                break;
            case R.id.message_left_attachment:
            case R.id.message_right_attachment:
                final MessageBean bean = (MessageBean) v.getTag(R.string.tag_key_message_bean);
                // A missing bean is only logged. The check below then skips opening the
                // attachment.
                if (bean == null) {
                    Log.e(TAG, "mms onclick. bean is null.");
                }
                if (bean != null && bean.getAttachmentUri() != null
                        && !"".equals(bean.getAttachmentUri())) {
                    Log.e(TAG, "mms onclick. " + bean.getId() + " , "
                            + bean.getAttachmentType() + " , " + bean.getAttachmentUri());
                    MmsViewer.viewMmsAttachment(mContext, bean.getSlideshow(),
                            Uri.parse("content://mms/" + bean.getId()), 0);
                }
                break;
            case R.id.message_left_content:
            case R.id.message_right_content:
                // Content taps forward the tapped view and its bean, so the callback can tell
                // which side was tapped.
                MessageBean messageBean = (MessageBean) v.getTag(R.string.tag_key_message_bean);
                mCallback.onSelectClick(v, messageBean);
                break;
            case R.id.message_left_check:
            case R.id.message_right_check:
                final MessageBean checkBean = (MessageBean) v
                        .getTag(R.string.tag_key_message_bean);
                mCallback.onSelectCheckClick(v, checkBean);
                break;
            case R.id.message_right_status_fail:
                Log.e(TAG, "重发");
                MessageBean failedBean = (MessageBean) v.getTag(R.string.tag_key_message_bean);
                mCallback.onRetrySendClick(failedBean);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the head image from the stored address. Rows show the new image only after the list
     * is refreshed.
     */
    public void updateHeadIcon() {
        mBitmap = Tools.getHeadImage(mContext, mContactAddress);
    }

    /**
     * This loader is created in the constructor with the default MMS image as its placeholder.
     */
    public ImageLoader mImageLoader;

    /**
     * Caches each row's child views so findViewById runs only when a row is first inflated. It
     * holds both the left and right groups because each row shows one side or the other.
     */
    static class ViewHolder {
        LinearLayout messageLeft;
        LinearLayout messageLeftLayout;
        TextView messageLeftContent;
        ImageView messageLeftPic;
        ImageView messageLeftCheck;

        LinearLayout messageRight;
        LinearLayout messageRightLayout;
        TextView messageRightContent;
        ImageView messageRightPic;
        ImageView messageRightCheck;
        ImageView messageRightStatusFail;
        ProgressBar messageRightStatusSending;
        TextView time;

        ImageView messageLeftAttachment;
        ImageView messageRightAttachment;

        TextView messageLeftBody;
        TextView messageRightBody;
    }

    @Override
    public boolean onLongClick(View v) {
        // Every listed id reports the same bean-level event, so long-pressing a bubble, its text
        // or its attachment has the same effect.
        switch (v.getId()) {
            case R.id.message_left:
            case R.id.message_left_content_layout:
            case R.id.message_left_attachment:
            case R.id.message_left_content:
            case R.id.message_right:
            case R.id.message_right_content_layout:
            case R.id.message_right_attachment:
            case R.id.message_right_content:
                MessageBean messageBean = (MessageBean) v.getTag(R.string.tag_key_message_bean);
                mCallback.onContentLongClick(messageBean);
                break;
            default:
                break;
        }

        // Returning false reports the long press as not consumed to Android, even after the
        // callback has run.
        return false;
    }

}
