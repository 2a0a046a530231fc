/*
 * Checks the form before saving. A blank or whitespace-only name shows a toast and stops. Every
 * email-type entry in changedEntries, then in editedEntries, is checked, and the first non-blank
 * content that CommonUtils.isEmail rejects shows a toast and returns without saving. Only when all
 * checks pass is the soft keyboard hidden and saveContact called.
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
import java.util.ArrayList;

class SaveContactClickListener
implements View.OnClickListener {
    final ContactEditActivity activity;

    SaveContactClickListener(ContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // trim makes a name of only spaces count as empty.
        if (TextUtils.isEmpty(this.activity.nameEdit.getText().toString().trim())) {
	        Toast.makeText(this.activity.getActivity(), R.string.input_tips_of_null_name, Toast.LENGTH_LONG).show();
        } else {
            if (this.activity.changedEntries.size() > 0) {
                for (ContactDetail d : this.activity.changedEntries) {
                    if (!d.getMimetype().equals("vnd.android.cursor.item/email_v2")) continue;
                    String string = d.getContentText();
                    // Blank email text is allowed through, so an empty email row never blocks
                    // saving. Any other text must pass isEmail.
                    if (TextUtils.isEmpty(string) || CommonUtils.isEmail(string)) continue;
	                Toast.makeText(this.activity.getActivity(), R.string.tips_of_input_correct_email, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (this.activity.editedEntries.size() > 0) {
                // The values are copied into a new list before iterating. Stored emails that were
                // edited get the same check as new ones.
                for (ContactDetail d : new ArrayList<>(this.activity.editedEntries.values())) {
                    if (!d.getMimetype().equals("vnd.android.cursor.item/email_v2")) continue;
                    String string = d.getContentText();
                    if (TextUtils.isEmpty(string) || CommonUtils.isEmail(string)) continue;
	                Toast.makeText(this.activity.getActivity(), R.string.tips_of_input_correct_email, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        this.activity.saveContact();
        }
    }
}
