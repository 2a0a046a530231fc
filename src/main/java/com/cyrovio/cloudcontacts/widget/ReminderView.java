/*
 * Builds a reminder panel from the reminder_view layout and fills it from a card: number, phone
 * address, name, info, address and VIP badge. When the card has an image URL, a background task
 * gets the logo and runs it through ImageUtils.createRedCircleBitmap. On Wi-Fi it downloads and
 * saves the image; otherwise it reads a copy saved earlier. The task then posts the bitmap to this
 * view's handler, which sets it on the logo image. The close button is passed on to the registered
 * callback. initView must run before initData and setData, because both use the views it looks up.
 */
package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.card.BaseCard;
import com.cyrovio.cloudcontacts.card.CardDetail;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.RemindHelper;

import java.io.File;

public class ReminderView implements View.OnClickListener{

	private TextView tv_name,tv_phone_number,tv_info,tv_address,tv_phone_address;
	private ImageView iv_cancel,iv_is_vip;
	ImageView iv_logo;
	Context mContext;
	private View view;
	private OnClickCallback mOnClickCallback;
	private LoadLogoTask mLoadLogoTask;
	Handler mHandler;
	private BaseCard mBaseCard;

	/**
	 * Runs initView, then initData, then setData, because listeners and text can only be set once
	 * the layout is inflated.
	 */
	public ReminderView(Context context, BaseCard mBaseCard) {
		this.mContext = context;
		initView();
		initData();
		setData(mBaseCard);
	}

	/**
	 * Leaves the fields unset until setData is called.
	 */
	public ReminderView(Context context) {
		this.mContext = context;
		initView();
		initData();
	}

	private void initData() {
		iv_cancel.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		
		// The no-argument Handler binds to the looper of the constructing thread, so the logo
		// bitmap is set on that thread; message 1001 carries the finished bitmap in obj.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1001:// logo加载完成
					iv_logo.setImageBitmap((Bitmap) msg.obj);
					break;
				default:
					break;
				}
			}

		};
	}
	
	/**
	 * 加载logo
	 * 
	 */
	private void executeLoadLogoView(String url) {
		// Starts a task only when none exists or the previous one has stopped running; a URL
		// passed while a load is running is ignored.
		if (mLoadLogoTask == null || AsyncTask.Status.RUNNING != mLoadLogoTask.getStatus()) {
			mLoadLogoTask = new LoadLogoTask(this);
			mLoadLogoTask.execute(url);
		}
	}
	
	private void initView() {
		// Inflated with no parent; callers attach the result of getView themselves.
		view = LayoutInflater.from(mContext).inflate(R.layout.reminder_view, null);
		iv_cancel = (ImageView) view.findViewById(R.id.iv_reminder_cancel);
		iv_logo = (ImageView) view.findViewById(R.id.icon);
		
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_info = (TextView) view.findViewById(R.id.tv_info);
		tv_address = (TextView) view.findViewById(R.id.tv_address);		
		iv_is_vip = (ImageView) view.findViewById(R.id.is_vip);
		
		tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
		tv_phone_address = (TextView) view.findViewById(R.id.tv_phone_address);
	}

	public View getView() {
		return view;
	}

	public void setOnClickCallback(OnClickCallback cb) {
		mOnClickCallback = cb;
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is dispatched; other clicks fall through and do nothing.
		switch (v.getId()) {
		case R.id.iv_reminder_cancel:
			Log.i(">>", "onclick cancel is mOnClickCallback null "+ mOnClickCallback);
			if (mOnClickCallback != null) {
				mOnClickCallback.onCloseClicked(v);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Optional rows are hidden when their text is empty, while name and info are always written;
	 * the logo load starts only for a non-null image URL.
	 */
	public void setData(BaseCard mBaseCard) {
		this.mBaseCard = mBaseCard;

		CardDetail mCardInfo =  (CardDetail)mBaseCard;

		if (mBaseCard != null) {
			if(!TextUtils.isEmpty(mCardInfo.getNumber())){
				tv_phone_number.setVisibility(View.VISIBLE);
				tv_phone_number.setText(mCardInfo.getNumber());
			}else{
				tv_phone_number.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(mBaseCard.getPhoneAddress())){
				tv_phone_address.setVisibility(View.VISIBLE);
				tv_phone_address.setText(mCardInfo.getPhoneAddress());
			}else{
				tv_phone_address.setVisibility(View.GONE);
			}
			
			tv_name.setText(mCardInfo.getName());
			tv_info.setText(mCardInfo.getInfo());

			if(!TextUtils.isEmpty(mCardInfo.getAddress())){
				tv_address.setVisibility(View.VISIBLE);
				tv_address.setText(mCardInfo.getAddress());
			}else{
				tv_address.setVisibility(View.GONE);
			}

			if (mCardInfo.isVip()) {
				iv_is_vip.setVisibility(View.VISIBLE);
			} else {
				iv_is_vip.setVisibility(View.GONE);
			}

			if (mCardInfo.getImageUrl() != null) {
				executeLoadLogoView(mCardInfo.getImageUrl());
			}
		}

	}

	public void setImageResource(int id) {
		iv_logo.setImageResource(id);
	}

	/**
	 * Static nested class that reaches the view only through the explicit owner reference.
	 */
	static class LoadLogoTask extends AsyncTask<Object, Object, Bitmap> {

		final ReminderView owner;
		LoadLogoTask(ReminderView owner){
			this.owner = owner;
		}

		@Override
		protected Bitmap doInBackground(Object... arg) {

			Bitmap bm = null;

			String url = (String) arg[0];

			if (url == null) {
				return null;
			}

			String fileName = url;

			// Takes the last path segment as the cache file name, e.g. "img/logo.png" gives
			// "logo.png"; with no slash after index 0 the whole URL is used.
			if (url.lastIndexOf("/") > 0) {
				fileName = url.substring(url.lastIndexOf("/") + 1);
			}

			// On Wi-Fi the download is saved under fileName, so a later load without Wi-Fi can
			// read it from the local folder.
			if (NetUtils.isWifiConnected(owner.mContext)) {
				// 当前为wifi网络下
				bm = RemindHelper.downloadBitmap(url);
				
				RemindHelper.saveBitmap(bm, fileName);

			} else {
				// 非wifi网络，从本地文件获取
				String path = "/sdcard/cloudcontact/hyremind/" + fileName;
				File file = new File(path);
				if (file.exists()) {
					bm = BitmapFactory.decodeFile(path);
				}
			}

			if (bm != null) {

				bm = ImageUtils.createRedCircleBitmap(bm);
			}

			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			if (result != null) {
				Message msg = owner.mHandler.obtainMessage();
				msg.what = 1001;
				msg.obj = result;
				owner.mHandler.sendMessage(msg);
			}

		}

	}

	/**
	 * Lets the host react to clicks; onCloseClicked receives the cancel button view.
	 */
	public interface OnClickCallback {

		/**
		 * 界面点击事件
		 * 
		 */
		public void onCloseClicked(View view);

		public void updateLogoView();
	}
	
}
