/*
 * Shows a checkable list of all contact groups, with the groups whose ids arrive in the intent's
 * "key_group_ids" long array already checked. onCreate inflates the layout, binds the views in
 * onComplete, then runs loadGroups. loadGroups fetches the groups from ContactGroupManager,
 * switches the empty view, and gives the adapter both the full list and a map of the pre-selected
 * groups. Row clicks and the done button are handled by GroupSelectItemListener and
 * GroupSelectConfirmListener, both built with this activity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.CheckableContactAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSelectActivity extends BaseActivity {
    private ListView listView;

    CheckableContactAdapter groupAdapter;

    private LinearLayout emptyView;

    /**
     * Must run after setContentView, since findViewById searches the inflated group_select layout;
     * loadGroups dereferences both fields.
     */
    private void onComplete() {
        listView = (ListView) findViewById(R.id.list_group_select);
        emptyView = (LinearLayout) findViewById(R.id.merge_group_empty);
    }

    List<Long> groupIds;

    private void loadGroups() {
        // A missing extra gives null, which counts as no pre-selection and leaves idList empty.
        long[] ids = getIntent().getLongArrayExtra("key_group_ids");
        List<Long> idList = new ArrayList<Long>();

        if(ids != null) {
            for(int i = 0; i < ids.length; i ++) {
                idList.add(ids[i]);
            }
        }

        groupIds = idList;

        // Keyed by the id as a decimal string, e.g. id 42 becomes "42"; only groups named in the
        // intent are added, so the adapter gets the checked subset next to the full list.
        Map<String, Group> groupMap = new HashMap();
        List<Group> groups = ContactGroupManager.getGroups(this, true);
        // The empty view hides as soon as one group exists, even when none of them is
        // pre-selected.
        if(groups.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        }else {
            this.emptyView.setVisibility(View.VISIBLE);
        }

        // Pre-select the groups passed in by the caller
        for(Group group : groups) {
            // idList holds boxed Long values, so this contains() only matches when getId() also
            // boxes to a Long.
            if(idList.contains(group.getId())) {
                groupMap.put(String.valueOf(group.getId()), group);
            }
        }

        groupAdapter = new CheckableContactAdapter(this, groups, groupMap);
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(new GroupSelectItemListener(this));
    }

    @Override
    protected void onRightButtonReady(Button btn) {
        super.onRightButtonReady(btn);
        btn.setText(R.string.done);
        btn.setOnClickListener(new GroupSelectConfirmListener(this));
    }

    @Override
    protected void onTitleViewReady(TextView tv) {
        super.onTitleViewReady(tv);
        tv.setText(R.string.select_group);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_select);
        onComplete();
        // Order matters: loadGroups uses the listView and emptyView fields that onComplete has
        // just set.
        loadGroups();
    }
}
