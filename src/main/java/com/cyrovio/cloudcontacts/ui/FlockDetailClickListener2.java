/*
 * Click listener on the flock member screen that passes the current flock as the "flock" extra and
 * starts the detail screen with request code 3333.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;

/**
 * Opens the flock detail screen (FlockDetailActivity) only when a network is available, otherwise shows a toast.
 */
class FlockDetailClickListener2 implements View.OnClickListener {

    final FlockMemberActivity activity;

    FlockDetailClickListener2(FlockMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!HttpUtil.isNetworkAvailable(activity.getActivity())) {
            Toast.makeText(activity.getActivity(), R.string.error_network_status, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(activity.getActivity(), FlockDetailActivity.class);
            intent.putExtra("flock", activity.flock);
            // Android delivers the detail screen's result to FlockMemberActivity's
            // onActivityResult under request code 3333.
            activity.startActivityForResult(intent, 3333);
        }
    }
}
