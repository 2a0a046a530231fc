package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.listener.RelativeListener;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;

/**
 * Rows of the friend list and of the friend search: icon, name, company and position, region,
 * and an apply button that asks for the apply text and hands it to the listener.
 */
public class FriendListAdapter extends PagedListAdapter<ApplyRecordHolder> {

    private RelativeListener listener;

    public void setListener(RelativeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_friend_list;
    }

    @Override
    protected void bindRow(View row, final ApplyRecordHolder item, final int position) {
        ((ImageView) row.findViewById(R.id.friend_icon)).setImageResource(item.getIconResId());
        ((TextView) row.findViewById(R.id.friend_name)).setText(item.getName());
        StringBuilder work = new StringBuilder();
        if (!TextUtils.isEmpty(item.getCompany())) {
            work.append(item.getCompany());
        }
        if (!TextUtils.isEmpty(item.getPosition())) {
            work.append(work.length() > 0 ? " " : "").append(item.getPosition());
        }
        ((TextView) row.findViewById(R.id.friend_company)).setText(work);
        ((TextView) row.findViewById(R.id.friend_region)).setText(item.getRegion());
        TextView apply = (TextView) row.findViewById(R.id.friend_apply_btn);
        if (item.getType() != 1) {
            apply.setVisibility(View.GONE);
            return;
        }
        apply.setVisibility(View.VISIBLE);
        apply.setEnabled(item.getApplyStatus() == 1);
        apply.setText(item.getApplyStatus() == 1 ? R.string.apply_relative : R.string.relative_applied);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                InputDialog dialog = new InputDialog(context, context.getString(R.string.apply_relative),
                        context.getString(R.string.apply_relative_hint), true);
                dialog.setListener(new InputListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (listener != null) {
                            listener.applyRelative(text, item.getRequest(), position);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                dialog.show();
            }
        });
    }
}
