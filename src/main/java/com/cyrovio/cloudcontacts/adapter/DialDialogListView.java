/*
 * Binds a list of DialogLog call records to rows inflated from a layout resource chosen by the
 * caller. Each row shows an icon for the call type, a date formatted by DateUtils, and either a
 * call duration or a fallback string. Views are recycled through a ViewHolder kept in the row tag,
 * so the layout passed in must contain the three ids looked up when a row is inflated.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.DialogLog;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.List;

/**
 * 历史通话记录adapter.
 */
public class DialDialogListView extends BaseAdapter {

    private static final String TAG = DialDialogListView.class.getSimpleName();

    private List<DialogLog> dialogs;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Layout resource id that every row is inflated from, so it must hold the type icon, date and
     * duration views.
     */
    private int mRes;

    public DialDialogListView(Context context, List<DialogLog> dialogs, int res) {
        this.context = context;
        this.dialogs = dialogs;
        this.mRes = res;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.dialogs.size();
    }

    @Override
    public DialogLog getItem(int position) {
        return this.dialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView tepy;
        TextView date;
        TextView durationDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(this.mRes, null, false);
            holder.tepy = (ImageView) convertView.findViewById(R.id.imageView_dialog_tepy);
            holder.date = (TextView) convertView.findViewById(R.id.textView_dialog_date);
            holder.durationDate = (TextView) convertView.findViewById(R.id.textView_dialog_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type codes 1, 2 and 3 pick the dialing_make, dialing_come and dialing_not icons. Any
        // other code sets no image, so a recycled row keeps the icon of the record it showed
        // before.
        DialogLog dialogLog = this.dialogs.get(position);

        // 设置通话类型图片
        if (dialogLog.getTepy() == 1) {
            holder.tepy.setImageResource(R.drawable.dialing_make);
        } else if (dialogLog.getTepy() == 2) {
            holder.tepy.setImageResource(R.drawable.dialing_come);
        } else if (dialogLog.getTepy() == 3) {
            holder.tepy.setImageResource(R.drawable.dialing_not);
        }

        // 设置日期
        String dateString = DateUtils.showTimeSingle(context, dialogLog.getDate());


        holder.date.setText(dateString);

        // A formatted duration is shown only when the type is not 3 and the duration is nonzero.
        // For example, type 2 with duration 0 and type 3 with duration 45 both fall back to the
        // dial_dialog18 string.
        long mDurationNumber = dialogLog.getDuration();
        // 接通
        // 设置通话时间
        if (dialogLog.getTepy() != 3 && mDurationNumber != 0) {
            LogUtils.d(TAG, "通话时间：" + dialogLog.getDuration());
            String dateDuration = DateUtils.formatCallDuration(context, mDurationNumber);
            holder.durationDate.setText(dateDuration);
        } else {
            holder.durationDate.setText(this.context.getString(R.string.dial_dialog18));
        }


        return convertView;
    }

}
