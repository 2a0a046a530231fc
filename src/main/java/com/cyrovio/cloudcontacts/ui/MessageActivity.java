/*
 * Shows one SMS/MMS conversation thread and lets the user reply with text, a camera photo, a
 * gallery image or contact cards, resend failed messages, forward, copy, favorite, view details
 * and delete messages one at a time or in a multi-select edit mode. Intent extras supply the
 * thread id and contact, the id feeds MessageListLoader, and onLoadFinished pushes the rows into
 * MessageAdapter, scrolls and syncs the stored draft. Broadcasts restart the same loader (id 0)
 * when messages or the contact change. Long presses store the chosen message in mSelectedBean,
 * which OnCallBack and the shared dialog OK button later consume. mIsDelete and mIsDeleteMore tell
 * that OK button which dialog it belongs to, and mIsDeleteMode blocks reloads and selection
 * changes while a batch delete runs.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.MessageAdapter;
import com.cyrovio.cloudcontacts.business.ContactLoader;
import com.cyrovio.cloudcontacts.business.ConversationManager;
import com.cyrovio.cloudcontacts.business.MessageFavoriteManager;
import com.cyrovio.cloudcontacts.business.MessageListLoader;
import com.cyrovio.cloudcontacts.cache.UnreadCache;
import com.cyrovio.cloudcontacts.dao.ConversationDao;
import com.cyrovio.cloudcontacts.dao.SmsDao;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;
import com.cyrovio.cloudcontacts.widget.MessageDetailDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.solradex.lib.utils.LogUtil;

/**
 * The activity is its own click listener for views and dialog buttons, its own loader callbacks
 * for the message list, the item callback for ListViewDialog and the row callback for
 * MessageAdapter, so most flows start and end in the methods below.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<List<MessageBean>>, ListViewDialog.OnItemClickCallBack,
        MessageAdapter.OnClickCallback {

    private static final String TAG = MessageActivity.class.getSimpleName();

    private TextView       mName;
    private ImageView      mBack;
    private TextView       mTelephoneAddress;
    private ImageView      mCall;
    private ListView       mMessageLV;
    private MessageAdapter mAdapter;
    /**
     * Message picked by a long press or a content long click; OnCallBack and the OK branch of
     * onClick act on it, and most of those paths reset it to null afterwards.
     */
    private MessageBean    mSelectedBean;
    /**
     * Thread whose messages are loaded and to which sends, drafts and read-marking refer; it stays
     * 0 when neither the id extra nor a MessageBean extra supplies one.
     */
    private long           mThreadId;
    private String         mContactName;
    private String         mContactAddress;
    private boolean        mContactExist;
    private String         mSearchContent;
    /**
     * Id of a message to scroll to after loading; 0 means no target, and the list then scrolls to
     * its last row.
     */
    private long           mSmsId;
    private PopupWindow    mPopupWindow;
    private MessageHandler mHandler;
    private String         mTelephoneAddressText;
    private EditText       mContent;
    private ImageView      mSend;
    private ImageView      mBackBtn;
    private TextView       mDeleteLeftBtn;
    private TextView       mDeleteRightBtn;
    private View           mMenuView;
    /**
     * Kept so delete() can refuse to start a second batch while one is still RUNNING.
     */
    private DeleteSmsTask  mDeleteTask;
    private TextView       mMenuTitle;
    private RelativeLayout mTopLayout;
    private RelativeLayout mEditTopLayout;
    private LinearLayout   mEditBottomLayout;
    private ImageView      mAttachmentImg;
    private LinearLayout   mAttachmentLayout; // 附件布局
    private ImageView      mAttachmentCard;
    private ImageView      mAttachmentPhotograph;
    private ImageView      mAttachmentPhoto;

    /**
     * Whether the right bottom button last selected every row; setEditMode resets it so the next
     * press always selects all first.
     */
    private boolean        mIsSelectedAll     = false;
    private long           mRawContactId;
    private String         mBody;
    private boolean        mIsShowAttachment  = false;
    /**
     * True while DeleteSmsTask deletes rows in the background; the receiver skips reloads and the
     * select-all button does nothing while it is set, and onPostExecute clears it and reloads
     * once.
     */
    private boolean        mIsDeleteMode      = false;
    private LinearLayout   mInputLayout;
    /**
     * Draft stored for this thread, refreshed on every load; when present, sending reuses this
     * bean instead of building a new one.
     */
    private MessageBean    mDraftBean;
    /**
     * Tells the shared OK button whether it confirms a batch delete of the adapter selection
     * (true) or a single delete of mSelectedBean (false).
     */
    private boolean        mIsDeleteMore      = false;
    /**
     * Tells the shared OK button whether it belongs to a delete confirmation (true) or to the
     * message detail dialog (false).
     */
    private boolean        mIsDelete          = false;
    /**
     * File path the camera writes to; it survives recreation through
     * onRetainCustomNonConfigurationInstance, so the REQUEST_CODE_TAKE_PICTURE result still knows
     * which file to compress.
     */
    private String         mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_main);
        // Restores the camera path retained before a configuration change; it is null on a fresh
        // start.
        mCurrentPhotoPath = (String) getLastCustomNonConfigurationInstance();
        // The flag is read by reflection; on platforms without the field the NoSuchFieldException
        // is ignored and the window flags stay unchanged, so the menu key keeps reaching
        // onPrepareOptionsMenu where supported.
        try {
            getWindow().addFlags(
                    WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            LogUtil.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
        }

        // Missing numeric extras default to 0, which getPositionById treats as no scroll target.
        mSmsId = getIntent().getLongExtra("KEY_MESSAGE_SMS_ID", 0);
        mSearchContent = getIntent().getStringExtra("KEY_MESSAGE_SMS_SEARCH_CONTENT");
        mThreadId = getIntent().getLongExtra("KEY_MESSAGE_THREAD_ID", 0);
        mContactName = getIntent().getStringExtra("KEY_MESSAGE_CONTACT_NAME");
        mContactAddress = getIntent().getStringExtra("KEY_MESSAGE_CONTACT_ADDRESS");
        mContactExist = getIntent().getBooleanExtra("KEY_MESSAGE_CONTACT_EXIST", false);
        mRawContactId = getIntent().getLongExtra("KEY_MESSAGE_CONTACT_RAW_CONTACT_ID", 0);
        mBody = getIntent().getStringExtra("KEY_MESSAGE_BODY");
        // A MessageBean extra overrides the thread and contact fields read above, but not the sms
        // id, search text or body.
        MessageBean newmess = (MessageBean) getIntent().getSerializableExtra(
                "MMS_NEW_DIALOG_TO_MESSAGE");
        if (newmess != null) {
            mThreadId = newmess.getThreadId();
            mContactName = newmess.getName();
            mContactAddress = newmess.getAddress();
            mContactExist = newmess.isExist();
            mRawContactId = newmess.getRawContactId();
        }
        // 初始化数据View对象
        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        mEditTopLayout = (RelativeLayout) findViewById(R.id.edit_top_layout);
        mEditBottomLayout = (LinearLayout) findViewById(R.id.edit_bottom_layout);
        mBackBtn = (ImageView) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);

        mDeleteLeftBtn = (TextView) findViewById(R.id.delete_bottom_left_btn);
        mDeleteRightBtn = (TextView) findViewById(R.id.delete_bottom_right_btn);

        mBackBtn.setOnClickListener(this);
        mDeleteLeftBtn.setOnClickListener(this);
        mDeleteRightBtn.setOnClickListener(this);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mCall = (ImageView) findViewById(R.id.iv_call);
        mCall.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.tv_name);
        mTelephoneAddress = (TextView) findViewById(R.id.tv_addr);

        mInputLayout = (LinearLayout) findViewById(R.id.input_layout);
        mContent = (EditText) findViewById(R.id.et_content);
        mSend = (ImageView) findViewById(R.id.iv_send);
        mSend.setOnClickListener(this);
        mAttachmentImg = (ImageView) findViewById(R.id.iv_attachment);
        mAttachmentImg.setOnClickListener(this);
        mAttachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        mAttachmentPhotograph = (ImageView) findViewById(R.id.attachment_photograph);
        mAttachmentPhoto = (ImageView) findViewById(R.id.attachment_photo);
        mAttachmentCard = (ImageView) findViewById(R.id.attachment_card);
        mAttachmentPhotograph.setOnClickListener(this);
        mAttachmentPhoto.setOnClickListener(this);
        mAttachmentCard.setOnClickListener(this);

        mMessageLV = (ListView) findViewById(R.id.lv_message);
        mHandler = new MessageHandler();
        // The adapter is built with the contact address known at this point, after both extra
        // sources have been applied.
        mAdapter = new MessageAdapter(this, mContactAddress, this);
        mMessageLV.setAdapter(mAdapter);

        // Unsaved numbers have no name, so the title falls back to the address.
        if (TextUtils.isEmpty(mContactName)) {
            mContactName = mContactAddress;
        }
        mName.setText(mContactName);

        // The menu view is inflated once and reused by every PopupWindow that showMenu creates.
        mMenuView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        mMenuTitle = (TextView) mMenuView.findViewById(R.id.title);
        mMenuView.setOnClickListener(this);
        // Picks the call icon or the add-contact icon from mContactExist; the iv_call click
        // branches on the same flag.
        showCallOrAdd();
        initListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CONTACT_DB_UPDATE");
        filter.addAction("MMS_REFRESH_MESSAGE_ACTION");
        // Registered here and unregistered in onDestroy so the pair matches the activity lifetime.
        registerReceiver(mReceiver, filter);
        // Loader id 0 is the one every restartLoader call in this class reuses.
        getSupportLoaderManager().initLoader(0, null, this);
        // Pre-fills the input with the body extra; onLoadFinished can later replace it with a
        // stored draft body.
        if (!TextUtils.isEmpty(mBody)) {
            mContent.setText(mBody);
        }
        // Marks the thread read and clears the new-message notification as soon as the
        // conversation opens.
        updateSmsRead();
        cacelNotification();
    }

    /**
     * Wires the list: a long press selects the row's message and opens the options dialog, and a
     * tap toggles that row's checkbox only while the adapter is in edit mode.
     */
    private void initListener() {
        mMessageLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                mSelectedBean = (MessageBean) mAdapter.getItem(pos);
                showListViewDialog();
                return false;
            }
        });

        mMessageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.isEditMode()) {
                    // The row view carries its selection key (formatted as id_protocol) and a side
                    // flag; 0 means the row uses the left checkbox, anything else the right one.
                    String tag = (String) view.getTag(R.string.tag_key_sms_id_and_protocol);
                    int leftOrRight = (Integer) view.getTag(R.string.tag_key_sms_left_or_right);
                    ImageView imgCheck = null;
                    if (leftOrRight == 0) {
                        imgCheck = (ImageView) view.findViewById(R.id.message_left_check);
                    } else {
                        imgCheck = (ImageView) view.findViewById(R.id.message_right_check);
                    }
                    mAdapter.setSelected(imgCheck, tag);
                    setSelectedSize();
                }
            }
        });
    }

    /**
     * Single dispatcher for this activity's views and for the dialog buttons, since the dialogs
     * are given this activity as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.close_btn:
                hideListViewDialog();
                break;
            // The OK button is shared: mIsDelete false means the detail dialog is open and only
            // closes; true means a delete confirmation, split by mIsDeleteMore into batch and
            // single delete.
            case R.id.ok_btn:
                if (!mIsDelete) {
                    hideMessageDetailDialog();
                } else {
                    hideConfirmDialog();
                    if (mIsDeleteMore) {
                        // A batch delete starts only when none is running and at least one row is
                        // selected.
                        if (!mIsDeleteMode && mAdapter.getSelectedSize() > 0) {
                            delete();
                        }
                    } else {
                        if (mSelectedBean == null) {
                            Toast.makeText(this,
                                    getResources().getString(R.string.delete_contacts_fai1), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        } else {
                            // Single delete shows a progress dialog, deletes on a plain thread,
                            // and posts handler message 1 so the dialog is closed and the toast
                            // shown on the UI thread.
                            showAlterDialog(this, getResources().getString(
                                    R.string.dialog_confirm_tip), getResources().getString(
                                    R.string.deleteing), false);
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    ConversationDao.deleteSMS(MessageActivity.this,
                                            mSelectedBean.getId(), mSelectedBean.getProtocol());
                                    mSelectedBean = null;
                                    mHandler.sendEmptyMessage(1);
                                }
                            }).start();
                        }
                    }
                }
                break;
            // Clearing the selection on cancel keeps a later dialog callback from acting on the
            // message that was not deleted.
            case R.id.cancle_btn:
                hideConfirmDialog();
                mSelectedBean = null;
                break;
            // Leaves edit mode; adapter.setEditMode() is called both when entering and leaving,
            // always right after this activity's own setEditMode.
            case R.id.btn_back:
                setEditMode(false);
                mAdapter.setEditMode();
                break;
            // Asks for confirmation with the selected count, e.g. 3 selected rows fill the tip
            // with 3; nothing happens with an empty selection.
            case R.id.delete_bottom_left_btn:
                mIsDeleteMore = true;
                mIsDelete = true;
                if (mAdapter.getSelectedSize() > 0) {
                    Resources res = getResources();
                    showConfirmDialog(MessageActivity.this, this,
                            res.getString(R.string.message_fragment_dialog_option2),
                            res.getString(R.string.message_fragment_dialog_del_tip, mAdapter.getSelectedSize()),
                            "", res.getString(R.string.dialog_btn_title1),
                            res.getString(R.string.dialog_btn_title2), 2);
                }
                break;
            case R.id.delete_bottom_right_btn:
                // Ignored while a batch delete runs so the selection cannot change under it.
                // Selecting all builds keys as id plus "_" plus protocol, e.g. id 42 with protocol
                // 1 gives "42_1", the same format DeleteSmsTask splits.
                if (!mIsDeleteMode) {
                    mIsSelectedAll = !mIsSelectedAll;
                    mAdapter.setSelectedAll(mIsSelectedAll);
                    if (mIsSelectedAll) {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            MessageBean bean = (MessageBean) mAdapter.getItem(i);
                            mAdapter.setSelected(bean.getId() + "_" + bean.getProtocol());
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    mAdapter.setSelectedAll(mIsSelectedAll);
                    setSelectedSize();
                }
            // Item of the popup menu: closes the popup and enters edit mode unless already in it,
            // showing the current selected count.
            case R.id.menu_main:
                hideMenu();
                if (!mAdapter.isEditMode()) {
                    setEditMode(true);
                    mAdapter.setEditMode();
                    setSelectedSize();
                }
                break;
            // Known contacts are called; unknown numbers get a two-option dialog whose choices are
            // handled in OnCallBack's branch for a null mSelectedBean.
            case R.id.iv_call:
                if (mContactExist) {
                    Tools.callThePhone(this, mContactAddress);
                } else {
                    addContactPopupWinData();
                    showListViewDialog(MessageActivity.this, MessageActivity.this, this,
                            mContactAddress, false, 2);
                }
                break;
            case R.id.iv_attachment:
                showOrHideAttachment();
                break;
            // An empty input only shows a toast. With a stored draft the draft bean is filled and
            // sent, otherwise a new protocol 0 (SMS) bean is built; the input is cleared once the
            // message has been handed to Tools.
            case R.id.iv_send:
                String content = mContent.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (mDraftBean != null) {
                        mDraftBean.setThreadId(mThreadId);
                        mDraftBean.setAddress(mContactAddress);
                        mDraftBean.setName(mContactName);
                        mDraftBean.setBody(mContent.getText().toString());
                        mDraftBean.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
                        Tools.sendSMSMessage(MessageActivity.this, mDraftBean, false, true);
                    } else {
                        MessageBean mmsos = new MessageBean();
                        mmsos.setThreadId(mThreadId);
                        mmsos.setAddress(mContactAddress);
                        mmsos.setName(mContactName);
                        mmsos.setBody(mContent.getText().toString());
                        mmsos.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
                        mmsos.setProtocol(0);
                        Tools.sendSMSMessage(MessageActivity.this, mmsos, false, false);
                    }
                    mContent.setText("");
                } else {
                    Toast.makeText(MessageActivity.this,
                            getResources().getString(R.string.message_content_is_null_tip), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // Camera capture; the result arrives in onActivityResult under
            // REQUEST_CODE_TAKE_PICTURE.
            case R.id.attachment_photograph:
                getPhoto();
                break;
            // Gallery pick goes through AccessoryActivity and returns under
            // REQUEST_CODE_ATTACH_IMAGE.
            case R.id.attachment_photo:
                AccessoryToOnClick(Constants.REQUEST_CODE_ATTACH_IMAGE);
                break;
            case R.id.attachment_card:
                // Contact picker; request code 1001 is matched in onActivityResult to insert
                // contact cards as text.
                Intent cardIntent = new Intent(this, ContactTabFragmentActivity.class);
                startActivityForResult(cardIntent, 1001);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the normal top bar for the edit bars and back; leaving also clears the adapter
     * selection, and both directions reset the select-all toggle.
     */
    public void setEditMode(boolean flag) {
        mIsSelectedAll = false;
        if (flag) {
            mTopLayout.setVisibility(View.GONE);
            mEditTopLayout.setVisibility(View.VISIBLE);
            mEditBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mTopLayout.setVisibility(View.VISIBLE);
            mEditTopLayout.setVisibility(View.GONE);
            mEditBottomLayout.setVisibility(View.GONE);
            mAdapter.clearSelected();
        }
    }

    /**
     * Reads mThreadId at creation time, so a restart after the id changes loads the new thread.
     */
    @Override
    public Loader<List<MessageBean>> onCreateLoader(int id, Bundle bundle) {
        return new MessageListLoader(this, mThreadId);
    }

    /**
     * Binds the rows, applies the search highlight text, scrolls to the target message, syncs the
     * draft into the input and closes the screen when the thread has become empty.
     */
    @Override
    public void onLoadFinished(Loader<List<MessageBean>> loader, List<MessageBean> data) {
        mAdapter.setData(data);
        mAdapter.setSearchContent(mSearchContent);
        // For example, with ids [5, 9, 12] and mSmsId 9 the position is 1; without a match or with
        // mSmsId 0 it becomes the last index, 2.
        int pos = getPositionById(mSmsId, data);
        mAdapter.notifyDataSetInvalidated();
        if (pos == -1) {
            pos = data.size() - 1;
        }
        mMessageLV.setSelection(pos);

        // The draft is re-read on each load. If it has disappeared (e.g. it was just sent) and the
        // input still shows the old draft text, the input is cleared; text the user changed is
        // kept.
        SmsDao dao = new SmsDao(this);
        MessageBean oldDraft = mDraftBean;
        mDraftBean = dao.getDraftByThreadID(mThreadId);
        if (mDraftBean != null) {
            mContent.setText(mDraftBean.getBody());
        } else if (oldDraft != null && TextUtils.equals(oldDraft.getBody(), mContent.getText())) {
            mContent.setText("");
        }
        // A thread with no messages and no draft has its conversation entry deleted through
        // ConversationManager and the screen closes.
        if ((data == null || data.size() == 0) && mDraftBean == null) {
            List<Long> threadIdList = new ArrayList<Long>();
            threadIdList.add(mThreadId);
            ConversationManager.getInstance().deleteByThreadIds(this, threadIdList);
            finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<MessageBean>> loader) {

    }

    /**
     * The left bottom button shows the selected count, e.g. 2 selected rows fill the label with 2;
     * it is refreshed after every selection change.
     */
    private void setSelectedSize() {
        mDeleteLeftBtn.setText(getString(R.string.message_delete_count, mAdapter.getSelectedSize()));
    }

    /**
     * Starts a new task only when none exists or the previous one is no longer RUNNING, since an
     * AsyncTask instance can execute only once.
     */
    private void delete() {
        if (mDeleteTask == null || mDeleteTask.getStatus() != AsyncTask.Status.RUNNING) {
            mDeleteTask = new DeleteSmsTask();
            mDeleteTask.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }

    /**
     * Returning false keeps the system options menu from showing; instead the menu key toggles the
     * custom popup via showMenu, and does nothing in edit mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
        if (!mAdapter.isEditMode()) {
            mMenuTitle.setText(getResources().getString(R.string.message_menu_del_sms));
            menu.add("menu");
            showMenu();
        }
        return false;
    }

    /**
     * Returns true only when a popup was actually open and got closed, which lets the touch and
     * back-key handlers consume the event in that case.
     */
    protected boolean hideMenu() {
        boolean isShowing = false;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * Acts as a toggle: if a popup was open it is just closed, otherwise a new full-width popup is
     * shown at the bottom over the input area, with the attachment panel hidden.
     */
    protected void showMenu() {
        mAttachmentLayout.setVisibility(View.GONE);
        if (!hideMenu()) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.showAtLocation(mInputLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * While the popup menu is open, a touch on the activity window only closes it and is not
     * delivered further.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hideMenu()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only RESULT_OK is handled; any other result code is just logged.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                LogUtils.e(TAG, "requestCode :" + requestCode);
                switch (requestCode) {
                    case Constants.REQUEST_CODE_ATTACH_IMAGE:
                        String picturePath = "";
                        long size = 0;
                        // Looks up the picked image's file path and size; if the cursor is null or
                        // empty, the path stays "" and the size 0.
                        Uri selectedImage = data.getData();
                        String filePathColumns[] = {
                                MediaColumns.DATA, MediaColumns.SIZE
                        };
                        Cursor c = getContentResolver().query(selectedImage, filePathColumns, null,
                                null, null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                                picturePath = c.getString(columnIndex);
                                size = c.getLong(c.getColumnIndex(filePathColumns[1]));
                            }
                            c.close();
                        }
                        AccessoryRequest mAccessoryRequest = new AccessoryRequest();
                        mAccessoryRequest.setUri(selectedImage.toString());
                        mAccessoryRequest.setFilePath(picturePath);
                        mAccessoryRequest.setFileSize(String.valueOf(size));
                        mAccessoryRequest.setFileType("image/*");
                        Toast.makeText(this,
                                getResources().getString(R.string.message_image_compressing), Toast.LENGTH_LONG)
                                .show();
                        // The size limit is checked on the compressed result; a null or
                        // non-numeric size string throws NumberFormatException from Long.parseLong
                        // and ends in the no-data toast.
                        mAccessoryRequest = ImageUtils.compressPhoto(mAccessoryRequest);
                        LogUtils.d(
                                TAG,
                                "附件byte："
                                        + (mAccessoryRequest.getData() != null ? mAccessoryRequest
                                                .getData().length : 0));
                        LogUtils.d(TAG, "附件大小：" + mAccessoryRequest.getFileSize());
                        LogUtils.d(TAG, "附件URI：" + mAccessoryRequest.getUri());
                        try {
                            if (Long.parseLong(mAccessoryRequest.getFileSize()) < Constants.MMS_ACCESSORY_MAX_SIZE) {
                                // The current input text becomes the MMS body; the input is not
                                // cleared on this path.
                                String body = mContent.getText().toString();
                                MessageBean mmsos = new MessageBean();
                                mmsos.setAddress(mContactAddress);
                                mmsos.setBody(body);
                                mmsos.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
                                try {
                                    mmsos.setProtocol(1);
                                    Tools.sendMMSMessage(MessageActivity.this, mmsos,
                                            mAccessoryRequest, false, mAccessoryRequest.getData(),
                                            "");
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(this,
                                        getResources().getString(R.string.mms_accessory_too_big), Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(this,
                                    getResources().getString(R.string.messsage_attachment_no_data),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(this,
                                    getResources().getString(R.string.messsage_attachment_no_data),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case Constants.REQUEST_CODE_TAKE_PICTURE:
                        // Builds the request from the path set in getPhoto or restored in
                        // onCreate; if compression returns null, nothing is sent and no toast
                        // appears.
                        AccessoryRequest mAccessoryRequest1 = new AccessoryRequest();
                        mAccessoryRequest1.setFilePath(mCurrentPhotoPath);
                        mAccessoryRequest1.setFileType("image/*");
                        Toast.makeText(this,
                                getResources().getString(R.string.message_image_compressing), Toast.LENGTH_LONG)
                                .show();
                        mAccessoryRequest1 = ImageUtils.compressPhoto(mAccessoryRequest1);
                        if (mAccessoryRequest1 != null) {
                            try {
                                if (Long.parseLong(mAccessoryRequest1.getFileSize()) < Constants.MMS_ACCESSORY_MAX_SIZE) {
                                    LogUtils.d(TAG, "附件大小：" + mAccessoryRequest1.getFileSize());
                                    LogUtils.d(TAG, "附件URI：" + mAccessoryRequest1.getUri());
                                    String body = mContent.getText().toString();
                                    MessageBean mmsos = new MessageBean();
                                    mmsos.setAddress(mContactAddress);
                                    mmsos.setBody(body);
                                    mmsos.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
                                    try {
                                        mmsos.setProtocol(1);
                                        Tools.sendMMSMessage(MessageActivity.this, mmsos,
                                                mAccessoryRequest1, false,
                                                mAccessoryRequest1.getData(), "");
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(
                                            this,
                                            getResources()
                                                    .getString(R.string.mms_accessory_too_big), Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Toast.makeText(
                                        this,
                                        getResources().getString(
                                                R.string.messsage_attachment_no_data),
                                        Toast.LENGTH_SHORT).show();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(
                                        this,
                                        getResources().getString(
                                                R.string.messsage_attachment_no_data),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case 1001:
                        // The picker returns contact ids; each contact found adds its name, a
                        // newline, the phone suffix text with the mobile number and another
                        // newline, so two contacts give two such blocks. Ids with no contact are
                        // skipped, and an empty result inserts nothing.
                        List<Long> list = (List<Long>) data.getExtras().getSerializable(
                                "contact_list");
                        String content = "";
                        for (Long id : list) {
                            ContactLoader mContactLoader = new ContactLoader(this, false);
                            ContactBean bean = mContactLoader.getContact(id);
                            if (bean != null) {
                                content += bean.getName()
                                        + "\n"
                                        + getResources().getString(R.string.message_card_phone_suffix)
                                        + bean.getMobile() + "\n";
                            }
                        }
                        if (!TextUtils.isEmpty(content)) {
                            insertCard(content);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                LogUtils.e(TAG, resultCode + "");
        }
    }

    /**
     * Resolves the file path for a content URI and fills the request with that URI and the file
     * length; the bytes are read to warn when they are empty. An OutOfMemoryError shows a toast
     * and returns null.
     */
    public AccessoryRequest getAccessoryFile(Uri uri) { // 获得附件
        AccessoryRequest ar = null;
        try {
            ar = new AccessoryRequest();
            String proj[] = {
                    MediaStore.Images.Media.DATA
            };
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actual_image_column_index);
            File file = new File(img_path);
            ar.setUri(uri.toString());
            ar.setFileSize(String.valueOf(file.length()));
            byte[] mAttachmentData = Tools.getBytes(file);
            if (mAttachmentData == null || mAttachmentData.length == 0) {
                Toast.makeText(this, getText(R.string.mms_accessory_too_big), Toast.LENGTH_LONG)
                        .show();
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getText(R.string.mms_accessory_too_big), Toast.LENGTH_LONG).show();
            Log.e(TAG, e.getMessage(), e);
            ar = null;
        } catch (Exception e) {

        }
        return ar;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Reacts to message refreshes and contact changes by reloading the list, but ignores both
     * while a batch delete is running.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MMS_REFRESH_MESSAGE_ACTION".equals(intent.getAction())) {
                if (!mIsDeleteMode) {
                    getSupportLoaderManager().restartLoader(0, null, MessageActivity.this);
                    updateSmsRead();
                }
            } else if ("CONTACT_DB_UPDATE".equals(intent.getAction())) {
                if (!mIsDeleteMode) {
                    // A saved contact replaces the title, name and address with the broadcast
                    // values, refreshes the avatars, reloads, and re-queries the raw contact id
                    // used by onHeadImgClick.
                    mContactExist = true;
                    String name = intent.getStringExtra("KEY_CONTACT_NAME");
                    String phone = intent.getStringExtra("KEY_CONTACT_PHONE");
                    mName.setText(name);
                    mContactName = name;
                    mContactAddress = phone;
                    mAdapter.updateHeadIcon();
                    getSupportLoaderManager().restartLoader(0, null, MessageActivity.this);
                    ContactLoader contactLoader = new ContactLoader(MessageActivity.this, false);
                    mRawContactId = contactLoader.queryContact(mContactName, mContactAddress);
                }
            }
        }

    };

    /**
     * Created in onCreate on the main thread, so messages sent from worker threads run on the UI
     * thread; what 0 fills the address label, what 1 ends a single delete.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!TextUtils.isEmpty(mTelephoneAddressText)) {
                        mTelephoneAddress.setText(mTelephoneAddressText);
                    } else {
                        mTelephoneAddress.setText(getResources().getString(
                                R.string.unknown_contacts));
                    }
                    break;
                case 1:
                    hideAlterDialog();
                    Toast.makeText(MessageActivity.this, R.string.tip_delete_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Batch delete: the progress dialog opens before the work, each selected key is deleted in the
     * background, and afterwards edit mode is left and the list reloaded once.
     */
    class DeleteSmsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showAlterDialog(MessageActivity.this,
                    getResources().getString(R.string.dialog_confirm_tip),
                    getResources().getString(R.string.deleteing), false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mAdapter.getSelectedAll() != null && mAdapter.getSelectedAll().size() > 0) {
                // Set before any row is deleted so refresh broadcasts arriving meanwhile do not
                // restart the loader; it is only set with a non-empty selection, so the reload
                // happens only then.
                mIsDeleteMode = true;
                Set<Map.Entry<String, String>> set = mAdapter.getSelectedAll().entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Keys have the form id_protocol; "42_1" deletes id 42 with protocol 1.
                    String ss[] = entry.getKey().split("_");
                    ConversationDao.deleteSMS(MessageActivity.this, Long.parseLong(ss[0]),
                            Integer.parseInt(ss[1]));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Toast.makeText(MessageActivity.this, R.string.tip_delete_success, Toast.LENGTH_SHORT).show();
            setEditMode(false);
            mAdapter.setEditMode();
            mAdapter.clearSelected();
            hideAlterDialog();
            // 删除后手动刷新列表
            if (mIsDeleteMode) {
                mIsDeleteMode = false;
                getSupportLoaderManager().restartLoader(0, null, MessageActivity.this);
            }
        }
    }

    /**
     * Fills the options list for the selected message; a failed message gets an extra first entry,
     * and the remaining entries must stay in the order OnCallBack's cases assume.
     */
    private void addPopupWinData() {
        M_POPUP_WIN_DATA.clear();
        if (mSelectedBean != null
                && ((mSelectedBean.getType() == Constants.MMS_SEND_SMS_TYPE_FAIL)
                || (mSelectedBean.getStatus() == Constants.MMS_SEND_SMS_STATUS_FAILED))) {
            M_POPUP_WIN_DATA.add(getResources()
                    .getString(R.string.message_activity_dialog_option1));
        }
        M_POPUP_WIN_DATA.add(getResources().getString(R.string.message_activity_dialog_option2));
        M_POPUP_WIN_DATA.add(getResources().getString(R.string.message_activity_dialog_option3));
        M_POPUP_WIN_DATA.add(getResources().getString(R.string.message_activity_dialog_option4));
        M_POPUP_WIN_DATA.add(getResources().getString(R.string.message_activity_dialog_option5));
    }

    /**
     * With a selected message, a position from a list without the failed-only first entry is
     * shifted by one, e.g. position 0 on a normal message becomes case 1 (forward), while on a
     * failed one it is case 0 (resend). Without a selection the two-entry add-contact list is
     * handled instead.
     */
    @Override
    public void OnCallBack(int position) {
        hideListViewDialog();
        if (mSelectedBean != null) {
            switch (mSelectedBean.getType() == Constants.MMS_SEND_SMS_TYPE_FAIL
                    || (mSelectedBean.getStatus() == Constants.MMS_SEND_SMS_STATUS_FAILED) ? position : position + 1) {
                // 重发
                case 0:
                    if (mSelectedBean.getType() == Constants.MMS_SEND_SMS_TYPE_FAIL
                            || (mSelectedBean.getStatus() == Constants.MMS_SEND_SMS_STATUS_FAILED)) {
                        mSelectedBean.setThreadId(mThreadId);
                        mSelectedBean.setAddress(mContactAddress);
                        // MMS resend rebuilds the request from the stored attachment URI; type
                        // codes 1, 2 and 3 map to image, audio and video, any other code leaves
                        // the type unset, and an empty byte array is passed.
                        if (mSelectedBean.getProtocol() == 1) {
                            AccessoryRequest accessoryRequest = new AccessoryRequest();
                            accessoryRequest.setUri(mSelectedBean.getAttachmentUri());
                            if (mSelectedBean.getAttachmentType() == 1) {
                                accessoryRequest.setFileType("image/*");
                            } else if (mSelectedBean.getAttachmentType() == 2) {
                                accessoryRequest.setFileType("audio/*");
                            } else if (mSelectedBean.getAttachmentType() == 3) {
                                accessoryRequest.setFileType("video/*");
                            }
                            Log.e(TAG, "彩信重发Uri：" + accessoryRequest.getUri());
                            Tools.sendMMSMessage(this, mSelectedBean, accessoryRequest, true, new byte[0], "");
                        } else {
                            Tools.sendSMSMessage(MessageActivity.this, mSelectedBean, true, false);
                        }
                    }
                    mSelectedBean = null;
                    break;
                // 转发
                case 1:
                    Intent intent = new Intent();
                    intent.setClass(MessageActivity.this, NewSMSActivity.class);
                    intent.putExtra("KEY_NEW_MESSAGE_BODY", mSelectedBean.getBody());
                    startActivity(intent);
                    break;
                // 复制
                case 2:
                    ContactsUtils.copyToClipboard(MessageActivity.this, mSelectedBean.getBody(), false);
                    mSelectedBean = null;
                    break;
                // 删除
                case 3:
                    // Sets the flags so the confirmation's OK button takes the single-delete
                    // branch for mSelectedBean.
                    mIsDeleteMore = false;
                    mIsDelete = true;
                    Resources res = getResources();
                    showConfirmDialog(
                            MessageActivity.this,
                            this,
                            res.getString(R.string.message_fragment_dialog_option2),
                            res.getString(R.string.message_fragment_dialog_del_tip, 1),
                            "",
                            res.getString(R.string.dialog_btn_title1),
                            res.getString(R.string.dialog_btn_title2),
                            2);
                    break;
                // 详情
                case 4:
                    // mIsDelete false makes the OK button only close this dialog; protocol 0 picks
                    // the SMS text, any other protocol the MMS one.
                    mIsDelete = false;
                    Resources r = getResources();
                    String msg1 = mContactAddress;
                    String msg2 = "";
                    if(mSelectedBean.getProtocol() == 0)
                    {
                      msg2 = r.getString(R.string.message_detail_dialog_text_2_0);
                    }
                    else
                    {
                      msg2 = r.getString(R.string.message_detail_dialog_text_2_1);
                    }
                    String msg3 = DateUtils.getMessageDetailTime(MessageActivity.this
                            , mSelectedBean.getDate());
                    showMessageDetailDialog(
                            MessageActivity.this,
                            this,
                            r.getString(R.string.message_detail_dialog_title),
                            msg1,msg2,msg3,
                            r.getString(R.string.dialog_btn_message_detail_close));
                    mSelectedBean = null;
                    break;
                // 收藏
                case 5:
                    // The favorite is saved off the UI thread with the conversation's name and
                    // thread id stamped on the bean first.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mSelectedBean.setName(mContactName);
                            mSelectedBean.setThreadId(mThreadId);
                            MessageFavoriteManager.getInstance().save(MessageActivity.this,
                                    mSelectedBean);
                            mSelectedBean = null;
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    Tools.startContactEdit(MessageActivity.this, mContactAddress, "contact_create",
                            null);
                    break;
                case 1:
                    Tools.startContactAddToExist(MessageActivity.this, mContactAddress);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only starts the read update when UnreadCache reports unread messages for the thread; the
     * update runs on its own thread.
     */
    private void updateSmsRead() {
        int count = UnreadCache.getInstance().getUnreadNumber(mThreadId);
        if (count > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Tools.updateMessageForRead(MessageActivity.this, mThreadId);
                }
            }).start();
        }
    }

    /**
     * Linear search for the message id; returns -1 when the id is 0 or not found.
     */
    private int getPositionById(long mSmsId, List<MessageBean> data) {
        int pos = -1;
        if (mSmsId != 0) {
            int i = 0;
            for (MessageBean bean : data) {
                if (mSmsId == bean.getId()) {
                    pos = i;
                    break;
                }
                i++;
            }
        }

        return pos;
    }

    /**
     * Tapping an avatar opens the contact's details by raw contact id, or offers to add the number
     * just like the call button.
     */
    @Override
    public void onHeadImgClick() {
        if (mContactExist) {
            Tools.startContactDetail(MessageActivity.this, String.valueOf(mRawContactId),
                    mContactAddress);
        } else {
            addContactPopupWinData();
            showListViewDialog(MessageActivity.this, MessageActivity.this, this, mContactAddress,
                    false, 2);
        }
    }

    /**
     * Two entries matching OnCallBack's null-selection branch: position 0 creates a contact, 1
     * adds to an existing one.
     */
    private void addContactPopupWinData() {
        M_POPUP_WIN_DATA.clear();
        M_POPUP_WIN_DATA.add(getResources().getString(
                R.string.message_activity_head_dialog_option1));
        M_POPUP_WIN_DATA.add(getResources().getString(
                R.string.message_activity_head_dialog_option2));
    }

    /**
     * Stamps the conversation address on the message before showing the options, so a resend from
     * the dialog goes to this contact.
     */
    @Override
    public void onContentLongClick(MessageBean message) {
        mSelectedBean = message;
        if (mSelectedBean != null) {
            mSelectedBean.setAddress(mContactAddress);
        }
        showListViewDialog();
    }

    private MessageDetailDialog mMessageDetailDialog;

    private void hideMessageDetailDialog() {
        if (mMessageDetailDialog != null && mMessageDetailDialog.isShowing()) {
            mMessageDetailDialog.dismiss();
        }
    }

    /**
     * Closes any previous detail dialog first so only one is open, and skips showing when the
     * activity is finishing, when no window should be added.
     */
    private void showMessageDetailDialog(Context context, View.OnClickListener onClick, String title,
            String msg1, String msg2, String msg3, String okStr) {
        hideMessageDetailDialog();
        mMessageDetailDialog = new MessageDetailDialog(context, onClick).create(title, msg1, msg2,
                msg3, okStr);
        if (isFinishing())
            return;
        mMessageDetailDialog.show();
    }

    /**
     * Rebuilds the message options before showing them, so the list always matches the current
     * mSelectedBean.
     */
    private void showListViewDialog() {
        addPopupWinData();
        showListViewDialog(MessageActivity.this, MessageActivity.this, this, getResources()
                .getString(R.string.message_dialog_title), false, 2);
    }

    private void showOrHideAttachment() {
        mIsShowAttachment = !mIsShowAttachment;
        if (mIsShowAttachment) {
            mAttachmentLayout.setVisibility(View.VISIBLE);
        } else {
            mAttachmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both codes open AccessoryActivity with the code as extra and request code, so the result
     * returns under the same code.
     */
    private void AccessoryToOnClick(int code) {// 添加附件事件响应方法
        switch (code) {
            case Constants.REQUEST_CODE_ATTACH_IMAGE:
                Intent intent = new Intent();
                intent.setClass(MessageActivity.this, AccessoryActivity.class);
                intent.putExtra("ACCESSORY_NUM", Constants.REQUEST_CODE_ATTACH_IMAGE);
                startActivityForResult(intent, Constants.REQUEST_CODE_ATTACH_IMAGE);
                break;
            case Constants.REQUEST_CODE_TAKE_PICTURE:
                Intent intentCamera = new Intent();
                intentCamera.setClass(MessageActivity.this, AccessoryActivity.class);
                intentCamera.putExtra("ACCESSORY_NUM", Constants.REQUEST_CODE_TAKE_PICTURE);
                startActivityForResult(intentCamera, Constants.REQUEST_CODE_TAKE_PICTURE);
                break;
        }
    }

    /**
     * Inserts the card text at the cursor position instead of replacing the input.
     */
    private void insertCard(String content) {
        Editable eb = mContent.getEditableText();
        SpannableString ss = new SpannableString(content);
        int startPosition = mContent.getSelectionStart();
        eb.insert(startPosition, ss);
    }

    private void showCallOrAdd() {
        if (mContactExist) {
            mCall.setImageResource(R.drawable.btn_call_selector);
        } else {
            mCall.setImageResource(R.drawable.contact_add_selector);
        }
    }

    /**
     * Cancels the notification with the fixed id Constants.NOTIFICATION_ID, whichever thread it
     * was for.
     */
    private void cacelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(Constants.NOTIFICATION_ID);
    }

    /**
     * A timestamped name gives each capture its own file; the path is stored before the camera
     * starts so the result handler and retention can use it.
     */
    private void getPhoto() {
        mCurrentPhotoPath = "/mnt/sdcard/DCIM/Camera/" + System.currentTimeMillis() + ".png";
        File file = new File(mCurrentPhotoPath);
        Uri imageuri = Uri.fromFile(file);
        LogUtils.e(TAG, "Camera Uri路径创建成功。");
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
        startActivityForResult(imageCaptureIntent, Constants.REQUEST_CODE_TAKE_PICTURE);
        LogUtils.e(TAG, "Camera 相机调用成功。");
    }

    /**
     * Resends a failed message from its row button the same way as OnCallBack's case 0; only the
     * MMS path sets the conversation address here, while SMS keeps the bean's own address.
     */
    @Override
    public void onRetrySendClick(MessageBean message) {
        if (message != null) {
            if ((message.getType() == Constants.MMS_SEND_SMS_TYPE_FAIL) || (message.getStatus() == Constants.MMS_SEND_SMS_STATUS_FAILED)) {
                message.setThreadId(mThreadId);
                if (message.getProtocol() == 1) {
                    AccessoryRequest accessoryRequest = new AccessoryRequest();
                    accessoryRequest.setUri(message.getAttachmentUri());
                    if (message.getAttachmentType() == 1) {
                        accessoryRequest.setFileType("image/*");
                    } else if (message.getAttachmentType() == 2) {
                        accessoryRequest.setFileType("audio/*");
                    } else if (message.getAttachmentType() == 3) {
                        accessoryRequest.setFileType("video/*");
                    }
                    message.setAddress(mContactAddress);
                    Log.e(TAG, "彩信重发Uri：" + accessoryRequest.getUri() + ", " + message.getAddress());
                    Tools.sendMMSMessage(this, message, accessoryRequest, true, new byte[0], "");
                } else {
                    Tools.sendSMSMessage(MessageActivity.this, message, true, false);
                }
            }
        } else {
            Log.e(TAG, "message bean is null.");
        }
    }

    /**
     * Pairs with onCreate reading getLastCustomNonConfigurationInstance, so a pending camera path
     * survives recreation.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mCurrentPhotoPath;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back first leaves edit mode, then closes an open popup menu; only when neither applies does
     * the default handling close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAdapter.isEditMode()) {
                setEditMode(false);
                mAdapter.setEditMode();
                return true;
            } else {
                if (hideMenu()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The tapped view sits three levels below the row, so the row is found by climbing three
     * parents; inbox messages use the left checkbox, all other types the right one.
     */
    @Override
    public void onSelectClick(View view, MessageBean message) {
        if (mAdapter.isEditMode()) {
            ImageView imgCheck = null;
            if(message.getType() == Constants.MMS_SEND_SMS_TYPE_INBOX)
            {
              imgCheck = (ImageView) ((View) view.getParent().getParent().getParent()).findViewById(R.id.message_left_check);
            }
            else
            {
              imgCheck = (ImageView) ((View) view.getParent().getParent().getParent()).findViewById(R.id.message_right_check);
            }
            mAdapter.setSelected(imgCheck, message.getId() + "_" + message.getProtocol());
            setSelectedSize();
        }
    }

    /**
     * Here the tapped view is the checkbox itself, so it is toggled directly with the message's
     * id_protocol key.
     */
    @Override
    public void onSelectCheckClick(View view, MessageBean message) {
        if (mAdapter.isEditMode()) {
            ImageView imgCheck = (ImageView) view;
            mAdapter.setSelected(imgCheck, message.getId() + "_" + message.getProtocol());
            setSelectedSize();
        }
    }

}
