/*
 * Animates six stacked circle images out to random offsets and back, under a fixed top image.
 * beginActive starts a HandlerThread that runs mCountPoint to pick one offset per image, and
 * mUIHandler then starts the scatter. beginStable starts the gather back to the centre. mStatus
 * runs REST, BEGIN, ACTIVE, END and back to REST. mToAnimate is a handshake between the shared
 * listener and the public calls: whichever comes second, the end of a round of animations or a
 * requested change, performs the change.
 */
package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OverlapCircleView extends FrameLayout {
	private final String TAG = "OverlapCircleView";
	
	// 主线程中handler消息
	private final int MSG_BEGIN = 0;
	private final int MSG_END = 1;
	
	// 状态
	private final int STATUS_REST = 1;
	private final int STATUS_BEGIN = 2; // 散开
	private final int STATUS_END = 3; // 聚拢
	private final int STATUS_ACTIVE = 4; // 散开稳定
	
	// 圆点的数量
	private final int NUM = 6;
	
	// 点可生成的最大范围
	int mDistance = 20;
	
	// 存放点的状态、位置点
	List<ImageView> mImages = null;
	List<Point> mPoints = null;
	private ImageView mTop = null;
	
	// 动画的时间,默认为3s
	private long mDuration = 3*1000;
	
	// 是否生产完点的位置
	boolean mCountPointFinish = false;
	
	// 是否动画完成
	boolean mToAnimate = false;
	
	// 动画监听者
	private Animation.AnimationListener mListener = null;
	
	// 实际的线程
	private HandlerThread mThread;
	
	// 消息执行者
	Handler mThreadHandler;
	
	// 当前状态
	int mStatus = STATUS_REST;
	
	/**
	 * Bound to the looper of the thread that builds the view. Each message clears mToAnimate for
	 * the new round. For MSG_END, setAnimate(false) must run before mCountPointFinish is reset,
	 * because setAnimate does nothing while that flag is false.
	 */
	Handler mUIHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			DebugLog.debug(TAG, "receive ui message");
			
			mToAnimate = false;
			
			switch(msg.what){
				case MSG_BEGIN:
					mStatus = STATUS_ACTIVE;
					setAnimate(true);
					break;
				case MSG_END:
					mStatus = STATUS_REST;
					setAnimate(false);
					mCountPointFinish = false;
					break;
					
			}
		}
	};
	
	/**
	 * Runs on mThread and fills mPoints with one accepted offset per image. Both mPoints and the
	 * finish flag are written before MSG_BEGIN hands control to the UI thread.
	 */
	Runnable mCountPoint = new Runnable() {
		
		@Override
		public void run() {
			
			mPoints.clear();
			
			Random r = new Random(System.currentTimeMillis());
			
			int x;
			int y;
			int count = 0;
			final int COUNT = mImages.size();
			
			// Draws until COUNT points pass checkPointRight. The % keeps the sign of nextInt(), so
			// with mDistance 20 each coordinate falls in -19..19 around the centre.
			while(count < COUNT){
				
				// 生成x坐标，已中心为原点
				x = r.nextInt() % mDistance;
				// 生成y坐标，已中心为原点
				y = r.nextInt() % mDistance;
				
				if(checkPointRight(x, y)){
					
					DebugLog.debug(TAG, "new point, x:"+x+",y:"+y);
					
					Point p = new Point(x, y);
					mPoints.add(p);
					count++;
				}
			}
			
			mCountPointFinish = true;
			
			mUIHandler.sendEmptyMessage(MSG_BEGIN);
		}
	};
	
	public OverlapCircleView(Context context) {
		super(context);
		init(context);
	}
	
	public OverlapCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * True only when the distance from the centre is strictly between mDistance/2 and mDistance.
	 * With mDistance 20, (12, 9) gives 15 and passes. (3, 4) gives 5 and (16, 12) gives 20, so
	 * both fail and are redrawn.
	 */
	final boolean checkPointRight(int x, int y){
		
		double value = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		
		int inner = mDistance >> 1;
		
		if(value < mDistance && value > inner){
			return true;
		}
		
		return false;
	}
	
	//. 将圆放在FrameLayout中
	private void circleInit(Context context, FrameLayout.LayoutParams lp, int...values){
		
		mImages.clear();
		
		for(int i=0 ; i<values.length; i++){
			
			ImageView iv = new ImageView(context);
			iv.setImageResource(values[i]);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			addView(iv, lp);
			
			mImages.add(iv);
		}
	}
	
	private void clearAnimate(){
		
		for(int i=0; i<mImages.size(); i++){
			mImages.get(i).clearAnimation();
		}
	}
	
	private void init(Context context){
		
		mListener = new Animation.AnimationListener(){
			
			//. 初始化计数器
			private int count = 0;
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// One listener serves all six animations, so NUM ends mark a finished scatter or
				// gather round.
				count++;
				
				if(count >= NUM){
					
					count = 0;
					
					DebugLog.debug(TAG ,"onAnimationEnd");
					
					// True means a change was already requested during this round, so it is
					// carried out now. Otherwise the flag is set so that the next beginActive or
					// beginStable acts at once.
					if( mToAnimate ){
						
						if(mStatus == STATUS_END){ // 聚拢动画
							
							mUIHandler.sendEmptyMessage(MSG_END);
							
						}else if(mStatus == STATUS_BEGIN){ // 散开动画
							
							mThreadHandler.post(mCountPoint);
						}
					}else{
						mToAnimate = true;
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		};
		
		// 存放圆实例
		mImages = new ArrayList<ImageView>(NUM);
		// 存放随机的位置点
		mPoints = new ArrayList<Point>(NUM);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
		                                  LayoutParams.MATCH_PARENT,
		                                  LayoutParams.MATCH_PARENT);
		
		lp.gravity = Gravity.CENTER;
		
		// Each child is inset by mDistance on every side, the same bound as the random offsets.
		lp.leftMargin = mDistance;
		lp.topMargin = mDistance;
		lp.rightMargin = mDistance;
		lp.bottomMargin = mDistance;
		
		circleInit(context, lp, R.drawable.bg_overlap_second, R.drawable.bg_overlap_third, R.drawable.bg_overlap_four,
				R.drawable.bg_overlap_second, R.drawable.bg_overlap_third, R.drawable.bg_overlap_four);
		
		mTop = new ImageView(context);
		
		mTop.setImageResource(R.drawable.bg_overlap_top);
		mTop.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// Added last, so FrameLayout draws it above the circles.
		addView(mTop, lp);
		
	}
	
	/**
	 * Image i moves between its place and point i: true plays outward, false plays the reverse.
	 * setFillAfter keeps each image at its end position, so the gather starts where the scatter
	 * stopped.
	 */
	final void setAnimate(boolean begin){
		if(mCountPointFinish){
			
			if(begin){
				
				DebugLog.debug(TAG, "set begin animate");
				
				for(int i=0; i<mPoints.size(); i++){
					
					Point p = mPoints.get(i);
					
					TranslateAnimation ta = new TranslateAnimation(0, p.x, 0, p.y);
					ta.setDuration(mDuration);
					ta.setFillAfter(true);
					ta.setAnimationListener(mListener);
					
					mImages.get(i).startAnimation(ta);
				}
			}else{
				
				DebugLog.debug(TAG, "set end animate");
				
				for(int i=0; i<mPoints.size(); i++){
					
					Point p = mPoints.get(i);
					
					TranslateAnimation ta = new TranslateAnimation(p.x, 0, p.y, 0);
					ta.setDuration(mDuration);
					ta.setFillAfter(true);
					ta.setAnimationListener(mListener);
					
					mImages.get(i).startAnimation(ta);
				}
				
			}
			
		}
	}
	
	/**
	 * 准备散开动画
	 */
	public void beginActive(){
		DebugLog.debug(TAG, "beginAnimate");
		
		// From REST, new points are computed on the background thread. From END, the pending
		// gather is replaced by a new scatter: new points are computed now if the last round has
		// ended, or by the listener when it does.
		if(mStatus == STATUS_REST){
			
			mStatus = STATUS_BEGIN;
			
			if(mThread == null){
				mThread = new HandlerThread("OverlapCircleView");
				mThread.start();
			}
			
			// 线程重建后需要绑定新的Looper
			if(mThreadHandler == null || mThreadHandler.getLooper() != mThread.getLooper()){
				mThreadHandler = new Handler(mThread.getLooper());
			}else{
				// Drops any mCountPoint still queued, so only one point set is produced.
				mThreadHandler.removeCallbacksAndMessages(null);
			}
			
			mThreadHandler.post(mCountPoint);
		}else if(mStatus == STATUS_END){
			
			mStatus = STATUS_BEGIN;
			
			if(mToAnimate){
				// 重新执行生产随机点
				mThreadHandler.post(mCountPoint);
			}else{
				mToAnimate = true;
			}
		}
	}
	
	/**
	 * 准备聚拢动画
	 */
	public void beginStable(){
		
		DebugLog.debug(TAG, "beginStable");
		
		if(mStatus == STATUS_ACTIVE){
			
			mStatus = STATUS_END;
			
			if(mToAnimate){ // 切换到END状态
				mUIHandler.sendEmptyMessage(MSG_END);
			}else{
				mToAnimate = true;
			}
		}
	}
	
	/**
	 * Returns to REST from any state, cancels animations and queued work on both handlers, and
	 * quits mThread. The next beginActive creates a new thread and handler.
	 */
	public void release(){
		
		mStatus = STATUS_REST;
		
		mToAnimate = false;
		mCountPointFinish = false;
		
		// 清理动画
		clearAnimate();
		
		if(mThreadHandler != null){
			mThreadHandler.removeCallbacksAndMessages(null);
		}
		
		if(mThread != null){
			mThread.quit();
			mThread = null;
		}
		
		if(mUIHandler != null){
            mUIHandler.removeCallbacksAndMessages(null);
        }
	}
	
	public void setAnimateDuration(long duration){
		mDuration = duration;
	}
	
}
