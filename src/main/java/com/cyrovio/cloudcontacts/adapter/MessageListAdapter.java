/*
 * Renders a conversation as chat bubbles. Type 1 messages use the left bubble and types 2 to 5 the
 * right; protocol 0 shows plain text, while other protocols show subject, image and attachment
 * controls. A date header appears only when a row's formatted time differs from the row before it.
 * Long-click targets get the row position as a plain tag, and click targets get the MessageBean
 * under tag key R.string.tag_key_message_bean. onClick reads that bean back to call the listener
 * or open a preview, and setMessages only swaps the list, so callers must trigger the refresh.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.GroupCache;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.ui.MmsPreviewActivity;
import com.cyrovio.cloudcontacts.util.DateUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.List;

/**
 * 信息适配器
 * 
 * 
 */
public class MessageListAdapter extends BaseAdapter implements OnClickListener {

    private static final String TAG = MessageListAdapter.class.getSimpleName();

    private Context context;
    /**
     * Loaded from R.string.mms_expired_time the first time an undownloaded incoming message is
     * bound, then reused.
     */
    private String timeFormat;
    /**
     * Placed in a name view only in branches where that view is hidden.
     */
    private String unknownName;
    private List<MessageBean> messages;
    private MessageActionListener listener;
    private OnLongClickListener longClickListener;

    /**
     * Starts false; when true, every row shows its selection icon.
     */
    private boolean selectionVisible = false;

    /**
     * No list is set here, so getCount returns 0 and getItem returns null until setMessages is
     * called.
     */
    public MessageListAdapter(Context context, OnLongClickListener longClickListener, MessageActionListener listener) {
        this.context = context;
        this.unknownName = context.getString(R.string.message_without_subject);
        this.longClickListener = longClickListener;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference without calling notifyDataSetChanged.
     */
    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when messages are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            // Both bubbles live in one layout and all their views are looked up once; each bind
            // then chooses which side to show.
            holder = new MessageViewHolder(MessageListAdapter.this);
            view = LayoutInflater.from(context).inflate(R.layout.item_msg_list, null);

            holder.headerText = (TextView) view.findViewById(R.id.message_header);

            holder.leftBubble = view.findViewById(R.id.message_left_bubble);
            holder.leftNameText = (TextView) view.findViewById(R.id.message_left_name);
            holder.leftImage = (ImageView) view.findViewById(R.id.message_left_image);
            holder.leftText = (TextView) view.findViewById(R.id.message_left_text);
            holder.leftButton = (Button) view.findViewById(R.id.message_left_button);
            // left state icon
            holder.leftStatusIcon = (ImageView) view.findViewById(R.id.message_left_status_icon);

            holder.rightBubble = view.findViewById(R.id.message_right_bubble);
            holder.rightRetryIcon = (ImageView) view.findViewById(R.id.message_right_retry);
            holder.rightProgress = (ProgressBar) view.findViewById(R.id.message_right_progress);
            holder.rightInfo = view.findViewById(R.id.message_right_info);
            holder.rightNameText = (TextView) view.findViewById(R.id.message_right_name);
            holder.rightImage = (ImageView) view.findViewById(R.id.message_right_image);
            holder.rightText = (TextView) view.findViewById(R.id.message_right_text);
            // multi-select mode icon
            holder.selectionIcon = (ImageView) view.findViewById(R.id.message_selection_icon);
            // right state icon
            holder.rightStatusIcon = (ImageView) view.findViewById(R.id.message_right_status_icon);

            view.setTag(holder);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }

        MessageBean bean = messages.get(position);

        // Rows are grouped by formatted time: if rows 3 and 4 format to the same string, row 4
        // hides its header, while row 0 always shows one.
        String timeString = DateUtils.formatDateTime(context, bean.getDate());
        if (position == 0) {
            holder.headerText.setText(timeString);
            holder.headerText.setVisibility(View.VISIBLE);
        } else {
            MessageBean previousBean = messages.get(position - 1);
            String previousTimeString = DateUtils.formatDateTime(context, previousBean.getDate());
            if (timeString.equals(previousTimeString)) {
                holder.headerText.setVisibility(View.GONE);
            } else {
                holder.headerText.setText(timeString);
                holder.headerText.setVisibility(View.VISIBLE);
            }
        }

        int type = bean.getType();

        // simId 0 or 1 picks the sim1 or sim2 badge; any other value hides the status icon.
        if (1 == type) {
            // 收件箱
            if (bean.getSimId() == 0) {
                holder.leftStatusIcon.setVisibility(View.VISIBLE);
                holder.leftStatusIcon.setBackgroundResource(R.drawable.sim1);
            } else if (bean.getSimId() == 1) {
                holder.leftStatusIcon.setVisibility(View.VISIBLE);
                holder.leftStatusIcon.setBackgroundResource(R.drawable.sim2);
            } else {
                holder.leftStatusIcon.setVisibility(View.GONE);
            }

            // Both bubbles are set on every bind because the row may have been recycled from an
            // outgoing message.
            holder.leftBubble.setVisibility(View.VISIBLE);

            holder.rightBubble.setVisibility(View.GONE);

            // Every child in the left bubble gets the same listener, so a long press on any of
            // them can be traced to this row through the position tag.
            holder.leftBubble.setOnLongClickListener(longClickListener);
            holder.leftNameText.setOnLongClickListener(longClickListener);
            holder.leftImage.setOnLongClickListener(longClickListener);
            holder.leftText.setOnLongClickListener(longClickListener);
            holder.leftButton.setOnLongClickListener(longClickListener);

            // The position stored here lets the long-click listener find its row. Key-less tags
            // are used only for this; message objects go under tag key R.string.tag_key_message_bean.
            holder.leftBubble.setTag(Integer.valueOf(position));
            holder.leftNameText.setTag(Integer.valueOf(position));
            holder.leftImage.setTag(Integer.valueOf(position));
            holder.leftText.setTag(Integer.valueOf(position));
            holder.leftButton.setTag(Integer.valueOf(position));

            // Protocol 0 shows only the body text; name, image and button are hidden.
            if (bean.getProtocol() == 0) {
                // 短信
                holder.leftNameText.setVisibility(View.GONE);
                holder.leftImage.setVisibility(View.GONE);
                holder.leftButton.setVisibility(View.GONE);

                holder.leftText.setVisibility(View.VISIBLE);
                holder.leftText.setText(bean.getBody());
            } else {
                // 彩信
                holder.leftImage.setVisibility(View.VISIBLE);
                // For other protocols the image and button start visible and are narrowed below by
                // attachment type and download state.
                holder.leftButton.setVisibility(View.VISIBLE);
                // A non-empty subject is shown; otherwise the name view is hidden.
                if (!TextUtils.isEmpty(bean.getSubject())) {
                    holder.leftNameText.setText(bean.getSubject());
                    holder.leftNameText.setVisibility(View.VISIBLE);
                } else {
                    holder.leftNameText.setVisibility(View.GONE);
                    holder.leftNameText.setText(unknownName);
                }
                // For attachment type 1 the image is shown when the bean has one, and the button
                // is hidden only in that case. The body shows only if non-empty, and tapping the
                // image goes through onClick.
                if (bean.getAttachmentType() == 1) {
                    if (bean.getImage() != null) {
                        holder.leftImage.setImageBitmap(bean.getImage().getBitmap());
                        holder.leftButton.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(bean.getBody())) {
                        holder.leftText.setVisibility(View.VISIBLE);
                        holder.leftText.setText(bean.getBody());
                    } else {
                        holder.leftText.setVisibility(View.GONE);
                        holder.leftText.setText("");
                    }
                    holder.leftImage.setOnClickListener(this);
                    holder.leftImage.setTag(R.string.tag_key_message_bean, bean);
                } else {
                    holder.leftImage.setVisibility(View.GONE);
                    // Only priority 0 rows get a download-status text; the button is wired as a
                    // click target regardless.
                    if (bean.getPriority() == 0) {
                        // 129 shows the downloading text with no button, which is the state
                        // onClick sets when the button is pressed. 130 and 135 show failure texts
                        // with the button available again.
                        switch (bean.getDownloadState()) {
                        case 129:
                            holder.leftText.setText(context.getString(R.string.mms_downloading_attachment));
                            holder.leftText.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.GONE);
                            break;
                        case 130:
                            holder.leftText.setText(context.getString(R.string.mms_download_failed));
                            holder.leftText.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.VISIBLE);
                            break;
                        case 135:
                            holder.leftText.setText(context.getString(R.string.mms_save_attachment_failed));
                            holder.leftText.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            if (TextUtils.isEmpty(timeFormat)) {
                                timeFormat = context.getString(R.string.mms_expired_time);
                            }
                            DebugLog.info(">>", "time -------------------> " + bean.getExp());
                            // The size is divided by 1024 with integer division, so 5000 becomes
                            // 4, and the expiry date goes through the same formatter as the
                            // headers.
                            holder.leftText.setText(String.format(timeFormat, bean.getSize() / 1024L,
                                    DateUtils.formatDateTime(context, bean.getExp())));
                            holder.leftText.setVisibility(View.VISIBLE);
                            holder.leftButton.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    // The bean stored under the tag key lets onClick find which message the button
                    // belongs to.
                    holder.leftButton.setOnClickListener(this);
                    holder.leftButton.setTag(R.string.tag_key_message_bean, bean);
                }
            }
        } else if (2 == type || 3 == type
                || 4 == type || 5 == type) {
            // 发件箱
            if (bean.getSimId() == 0) {
                holder.rightStatusIcon.setVisibility(View.VISIBLE);
                holder.rightStatusIcon.setBackgroundResource(R.drawable.sim1);
            } else if (bean.getSimId() == 1) {
                holder.rightStatusIcon.setVisibility(View.VISIBLE);
                holder.rightStatusIcon.setBackgroundResource(R.drawable.sim2);
            } else {
                holder.rightStatusIcon.setVisibility(View.GONE);
            }

            // Outgoing types mirror the incoming layout on the right, using the same sim badge
            // rule above.
            holder.leftBubble.setVisibility(View.GONE);

            holder.rightBubble.setVisibility(View.VISIBLE);

            // The right side registers long presses on rightInfo instead of the bubble, and its
            // position tags are autoboxed Integers just like the left side's.
            holder.rightInfo.setOnLongClickListener(longClickListener);
            holder.rightNameText.setOnLongClickListener(longClickListener);
            holder.rightImage.setOnLongClickListener(longClickListener);
            holder.rightText.setOnLongClickListener(longClickListener);

            holder.rightInfo.setTag(position);
            holder.rightNameText.setTag(position);
            holder.rightImage.setTag(position);
            holder.rightText.setTag(position);

            // Type 4 shows a progress bar; type 5 shows the retry icon, wired to onClick with its
            // bean; other types show neither.
            if (4 == type) {
                holder.rightRetryIcon.setVisibility(View.GONE);
                holder.rightProgress.setVisibility(View.VISIBLE);
            } else if (5 == type) {
                holder.rightProgress.setVisibility(View.GONE);
                holder.rightRetryIcon.setVisibility(View.VISIBLE);
                holder.rightRetryIcon.setOnClickListener(this);
                holder.rightRetryIcon.setTag(R.string.tag_key_message_bean, bean);
            } else {
                holder.rightProgress.setVisibility(View.GONE);
                holder.rightRetryIcon.setVisibility(View.GONE);
            }

            // Protocol 0 shows only the body text, as on the incoming side.
            if (bean.getProtocol() == 0) {
                // 短信
                holder.rightNameText.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.GONE);

                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightText.setText(bean.getBody());
            } else {
                // 彩信
                if (!TextUtils.isEmpty(bean.getBody())) {
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightText.setText(bean.getBody());
                } else {
                    holder.rightText.setVisibility(View.GONE);
                }
                // The subject is wrapped in the mms_conversation_topic format; without one, the
                // name view is hidden.
                if (!TextUtils.isEmpty(bean.getSubject())) {
                    holder.rightNameText.setText(context.getString(R.string.mms_conversation_topic, bean.getSubject()));
                    holder.rightNameText.setVisibility(View.VISIBLE);
                } else {
                    holder.rightNameText.setText(unknownName);
                    holder.rightNameText.setVisibility(View.GONE);
                }
                // The image is made visible and clickable first, then hidden again at the else
                // branch for attachments other than type 1.
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.rightImage.setOnClickListener(this);
                holder.rightImage.setTag(R.string.tag_key_message_bean, bean);
                if (bean.getAttachmentType() == 1) {// 带图片类型的彩信
                    if (bean.getImage() != null) {
                        holder.rightImage.setImageBitmap(bean.getImage().getBitmap());
                    }
                } else {
                    holder.rightImage.setVisibility(View.GONE);
                }
            }
        }

        // Set on every bind so recycled rows follow the current selection mode.
        if (selectionVisible) {
            holder.selectionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectionIcon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Dispatches by view id; each target below carries its MessageBean under the tag key set in
     * getView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The retry icon of a failed outgoing message passes its bean to onDownload.
        case R.id.message_right_retry:
            MessageBean bean = (MessageBean) view.getTag(R.string.tag_key_message_bean);
            listener.onDownload(bean);
            break;
        case R.id.message_left_button:
            if (listener != null) {
                MessageBean downloadBean = (MessageBean) view.getTag(R.string.tag_key_message_bean);
                // Setting state 129 before refreshing makes the row switch at once to the
                // downloading text with the button hidden.
                downloadBean.setDownloadState(129);
                listener.onResend(view, downloadBean);
                notifyDataSetChanged();
            }
            break;
        // 打开彩信
        case R.id.message_left_image:
        case R.id.message_right_image:
            // The preview opens only when the bean has a non-empty attachment URI; the bean is
            // handed over through the static GroupCache.currentGroup rather than in the intent.
            final MessageBean mmsBean = (MessageBean) view.getTag(R.string.tag_key_message_bean);
            if (mmsBean == null) {
                Log.e(TAG, "mms onclick. bean is null.");
            }
            if (mmsBean != null && mmsBean.getAttachmentUri() != null && !"".equals(mmsBean.getAttachmentUri())) {
                Log.e(TAG, "mms onclick. " + mmsBean.getId() + " , " + mmsBean.getAttachmentType() + " , " + mmsBean.getAttachmentUri());
                Intent intent = new Intent(context, MmsPreviewActivity.class);
                GroupCache.currentGroup = mmsBean;
                context.startActivity(intent);
            }
            break;
        default:
            break;
        }
    }
}
