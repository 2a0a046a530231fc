/*
 * Shows the flock passed in the "flock" extra and offers actions that depend on its role id.
 * onCreate reads the flock before inflating the layout, then onComplete fills the fields and
 * unlocks editing. The right button saves edits, the manager button opens a confirm dialog for
 * quit or disband, and the dynamic row opens the flock's messages. Each change runs through
 * submit, which keeps its progress task in a field so onDestroy can cancel it. On success the
 * screen finishes with the result extra for that operation.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我所在的群的资料页：群动态，管理员修改群资料，成员退出本群，群主解散本群.
 * 结果回到群成员列表（请求码 3333）：isUpdateFlockInfo 群资料已修改，isQuitOrDeleteFlock 已退出或解散.
 */
public class FlockDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * 群名称，管理员可修改
     */
    private EditText nameEdit;

    /**
     * 群介绍，管理员可修改
     */
    private EditText memoEdit;

    /**
     * The flock shown here; the save path writes the edited name and memo into this same object
     * before sending it, so it holds the edited values even if the request then fails.
     */
    FlockInfo flock;

    /**
     * 页面所属账号
     */
    String account;

    /**
     * The latest submit task, kept only so onDestroy can cancel it; a second submit replaces the
     * reference.
     */
    private ProgressDialogTask<Object, Response> task;

    /**
     * Binds the views to the flock after setContentView; it must run after flock is read, because
     * almost every line dereferences it.
     */
    private void onComplete() {
        nameEdit = (EditText) findViewById(R.id.flockName_editText_flock_detail);
        memoEdit = (EditText) findViewById(R.id.flockMemo_editText_flock_detail);
        Button managerButton = (Button) findViewById(R.id.flock_manager_button_flock_detail);
        managerButton.setOnClickListener(this);
        findViewById(R.id.flock_dynamic_layout_flock_detail).setOnClickListener(this);

        nameEdit.setText(flock.getFlockName());
        memoEdit.setText(flock.getFlockMemo());
        ((TextView) findViewById(R.id.flockCreator_textView_flock_detail)).setText(String.format(
                getString(R.string.flock_desc), flock.getCreaterUserNickName()));
        ((TextView) findViewById(R.id.flock_member_count_textView_flock_detail)).setText(String.format(
                getString(R.string.flock_member_count), flock.getMemberNum()));
        // 只有管理员和群主可以修改群资料；群主解散本群，其他成员退出本群
        nameEdit.setEnabled(flock.getRoleId() > 0);
        memoEdit.setEnabled(flock.getRoleId() > 0);
        // Role id 2 gets the disband label and every other role gets the quit label; onClick uses
        // the same test to pick the operation, so the label and the action match.
        managerButton.setText(flock.getRoleId() == 2 ? R.string.delete_the_flock : R.string.quit_flock);
    }

    /**
     * 执行修改、退出或解散，成功后把结果带回群成员列表
     *
     * @param op 0 修改群资料，1 退出本群，2 解散本群
     */
    private void submit(final int op) {
        // op is captured here, so doInBackground uses it to pick the API call and onPostExecute
        // uses it to pick the result key.
        task = new ProgressDialogTask<Object, Response>(this, true, getString(R.string.submitting)) {
            @Override
            protected Response doInBackground(Object... params) {
                String token = ContactsUtils.getToken(getActivity());
                if (op == 0) {
                    return FlockApi.modifyFlock(account, 1, "1", flock, token);
                } else if (op == 1) {
                    return FlockApi.quitFlock(account, 1, "", flock.getFlockId(), 0, token);
                }
                // Any op other than 0 or 1 falls through to disbanding, which sends a one-element
                // list holding this flock's id.
                List<Long> flockIds = new ArrayList<Long>();
                flockIds.add(flock.getFlockId());
                return FlockApi.delFlock(account, 1, "", flockIds, 0, token);
            }

            @Override
            protected void onPostExecute(Response result) {
                super.onPostExecute(result);
                if (result != null && result.getResult() == 0) {
                    Intent data = new Intent();
                    // op 0 sets isUpdateFlockInfo, while ops 1 and 2 both set isQuitOrDeleteFlock,
                    // so the key alone does not tell quitting from disbanding.
                    data.putExtra(op == 0 ? "isUpdateFlockInfo" : "isQuitOrDeleteFlock", true);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(getActivity(), result == null ? getString(R.string.network_error)
                            : result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Runs on ThreadPools.EXECUTOR instead of the default executor that plain execute uses.
        task.executeOnExecutor(ThreadPools.EXECUTOR);
    }

    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);
        titleView.setText(R.string.flock_title);
    }

    @Override
    protected void onRightButtonReady(Button rightButton) {
        super.onRightButtonReady(rightButton);
        // 保存群资料，只对管理员和群主显示
        if (flock.getRoleId() > 0) {
            rightButton.setText(R.string.save);
            rightButton.setOnClickListener(this);
        } else {
            // Roles of 0 or below get no save button, which matches the disabled fields set in
            // onComplete.
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flock_dynamic_layout_flock_detail) {
            // 群动态
            Intent intent = new Intent(this, FlockDynamicMessageActivity.class);
            intent.putExtra("flock", flock);
            startActivity(intent);
        } else if (v.getId() == R.id.flock_manager_button_flock_detail) {
            // Example: role id 2 gives op 2 (disband), and role id 1 or 0 gives op 1 (quit).
            final int op = flock.getRoleId() == 2 ? 2 : 1;
            String title = String.format(getString(op == 2 ? R.string.tips_of_delete_flock : R.string.confirm_quit_flock),
                    flock.getFlockName());
            InputDialog dialog = new InputDialog(this, getString(op == 2 ? R.string.delete_the_flock : R.string.quit_flock),
                    title, false);
            dialog.setCallback(new InputListener() {
                @Override
                public void onConfirm(String text) {
                    // The dialog's text is ignored; confirming only starts the operation chosen
                    // when the dialog was opened.
                    submit(op);
                }

                @Override
                public void onComplete() {
                }
            });
            dialog.show();
        } else {
            // Any other click comes from the right button, which saves; the trimmed name must not
            // be empty before the flock is changed and sent.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, R.string.flock_create_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            flock.setFlockName(name);
            flock.setFlockMemo(memoEdit.getText().toString());
            submit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = new String(Base64.decode(new SettingManager(this).getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
        // The flock is read before setContentView, which calls onRightButtonReady.
        flock = (FlockInfo) getIntent().getSerializableExtra("flock");
        setContentView(R.layout.flock_detail_activity_layout);
        onComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // task is null when nothing was submitted; cancel(true) lets the running background call
        // be interrupted.
        if (task != null) {
            task.cancel(true);
        }
    }
}
