/*
 * Click handler that passes the tapped view to the edit activity's save method.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class BizCardEditViewClickListener implements View.OnClickListener {
    final BizCardEditActivity activity;

    BizCardEditViewClickListener(BizCardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save(v);
    }
}
