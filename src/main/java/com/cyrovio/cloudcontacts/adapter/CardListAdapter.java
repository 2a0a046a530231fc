/*
 * Binds cloud contact cards to list rows that show a name, a time line, an optional alphabet or
 * "need save" header, a save or receive button and a delete button. The flat card list drives
 * positions, while the first, second and third group lists are only tested for membership, to pick
 * each row's styling and to route clicks. Each bind attaches fresh listeners that carry the card
 * and position to worker threads. Those threads call the server and report back through the
 * handler the caller passed in, using the what codes declared below.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.util.CharUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.db.CloudCardDBUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cloud card list.
 */
public class CardListAdapter extends BaseAdapter {

    /**
     * The worker threads send these values as literals, so changing a value here does not change
     * what they send.
     */
    private final int MSG_SAVE_DONE = 1;
    private final int MSG_CODE_2 = 2;
    private final int MSG_CODE_3 = 3;
    private final int MSG_DELETE_BIZ = 5;
    private final int MSG_CODE_6 = 6;
    private final int MSG_CODE_7 = 7;
    private final int MSG_DELETE_CARD = 8;
    private final int MSG_MY_CARD = 11;
    private final int MSG_OTHER_CARD = 12;
    private final int MSG_FOREIGN_CARD = 13;
    /**
     * Set on every bind of an apply-info row. It is true only when that row is the first
     * apply-info row in the list, so only that row gets the "need save" header.
     */
    private boolean showFirstHeader = true;
    /**
     * Package-private so the click threads can tell which group a tapped card belongs to and turn
     * its position into an offset within that group.
     */
    List<CloudCardItem> firstGroup;
    private List<CloudCardItem> extraGroup;
    List<CloudCardItem> secondGroup;
    List<CloudCardItem> thirdGroup;
    private List<CloudCardItem> cards = new ArrayList<CloudCardItem>();
    /**
     * Shared with the click threads, which start activities and track events with this context and
     * post their results to the handler.
     */
    Context context = null;
    Handler handler = null;
    private LinearLayout.LayoutParams fullParams;
    private LinearLayout.LayoutParams narrowParams;
    private CloudCardDBUtil store = null;

    public CardListAdapter(Context activity, List<CloudCardItem> firstList,
            List<CloudCardItem> extra, List<CloudCardItem> secondList, List<CloudCardItem> thirdList,
            List<CloudCardItem> list, Handler handler) {
        this.context = activity;
        firstGroup = firstList;
        extraGroup = extra;
        secondGroup = secondList;
        thirdGroup = thirdList;
        this.cards = list;
        this.handler = handler;
        store = new CloudCardDBUtil(activity);
        // fullParams stretches the content area and narrowParams gives the side area a fixed
        // 200-pixel width; both are reapplied on every bind.
        fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        narrowParams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.FILL_PARENT);
    }

    /**
     * @param context the context.
     * @param card the cloud card item.
     */
    final void showDeleteDialog(Context context, CloudCardItem card) {
        // Business cards (rank 1) and other cards get different dialog text; deletion starts only
        // when the user confirms, through DeleteConfirmListener and then DeleteThread.
        String title;
        String message;
        if (card.getRank() == 1) {
            title = context.getString(R.string.cloud_card_label_from_biz_friend);
            message = context.getString(R.string.cloud_card_msg_delete_biz_note);

        } else {
            title = context.getString(R.string.cloud_card_label_from_general_friend);
            message = context.getString(R.string.cloud_card_msg_delete_contact_note);

        }
        InputDialog dialog = new InputDialog(context, title, message, false);
        dialog.setInputListener(new DeleteConfirmListener(this, card, context));
        dialog.show();
    }

    public CloudCardItem getCard(int position) {
        // Returns null only when the adapter was given no list.
        return ((cards != null) ? cards.get(position) : null);
    }

    @Override
    public int getCount() {

        return ((cards != null) ? cards.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot, not the card, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        final ViewHolder holder;
        // A new row inflates the layout and looks up its child views once, keeping them in a
        // ViewHolder stored as the row's tag. A recycled row reuses that holder, so every bind
        // below must reset each visibility it may have changed.
        if (convertView == null) {
            holder = new ViewHolder(this);
            itemView = LayoutInflater.from(context).inflate(R.layout.item_cloud_card_contact_list,
                    null);
            holder.dividerView = itemView.findViewById(R.id.card_item_divider);
            holder.headerLayout = itemView.findViewById(R.id.card_item_index_layout);
            holder.headerText = (TextView) itemView.findViewById(R.id.card_item_index_text);
            holder.nameText = (TextView) itemView.findViewById(R.id.card_item_name_text);
            holder.detailText = (TextView) itemView.findViewById(R.id.card_item_msg_text);
            holder.saveButton = (Button) itemView.findViewById(R.id.card_item_operation_btn);
            holder.deleteButton = (Button) itemView.findViewById(R.id.card_item_delete_btn);
            holder.contentLayout = (LinearLayout) itemView.findViewById(R.id.card_item_layout);
            holder.sideLayout = (RelativeLayout) itemView.findViewById(R.id.card_item_side_layout);
            holder.bizIcon = (ImageView) itemView.findViewById(R.id.card_item_img_identify);
            holder.itemView = itemView;
            itemView.setTag(holder);
        }
        else {
            itemView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final CloudCardItem card = cards.get(position);
        // A null apply id marks a card already held as a contact; a non-null one marks a pending
        // apply, which gets a receive button.
        if (card.getApplyId() == null) {
            // Cards outside the second and third groups get an alphabet section header and no
            // button; INVISIBLE keeps the button's space in the layout.
            if (!secondGroup.contains(card) && !thirdGroup.contains(card)) {
                holder.saveButton.setVisibility(View.INVISIBLE);
                char headChar;
                if (TextUtils.isEmpty(card.getName())) {
                    headChar = '#';
                }
                else {
                    // The heading is the first character of the pinyin returned for the name's
                    // first character, upper-cased in the default locale; an empty name goes under
                    // '#'.
                    headChar = CharUtil.getPinyin(context, card.getName().charAt(0))
                            .toUpperCase(Locale.getDefault()).charAt(0);
                }
                // characters other than letters share the '#' section
                if (!CharUtil.isLetter(headChar)) {
                    headChar = '#';
                }
                // The header shows only when this row starts a new letter. If the previous row is
                // an alphabet row with the same letter, as with "Anna" then "Alex", the header is
                // hidden, while "Anna" then "Bob" shows "B". A previous row from the second or
                // third group always lets the header show.
                if (position > 0) {
                    CloudCardItem lastItem = getCard(position - 1);
                    if (!secondGroup.contains(lastItem) && !thirdGroup.contains(lastItem)) {
                        char lastHeadChar;
                        if (TextUtils.isEmpty(lastItem.getName())) {
                            lastHeadChar = '#';
                        }
                        else {
                            lastHeadChar = CharUtil.getPinyin(context, lastItem.getName().charAt(0))
                                    .toUpperCase(Locale.getDefault()).charAt(0);
                        }
                        if (!CharUtil.isLetter(lastHeadChar)) {
                            lastHeadChar = '#';
                        }
                        if (lastHeadChar != headChar) {
                            holder.headerLayout.setVisibility(View.VISIBLE);
                            holder.headerText.setVisibility(View.VISIBLE);
                            holder.headerText.setText("" + headChar);
                        }
                        else {
                            holder.headerText.setVisibility(View.GONE);
                            holder.headerLayout.setVisibility(View.GONE);
                        }
                    }
                    else {
                        holder.headerText.setVisibility(View.VISIBLE);
                        holder.headerLayout.setVisibility(View.VISIBLE);
                        holder.headerText.setText("" + headChar);
                    }

                }
                else if (!secondGroup.contains(card) && !thirdGroup.contains(card)) {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.headerText.setText("" + headChar);
                }
                else {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.headerText.setText(context.getString(R.string.commom_need_save_contact));
                }
            }
            else {
                // Second- and third-group cards show a save button. Only the row at position 0
                // carries the "need save" header; later rows hide it whatever the previous row is.
                holder.saveButton.setVisibility(View.VISIBLE);
                holder.saveButton.setText(R.string.save_contact);
                holder.saveButton.setTextColor(context.getResources()
                        .getColor(R.color.card_item_save_textColor));
                holder.saveButton
                        .setBackgroundResource(R.drawable.cloud_card_contact_list_button_save);
                if (position > 0) {
                    CloudCardItem previousItem = getCard(position - 1);
                    if (!secondGroup.contains(previousItem) && !thirdGroup.contains(previousItem)) {
                        holder.headerText.setVisibility(View.GONE);
                        holder.headerLayout.setVisibility(View.GONE);
                    }
                    else {
                        holder.headerText.setVisibility(View.GONE);
                        holder.headerLayout.setVisibility(View.GONE);
                    }
                }
                else {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.headerText
                            .setText(context.getString(R.string.commom_need_save_contact));
                }
            }
            // Saved cards show their last modify time after the label text.
            holder.detailText.setText(context.getText(R.string.cloud_card_update_time_label)
                    .toString() + card.getModifyTime());
        }
        else {
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.saveButton.setText(R.string.receive_contact);
            holder.saveButton.setTextColor(context.getResources().getColor(
                    R.color.card_item_receive_textColor));
            holder.saveButton
                    .setBackgroundResource(R.drawable.cloud_card_contact_list_button_receive);
            // Apply rows form a run, so with apply rows at positions 2 to 4 after saved cards,
            // only row 2 carries the header.
            showFirstHeader = position == 0 || getCard(position - 1).getApplyId() == null;
            if (showFirstHeader) {
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(context.getString(R.string.commom_need_save_contact));
            }
            else {
                holder.headerText.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
            }

            // Apply rows show when the apply was made instead of a modify time.
            holder.detailText.setText(context.getText(R.string.msg_apply_info_label).toString()
                    + card.getApplyTime());
        }
        holder.nameText.setText(card.getName());
        // Layout params are reapplied on each bind so a recycled row always starts from the same
        // widths.
        holder.contentLayout.setLayoutParams(fullParams);
        holder.sideLayout.setLayoutParams(narrowParams);

        // business cards show their mark
        if (card.getRank() == 1) {
            holder.bizIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.bizIcon.setVisibility(View.GONE);
        }

        // New listeners are attached on each bind so a recycled row never keeps the card or
        // position of the row it showed before.
        holder.itemView.setOnClickListener(new ItemClickListener(this, card, position));
        holder.saveButton.setOnClickListener(new ActionClickListener(this, card, position));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, card));
        return itemView;
    }
}
