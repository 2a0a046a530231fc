/*
 * Checks the merge edit form before saving. The trimmed name must not be empty. Each selected
 * detail with the email mimetype must be empty or accepted by CommonUtils.isEmail. The first
 * failure shows a toast and stops. Once every check passes, the soft keyboard is hidden and the
 * activity's save task is started.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;

class SaveContactListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;

    SaveContactListener(ContactMergerEditActivity editActivity) {
        activity = editActivity;
    }

    public void onClick(View v) {
        // Trimming first means a name made only of spaces counts as empty and blocks the save.
        String name = activity.nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity.getActivity(), R.string.name_not_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if (activity.selectedDetails.size() > 0) {
            boolean abort = false;
            int i = 0;
            int length = activity.selectedDetails.size();
            // The scan stops at the first rejected email, so at most one toast appears; if the
            // second detail fails, a third is never checked.
            while (!abort && i < length) {
                ContactDetail detail = activity.selectedDetails.get(i);
                String mimetype = detail.getMimetype();
                if (mimetype.equals("vnd.android.cursor.item/email_v2")) {
                    String email = detail.getContentText();
                    // An empty email value passes; only a non-empty value that isEmail rejects
                    // aborts the save. Other mimetypes are not checked.
                    if (!TextUtils.isEmpty(email) && !CommonUtils.isEmail(email)) {
                        Toast.makeText(activity.getActivity(), R.string.inputed_email_not_valid, Toast.LENGTH_LONG).show();
                        abort = true;
                    }
                }
                i++;
            }
            if (abort) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the save task starts, and only on the path where every
        // check has passed.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        activity.startSaveTask();
    }
}
