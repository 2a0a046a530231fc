/*
 * Shows the signed-in user's profile fields and lets the user change them one at a time, uploading
 * each change and caching the result on the device. Text fields and gender are edited in
 * PersonalSettingCompileActivity, and birthday in BirthdaySettingDialog; each result goes through
 * setInfoTask, then the setCallUserInfo task, then mUIHandler. The handler refreshes the view,
 * updates userInfo, sets the activity result and saves userInfo as Base64 JSON. The avatar path
 * is: OnCallBack, then the camera or picker, then onActivityResult (and handleResult for the
 * camera), then crop, then a file on external storage, then setUserImagTask, setUserImag and the
 * same handler. inputValue, infoType, sex, bitmap and imagInfo are written on the UI thread before
 * a task starts, and are read by the task and by the handler afterwards.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.model.PersonalUserImag;
import com.cyrovio.cloudcontacts.model.PersonalUserInfo;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.utils.UDBAreaCode;
import com.cyrovio.cloudcontacts.widget.BirthdaySettingDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;
import com.cyrovio.cloudcontacts.widget.RunUpAppDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.image.AsyncWebImageLoader;
import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

/**
 * 个人设置 
 * 
 * 二级展示页
 */
public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener, BirthdaySettingDialog.OnDateChangedClick, ListViewDialog.OnItemClickCallBack{
	
	/**
	 * Tag passed to LogUtils for every log line in this activity.
	 */
	private static final String TAG = PersonalSettingActivity.class.getSimpleName();
	
	/**
	 * 启动相机拍照标识
	 */
	private static final int PICK_PHOTO_FROM_CAMERA = 10004;
	/**
	 * 选取并裁剪照片标识
	 */
	private static final int PICK_PHOTO_FROM_CORP = 10005;
	/**
	 * 更新用户信息成功
	 */
	private static final int PERSONAL_UP_OK = 1;
	/**
	 * 更新用户信息失败
	 */
	private static final int PERSONAL_UP_NO = 2;
	/**
	 * 设置头像成功
	 */
	private static final int PERSONAL_SET_IMAG_OK = 3;
	/**
	 * 设置头像失败
	 */
	private static final int PERSONAL_SET_IMAG_NO = 4;
	/**
	 * 设置头像其它错误，设置中心无响应
	 */
	private static final int PERSONAL_ERROR = 5;

	/**
	 * Separate from the local variables named base64 that the handler declares when saving user
	 * info.
	 */
	private String base64;

	/**
	 * 待提交的信息内容
	 */
	private String inputValue;

	/**
	 * 待提交的信息类型（请求码）
	 */
	private int infoType;
	/**
	 * QQ
	 */
	private TextView personalSettingQQ;
	/**
	 * QQ整联UI
	 */
	private LinearLayout personalSettingQQBut;
	/**
	 * 地址
	 */
	private TextView personalSettingAddress;
	/**
	 * 地址整联UI
	 */
	private LinearLayout personalSettingAddressBut;
	/**
	 * 省
	 */
	private TextView personalSettingProvince;
	/**
	 * 省整联UI
	 */
	private LinearLayout personalSettingProvinceBut;
	/**
	 * 市
	 */
	private TextView personalSettingCity;
	/**
	 * 市整联UI
	 */
	private LinearLayout personalSettingCityBut;
	/**
	 * 个人设置
	 * 返回按钮
	 */
	private ImageView personalSettingBack;
	
	/**
	 * 进度对话框
	 */
	private RunUpAppDialog alterDialog;
	
	/**
	 * 头像图片加载
	 */
	private AsyncWebImageLoader asyncWebImageLoader;
	/**
	 * 图片压缩相关参数
	 */
	private int imgSize;
	/**
	 *  头像
	 */
	private ImageView personalSettingHeadPortrait;
	
	/**
	 * 头像整联UI
	 */
	private LinearLayout personalSettingHeadPortraitBut;
	
	/**
	 * 帐号
	 */
	private TextView personalSettingNumber;
	
	/**
	 * 帐号整联UI
	 */
	private LinearLayout personalSettingNumberBut;
	
	/**
	 * 邮箱地址
	 */
	private TextView personalSettingMail;
	
	/**
	 * 邮箱地址整联UI
	 */
	private LinearLayout personalSettingMailBut;
	
	
	/**
	 * 性别
	 */
	private TextView personalSettingSex;
	
	/**
	 * 性别整联UI
	 */
	private LinearLayout personalSettingSexBut;
	
	/**
	 * 生日
	 */
	private TextView personalSettingBirthday;
	
	/**
	 * 生日整联UI
	 */
	private LinearLayout personalSettingBirthdayBut;
	
	/**
	 * 个性签名
	 */
	private TextView personalSettingSignature;
	
	/**
	 * 个性签名整联UI
	 */
	private LinearLayout personalSettingSignatureBut;
	
	/**
	 * 职位
	 */
	private TextView personalSettingPost;
	
	/**
	 * 职位整联UI
	 */
	private LinearLayout personalSettingPostBut;
	
	/**
	 * 头像上传结果
	 */
	private PersonalUserImag imagInfo;
	/**
	 * CallLogManager 调用接口类
	 */
	private CallLogManager callLogManager;
	/**
	 * 配置管理器
	 */
	private SettingManagerUtils managerUtils;
	
	/**
	 * 修改用户信息接口单开线程异步
	 */
	private setCallUserInfo callUserInfo;
	/**
	 * 用户头像上传单开线程
	 */
	private setUserImag imag;
	
	/**
	 * 用户性别
	 */
	private int sex = 1;
	
	/**
	 * 生日Dialog
	 */
	private BirthdaySettingDialog dialog;
	/**
	 * 传输数据用户信息
	 */
	private PersonalUserInfo userInfo;
	/**
	 * 省市ID、NAME匹配
	 */
	private UDBAreaCode areaCode;
	/**
	 * 图片资源
	 */
	private File bitmap;
	
	/**
	 * Name of the file the camera is asked to write. It is set in OnCallBack before the camera
	 * starts and read in handleResult when it returns. It is handed back through
	 * onRetainCustomNonConfigurationInstance, so a recreated activity can still find the photo;
	 * without that, handleResult would see it empty and show the failure toast.
	 */
	private String mCurrentTakenPhoto;
	/**
	 * 判断数据更新广播
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Lets another component push a fresh profile: the userInfo extra replaces the current
		// object and every row is redrawn.
		public void onReceive(Context context, Intent intent) {
			// The filter registered in initialize carries only this action, so this check matches
			// every delivery it receives.
			if(intent.getAction().equals("GET_USER_INFO")) {
				userInfo = (PersonalUserInfo) intent.getSerializableExtra("userInfo");
        		setInitializeData();
			}
		}
	};
	
	/**
	 * Order matters here. userInfo and all views must exist before initialize, because initialize
	 * attaches listeners and setInitializeData reads userInfo and writes into these views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.personal_setting_layout);
		
		
		// Restores the camera file name kept across a configuration change; on a first launch this
		// is null.
		mCurrentTakenPhoto = (String) getLastCustomNonConfigurationInstance();
		
		// The caller must pass a PersonalUserInfo as the userInfo extra; setInitializeData and
		// onClick dereference it without a null check.
		userInfo = (PersonalUserInfo) getIntent().getSerializableExtra("userInfo");
		asyncWebImageLoader = new AsyncWebImageLoader(this, R.drawable.personage_user_imag, 150, 150,true);
		areaCode = new UDBAreaCode();
		// DensityUtil.dip2px(this, 80) is used as both width and height of the crop output, so the
		// uploaded avatar is square.
		imgSize = DensityUtil.dip2px(this, 80);

		// Each row pairs a clickable container with the text view showing its value.
		personalSettingQQBut = (LinearLayout)findViewById(R.id.personal_qq_but);
		personalSettingQQ = (TextView)findViewById(R.id.personal_qq);
		
		personalSettingAddressBut = (LinearLayout)findViewById(R.id.personal_address_but);
		personalSettingAddress = (TextView)findViewById(R.id.personal_address);
		
		
		// The province and city rows are shown or hidden by setInitializeData and never get a
		// click listener, so they are display-only.
		personalSettingProvinceBut = (LinearLayout)findViewById(R.id.personal_province_but);
		personalSettingProvince = (TextView)findViewById(R.id.personal_province);
		
		personalSettingCityBut = (LinearLayout)findViewById(R.id.personal_city_but);
		personalSettingCity = (TextView)findViewById(R.id.personal_city);
		

		
		personalSettingBack = (ImageView)findViewById(R.id.personal_set_back);
		
		personalSettingHeadPortraitBut = (LinearLayout)findViewById(R.id.personal_head_portrait_but);
		personalSettingHeadPortrait = (ImageView)findViewById(R.id.personal_head_portrait);
		
		// The account number row also gets no listener and can only be displayed.
		personalSettingNumberBut = (LinearLayout)findViewById(R.id.personal_number_but);
		personalSettingNumber = (TextView)findViewById(R.id.personal_number);
		
		personalSettingMailBut = (LinearLayout)findViewById(R.id.personal_mail_but);
		personalSettingMail = (TextView)findViewById(R.id.personal_mail);
		
		personalSettingSexBut = (LinearLayout)findViewById(R.id.personal_sex_but);
		personalSettingSex = (TextView)findViewById(R.id.personal_sex);
		
		personalSettingBirthdayBut = (LinearLayout)findViewById(R.id.personal_birthday_but);
		personalSettingBirthday = (TextView)findViewById(R.id.personal_birthday);
		
		personalSettingSignatureBut = (LinearLayout)findViewById(R.id.personal_signature_but);
		personalSettingSignature = (TextView)findViewById(R.id.personal_signature);
		
		personalSettingPostBut = (LinearLayout)findViewById(R.id.personal_post_but);
		personalSettingPost = (TextView)findViewById(R.id.personal_post);
		
		// One progress dialog is shared by both upload tasks. setInfoTask and setUserImagTask show
		// it, and each task's onPostExecute dismisses it.
		alterDialog = new RunUpAppDialog(this).create(0, getString(R.string.personage_centre_upapp_dialog8));
		
		// Shared instance that performs the network calls for both the info update and the avatar
		// upload.
		callLogManager = CallLogManager.getInstance();
		
		
		// Runs last because it registers listeners on the views found above and fills them from
		// userInfo.
		initialize();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialize, which runs once per onCreate.
		unregisterReceiver(broadcastReceiver);
		// Only tasks in the RUNNING state are cancelled. A cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so no handler message is sent for it after destruction.
		if (imag != null && imag.getStatus() == AsyncTask.Status.RUNNING) imag.cancel(true);
		if (callUserInfo != null && callUserInfo.getStatus() == AsyncTask.Status.RUNNING) callUserInfo.cancel(true);
	}
	
	
	
	/**
	 * 初始化 绑定 
	 */
	public void initialize(){
		// The receiver is registered at runtime rather than in a manifest, so it only works while
		// this activity exists.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("GET_USER_INFO");
		registerReceiver(broadcastReceiver, mIntentFilter);
		
		//监听按钮事件
		personalSettingBack.setOnClickListener(this);
		// All listeners route to onClick, which dispatches on the view ID.
		personalSettingHeadPortraitBut.setOnClickListener(this);
		personalSettingMailBut.setOnClickListener(this);
		personalSettingSexBut.setOnClickListener(this);
		personalSettingBirthdayBut.setOnClickListener(this);
		personalSettingSignatureBut.setOnClickListener(this);
		personalSettingPostBut.setOnClickListener(this);
		personalSettingQQBut.setOnClickListener(this);
		personalSettingAddressBut.setOnClickListener(this);
		
		// Must exist before any success message reaches mUIHandler, which saves the updated
		// profile through it.
		managerUtils = new SettingManagerUtils(this);
		setInitializeData();
	}

	/**
	 * Copies every field of userInfo into its row. A null or empty string shows the
	 * personage_centre_login5 placeholder instead. This runs at startup and again whenever the
	 * GET_USER_INFO broadcast arrives.
	 */
	public void setInitializeData(){
		//数据资源
		String url = userInfo.getUserIconUrl1();
		String mail = userInfo.getMail();
		// Copied into the sex field because the gender editor starts from it and setCallUserInfo
		// sends it with every update.
		sex = userInfo.getGender();
		String intro = userInfo.getIntro();
		String position = userInfo.getPosition();
		String Birthday = userInfo.getBirthday();
		String qq = userInfo.getQq();
		String address = userInfo.getAddress();
		// Province and city are stored as IDs and turned into display names through UDBAreaCode.
		String province = userInfo.getProvinceId();
		String city = userInfo.getCityId();
		String number = userInfo.getUserName();
		
			asyncWebImageLoader.clearCache();
		// A missing URL becomes an empty string, so displayImage always receives a non-null value.
		if(url == null) url = "";
		asyncWebImageLoader.displayImage(url,personalSettingHeadPortrait, ScalingUtil.ScalingLogic.FIT);
		
		if(mail!=null && !mail.equals("")){
			personalSettingMail.setText(mail);
		}else{
			personalSettingMail.setText(getString(R.string.personage_centre_login5));
		}
		
		// Gender codes 1, 2, 0 and 3 each map to their own label. Any other code leaves whatever
		// text the row already had.
		if(sex == 1){
			personalSettingSex.setText(getString(R.string.personage_information_set14));
		}else if(sex == 2){
			personalSettingSex.setText(getString(R.string.personage_information_set15));
		}else if(sex == 0){
			personalSettingSex.setText(getString(R.string.personage_information_set21));
		}else if(sex == 3){
			personalSettingSex.setText(getString(R.string.personage_information_set22));
		}
		
		if(intro!=null && !intro.equals("")){
			personalSettingSignature.setText(intro);
		}else{
			personalSettingSignature.setText(getString(R.string.personage_centre_login5));
		}
		
		if(position!=null && !position.equals("")){
			personalSettingPost.setText(position);
		}else{
			personalSettingPost.setText(getString(R.string.personage_centre_login5));
		}
		
		if(Birthday!=null && !Birthday.equals("")){
			personalSettingBirthday.setText(Birthday);
		}else{
			personalSettingBirthday.setText(getString(R.string.personage_centre_login5));
		}
		
		if(qq!=null && !qq.equals("")){
			personalSettingQQ.setText(qq);
		}else{
			personalSettingQQ.setText(getString(R.string.personage_centre_login5));
		}
		
		if(address!=null && !address.equals("")){
			personalSettingAddress.setText(address);
		}else{
			personalSettingAddress.setText(getString(R.string.personage_centre_login5));
		}
		
		// A row with no ID is removed from the layout (GONE) rather than showing a placeholder.
		if(province!=null && !province.equals("")){
			personalSettingProvinceBut.setVisibility(View.VISIBLE);
			personalSettingProvince.setText(areaCode.getProvinceName(province));
		}else{
			personalSettingProvinceBut.setVisibility(View.GONE);
		}
		
		if(city!=null && !city.equals("")){
			personalSettingCityBut.setVisibility(View.VISIBLE);
			personalSettingCity.setText(areaCode.getCityName(city));
		}else{
			personalSettingCityBut.setVisibility(View.GONE);
		}
		// The account row appears only for a non-empty user name without an '@'. For example,
		// "12345" is shown, while "name@host" or an empty name hides the row.
		if(number != null && !number.equals("") && !number.contains("@")){
			personalSettingNumberBut.setVisibility(View.VISIBLE);
			personalSettingNumber.setText(number);
		}else{
			personalSettingNumberBut.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Most rows open PersonalSettingCompileActivity with a title, the current value in "boby" and
	 * a "type" value. Type 2 is used for mail, QQ, address and post, 1 for the signature, and 3
	 * for gender, which passes "sex" instead of "boby". The request code tells onActivityResult
	 * which field came back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_set_back:
			finish();
			break;
		case R.id.personal_head_portrait_but:
			// The avatar path needs external storage, because the cropped image is written to a
			// file there before upload.
			if(Tools.ExistSDCard()==false){
				Toast.makeText(this, getString(R.string.not_found_sdcard), Toast.LENGTH_SHORT).show();
				return;
			}

			
			List<String> tempImageList = new ArrayList<String>();
			for(String type : mPhotoTypes){
				tempImageList.add(type);
			}
			// Guards against an empty option list. With the two entries in mPhotoTypes the dialog
			// always opens.
			if(tempImageList == null || tempImageList.size() < 1) return;
			// Fills the shared popup list before showing the dialog; the chosen index then arrives
			// in OnCallBack.
			addPopupWinData(tempImageList);
			showListViewDialog(PersonalSettingActivity.this, this, PersonalSettingActivity.this, getString(R.string.photo_suc),false,2);
			break;
		case R.id.personal_mail_but:
			String mail = userInfo.getMail();
			// Null values become empty strings so the editor always gets text. The signature row
			// below passes its value as is, which may be null.
			if(mail == null) mail = "";
			Intent mailIntent = new Intent(PersonalSettingActivity.this, PersonalSettingCompileActivity.class);
			mailIntent.putExtra("title", getString(R.string.personage_information_set4));
			mailIntent.putExtra("boby", mail);
			mailIntent.putExtra("type", 2);
			startActivityForResult(mailIntent, Constants.SET_MAIL);
			break;
		case R.id.personal_qq_but:
			String QQ = userInfo.getQq();
			if(QQ == null) QQ = "";
			Intent qqIntent = new Intent(PersonalSettingActivity.this, PersonalSettingCompileActivity.class);
			qqIntent.putExtra("title", getString(R.string.personage_information_set17));
			qqIntent.putExtra("boby", QQ);
			qqIntent.putExtra("type", 2);
			startActivityForResult(qqIntent, Constants.SET_QQ);
			break;
		case R.id.personal_sex_but:
			Intent sexIntent = new Intent(PersonalSettingActivity.this, PersonalSettingCompileActivity.class);
			sexIntent.putExtra("title", getString(R.string.personage_information_set7));
			sexIntent.putExtra("sex", sex);
			sexIntent.putExtra("type", 3);
			startActivityForResult(sexIntent, Constants.SET_SEX);
			break;
		case R.id.personal_birthday_but:
			// Birthday uses an in-place dialog; its result arrives in
			// OnCallDialogDateChangedClick, not in onActivityResult.
			dialog = new BirthdaySettingDialog(PersonalSettingActivity.this, this).create("确定", "取消", userInfo.getBirthday());
			dialog.show();
			break;
		case R.id.personal_address_but:
			String address = userInfo.getAddress();
			if(address == null) address = "";
			Intent addressIntent = new Intent(PersonalSettingActivity.this, PersonalSettingCompileActivity.class);
			addressIntent.putExtra("title", getString(R.string.personage_information_set18));
			addressIntent.putExtra("boby", address);
			addressIntent.putExtra("type", 2);
			startActivityForResult(addressIntent, Constants.SET_ADDRESS);
			break;
		case R.id.personal_post_but:
			String post = userInfo.getPosition();
			if(post == null) post = "";
			Intent postIntent = new Intent(PersonalSettingActivity.this, PersonalSettingCompileActivity.class);
			postIntent.putExtra("title", getString(R.string.personage_information_set13));
			postIntent.putExtra("boby", post);
			postIntent.putExtra("type", 2);
			startActivityForResult(postIntent, Constants.SET_POST);
			break;
		case R.id.personal_signature_but:
			String signature = userInfo.getIntro();
			Intent signatureIntent = new Intent(PersonalSettingActivity.this, PersonalSettingCompileActivity.class);
			signatureIntent.putExtra("title", getString(R.string.personage_information_set9));
			signatureIntent.putExtra("boby", signature);
			signatureIntent.putExtra("type", 1);
			startActivityForResult(signatureIntent, Constants.SET_SIGNATURE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Order is significant: index 0 starts the camera and index 1 the image picker in OnCallBack.
	 */
	private static final String[] mPhotoTypes = {"拍照", "本地图片"};
	private void addPopupWinData(List<String> temp) {
		// Cleared first so repeated taps do not pile up duplicate entries.
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.addAll(temp);
	}
	/**
	 * For each text field, RESULT_OK plus data carrying "boby" starts an upload, with the request
	 * code reused as infoType. A cancelled editor (no RESULT_OK or no data) changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == Constants.SET_ADDRESS && resultCode == RESULT_OK && data != null){
			String boby = data.getStringExtra("boby");
			setInfoTask(boby,Constants.SET_ADDRESS);
		}
		if(requestCode == Constants.SET_QQ && resultCode == RESULT_OK && data != null){
			String boby = data.getStringExtra("boby");
			setInfoTask(boby,Constants.SET_QQ);
		}
		if(requestCode == Constants.SET_POST && resultCode == RESULT_OK && data != null){
			String boby = data.getStringExtra("boby");
			setInfoTask(boby,Constants.SET_POST);
		}
		if(requestCode == Constants.SET_SIGNATURE && resultCode == RESULT_OK && data != null){
			String boby = data.getStringExtra("boby");
			setInfoTask(boby,Constants.SET_SIGNATURE);
		}
		if(requestCode == Constants.SET_SEX && resultCode == RESULT_OK && data != null){
			// Gender arrives as an int extra and defaults to 0 if absent. It is stored in sex
			// before the request, so the field holds the new value even if the upload then fails.
			sex = data.getIntExtra("sex", 0);
			setInfoTask(String.valueOf(sex),Constants.SET_SEX);
		}
		if(requestCode == Constants.SET_MAIL && resultCode == RESULT_OK && data != null){
			String boby = data.getStringExtra("boby");
			setInfoTask(boby,Constants.SET_MAIL);
		}
		// The camera result is checked without looking at data, because the photo is read from the
		// file named in mCurrentTakenPhoto. Any exception is logged and the flow stops.
		if(requestCode == 10004){
			try {
				handleResult(requestCode, resultCode);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(TAG, "拍照获取图片错误！");
			}
			
		}
		else if(requestCode == 10005 && data != null){
			// The crop result carries the image as a Bitmap under "data". It is written to one
			// fixed file name in the external storage root and then uploaded.
			Bundle extras = data.getExtras();
			Bitmap bitmapup = null;
			bitmapup = extras.getParcelable("data");
			if (bitmapup != null) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String path = Environment.getExternalStorageDirectory()
							.getPath();
					String fileName = path + "/" + "21cn.jpg";
					File myCaptureFile = new File(fileName);
					// Removes the previous crop so createNewFile starts from an empty file.
					if (myCaptureFile.exists())
						myCaptureFile.delete();
					try {
						byte[] b = HttpUtils.Bitmap2Bytes(bitmapup);
						myCaptureFile.createNewFile();
						FileOutputStream fout = new FileOutputStream(
								myCaptureFile);
						fout.write(b);
						fout.close();
						// bitmap is assigned only after a complete write. setUserImagTask is still
						// called after an IOException and uploads whatever bitmap already holds.
						bitmap = myCaptureFile;
					} catch (IOException e) {
						e.printStackTrace();
					}
					setUserImagTask();
				} else {
					// Storage not mounted: nothing is written or uploaded.
					Toast.makeText(this, getString(R.string.personage_centre_upapp_dialog18), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// No bitmap in the crop result: the user is told and no upload starts.
				Toast.makeText(this, getString(R.string.personage_centre_upapp_dialog17), Toast.LENGTH_SHORT)
						.show();
			}
			
		}
	}
	/**
	 * 拍照返回后，找到拍摄的照片并启动裁剪
	 * @param requestCode
	 * @param resultCode
	 */
	public void handleResult(int requestCode, int resultCode) {
		// Acts only on RESULT_OK; a cancelled camera returns silently.
		if(requestCode == PICK_PHOTO_FROM_CAMERA && resultCode == RESULT_OK){
			if(TextUtils.isEmpty(mCurrentTakenPhoto)){
				Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// The stored name is resolved to a full path by ImageUtils; a missing file means the
			// camera saved nothing.
			String photoPath = ImageUtils.getCameraFilePath(mCurrentTakenPhoto);
			File file = new File(photoPath);
			
			if(!file.exists()){
				Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Replaced by a name built from the current time in milliseconds under the external
			// storage root, before the crop starts.
			mCurrentTakenPhoto = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
			// Asks for a square crop of imgSize by imgSize. Its result returns with request code
			// PICK_PHOTO_FROM_CORP, the value 10005 that onActivityResult checks.
			Intent intent = ImageUtils.createCropIntent(photoPath, imgSize, imgSize);
			startActivityForResult(intent, PICK_PHOTO_FROM_CORP);
		}
	}
	
	
	/**
	 * Only one info update may run at a time, because inputValue and infoType are shared with the
	 * task and the handler. A second edit while one is running is dropped, and its value is shown
	 * with Toast_boby10 appended. The fields are set before execute, so doInBackground sees them.
	 */
	private void setInfoTask(String value, int type){
		if(HttpUtils.isNetWorkConnected(this)){
			if(callUserInfo!=null && callUserInfo.getStatus()==AsyncTask.Status.RUNNING) {
				value += getString(R.string.Toast_boby10);
				Toast.makeText(PersonalSettingActivity.this, value, Toast.LENGTH_LONG).show();
			}else{
				alterDialog.show();
				inputValue = value;
				infoType = type;
				callUserInfo = new setCallUserInfo();
				callUserInfo.execute();
			}
		}else{
			Toast.makeText(PersonalSettingActivity.this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The same single-flight rule applies to the avatar: a second upload request while one is
	 * running only shows Toast_boby11.
	 */
	private void setUserImagTask(){
		if(HttpUtils.isNetWorkConnected(this)){
			if(imag!=null && imag.getStatus()==AsyncTask.Status.RUNNING) {
				String iV = getString(R.string.Toast_boby11);
				Toast.makeText(PersonalSettingActivity.this, iV, Toast.LENGTH_LONG).show();
			}else{
				imag = new setUserImag();
				imag.execute();
				alterDialog.show();
			}
		}else{
			Toast.makeText(PersonalSettingActivity.this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
     * 生日选择回调
     * @param time 选择的日期
     */
	public void OnCallDialogDateChangedClick(String time) {
		// A null or empty date is ignored, so no request is sent.
		if(time!=null && !time.equals("")){
			setInfoTask(time,Constants.SET_BIRTHDAY);
		}
	}
	
	
	 /**
	  * Position 0 creates the camera file name before launching the camera, so handleResult can
	  * find it. Position 1 opens a picker that already crops and returns straight to the
	  * PICK_PHOTO_FROM_CORP branch, skipping handleResult.
	  */
	 @Override
	    public void OnCallBack(int position) {
	        hideListViewDialog();
	        Intent intent = null;
	        switch (position) {
	            case 0:
	                mCurrentTakenPhoto = ImageUtils.createPhotoFileName();
	                intent = ImageUtils.createCameraIntent(mCurrentTakenPhoto);
	                startActivityForResult(intent, PICK_PHOTO_FROM_CAMERA);
	                LogUtils.e(TAG,"mCurrentTakenPhoto:" + mCurrentTakenPhoto);
	                break;

	            case 1:
	                mCurrentTakenPhoto = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
	                intent = ImageUtils.createPickImageIntent(imgSize, imgSize);
	                startActivityForResult(intent, PICK_PHOTO_FROM_CORP);
	                break;

	            default:
	                break;
	        }
	    }

	    /**
	     * Handed to the next instance on rotation and read back in onCreate through
	     * getLastCustomNonConfigurationInstance.
	     */
	    @Override
	    public Object onRetainCustomNonConfigurationInstance() {
	        return mCurrentTakenPhoto;
	    }


    /**
     * 异步更新用户信息
     */
    class setCallUserInfo extends AsyncTask<Void, Void, Void>{
    	/**
    	 * Starts at -20, and only 0 counts as success. If the token is empty or the call throws,
    	 * the value stays non-zero and the failure message is sent.
    	 */
    	private int resultInfo = -20;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An empty token leads to the login screen instead of a request. resultInfo stays
				// -20, so the user also sees the failure toast.
				String token = Tools.getToken(PersonalSettingActivity.this);
				if (token.equals("")) {
					startActivityForResult(new Intent(PersonalSettingActivity.this,
							PersonalSettingLogin.class),
							Constants.LOGIN);
				} else {
					// Sends the current sex along with the edited value and its field type on
					// every update, whichever field changed.
					resultInfo = callLogManager.setPersonalInfo(
							PersonalSettingActivity.this,
							"https://open.e.189.cn/api/account/updateUserInfo.do",
							token, String.valueOf(sex), inputValue, infoType);
				}
			} catch (Exception e) {
				LogUtils.d(TAG, "setCallUserInfo异步加载数据错误");
			}
				return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(resultInfo == 0){
				// The message is queued on the UI thread, so the handler runs after this method
				// returns and after the dialog is dismissed.
				Message message = mUIHandler.obtainMessage();
				message.what = PERSONAL_UP_OK;
				message.sendToTarget();
			}else{
				Message message = mUIHandler.obtainMessage();
				message.what = PERSONAL_UP_NO;
				message.sendToTarget();;
			}
			alterDialog.dismiss();
		}
		
    }
    /**
     * 头像上传
     */
    class setUserImag extends AsyncTask<Void, Void, Void>{
    	
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Without a token the login screen opens, and imagInfo keeps whatever value it already
			// had.
			String token = Tools.getToken(PersonalSettingActivity.this);
			if (token.equals("")) {
				startActivityForResult(new Intent(PersonalSettingActivity.this,
						PersonalSettingLogin.class),
						Constants.LOGIN);
			}else {
				try {
					// The result is kept in the imagInfo field because the handler reads
					// getHeadUrlLarge and getMsg from it later.
					imagInfo = callLogManager.setPersonalUserImag(PersonalSettingActivity.this, 
							"https://open.e.189.cn/api/account/uploadPhoto.do", 
							token, bitmap);
				} catch (Exception e) {
					LogUtils.d(TAG, "setUserImag异步加载数据错误");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Message message = mUIHandler.obtainMessage();
			// There are three outcomes. A null result means PERSONAL_ERROR, result 0 means
			// success, and anything else means PERSONAL_SET_IMAG_NO carrying the server's message.
			if(imagInfo != null){
				if(imagInfo.getResult() == 0){
					LogUtils.d(TAG, imagInfo.toString());
					message.what = PERSONAL_SET_IMAG_OK;
					message.sendToTarget();
					alterDialog.dismiss();
					// Returns early after dismissing the dialog, so the dismiss at the end runs
					// only for the failure cases.
					return;
				}else{
					message.what = PERSONAL_SET_IMAG_NO;
					message.sendToTarget();
				}
			}else{
				message.what = PERSONAL_ERROR;
				message.sendToTarget();
			}
			alterDialog.dismiss();
		}
		
    }
    
    /**
     * Overrides dispatchMessage and calls super first. Every message builds an intent aimed at
     * CloudFragment, used only to carry userInfo back through setResult.
     */
    private Handler mUIHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			Intent intent = new Intent(PersonalSettingActivity.this, CloudFragment.class);
			switch (msg.what) {
			case PERSONAL_UP_OK:
				
				// For each field, a success updates the row (or shows the placeholder for empty
				// input), shows a toast, writes the value into userInfo and sets RESULT_OK with
				// the updated object for whoever started this screen.
				if(Constants.SET_SIGNATURE == infoType){
					if(inputValue!=null && !inputValue.equals("")){
						personalSettingSignature.setText(inputValue);
					}else{
						personalSettingSignature.setText(getString(R.string.personage_centre_login5));
					}
					String msg1 = getString(R.string.personage_information_set9)+getString(R.string.Toast_boby8);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
					
					userInfo.setIntro(inputValue);
					intent.putExtra("userInfo", userInfo);
					setResult(RESULT_OK, intent);
				}else if(Constants.SET_MAIL == infoType){
					if(inputValue!=null && !inputValue.equals("")){
						personalSettingMail.setText(inputValue);
					}else{
						personalSettingMail.setText(getString(R.string.personage_centre_login5));
					}
					String msg1 = getString(R.string.personage_information_set4)+getString(R.string.Toast_boby8);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
					
					userInfo.setMail(inputValue);
					intent.putExtra("userInfo", userInfo);
					setResult(RESULT_OK, intent);
				}else if(Constants.SET_POST == infoType){
					if(inputValue!=null && !inputValue.equals("")){
						personalSettingPost.setText(inputValue);
					}else{
						personalSettingPost.setText(getString(R.string.personage_centre_login5));
					}
					String msg1 = getString(R.string.personage_information_set13)+getString(R.string.Toast_boby8);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
					
					userInfo.setPosition(inputValue);
					intent.putExtra("userInfo", userInfo);
					setResult(RESULT_OK, intent);
				}else if(Constants.SET_BIRTHDAY == infoType){
					if(inputValue!=null && !inputValue.equals("")){
						personalSettingBirthday.setText(inputValue);
					}else{
						personalSettingBirthday.setText(getString(R.string.personage_centre_login5));
					}
					String msg1 = getString(R.string.personage_information_set8)+getString(R.string.Toast_boby8);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
					
					userInfo.setBirthday(inputValue);
					intent.putExtra("userInfo", userInfo);
					setResult(RESULT_OK, intent);
				}else if(Constants.SET_SEX == infoType){
					// inputValue here holds the gender code from String.valueOf(sex), so it parses
					// back to 0, 1, 2 or 3.
					if(Integer.valueOf(inputValue) == 1){
						personalSettingSex.setText(getString(R.string.personage_information_set14));
					}else if(Integer.valueOf(inputValue) == 2){
						personalSettingSex.setText(getString(R.string.personage_information_set15));
					}else if(Integer.valueOf(inputValue) == 0){
						personalSettingSex.setText(getString(R.string.personage_information_set21));
					}else if(Integer.valueOf(inputValue) == 3){
						personalSettingSex.setText(getString(R.string.personage_information_set22));
					}
					
					String msg1 = getString(R.string.personage_information_set7)+getString(R.string.Toast_boby8);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
					
					userInfo.setGender(Integer.valueOf(inputValue));
					intent.putExtra("userInfo", userInfo);
					setResult(RESULT_OK, intent);
				}else if(Constants.SET_QQ == infoType){
					if(inputValue!=null && !inputValue.equals("")){
						personalSettingQQ.setText(inputValue);
					}else{
						personalSettingQQ.setText(getString(R.string.personage_centre_login5));
					}
					String msg1 = getString(R.string.personage_information_set17)+getString(R.string.Toast_boby8);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
					
					userInfo.setQq(inputValue);
					intent.putExtra("userInfo", userInfo);
					setResult(RESULT_OK, intent);
				}else if(Constants.SET_ADDRESS == infoType){
					if(inputValue!=null && !inputValue.equals("")){
						personalSettingAddress.setText(inputValue);
					}else{
						personalSettingAddress.setText(getString(R.string.personage_centre_login5));
					}
					String msg1 = getString(R.string.personage_information_set18)+getString(R.string.Toast_boby8);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
					
					userInfo.setAddress(inputValue);
					intent.putExtra("userInfo", userInfo);
					setResult(RESULT_OK, intent);
				}
				
				// After any successful field update, the whole userInfo is stored as Gson JSON,
				// Base64-encoded under "USER_INFO_JSON". Readers must decode Base64 first and then
				// the JSON.
				String json = new Gson().toJson(userInfo);
				String base64 = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
				managerUtils.saveParam("USER_INFO_JSON",base64);
				LogUtils.d(TAG, "更新用户信息成功，本地保存："+json);
				break;

			case PERSONAL_UP_NO:
				// A failure only shows a toast naming the field. The row, userInfo and the stored
				// copy stay unchanged.
				if(Constants.SET_SIGNATURE == infoType){
					String msg1 = getString(R.string.personage_information_set9)+getString(R.string.Toast_boby9);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
				}else if(Constants.SET_MAIL == infoType){
					String msg1 = getString(R.string.personage_information_set4)+getString(R.string.Toast_boby9);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
				}else if(Constants.SET_POST == infoType){
					String msg1 = getString(R.string.personage_information_set13)+getString(R.string.Toast_boby9);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
				}else if(Constants.SET_BIRTHDAY == infoType){
					String msg1 = getString(R.string.personage_information_set8)+getString(R.string.Toast_boby9);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
				}else if(Constants.SET_SEX == infoType){
					String msg1 = getString(R.string.personage_information_set7)+getString(R.string.Toast_boby9);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
				}else if(Constants.SET_QQ == infoType){
					String msg1 = getString(R.string.personage_information_set17)+getString(R.string.Toast_boby9);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
				}else if(Constants.SET_ADDRESS == infoType){
					String msg1 = getString(R.string.personage_information_set18)+getString(R.string.Toast_boby9);
					Toast.makeText(PersonalSettingActivity.this, msg1, Toast.LENGTH_LONG).show();
				}
				
				break;

			// On success, the large avatar URL goes into userInfo and the activity result, the
			// server message is shown, and a non-empty URL is redisplayed. The profile is then
			// saved the same way as for text fields.
			case PERSONAL_SET_IMAG_OK:
				//刷新头像
				if(userInfo != null){
					userInfo.setUserIconUrl1(imagInfo.getHeadUrlLarge());
				}
				intent.putExtra("userInfo", userInfo);
				setResult(RESULT_OK, intent);
				
				Toast.makeText(PersonalSettingActivity.this, imagInfo.getMsg(), Toast.LENGTH_LONG).show();
				
				
				if(imagInfo.getHeadUrlLarge()!=null && !imagInfo.getHeadUrlLarge().equals("")){
					asyncWebImageLoader.clearCache();
					asyncWebImageLoader.displayImage(imagInfo.getHeadUrlLarge(),personalSettingHeadPortrait, ScalingUtil.ScalingLogic.FIT);
				}
				
				String jsonImag = new Gson().toJson(userInfo);
				String base64Imag = Base64.encodeToString(jsonImag.getBytes(), Base64.DEFAULT);
				managerUtils.saveParam("USER_INFO_JSON",base64Imag);
				LogUtils.d(TAG, "更新用户信息成功，本地保存："+jsonImag);
				
				break;
			// Shows the server's own failure message from the upload result.
			case PERSONAL_SET_IMAG_NO:
				Toast.makeText(PersonalSettingActivity.this, imagInfo.getMsg(), Toast.LENGTH_LONG).show();
				break;
			// No upload result at all (empty token or an exception during the call) shows the
			// generic Toast_boby12 message.
			case PERSONAL_ERROR:
				Toast.makeText(PersonalSettingActivity.this, getString(R.string.Toast_boby12), Toast.LENGTH_LONG).show();
			default:
				break;
			}
		}
		
	};
    
	    /**
	     * Only calls super; the activity state here needs no extra handling on a configuration
	     * change.
	     */
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }
	
}
