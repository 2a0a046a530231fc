/*
 * Lets the user change which contacts belong to one contact group, in either of two modes picked
 * by an Intent extra. In add mode every contact is loaded and the group's current members start
 * selected. Pressing the bottom-left button then removes unselected members and adds newly
 * selected contacts. In update mode only the group's members are loaded, and the selection is
 * removed after a confirm dialog. Selection lives in mSelectList as contact ids and in each
 * ContactBean's checked flag. The batched group edits run on a background thread, which reports
 * progress and completion to mHandler; dismissing the progress dialog sets mIsCancle to stop the
 * loops early.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.GroupMemberAdapter;
import com.cyrovio.cloudcontacts.business.ContactLoader;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.PersonalAlterDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组成员添加、移除
 */
public class GroupMemberActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<ContactBean>>,
        View.OnClickListener, AdapterView.OnItemClickListener,DialogInterface.OnDismissListener {
    /**
     * Intent extra keys: GROUP_KEY holds the Serializable GroupBean and MODEL_KEY holds the mode
     * string; setData reads both.
     */
    private static final String GROUP_KEY = "GROUP_KEY";
    private static final String MODEL_KEY = "MODEL_KEY";
    private ImageView mBack;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mTitle;
    private EditText mSearchEt;
    private ListView mListView;
    private GroupBean mSelectGroup;

    private ContactBean mSelectBean;
    /**
     * Ids of the currently selected contacts, kept free of duplicates by setSelectList; in add
     * mode it is trimmed to only new members just before the worker thread reads it.
     */
    private List<Long> mSelectList = new ArrayList<Long>();

    private List<ContactBean> mList = new ArrayList<ContactBean>();// ListView的数据
    private GroupMemberAdapter mAdapter;// ListView的适配器
    private GroupManager mGroupManager;
    private LinearLayout mNoResultLayout; // 没有显示搜索结果
    private String MODEL_ADD = "MODEL_ADD";// 添加model标志
    private String MODEL_UPDATE = "MODEL_UPDATE";// 更新model标志
    /**
     * Current mode, either MODEL_ADD or MODEL_UPDATE; setData falls back to MODEL_ADD when the
     * extra is empty.
     */
    private String MODEL;
    private static final int LOAD_MODEL_ALL = 1;// 加载所有联系人
    private static final int LOAD_MODEL_GROUP = 2;// 加载选中的联系人
    /**
     * Static, so it is shared by every instance of this activity; setData must assign it before
     * initLoader, because onCreateLoader reads it.
     */
    private static int LOAD_MODEL;
    /**
     * Set by a select-all press and cleared by any item click, so a repeated select-all press does
     * nothing.
     */
    private boolean isAll = false;
    /**
     * Read by the worker threads between batches; onDismiss sets it to stop them.
     */
    private boolean mIsCancle = false;
    private static final int ADD_OR_REMOVE_UPDATE_MSG = 10001;
    private static final int ADD_OR_REMOVE_FINISH = 10000;
    private PersonalAlterDialog mPersonalAlterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member);
        setViews();
        setListeners();
        // setData uses views bound by setViews, so this order must hold.
        setData();

    }

    /*
     * 绑定控件
     */
    private void setViews() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mSearchEt = (EditText) findViewById(R.id.edt_search_input);
        mListView = (ListView) findViewById(R.id.contact_list);
        mLeftBtn = (TextView) findViewById(R.id.delete_bottom_left_btn);
        mRightBtn = (TextView) findViewById(R.id.delete_bottom_right_btn);
        mNoResultLayout = (LinearLayout) findViewById(R.id.no_result);

        mLeftBtn.setBackgroundResource(R.drawable.btn_ok_selector);
        mRightBtn.setBackgroundResource(R.drawable.btn_selected_all_selector);
    }

    /*
     * 设置监听
     */
    private void setListeners() {
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mSearchEt.addTextChangedListener(textWatcher);

        mSearchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.search_p);
                } else {
                    v.setBackgroundResource(R.drawable.search);
                }
            }
        });
        // 隐藏键盘
        mListView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (mListView.isEnabled()) {
                    Tools.hideSoftInputKeyboard(GroupMemberActivity.this, v.getWindowToken());

                }
                return false;

            }
        });

    }

    /*
     * 初始化数据
     */
    private void setData() {
        mGroupManager = GroupManager.getInstance();
        // getExtras() must not be null here, so the caller has to supply at least one extra.
        MODEL = getIntent().getExtras().getString(MODEL_KEY);
        if (TextUtils.isEmpty(MODEL)) {
            MODEL = MODEL_ADD;
        }
        mSelectGroup = (GroupBean) getIntent().getExtras().getSerializable(GROUP_KEY);
        if (MODEL.equals(MODEL_ADD)) {
            LOAD_MODEL = LOAD_MODEL_ALL;
            // Preselects existing members. This runs before mAdapter exists, which works only
            // because setSelectList touches the adapter when unchecking, never when checking.
            for (long id : mSelectGroup.getRawContactIdList()) {
                setSelectList(true, id + "");

            }
            mTitle.setText(getString(R.string.group_title_1, mSelectGroup.getName()));

        } else if (MODEL.equals(MODEL_UPDATE)) {
            LOAD_MODEL = LOAD_MODEL_GROUP;
            mTitle.setText(getString(R.string.group_title_2, mSelectGroup.getName()));
        }

        setDeleteBtnText();
        // The adapter receives the group's member ids and the mode, alongside the loaded contacts
        // passed in later through setData.
        mAdapter = new GroupMemberAdapter(this, mSelectGroup.getRawContactIdList(), MODEL);// 传入组内联系人Id和当前model

        mListView.setAdapter(mAdapter);
        // 设置listview中checkbox为可用状态
        mAdapter.setEditModel(true);
        // Loader id 0 with no args; the mode and member ids travel through LOAD_MODEL and
        // mSelectGroup instead.
        getSupportLoaderManager().initLoader(0, null, this);

    }

    public Loader<List<ContactBean>> onCreateLoader(int id, Bundle args) {

        ContactLoader loader = new ContactLoader(this, false);
        // In group mode the loader is given the member id list so it loads only those contacts; in
        // all mode no id list is set.
        loader.setLoadModel(LOAD_MODEL);
        if (LOAD_MODEL == LOAD_MODEL_GROUP) {
            if (mSelectGroup != null)
                loader.setIdList(mSelectGroup.getRawContactIdList());
        }

        return loader;
    }


    public void onLoadFinished(Loader<List<ContactBean>> arg0, List<ContactBean> result) {
        if (null != result) {
            List<ContactBean> tempList = new ArrayList<ContactBean>();
            for (ContactBean bean : result) {
                // Drops beans whose index equals the R.string.star text, so those entries never
                // appear as rows.
                if (!getResources().getString(R.string.star).equals(bean.getIndex())) {
                    tempList.add(bean);
                }
            }
            // Replaces rather than appends, so a second load delivery adds no duplicate rows.
            mList.clear();
            mList.addAll(tempList);
            // The hint count uses the unfiltered result size, so it includes the dropped
            // star-index beans.
            mSearchEt.setHint(getResources().getString(R.string.search, result.size()));
            mAdapter.setData(mList);
            mAdapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void onDestroy() {
        // Clears the checked flag on each loaded bean during teardown, so the beans hold no
        // selection state afterwards.
        if (mList != null) {
            for (ContactBean bean : mList) {
                bean.setChecked(false);
            }
        }
        super.onDestroy();
    }
    public void onLoaderReset(Loader<List<ContactBean>> arg0) {
    }

    /**
     * 输入框里文字改变
     */
    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Each edit re-runs the adapter's filter on the full text in the search box.
        public void afterTextChanged(Editable s) {
            CharSequence c = mSearchEt.getText();
            mAdapter.getFilter().filter(c);

        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // ok_btn and cancle_btn belong to the update-mode confirm dialog, which is given this
            // activity as its click listener. Confirming removes every selected id from the group
            // in batches of 10. For example, with 23 selected ids, calls go out at i = 9, 19 and
            // 22, posting "10/23", "20/23" and "23/23".
            case R.id.ok_btn:
                hideConfirmDialog();
                mPersonalAlterDialog = showAlterDialog(this, getString(R.string.dialog_confirm_tip), getString(R.string.group_add_or_remove_ing), this);

                mIsCancle = false;
                new Thread() {
                    public void run() {
                        List<Long> tempList = new ArrayList<Long>();
                        String msg = "正在移除联系人（%d/%d）";
                        for (int i = 0; i < mSelectList.size(); i++) {
                            tempList.add(mSelectList.get(i));
                            // Cancellation is checked only on iterations that do not flush a
                            // batch, so a full or final batch is always sent once reached.
                            if (tempList.size() == 10 || i == mSelectList.size() - 1) {
                                mGroupManager.removeContactsFromGroup(mSelectGroup.getId(), tempList);
                                tempList.clear();
                                Message msg2 = mHandler.obtainMessage();
                                msg2.what = ADD_OR_REMOVE_UPDATE_MSG;
                                msg2.obj = String.format(msg, i + 1, mSelectList.size());
                                msg2.sendToTarget();
                            } else if (mIsCancle) {
                                break;
                            }
                        }
                        // Sent whether the loop finished or broke early; the handler then closes
                        // the dialog and the activity.
                        mHandler.sendEmptyMessage(ADD_OR_REMOVE_FINISH);
                    }
                }.start();

                break;
            case R.id.cancle_btn:
                hideConfirmDialog();

                break;
            case R.id.delete_bottom_left_btn:
                // 判断程序执行那种Model
                if (MODEL.equals(MODEL_ADD)) {
                    if (mSelectList.size() < 1) {
                        Toast.makeText(this, getString(R.string.group_delete_tip2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Group {1,2,3} with selection {2,3,5} gives deleteList {1} and exitsList
                    // {2,3}; after removeAll, mSelectList is {5}, so only new contacts get added.
                    final List<Long> deleteList = new ArrayList<Long>();
                    List<Long> exitsList = new ArrayList<Long>();
                    // 分出要从组中移除的联系人和组中已有且仍选中的联系人
                    for (long cid : mSelectGroup.getRawContactIdList()) {
                        if (!mSelectList.contains(cid)) {
                            deleteList.add(cid);
                        } else {
                            exitsList.add(cid);
                        }
                    }
                    mSelectList.removeAll(exitsList);

                    mPersonalAlterDialog = showAlterDialog(this, getString(R.string.dialog_confirm_tip), getString(R.string.group_add_or_remove_ing), this);

                    mIsCancle = false;
                    new Thread() {

                        public void run() {
                            List<Long> tempList = new ArrayList<Long>();
                            String msg = "正在移除联系人（%d/%d）";
                            for (int i = 0; i < deleteList.size(); i++) {
                                tempList.add(deleteList.get(i));
                                // Unlike the update-mode loop, the final partial batch is skipped
                                // once cancelled; a batch that reaches 10 is still sent.
                                if (tempList.size() == 10 || (i == deleteList.size() - 1 && !mIsCancle)) {
                                    mGroupManager.removeContactsFromGroup(mSelectGroup.getId(), tempList);
                                    tempList.clear();
                                    Message msg2 = mHandler.obtainMessage();
                                    msg2.what = ADD_OR_REMOVE_UPDATE_MSG;
                                    msg2.obj = String.format(msg, i + 1, deleteList.size());
                                    msg2.sendToTarget();
                                } else if (mIsCancle) {
                                    break;
                                }
                            }
                            // Empties the buffer so ids left over after a cancelled removal loop
                            // are not added in the add phase.
                            tempList.clear();

                            msg = "正在添加联系人（%d/%d）";
                            Message msg2 = mHandler.obtainMessage();
                            msg2.what = ADD_OR_REMOVE_UPDATE_MSG;
                            // Resets the dialog text to "0/N" before the add phase starts, with N
                            // being the count of new contacts.
                            msg2.obj = String.format(msg, 0, mSelectList.size());
                            msg2.sendToTarget();

                            for (int i = 0; i < mSelectList.size(); i++) {
                                tempList.add(mSelectList.get(i));
                                if (tempList.size() == 10 || (i == mSelectList.size() - 1 && !mIsCancle)) {
                                    mGroupManager.addContactsToGroup(mSelectGroup.getId(), tempList);
                                    tempList.clear();
                                    Message msg3 = mHandler.obtainMessage();
                                    msg3.what = ADD_OR_REMOVE_UPDATE_MSG;
                                    msg3.obj = String.format(msg, i + 1, mSelectList.size());
                                    msg3.sendToTarget();
                                } else if (mIsCancle) {
                                    break;
                                }
                            }

                            mHandler.sendEmptyMessage(ADD_OR_REMOVE_FINISH);

                        };
                    }.start();

                } else {
                    if (mSelectList.size() < 1) {

                        Toast.makeText(this, getString(R.string.group_delete_tip3), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only shows the confirmation; the removal itself starts from the ok_btn case
                    // once the user confirms.
                    showConfirmDialog(this, this, getResources().getString(R.string.dialog_confirm_tip),
                            getResources().getString(R.string.group_delete_tip1, mSelectGroup.getName(), mSelectList.size()), "",
                            getResources().getString(R.string.dialog_btn_title1), getResources().getString(R.string.dialog_btn_title2), 2);
                    return;
                }
                break;
            case R.id.delete_bottom_right_btn:
                // Always selects, never deselects; in add mode the resulting ids include members
                // already in the group.
                seleteAll(true);
                break;
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Updates the row's check icon in place instead of calling notifyDataSetChanged, so the
        // list is not redrawn.
        ImageView checked = (ImageView) view.findViewById(R.id.checked);
        mSelectBean = (ContactBean) mAdapter.getItem(position);
        if (mSelectBean.isChecked()) {
            mSelectBean.setChecked(false);
            checked.setBackgroundResource(R.drawable.unchecked);
        } else {
            mSelectBean.setChecked(true);
            checked.setBackgroundResource(R.drawable.checked);
        }
        // The bean id is a numeric string; setSelectList parses it to a long.
        setSelectList(mSelectBean.isChecked(), mSelectBean.getId());
        setDeleteBtnText();
        // Any single toggle may break a full selection, so the next select-all press must run
        // again.
        isAll = false;

    }


    /**
     * 组含有的联系人Id
     * 
     * @param check
     * @param id
     */
    private void setSelectList(boolean check, String id) {
        // A non-numeric id makes Long.parseLong throw NumberFormatException.
        long cid = Long.parseLong(id);
        if (check) {
            // Adding is idempotent: an id already present is not appended twice.
            if (!mSelectList.contains(cid)) {
                mSelectList.add(cid);
            }
        } else {
            // cid is boxed here, so this removes the matching value rather than an index. The
            // string id is also dropped from the adapter's member ids, so the row no longer counts
            // as a group member.
            mSelectList.remove(cid);
            mAdapter.getIds().remove(id);
        }
    }

    /**
     * 选择全部
     * 
     * @param selected
     */
    private void seleteAll(boolean selected) {

        // When selected is false, the method always runs and unchecks every loaded bean, which
        // also drops their ids.
        if (isAll && selected) {
            return;
        }

        isAll = selected;
        // Walks mList, the full loaded list, so contacts hidden by the search filter are selected
        // too.
        for (ContactBean contactBean : mList) {
            contactBean.setChecked(selected);
            setSelectList(contactBean.isChecked(), contactBean.getId());
        }
        setDeleteBtnText();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置确定按钮中的文字
     */
    private void setDeleteBtnText() {
        // Shows the size of the selection on the OK button; in add mode it includes preselected
        // existing members.
        mLeftBtn.setText(getString(R.string.group_ok_count, mSelectList.size()));
    }

    /**
     * Public so code outside this class can show or hide the empty-result view.
     */
    public void showNoResultLayout(boolean flag) {
        if (flag) {
            mNoResultLayout.setVisibility(View.VISIBLE);
        } else {
            mNoResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the main thread, so the worker threads' messages run here and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_OR_REMOVE_FINISH:
                    // Hides the progress dialog only while the activity is not already finishing,
                    // then always finishes.
                    if (!isFinishing()) {
                        hideAlterDialog();
                    }
                    finish();
                    break;
                case ADD_OR_REMOVE_UPDATE_MSG:

                    // Progress text is dropped if the dialog is gone, such as after a cancel.
                    if (mPersonalAlterDialog != null && mPersonalAlterDialog.isShowing()) {
                        String progressText = (String) msg.obj;
                        // The dialog's body TextView is looked up by id each time; a missing view
                        // is skipped.
                        TextView txt = (TextView) mPersonalAlterDialog.findViewById(R.id.text_dialog_boby);
                        if (txt != null)
                            txt.setText(progressText);

                    }

                    break;

            }
        };
    };
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mPersonalAlterDialog != null && mPersonalAlterDialog.isShowing()) {
            mPersonalAlterDialog.dismiss();
        }
        // Setting the flag lets a running worker loop break at its next non-flushing iteration;
        // the activity closes right away without waiting for the thread.
        mIsCancle = true;
        finish();

    }
}
