/*
 * Shows a themed progress dialog with a 0–100 bar and a status line of animated trailing dots.
 * create() is called on an instance made with a context and builds a separate themed instance,
 * which it returns. The builder keeps the layout and progress bar so that update() can move the
 * bar. A Timer fires every 500 ms to cycle the dots while the built dialog is showing, and posts
 * each text change to the UI thread. The close button calls the stop callback first and then
 * dismisses.
 */
package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogPercentData extends Dialog implements View.OnClickListener{

	private Context mContext;
	private DialogPercentData dialog;
	private static final String TAG = DialogPercentData.class.getSimpleName();
	private ProgressBar mProgressBar;
	private View layout ;
	private String mStatus ;
	private OnStopCallBack onStopCallBack;
	private Timer mTimer;
	
	public DialogPercentData(Context context,OnStopCallBack onStopCallBack ) {
		super(context);
		this.mContext = context;
		this.onStopCallBack = onStopCallBack;
	}

	public DialogPercentData(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public DialogPercentData(Context context, int theme) {
		super(context, theme);
	}

	public DialogPercentData create(String title ,String cols ,String type) {
		dialog = new DialogPercentData(mContext,
				R.style.ENTER_PWD_Dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.dilog_percent_data, null);
		((TextView) layout.findViewById(R.id.close_percent_btn))
				.setOnClickListener(this);

		((TextView) layout.findViewById(R.id.dialog_percent_title))
				.setText(title);
		((TextView) layout.findViewById(R.id.close_percent_btn)).setText(cols);
		((TextView) layout.findViewById(R.id.percent_type_txt)).setText(type);
		
		mProgressBar = (ProgressBar) layout.findViewById(R.id.mProgressBar);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		// The timer thread advances mStatus and the UI runnable shows it. Trace: tick 1 turns
		// empty into ".", tick 2 gives "..", tick 3 gives "...". After the UI shows "..." it
		// resets to empty, so tick 4 starts at "." again.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(null != dialog && dialog.isShowing()){
					if (TextUtils.isEmpty(mStatus)) {
						mStatus = ".";
					} else if (".".equals(mStatus)) {
						mStatus = "..";
					} else if ("..".equals(mStatus)) {
						mStatus = "...";
					} 
					if(mContext instanceof FragmentActivity){
						((FragmentActivity)mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								((TextView)layout.findViewById(R.id.percent_type_txt1)).setText(mStatus);
								if("...".equals(mStatus)){
									mStatus = "";
								}
								
							}
						});
					}else{
						layout.post(new Runnable() {
							
							@Override
							public void run() {
								((TextView)layout.findViewById(R.id.percent_type_txt1)).setVisibility(View.GONE);
							}
						});
						// This cancel() is TimerTask.cancel(), so it stops this task only. Without
						// a FragmentActivity, the dots line is hidden after the first tick and
						// never animates.
						cancel();
					}
				}else{
					// On the first tick, 500 ms after create(), a dialog that is not yet showing
					// stops the task for good. The caller must show it within that time, or the
					// dots never animate.
					cancel();
				}
			}
		}, 500 , 500);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// The callback is optional, since the one-argument and themed constructors leave it null;
		// it runs before the dismiss.
		if(null != onStopCallBack){
			onStopCallBack.OnStopCallBack();
		}
		if(null != dialog){
			dialog.dismiss();
		}
	}
	
	/**
	 * Takes progress on the 0–100 scale set in create(). Before create() there is no layout, so
	 * nothing happens. The else branch looks the bar up again if the field is null.
	 */
	public void update(int progress){
		if(null != mProgressBar){
			mProgressBar.setProgress(progress);
		}else if(null != layout){
			mProgressBar = (ProgressBar) layout.findViewById(R.id.mProgressBar);
			mProgressBar.setProgress(progress);
		}
	}
	
	public interface OnStopCallBack{
		
		 void OnStopCallBack();
	}
	
}
