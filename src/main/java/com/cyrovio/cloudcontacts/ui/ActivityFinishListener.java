/*
 * Click handler that closes the given TopBarActivity by calling finish on it whenever the attached
 * view is tapped.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class ActivityFinishListener implements View.OnClickListener {
    final TopBarActivity activity;

    ActivityFinishListener(TopBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
