/*
 * Shows one friend-application record and lets the user agree to it or reject it. loadIntentData
 * builds an ApplyRecord from deep-link query parameters or from intent extras, may start an apply
 * task for it, and converts it into the inherited info that picks the title. startLoading, onAgree
 * and onReject each launch their own background task. Each of those three task kinds is kept in
 * one field, cancelled before a replacement starts and cancelled again in onDestroy.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ConfirmDialog;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecord;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordInfo;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;
import com.cyrovio.cloudcontacts.util.AppUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.util.StatisticsUtils;
import com.cyrovio.cloudcontacts.util.TaskExecutors;

/**
 * @description 申请记录详情页
 *              显示申请记录具体信息
 */
public class ApplyRecordDetailActivity extends BaseDetailActivity {

    /**
     * Record being shown; onAgree and onReject read its ID, so loadIntentData must have set it
     * before either runs.
     */
    ApplyRecord applyRecord;
    /** 记录ID */
    String recordId;
    /**
     * Taken from the deep-link query and passed with recordId to the apply task.
     */
    String fid;

    private ApplyRecordDetailLoadTask loadTask;
    private ApplyRecordDetailApplyTask applyTask;
    /**
     * 处理申请记录（同意或拒绝）
     */
    private ApplyRecordDetailHandleTask handleTask;

    @Override
    protected void loadIntentData() {

        // A non-null data URI is a deep link: the record is rebuilt from only its recordId and
        // name parameters, so its other fields keep their defaults.
        Uri data = getIntent().getData();
        if (data != null) {
            try {
                recordId = data.getQueryParameter("recordId");
                fid = data.getQueryParameter("fid");
                String name = data.getQueryParameter("name");
                LogUtils.i("info", "recordId = " + recordId + "," + "fid = " + fid + "," + "name = " + name);

                applyRecord = new ApplyRecord();
                applyRecord.setName(name);
                applyRecord.setId(recordId);

                String userId = AppUtils.getUserId(this);
                // Without a signed-in user ID no request is sent, and the load-failed dialog with
                // its retry listener is shown instead.
                if (TextUtils.isEmpty(userId)) {
                    showLoadFailedDialog();
                } else {
                    startApplyTask(true, recordId, fid);
                }

            } catch (Exception e) {
                // A failure here is only logged; the method goes on and builds info from whatever
                // applyRecord holds at that point.
                e.printStackTrace();
                LogUtils.e("info", e.getMessage());
            }

        } else {
            // Without a URI the extras pick the source, and the record type defaults to 1 when the
            // extra is absent.
            int recordType = getIntent().getIntExtra("key_apply_record_type", 1);
            if (1 == recordType) {
                ApplyRecordItem record = (ApplyRecordItem) getIntent().getSerializableExtra("key_apply_record");
                applyRecord = toApplyRecord(record);
                // Type-1 items send the owner fid to the apply task and type-2 items send their
                // own fid; any other type starts no task.
                if (1 == record.getType()) {
                    startApplyTask(true, record.getId(), record.getOwnerFid());
                } else if (2 == record.getType()) {
                    startApplyTask(true, record.getId(), record.getFid());
                }

            } else if (2 == recordType) {
                // This path receives a ready ApplyRecord and starts no apply task.
                applyRecord = (ApplyRecord) getIntent().getSerializableExtra("key_applicant_detail");
            }
        }

        info = toApplyRecordInfo(applyRecord);
        // toApplyRecordInfo always sets type 2, so in practice the close title is chosen whenever
        // the status is 0.
        if (info.getType() == 2 && info.getStatus() == 0) {
            setTitle(R.string.close);
        } else {
            setTitle(R.string.apply_record_detail);
        }
    }

    /**
     * 申请记录项目转换为申请记录。
     * 
     * @param record 申请记录项目
     */
    private ApplyRecord toApplyRecord(ApplyRecordItem record) {
        // Returns null for null input; otherwise ID, status and type are always copied.
        ApplyRecord applyRecord = null;
        if (record != null) {
            applyRecord = new ApplyRecord();
            applyRecord.setId(record.getId());
            applyRecord.setStatus(record.getStatus());

            int type = record.getType();

            applyRecord.setType(type);

            // The field mapping depends on type: type 1 puts the phone into name, and type 2 puts
            // company into position and remark into email; other types copy nothing more.
            if (1 == type) {
                applyRecord.setName(record.getPhone());
                applyRecord.setPosition(record.getPosition());
                applyRecord.setEmail(record.getEmail());
            } else if (2 == type) {
                applyRecord.setName(record.getName());
                applyRecord.setPosition(record.getCompany());
                applyRecord.setEmail(record.getRemark());
            }
        }
        return applyRecord;
    }

    /**
     * 申请记录转为申请记录信息。
     * 
     * @param p 申请记录
     */
    ApplyRecordInfo toApplyRecordInfo(ApplyRecord p) {
        ApplyRecordInfo applyRecordInfo = null;
        if (p != null) {

            applyRecordInfo = new ApplyRecordInfo();
            applyRecordInfo.setId(p.getId());
            // Type is fixed at 2 whatever the source record's type is.
            applyRecordInfo.setType(2);
            applyRecordInfo.setStatus(p.getStatus());
            applyRecordInfo.setEmail(p.getEmail());
            applyRecordInfo.setFlag(p.getFlag());
            applyRecordInfo.setCompany(p.getCompany());
            applyRecordInfo.setPhone(p.getPhone());
            applyRecordInfo.setName(p.getName());
            applyRecordInfo.setPosition(p.getPosition());
            applyRecordInfo.setMode(p.getMode());
            applyRecordInfo.setTime(p.getTime());
        }
        return applyRecordInfo;

    }

    @Override
    protected void bindItem(View v, ApplyRecordHolder holder) {
        super.bindItem(v, holder);
    }

    @Override
    protected void onTitleViewReady(TextView titleText) {
        super.onTitleViewReady(titleText);
        // Replaces whatever title text the superclass set.
        titleText.setText(R.string.apply_record_detail);
    }

    @Override
    protected void startLoading() {
        startLoadTask();
    }

    @Override
    protected void onAgree() {
        super.onAgree();
        // Act 1 means agree; the statistics event is recorded after the task is launched.
        startHandleTask(applyRecord.getId(), 1);

        StatisticsUtils.recordEvent(this, "FindFriend_MessgaeBox_Detail_Agree", "key", "value");
    }

    @Override
    protected void onReject() {
        super.onReject();
        // Act 2 means reject.
        startHandleTask(applyRecord.getId(), 2);

        StatisticsUtils.recordEvent(this, "FindFriend_MessgaeBox_Detail_Reject", "key", "value");
    }

    /**
     * 发起执行申请记录请求任务。
     * 
     * @param showProgressDialog 是否显示进度框
     * @param id 申请记录ID
     */
    private void startApplyTask(boolean showProgressDialog, String id, String fid) {
        // Cancelling first keeps at most one apply task tracked; cancel(false) does not interrupt
        // a task that is already running.
        cancelApplyTask();
        applyTask = new ApplyRecordDetailApplyTask(this, this, showProgressDialog, id, fid);
        // The task runs on the shared parallel executor when supported, so it does not wait behind
        // other tasks; otherwise plain execute() is used.
        if (AppUtils.isExecutorSupported()) {
            applyTask.executeOnExecutor(TaskExecutors.parallelExecutor);
        } else {
            applyTask.execute();
        }
    }

    /**
     * 发起处理申请记录（同意或拒绝）任务。
     * 
     * @param id 申请记录ID
     * @param act 行为（1：同意 2：拒绝）
     */
    private void startHandleTask(String id, int act) {
        cancelHandleTask();
        handleTask = new ApplyRecordDetailHandleTask(this, this, id, act);
        if (AppUtils.isExecutorSupported()) {
            handleTask.executeOnExecutor(TaskExecutors.parallelExecutor);
        } else {
            handleTask.execute();
        }
    }

    /**
     * 显示同意确认框
     */
    final void showAgreeDialog() {
        String title = getString(R.string.text_hint);
        String content = getString(R.string.are_you_sure_agree_add_relative) + " ";
        String okButtonName = getString(R.string.agree);
        String cancelButtonName = getString(R.string.scm_cancel);

        ConfirmDialog dialog =
                new ConfirmDialog(getActivity(), title, content, false, okButtonName, cancelButtonName);
        // The listener receives this activity so it can call back into it when a button is
        // pressed.
        dialog.setListener(new ApplyRecordAgreeListener(this));
        dialog.show();
    }

    /**
     * 显示拒绝申请确认框
     */
    final void showRejectDialog() {
        ConfirmDialog dialog =
                new ConfirmDialog(this, getString(R.string.reject), getString(R.string.reject_apply_record), false);
        dialog.setListener(new ApplyRecordRejectListener(this));
        dialog.show();
    }

    /**
     * 显示加载失败确认框。
     */
    private void showLoadFailedDialog() {
        String title = getString(R.string.text_hint);
        String content = getString(R.string.load_failed) + " ";
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), title, content, false);
        // The retry listener also receives this activity.
        dialog.setListener(new ApplyRecordRetryListener(this));
        dialog.show();
    }

    final void reloadRecord() {
        // Reload and refresh tasks are not kept in fields, so onDestroy cancels neither, and both
        // always use plain execute().
        ApplyRecordDetailReloadTask reloadTask = new ApplyRecordDetailReloadTask(this);
        reloadTask.execute();
    }

    final void refreshRecord() {
        ApplyRecordDetailRefreshTask refreshTask = new ApplyRecordDetailRefreshTask(this);
        refreshTask.execute();
    }

    private void cancelApplyTask() {
        if (applyTask != null) {
            applyTask.cancel(false);
            applyTask = null;
        }
    }

    private void cancelHandleTask() {
        if (handleTask != null) {
            handleTask.cancel(false);
            handleTask = null;
        }
    }

    private void startLoadTask() {
        cancelLoadTask();
        loadTask = new ApplyRecordDetailLoadTask(this, this);
        if (AppUtils.isExecutorSupported()) {
            loadTask.executeOnExecutor(TaskExecutors.parallelExecutor);
        } else {
            loadTask.execute();
        }
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super.onDestroy() all three tracked tasks are cancelled and their fields set to
        // null.
        cancelApplyTask();
        cancelHandleTask();

        cancelLoadTask();

    }

}
