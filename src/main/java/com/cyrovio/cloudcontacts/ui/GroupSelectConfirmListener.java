/*
 * Builds the group picker's result when the confirm view is clicked. It compares the ids the
 * picker was opened with, from the key_group_ids extra, against the ids now checked in the
 * activity's groupIds. It returns a comma-joined name string, the ids to add, the ids to remove
 * and the full new selection, then finishes with RESULT_OK.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GroupSelectConfirmListener implements View.OnClickListener {
    final GroupSelectActivity activity;

    GroupSelectConfirmListener(GroupSelectActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With nothing checked, every starting group is reported as removed and the add list is
        // empty. The name is the unselected-group string, and no selectGroupIds extra is sent.
        if(activity.groupIds.size()==0) {
            long[] addGroupIds = new long[0];
            // This is null if the picker was opened without the extra, and it is passed through
            // unchanged.
            long[] deleteGroupIds = activity.getIntent().getLongArrayExtra("key_group_ids");
            Intent data = new Intent();
            data.putExtra("groupName", activity.getString(R.string.group_un_select));
            data.putExtra("addGroupIds", addGroupIds);
            data.putExtra("deleteGroupIds", deleteGroupIds);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            /**
             * 处理三个值，新增的分组，删除的分组和选择的分组
             */
            long[] intentGroupIds = activity.getIntent().getLongArrayExtra("key_group_ids");
            // Boxed copies let contains() compare ids by value in the two diffs below. A null
            // starting array leaves this list empty, so every checked id counts as added.
            List<Long> intentList = new ArrayList<Long>();
            if (intentGroupIds != null) {
                for(int i = 0 ; i < intentGroupIds.length ; i++) {
                    intentList.add(intentGroupIds[i]);
                }
            }
            List<Long> newSelectList = new ArrayList<Long>();
            for(int i = 0 ; i < activity.groupIds.size() ; i++) {
                newSelectList.add(activity.groupIds.get(i));
            }
            /**获取当前选中的分组名称*/
            String groupName = "";
            // Names come from the adapter's selected map, so their order follows that map's
            // iteration order, not the order of groupIds.
            Iterator<Map.Entry<String,Group>> iterator = activity.groupAdapter.getSelectedContacts().entrySet().iterator();
            while (iterator.hasNext()) {
                groupName += iterator.next().getValue().getName()+",";
            }
            // Drops the trailing comma, e.g. "A,B," becomes "A,B". The name stays empty if the
            // checked map is empty while groupIds is not.
            if (groupName.length() > 0) {
                groupName = groupName.substring(0,groupName.length()-1);
            }

            /**增加的分组Id*/
            List<Long> addGroupList = new ArrayList<Long>();
            for(int i = 0 ; i < newSelectList.size() ; i++) {
                long id = newSelectList.get(i);
                // For example, with a start of [1,2] and a check of [2,3], 3 is not in the
                // starting list, so the add array is [3].
                if(!intentList.contains(id)) {
                    addGroupList.add(id);
                }
            }
            long[] addArray = new long[addGroupList.size()];
            for(int i = 0 ; i< addGroupList.size() ; i++) {
                addArray[i] = addGroupList.get(i);
            }

            /**减少的分组Id*/
            List<Long> deleteGroupList = new ArrayList<Long>();
            for(int i = 0 ; i < intentList.size() ; i++) {
                long id = intentList.get(i);
                // Continuing the example, 1 is no longer checked, so the delete array is [1]. 2 is
                // in both lists and appears in neither array.
                if(!newSelectList.contains(id)) {
                    deleteGroupList.add(id);
                }
            }
            long[] deleteArray = new long[deleteGroupList.size()];
            for(int i = 0 ; i < deleteGroupList.size() ; i++) {
                deleteArray[i] = deleteGroupList.get(i);
            }
            /**最终选择的分组结果*/
            long[] newArray = new long[newSelectList.size()];
            for(int i = 0 ; i < newSelectList.size() ; i++) {
                newArray[i] = newSelectList.get(i);
            }

            Intent data = new Intent();
            data.putExtra("groupName", groupName);
            data.putExtra("addGroupIds", addArray);
            data.putExtra("deleteGroupIds", deleteArray);
            data.putExtra("selectGroupIds", newArray);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }

    }
}
