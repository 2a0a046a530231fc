/*
 * Shows a contact merge screen with a wave animation. onCreate centres the wave on a point derived
 * from the screen size, starts a ContactMergeTask in the background and sends message 0 to
 * SplashCountdownHandler. The back key and the stop button both set cancelled before leaving.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.WaveShadowView;

import net.solradex.lib.utils.DensityUtil;

import java.lang.reflect.Field;

/**
 * 显示波纹加载动画的页面
 * */
public class ShadowLoadingActivity extends BaseActivity implements View.OnClickListener {
	// 当前的加载流程
	int loadStep = 1;
	
	// 是否已加载完成
	boolean loaded = false;
	// 是否取消加载
	boolean cancelled = false;
	/**
	 * Receives message 0 from onCreate once the merge task has started.
	 */
	Handler handler = new SplashCountdownHandler(this);
	private ProgressDialogTask loadingTask;
	
	/**
	 * The centre x is half the screen width. The centre y is two fifths of the height, with
	 * integer division first, then moved up by half the status bar height and by 48 dip converted
	 * through DensityUtil. For example, 1920 px gives 1920/5*2 = 768. With a 72 px status bar and
	 * a 144 px result from dip2px, this gives 768 - 36 - 144 = 588.
	 */
	public static int[] computeCenterPoint(Activity context) {
		int [] center = new int [2];
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		center[0] = dm.widthPixels / 2;
		center[1] = dm.heightPixels / 5 * 2;
		try {
			Class<?> clz;
			Object obj;
			// The status bar height is read through reflection. If any step throws, the y value
			// keeps the plain two-fifths point.
			clz = Class.forName("com.android.internal.R$dimen");
			obj = clz.newInstance();
			Field field = clz.getField("status_bar_height");
			int temp = Integer.parseInt(field.get(obj).toString());
			int status = context.getResources().getDimensionPixelSize(temp);
			center[1] -= status / 2;
			center[1] -= DensityUtil.dip2px(context, 48f);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return center;
	}
	
	/**
	 * Starts a new merge task on each call. On Honeycomb and later it uses the shared executor,
	 * and otherwise plain execute.
	 */
	public void onComplete() {
		loadingTask = null;
		loadingTask = new ContactMergeTask(this, this, false, null);
		if(ContactsUtils.isHoneycombOrLater()) {
			loadingTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			loadingTask.execute();
		}
	}

	@Override
	public void onBackPressed() {
		// The flag is set before the activity finishes, so the running task and handler can see
		// it.
		cancelled = true;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(R.id.stop_loading_button == v.getId()) {
			// The stop button cancels in the same way as the back key, then closes the screen.
			cancelled = true;
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shadow_loading);
		WaveShadowView waveShadow = (WaveShadowView) findViewById(R.id.loading_background_view);
		findViewById(R.id.stop_loading_button).setOnClickListener(this);
		setTitle(R.string.merger_contact);
		// 修正波纹的中心点
		int[] center = computeCenterPoint(this);
		waveShadow.setCenter(center[0], center[1]);
		onComplete();
		handler.sendEmptyMessage(0);
	}
}
