package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;

/**
 * Rows of the apply record list. A row slides open (SwipeListView) on its menu: agree and reject
 * for a received apply still waiting, delete for a record answered, none for a sent one waiting.
 */
public class ApplyRecordAdapter extends PagedListAdapter<ApplyRecordItem> {

    private ApplyRecordCallback callback;

    public void setCallback(ApplyRecordCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_apply_record;
    }

    @Override
    protected void bindRow(View row, final ApplyRecordItem item, final int position) {
        row.findViewById(R.id.item_collapse).scrollTo(0, 0);
        ((ImageView) row.findViewById(R.id.apply_record_icon)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.apply_record_name))
                .setText(item.getType() == 1 ? item.getPhone() : item.getName());
        ((TextView) row.findViewById(R.id.apply_record_remark)).setText(item.getRemark());
        int state = item.getItemState();
        TextView stateView = (TextView) row.findViewById(R.id.apply_record_state);
        stateView.setText(state == 1 ? R.string.apply_agreed : state == 2 ? R.string.apply_rejected
                : item.getType() == 1 ? R.string.apply_waiting : R.string.apply_new);
        boolean waiting = item.getGroupState() == 2 && state == 0;
        row.findViewById(R.id.apply_record_agree).setVisibility(waiting ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.apply_record_reject).setVisibility(waiting ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.apply_record_delete).setVisibility(waiting || (item.getGroupState() == 1 && state == 0)
                ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.apply_record_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onApproveRecord(item, position);
            }
        });
        row.findViewById(R.id.apply_record_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onHandleRecord(item.getFid(), item.getType(), 2);
            }
        });
        row.findViewById(R.id.apply_record_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onHandleRecord(item.getFid(), item.getType(), 3);
            }
        });
    }
}
