/*
 * Builds a reminder panel from the reminder_view2 layout for one card given at construction, and
 * starts six bubble animations as soon as the views are looked up. The card's origin code decides
 * which card type it is read as and which text is shown. Origin 5 or 6 is read as a CardDetail and
 * shows its remark; any other origin is read as a StrangerCard and shows company and
 * department/position. The head picture is loaded through FileImageLoader when the card has an
 * icon URL and the network is available, and the loader is given this object's handler and
 * LOAD_HEAD_PIC to deliver the bitmap. clearAnimation stops the bubbles, and the close button is
 * passed on to the registered callback.
 */
package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.view.MarqueeText;
import com.cyrovio.cloudcontacts.card.BaseCard;
import com.cyrovio.cloudcontacts.card.CardDetail;
import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.util.FileImageLoader;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;
import net.solradex.lib.utils.DensityUtil;

public class ReminderView2 implements View.OnClickListener{

	/**
	 * Message code shared by the loader's setHandler call and the handler's switch; both must use
	 * the same value.
	 */
	private static final int LOAD_HEAD_PIC = 1234;

	ImageView mHeadPicIv;

	private OnClickCallback mOnClickCallback;

	private ImageView left1,left2,left3;	
	private ImageView right1,right2,right3;	

	private Context mContext;
	
	private View mRootView;

	private BaseCard mCard;

	private TextView mNameTv;
	
	private TextView mLocationTv;
	
	private MarqueeText mCompanyTv;
	
	private MarqueeText mDepartmentTv;
	
	private TextView mOriginTv;
	
	private ImageView mOriginIv;

	
	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * this object; a message with a null obj is ignored and the current picture stays.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HEAD_PIC:
				if(msg.obj != null){
					mHeadPicIv.setImageBitmap((Bitmap) msg.obj);
				}
				break;
			default:
				break;
			}
		}

	};

	private FileImageLoader mAsyncWebImageLoader;
	
	/**
	 * The card must not be null, since initDatas reads it at once; initViews runs first because
	 * initDatas writes into the views it finds.
	 */
	public ReminderView2(Context context, BaseCard card) {
		this.mContext = context;
		mCard = card;
		
		initViews();
		initDatas();
	}
	
	private void initDatas() {
		// Falls back to the phone number when the name is empty.
		if(!TextUtils.isEmpty(mCard.getName())){
			mNameTv.setText(mCard.getName());
		} else {
			mNameTv.setText(mCard.getPhone());
		}
		
		mLocationTv.setText(CommonUtils.getPhoneLocation(mContext, mCard.getPhone()));
		
		int origin = mCard.getOrigin();
		
		// The cast relies on origin: 5 or 6 must be a CardDetail and every other origin a
		// StrangerCard, otherwise a ClassCastException is thrown; in this branch the company view
		// is not written and keeps its layout text.
		if(origin == 5 || origin == 6){
			CardDetail cardDetail = (CardDetail)mCard;
			mDepartmentTv.setText(cardDetail.getRemark());
		} else {
			StrangerCard strangerCard = (StrangerCard)mCard;
			mCompanyTv.setText(strangerCard.getCompany());
			
			// E.g. department "Sales" with position "Lead" shows "Sales/Lead"; with an empty
			// position only "Sales" is shown.
			if(TextUtils.isEmpty(strangerCard.getPosition())){
				mDepartmentTv.setText(strangerCard.getDepartment());
			} else {
				mDepartmentTv.setText(strangerCard.getDepartment() + "/" + strangerCard.getPosition());
			}

		}
		
		// Origin 1 and 2 show a text label only. Origin 5 or 6 shows the badge and label only for
		// a VIP card. Every other case hides both.
		if(mCard.getOrigin() == 1){
			mOriginTv.setVisibility(View.VISIBLE);
			mOriginTv.setText(R.string.cp_from_same_ip);
			mOriginIv.setVisibility(View.GONE);
		} else if(mCard.getOrigin() == 2){
			mOriginTv.setVisibility(View.VISIBLE);
			mOriginTv.setText(R.string.cp_from_local_contact);
			mOriginIv.setVisibility(View.GONE);
		} else if(mCard.getOrigin() == 5 || mCard.getOrigin() == 6){
			CardDetail cardDetail = (CardDetail)mCard;
			if(cardDetail.isVip()){
				mOriginIv.setVisibility(View.VISIBLE);
				mOriginIv.setBackgroundResource(R.drawable.ic_boss_fw_title);
				mOriginTv.setVisibility(View.VISIBLE);
				mOriginTv.setText(R.string.cp_from_my_boss);
			} else {
				mOriginTv.setVisibility(View.GONE);
				mOriginIv.setVisibility(View.GONE);
			}
		} else {
			mOriginTv.setVisibility(View.GONE);
			mOriginIv.setVisibility(View.GONE);
		}

		// The 82 dp target size is converted to pixels for the screen density and used as both
		// width and height of the rounded head image.
		if(!TextUtils.isEmpty(mCard.getCloudCardIconUrl()) && HttpUtil.isNetworkAvailable(mContext)){
			int size = DensityUtil.dip2px(mContext, 82);
			mAsyncWebImageLoader = new FileImageLoader(mContext, R.drawable.ic_default_head_small, size,size,true);
			mAsyncWebImageLoader.setRoundImages(true);
			mAsyncWebImageLoader.display(mCard.getCloudCardIconUrl(), mHeadPicIv, ScalingLogic.FIT);
			// The handler is attached after display is called; the loader posts the finished
			// bitmap with code LOAD_HEAD_PIC.
			mAsyncWebImageLoader.setHandler(mHandler, LOAD_HEAD_PIC);
		}
		
	}

	private void initViews() {
		// Inflated with no parent; callers attach the result of getView themselves.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.reminder_view2, null);
		
		mRootView.findViewById(R.id.cancel_iv).setOnClickListener(this);
		
		mNameTv = (TextView) mRootView.findViewById(R.id.name_tv);
		
		mLocationTv = (TextView) mRootView.findViewById(R.id.loction_tv);
		
		mCompanyTv = (MarqueeText) mRootView.findViewById(R.id.cp_tv);
		
		mDepartmentTv = (MarqueeText) mRootView.findViewById(R.id.post_tv);
		
		mHeadPicIv = (ImageView) mRootView.findViewById(R.id.head_pic_iv);
		
		mOriginTv = (TextView) mRootView.findViewById(R.id.origin_tv);
		
		mOriginIv = (ImageView) mRootView.findViewById(R.id.vip_iv);
		
		
		left1 = (ImageView) mRootView.findViewById(R.id.left1_iv);
		left2 = (ImageView) mRootView.findViewById(R.id.left2_iv);
		left3 = (ImageView) mRootView.findViewById(R.id.left3_iv);

		right1 = (ImageView) mRootView.findViewById(R.id.right1_iv);
		right2 = (ImageView) mRootView.findViewById(R.id.right2_iv);
		right3 = (ImageView) mRootView.findViewById(R.id.right3_iv);
		
		// Bubbles start animating here, before the view is attached, and run until clearAnimation
		// is called.
		startAnim();
	}
	
	private void startAnim() {
		Animation left1Anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_cp_bubble_left1);
		left1.startAnimation(left1Anim);
		
		Animation left2Anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_cp_bubble_left2);
		left2.startAnimation(left2Anim);
		
		Animation left3Anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_cp_bubble_left3);
		left3.startAnimation(left3Anim);
		
		Animation right1Anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_cp_bubble_right1);
		right1.startAnimation(right1Anim);
		
		Animation right2Anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_cp_bubble_right2);
		right2.startAnimation(right2Anim);
		
		Animation right3Anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_cp_bubble_right3);
		right3.startAnimation(right3Anim);
	}

	/**
	 * Stops all six bubble animations; the host can call it when the panel is removed.
	 */
	public void clearAnimation(){
		left1.clearAnimation();
		left2.clearAnimation();
		left3.clearAnimation();
		right1.clearAnimation();
		right2.clearAnimation();
		right3.clearAnimation();
	}
	
	public View getView() {
		return mRootView;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.cancel_iv){
			if(mOnClickCallback != null){
				mOnClickCallback.onCloseClicked(view);
			}
		}
	}
	
	public void setOnClickCallback(OnClickCallback cb) {
		mOnClickCallback = cb;
	}

	/**
	 * Lets the host react to clicks; onCloseClicked receives the cancel view.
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
