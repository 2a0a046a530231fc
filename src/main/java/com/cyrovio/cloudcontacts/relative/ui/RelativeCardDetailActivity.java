/*
 * Detail screen for one relative card, built from an ApplyRecordHolder passed in the intent.
 * loadIntentData turns the holder into the inherited info object and usually starts an update
 * task. startLoading later starts a separate detail load. Each task has its own field, is
 * cancelled before it is replaced, and is cancelled again in onDestroy. The other overrides only
 * add statistics events around the base class behaviour.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordInfo;
import com.cyrovio.cloudcontacts.relative.model.RelativeRequest;
import com.cyrovio.cloudcontacts.util.AppUtils;
import com.cyrovio.cloudcontacts.util.StatisticsUtils;
import com.cyrovio.cloudcontacts.util.TaskExecutors;

public class RelativeCardDetailActivity extends BaseDetailActivity {
    private UpdateRelativeCardTask updateTask;
    private LoadRelativeDetailTask loadTask;
    ApplyRecordHolder card;
    
    /**
     * Copies the displayed fields and always sets the card type to 1, whatever type the intent
     * carried; null input gives null.
     */
    private ApplyRecordInfo toDetailInfo(ApplyRecordHolder result) {
        ApplyRecordInfo info;
        if (result == null) {
            info = null;
        } else {
            info = new ApplyRecordInfo();
            info.setAccount(result.getAccount());
            info.setName(result.getName());
            info.setRegion(result.getRegion());
            info.setCardType(1);
            info.setType(result.getType());
            info.setPosition(result.getPosition());
            info.setCompany(result.getCompany());
            info.setMutualInfo(result.getMutualInfo());
            info.setRequest(result.getRequest());
        }
        return info;
    }
    
    /**
     * This cancels an earlier load task, if one exists, and leaves the update task running.
     */
    private void loadDetail(String account, RelativeRequest request) {
        cancelLoadTask();
        loadTask = new LoadRelativeDetailTask(this, this, false, account, request);
        if (AppUtils.isUseParallelExecutor()) {
            loadTask.executeOnExecutor(TaskExecutors.THREAD_POOL);
        } else {
            loadTask.execute();
        }
    }
    
    private void requestCard(boolean showDialog, String applicant,
            String applicantName, int cardType, int queryType) {
        cancelUpdateTask();
        updateTask = new UpdateRelativeCardTask(this, this, showDialog,
                applicant, applicantName, cardType, queryType);
        if (AppUtils.isUseParallelExecutor()) {
            updateTask.executeOnExecutor(TaskExecutors.THREAD_POOL);
        } else {
            updateTask.execute();
        }
    }
    
    /**
     * cancel(false) does not interrupt the task's thread; clearing the field lets a null check
     * tell whether a task is pending.
     */
    private void cancelUpdateTask() {
        if (updateTask != null) {
            updateTask.cancel(false);
            updateTask = null;
        }
    }
    
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
    }
    
    @Override
    protected void loadIntentData() {
        Intent intent = getIntent();
        card = (ApplyRecordHolder) intent.getSerializableExtra("key_relative_card");
        // The friend list sends 1, which is also the default; the search screen sends 2.
        int type = intent.getIntExtra("key_relative_card_type", 1);
        info = toDetailInfo(card);
        int status = card.getType();
        // A search-screen card whose holder type is 4 is shown from the intent data alone, with no
        // update request.
        if (type == 2 && status == 4) {
            return;
        }
        // The applicant name is left empty and the query type is fixed at 2.
        requestCard(true, card.getUserId(), "", type,
                2);
    }
    
    @Override
    protected void onMutualDetailClick(View v, ApplyRecordHolder item) {
        super.onMutualDetailClick(v, item);
        StatisticsUtils.onEvent(this, "FindFriend_Search_Detail_Mutual_Detail",
                "key", "value");
    }

    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);
        titleView.setText(R.string.relative_card_detail);
    }
    
    @Override
    protected void onAgree() {
        super.onAgree();
        StatisticsUtils.onEvent(this, "FindFriend_Search_Detail_Agree", "key",
                "value");
    }
    
    @Override
    protected void onReject() {
        super.onReject();
        StatisticsUtils.onEvent(this, "FindFriend_Search_Detail_Reject", "key",
                "value");
    }
    
    @Override
    protected void startLoading() {
        super.startLoading();
        loadDetail(card.getUserId(), card.getRequest());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelUpdateTask();
        cancelLoadTask();
    }
}
