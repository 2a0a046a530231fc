/*
 * Fetches a relative's card from ApplyRecordApi in the background for the given applicant, name,
 * card type and query type, copies its fields into the activity's info and redraws the screen.
 * startLoading runs after every outcome, so the next load follows whether or not the card came
 * back.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

/** Loads the relative's card from the service, shows what it holds now, then loads the rest. */
class UpdateRelativeCardTask extends ProgressDialogTask<Object, ApplyRecordHolder> {
    private final RelativeCardDetailActivity activity;
    private final String applicant;
    private final String applicantName;
    private final int cardType;
    private final int queryType;

    UpdateRelativeCardTask(Context context, RelativeCardDetailActivity activity, boolean showDialog, String applicant,
            String applicantName, int cardType, int queryType) {
        super(context, showDialog);
        this.activity = activity;
        this.applicant = applicant;
        this.applicantName = applicantName;
        this.cardType = cardType;
        this.queryType = queryType;
    }

    @Override
    protected ApplyRecordHolder doInBackground(Object... params) {
        return ApplyRecordApi.getRelativeCard(BaseDetailActivity.account(activity), AppUtils.getUserId(activity),
                applicant, applicantName, cardType, queryType);
    }

    @Override
    protected void onPostExecute(ApplyRecordHolder card) {
        super.onPostExecute(card);
        // With no card, or no info to copy into, the screen keeps what it shows and only goes on
        // to startLoading.
        if (card == null || activity.info == null) {
            activity.startLoading();
            return;
        }
        // Only these seven fields are copied; time, status and the shared-relatives list in info
        // stay as they were.
        activity.info.setName(card.getName());
        activity.info.setPhone(card.getPhone());
        activity.info.setEmail(card.getEmail());
        activity.info.setCompany(card.getCompany());
        activity.info.setPosition(card.getPosition());
        activity.info.setRegion(card.getRegion());
        activity.info.setType(card.getType());
        // The screen is redrawn with the new fields before startLoading is called.
        activity.showInfo();
        activity.startLoading();
    }
}
