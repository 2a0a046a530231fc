/*
 * Lets the user edit their own card and its avatar. onCreate binds the views, then initData fills
 * them from the CloudCardDetail passed as "person_card_info", shows the avatar from
 * CloudCardState.userIconUrl and starts EditMyCardLoadTask. The save button and the back key both
 * compare the inputs with cardInfo through hasChanges. Saving checks network, email and name,
 * copies the inputs into cardInfo and runs EditMyCardSaveThread. Camera (8860), album (8861) and
 * crop (8862) results lead to savePhoto, which writes a JPEG and hands it to AvatarUploadTask.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.PreferenceStore;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.FileImageLoader;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

public class EditMyCardActivity extends BaseActivity implements View.OnClickListener {
    /**the tag for LOG*/
    static final String TAG = EditMyCardActivity.class.getSimpleName();
    
    /**the name input edittext*/
    private EditText nameEdit;
    /**the company input edittext*/
    private EditText companyEdit;
    /**the mobile phone number input edittext*/
    private EditText mobileEdit;
    /**the title input edittext*/
    private EditText titleEdit;
    /**the department input edittext*/
    private EditText departmentEdit;
    /**the fax input edittext*/
    private EditText faxEdit;
    /**the address input edittext*/
    private EditText addressEdit;
    /**the email input edittext*/
    private EditText emailEdit;
    /**the remark input edittext*/
    private EditText remarkEdit;
    /**the layout to display progress bar*/
    LinearLayout progressLayout;
    /**the switch button indicating whether card is private*/
    private View toggleView;
    /**the icon to show switchButton's state*/
    private ImageView toggleIcon;
    /**dialog to select avatar from album or camera*/
    private PopMenu popMenu;
    /**shows the avatar of the name card*/
    ImageView photoView;
    /**the state of name card*/
    int cardStatus = -2;
    /**the task uploading the avatar*/
    private AvatarUploadTask uploadTask;
    /**hold the save button*/
    private TextView saveButton;
    /**the path of the photo to be cropped*/
    String photoPath;
    /**the info model of name card*/
    CloudCardDetail cardInfo;
    /**the intent for launching activity*/
    Intent launchIntent;
    /**the size for avatar of users name card*/
    int photoSize;
    /**the imageLoader for loading cloudcard avatar*/
    FileImageLoader imageLoader;
    String photoUrl;
    /**the saved account name*/
    String accountName;
    /**the token returned by ContactsUtils.getToken*/
    String userAccount;
    /**shown once the card status is known*/
    View progressView;
    
    /**the handler for this class*/
    Handler handler = new EditMyCardHandler(this);
    
    /**
     * Values above -2 are stored in both cardStatus and cardInfo, so hasChanges sees no status
     * change until the user toggles. -1 and 0 show the switch off (private), and 1 or above shows
     * it on. For -1, both the field and cardInfo become -1 and the switch is off. For -2 or lower,
     * only progressView is hidden and cardStatus keeps its value.
     */
    void setCardStatus(int cardStatus){
        if(-2 < cardStatus){
            this.cardStatus = cardStatus;
            cardInfo.setStatus(this.cardStatus);
            progressView.setVisibility(View.VISIBLE);
            if(1 > cardStatus){
                setToggleState(toggleIcon, false); // 私密模式
            }else{
                setToggleState(toggleIcon, true);// 公开模式
            }
        }else{
            progressView.setVisibility(View.GONE);
        }
    }
    /**
     * set the state of toggle button
     * @param imageView the image to set the state of button
     * @param value the state of button
     */
    private void setToggleState(ImageView imageView, boolean value){
        if(value){
            imageView.setImageResource(R.drawable.cloudcard_switch_on);
        }else{
            imageView.setImageResource(R.drawable.cloudcard_switch_off);
        }
    }
    
    /**
     * 保存照片
     * @param bitmap 用户选择的照片
     */
    private void savePhoto(Bitmap bitmap) {
        // A null bitmap, or external storage that is not mounted, only shows a toast and uploads
        // nothing.
        if (bitmap != null) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Every save writes to the same fixed file in the external storage root, deleting
                // any earlier copy first, so only the latest avatar is kept there.
                String photoName = "21cn.jpg";
                String newPhotoName = Environment.getExternalStorageDirectory().getPath() + "/" + photoName;
                File photoFile = new File(newPhotoName);
                if (photoFile.exists()) {
                    photoFile.delete();
                }
                try {
                    // The bitmap is encoded to JPEG bytes by ImageUtils and written in a single
                    // call.
                    byte[] bytes = ImageUtils.toJpegBytes(bitmap);
                    photoFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(photoFile);
                    fos.write(bytes);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadPhoto(photoFile);
            } else {
                Toast.makeText(this, getString(R.string.sdk_doesnt_exist), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.get_picture_fail), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * use AsyncTask to upload avatar to server
     * @param file the name card avatar file to be uploaded to server
     */
    private void uploadPhoto(File file) {
        // With no network there is a toast and no task. A task that is still running blocks a
        // second upload with a different toast, so at most one upload from this screen runs at a
        // time.
        if (!NetUtils.isNetworkAvailable(EditMyCardActivity.this)) {
            Toast.makeText(EditMyCardActivity.this, getString(R.string.cloudcard_net_error), Toast.LENGTH_LONG).show();
            return;
        }
        if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(this, getString(R.string.uploading_one), Toast.LENGTH_LONG).show();
        } else {
            uploadTask = new AvatarUploadTask(EditMyCardActivity.this, EditMyCardActivity.this, true);
            uploadTask.execute(file);
        }
    }
    
    /**judge whether email address is valid*/
    private boolean isEmptyOrValid(EditText editText) {
        // An empty field passes; otherwise CommonUtils.isEmail decides.
        if (TextUtils.isEmpty(editText.getText())) {
            return true;
        } else {
            return CommonUtils.isEmail(editText.getText().toString());
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The toggle flips 1 to 0 and any other value to 1, so an unset status of -2 or -1 becomes
        // public on the first tap. cardInfo keeps the old status, which is how hasChanges notices
        // the change.
        case R.id.img_toggle:
            if (1 == cardStatus) {
                cardStatus = 0;
                setToggleState(toggleIcon, false);
            } else {
                cardStatus = 1;
                setToggleState(toggleIcon, true);
            }
            break;
        // Saving runs only when hasChanges finds a difference; otherwise the button just closes
        // the screen.
        case R.id.tv_menubar_title_right:
            if (hasChanges()) {
                saveCard();
            } else {
                finish();
            }
            break;
        case R.id.img_my_card_photo:
            // The menu needs a mounted SD card. The take-photo and album images are paired by
            // index with the type_avatar strings, and the choice is handled by
            // AvatarPopMenuListener.
            if (!ContactsUtils.isSdCardMounted()) {
                Toast.makeText(this, getString(R.string.no_sd_card), Toast.LENGTH_SHORT).show();
            } else {
                List<Integer> imgs = new ArrayList<Integer>();
                imgs.add(R.drawable.cloudcard_take_photo);
                imgs.add(R.drawable.cloudcard_choose_album);
                String[] menuArray = getResources().getStringArray(R.array.type_avatar);
                String title = getString(R.string.photo_title);
                popMenu = new PopMenu(
                        this,
                        title,
                        imgs,
                        Arrays.asList(menuArray),
                        new AvatarPopMenuListener(this));
                popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
            break;
        default:
            break;
        }
    }
    
    private void initData() {
        // The account name is Base64-decoded from SAVE_ACCOUNTS, and the token comes from
        // ContactsUtils.getToken.
        accountName = new String(Base64.decode
                (new PreferenceStore(this).getString("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
        userAccount = ContactsUtils.getToken(EditMyCardActivity.this);
        launchIntent = getIntent();
        // Two loaders exist: this 100x100 one, kept on the field, and the 80x80 one below, used
        // once for the first avatar shown.
        imageLoader = new FileImageLoader(EditMyCardActivity.this, R.drawable.org_default_avatar_100, 100, 100, true);
        // photoSize is 80dp converted to pixels and is the square output size requested for every
        // crop.
        photoSize = DensityUtil.dip2px(EditMyCardActivity.this, 80.0F);
        // The launch intent must carry the card under "person_card_info". Every text field starts
        // from it, and hasChanges later compares against the same object.
        cardInfo = (CloudCardDetail) launchIntent.getSerializableExtra("person_card_info");
        nameEdit.setText(cardInfo.getName());
        companyEdit.setText(cardInfo.getCompany());
        mobileEdit.setText(cardInfo.getMobile());
        titleEdit.setText(cardInfo.getPosition());
        departmentEdit.setText(cardInfo.getDepartment());
        faxEdit.setText(cardInfo.getTelephone());
        addressEdit.setText(cardInfo.getAddress());
        emailEdit.setText(cardInfo.getEmail());
        remarkEdit.setText(cardInfo.getRemark());
        // Only the company and email fields get a TextChangeWatcher.
        companyEdit.addTextChangedListener(new TextChangeWatcher(this));
        emailEdit.addTextChangedListener(new TextChangeWatcher(this));
        FileImageLoader temp = new FileImageLoader(EditMyCardActivity.this, 
                R.drawable.org_default_avatar_100, 80, 80, true);
        // This shows the avatar from the shared userIconUrl straight away, before loadCardPhoto
        // fetches the current one.
        temp.display(CloudCardState.userIconUrl, photoView, ScalingUtil.ScalingLogic.FIT);
        loadCardPhoto();
    }
    
    private void initViews() {
        // Must run before initData, which writes into these views.
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        companyEdit = (EditText) findViewById(R.id.edt_job_company);
        mobileEdit = (EditText) findViewById(R.id.edt_mobile);
        titleEdit = (EditText) findViewById(R.id.edt_job_title);
        departmentEdit = (EditText) findViewById(R.id.edt_job_department);
        faxEdit = (EditText) findViewById(R.id.edt_fax);
        addressEdit = (EditText) findViewById(R.id.edt_work_address);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        remarkEdit = (EditText) findViewById(R.id.edt_remark);
        progressView = findViewById(R.id.progress_view);
        toggleView = findViewById(R.id.img_toggle);
        toggleIcon = (ImageView) findViewById(R.id.img_toggle_icon);
        photoView = (ImageView) findViewById(R.id.img_my_card_photo);
        photoView.setOnClickListener(this);
        toggleView.setOnClickListener(this);
    }
    
    private void showExitDialog() {
        // EditMyCardFinishCallback receives the user's answer from the confirmation dialog.
        InputDialog dialog = new InputDialog(getActivity(), getString(R.string.hint_title), getString(R.string.cancel), false);
        dialog.setCallback(new EditMyCardFinishCallback(this));
        dialog.show();
    }
    
    /**save new name card when user finish editing name card info*/
    private void saveCard() {
        // The checks run in the order network, email, then name, and the first failure shows its
        // toast and stops the save.
        if (!HttpUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.cloudcard_net_error, Toast.LENGTH_LONG).show();
            return;
        }
        // The email field is checked with the email validator, and an empty email passes.
        if (!isEmptyOrValid(emailEdit)) {
            Toast.makeText(getActivity(), R.string.error_email, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            Toast.makeText(getActivity(), R.string.type_name, Toast.LENGTH_LONG).show();
            return;
        }
        // cardInfo must hold the edited values before EditMyCardSaveThread starts, and
        // progressLayout is shown as the thread starts.
        collectInput();
        EventTracker.trackEvent(this, "CloudCard_Edit", "key", "value");
        progressLayout.setVisibility(View.VISIBLE);
        new EditMyCardSaveThread(this).start();
    }
    
    private void loadCardPhoto() {
        // Starts a fresh EditMyCardLoadTask on each call, with its third argument false.
        new EditMyCardLoadTask(this, this, false).execute();
    }
    
    /** 收集所有的输入*/
    private void collectInput() {
        // Copies all nine text fields into cardInfo; the status is written to cardInfo only
        // through setCardStatus.
        cardInfo.setName(nameEdit.getText().toString());
        cardInfo.setMobile(mobileEdit.getText().toString());
        cardInfo.setPosition(titleEdit.getText().toString());
        cardInfo.setTelephone(faxEdit.getText().toString());
        cardInfo.setDepartment(departmentEdit.getText().toString());
        cardInfo.setCompany(companyEdit.getText().toString());
        cardInfo.setAddress(addressEdit.getText().toString());
        cardInfo.setEmail(emailEdit.getText().toString());
        cardInfo.setRemark(remarkEdit.getText().toString());
    }
    
    /**
     * 判断信息是否被修改
     */
    private boolean hasChanges() {
        // A change is any of the nine fields differing from cardInfo, or cardStatus differing from
        // cardInfo's status. The text comparison is exact, so an added trailing space also counts.
        if (!nameEdit.getText().toString().equals(cardInfo.getName())
            || !mobileEdit.getText().toString().equals(cardInfo.getMobile())
            || !titleEdit.getText().toString().equals(cardInfo.getPosition())
            || !faxEdit.getText().toString().equals(cardInfo.getTelephone())
            || !departmentEdit.getText().toString().equals(cardInfo.getDepartment())
            || !companyEdit.getText().toString().equals(cardInfo.getCompany())
            || !addressEdit.getText().toString().equals(cardInfo.getAddress())
            || !emailEdit.getText().toString().equals(cardInfo.getEmail())
            || !remarkEdit.getText().toString().equals(cardInfo.getRemark())
            || cardInfo.getStatus() != cardStatus) {
            return true;
        }
        return false;
    }
    
    /** starts cropping the photo taken by the camera */
    public void cropCameraPhoto() {
        // photoPath must have been set before the camera returns. An empty path and a missing
        // camera file show the same toast and start no crop.
        if(TextUtils.isEmpty(photoPath)){
            Toast.makeText(EditMyCardActivity.this, getString(R.string.booting), Toast.LENGTH_SHORT).show();
        }else{
            String cameraPath = ImageUtils.getCameraFilePath(photoPath);
            File photofile = new File(cameraPath);
            if(!photofile.exists()){
                Toast.makeText(EditMyCardActivity.this, getString(R.string.booting), Toast.LENGTH_SHORT).show();
            }else{
                // photoPath is replaced by a new timestamped name only after the camera file is
                // found. The crop is then requested with code 8862 at photoSize by photoSize.
                photoPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                startActivityForResult(ImageUtils.createCropIntent(cameraPath, photoSize, photoSize), 8862);
            }
        }
    }
    
    @Override
    protected void onRightButtonReady(Button btn) {
        super.onRightButtonReady(btn);
        // The default right button is hidden, and the top bar's right text view becomes the save
        // button, reporting its clicks to onClick.
        if (btn != null) {
            btn.setVisibility(View.GONE);
            saveButton = getTopBar().getTopRightTextView();
            saveButton.setText(R.string.save);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
        }
    }
    
    @Override
    protected void onTitleViewReady(TextView textView) {
        super.onTitleViewReady(textView);
        textView.setText(R.string.edit_my_card);
    }
    
    @Override
    protected void setupLeftButton(Button backButton) {
        // Back in the top bar goes to EditMyCardBackListener instead of the default handling.
        backButton.setOnClickListener(new EditMyCardBackListener(this));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8860 is the camera result and goes on to cropping only on RESULT_OK; an exception there
        // is printed and logged instead of being thrown.
        if (requestCode == 8860) {
            if (resultCode == RESULT_OK) { // 拍照
                try {
                    cropCameraPhoto();
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.debug(TAG, "拍照获取图片错误！");
                }
            }
        } else if (requestCode == 8861) { // 相册
            // From KitKat on, any album result that carries a Uri is turned into a file path and
            // cropped, whatever the result code. On older versions the code reads a bitmap from
            // the "data" extra on RESULT_OK and saves it without cropping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && data != null && data.getData() != null) {
                DebugLog.info(">>", "get data " + data.getData());
                startActivityForResult(
                        ImageUtils.createCropIntent(ImageUtils.getRealPathFromUri(this, data.getData()), photoSize, photoSize),
                        8862);
            } else if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    savePhoto(bitmap);
                } else {
                    Toast.makeText(this, getString(R.string.get_picture_fail), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 8862) { // 裁剪结果
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    savePhoto(bitmap);
                } else {
                    Toast.makeText(this, getString(R.string.get_picture_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes open the exit dialog instead of closing the screen.
        if (hasChanges()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_edit);
        // The views must be bound before initData fills them.
        initViews();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        // Drops pending messages and callbacks for this handler so that none is handled after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    
}
