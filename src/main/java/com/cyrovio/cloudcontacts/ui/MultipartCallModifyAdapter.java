/*
 * Lists the members of a multi-party call being edited, each as a name line and a phone line with
 * a delete button. It reuses the main screen's row layout with the count and progress views
 * hidden. Each member is a semicolon-separated string, and deletion goes through
 * MultipartCallDeleteClickListener to the activity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.AbstractHolderAdapter;
import com.cyrovio.cloudcontacts.adapter.IndexedValue;

import java.util.List;

/**
 * 修改多方通话联系人
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class MultipartCallModifyAdapter extends AbstractHolderAdapter {

    final MultipartCallModifyActivity activity;

    /**
     * 创建修改联系人适配器
     *
     * @param activity   修改多方通话界面
     * @param context    修改多方通话上下文
     * @param resultList 显示列表
     */
    public MultipartCallModifyAdapter(MultipartCallModifyActivity activity, Context context,
            List resultList) {
        super(context, R.layout.multipart_call_main_list_item, resultList);
        this.activity = activity;
    }

    @Override
    public IndexedValue createViewHolder(Context context, View view) {
        MultipartCallModifyViewHolder holder = new MultipartCallModifyViewHolder(activity);
        holder.nameText = (TextView) view.findViewById(R.id.nameText);
        //隐藏计数视图
        view.findViewById(R.id.countText).setVisibility(View.GONE);
        holder.detailText = (TextView) view.findViewById(R.id.currencyText);
        //隐藏进度条
        view.findViewById(R.id.taskProgressLayout).setVisibility(View.GONE);
        //获取到删除按钮视图
        holder.deleteButton = (Button) view.findViewById(R.id.deleteButton);
        // One listener is made per holder here, not per bind. It reads holder.value when clicked,
        // so it follows whatever value the holder has at that moment.
        MultipartCallDeleteClickListener clickListener = new MultipartCallDeleteClickListener(
                activity, holder);
        holder.deleteButton.setOnClickListener(clickListener);
        holder.deleteButton.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void bindViewHolder(Context context, IndexedValue holder) {
        MultipartCallModifyViewHolder viewHolder = (MultipartCallModifyViewHolder) holder;
        // The delete label is set on each bind and is a literal, not a string resource.
        viewHolder.deleteButton.setText("删除");
        String member = (String) viewHolder.value;
        // A member string is "name;phone;extra". It needs at least three parts, empty ones
        // included, or items[1] and items[2] throw. An empty name falls back to the phone, e.g.
        // ";139;X" shows 139.
        String items[] = member.split(";", -1);
        String memberName = TextUtils.isEmpty(items[0]) ? items[1] : items[0];
        viewHolder.nameText.setText(memberName);
        // The format gets the phone and the third part, so "Li;138;" passes 138 and an empty
        // string.
        viewHolder.detailText.setText(context.getString(R.string.multipart_call_phone_number_format,
                items[1], items[2]));
    }

}
