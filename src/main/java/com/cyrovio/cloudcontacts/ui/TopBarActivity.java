/*
 * Base activity that wraps every content view inside the top bar from TopBarHelper, gives
 * subclasses hooks to bind the bar's parts, and reuses a single Toast. Its lifecycle keeps
 * CloudCardState.currentActivity pointing at this activity from onPause until onDestroy. onResume
 * shows a pending card save dialog and a pending backup timeout dialog, clearing each flag so each
 * appears once.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ued.apm.activity.UEDFragmentActivity;
import com.cyrovio.cloudcontacts.cloudcard.json.CardSaver;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.ui.topbar.TopBarHelper;
import com.cyrovio.cloudcontacts.util.BackupAlarm;
import com.cyrovio.cloudcontacts.widget.TopBarView;

public class TopBarActivity extends UEDFragmentActivity
{
  private Toast toast;
  TopBarHelper topBarController = new TopBarHelper();

  /**
   * Runs after every setContentView, because the bar's views exist only after the content has been
   * wrapped.
   */
  private void initTopBar()
  {
    TopBarView topbar =this.topBarController.getTopBar();
    bindTopBar(topbar);
    bindTitleView(topbar.getTopTextView());
    bindLeftButton(topbar.getLeftButton());
    bindRightButton(topbar.getRightButton());
  }

  public TopBarView getTopBarView() {
      return this.topBarController.getTopBar();
  }

  protected void bindLeftButton(Button button)
  {
    // By default the left button gets an ActivityFinishListener; subclasses can override this.
    button.setOnClickListener(new ActivityFinishListener(this));
  }

  protected void bindRightButton(Button button)
  {
  }

  protected void bindTitleView(TextView titleView)
  {
  }

  protected void bindTopBar(TopBarView topBar)
  {
  }

  public void showToast(String text)
  {
      showToast(text, Toast.LENGTH_LONG);
  }

  /**
   * One Toast is reused, so a new call replaces the shown text and duration instead of queueing
   * another toast.
   */
  public void showToast(String text, int duration)
  {
    if (this.toast == null)
    {
      this.toast = Toast.makeText(this, text, duration);
    }
    else
    {
      this.toast.setText(text);
      this.toast.setDuration(duration);
    }
    this.toast.show();
  }

  public Activity getActivity()
  {
    return this;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The helper is attached before any subclass calls setContentView, which depends on it.
    this.topBarController.attach(this, bundle);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    CloudCardState.currentActivity = null;

    this.topBarController.release();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Set on pause, and onDestroy nulls it again.
    CloudCardState.currentActivity = this;

  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (CloudCardState.notificationShown)
    {
    	// The flag is cleared after the dialog is shown, so it appears only once per notification.
    	new CardSaver(this, CloudCardState.pendingMessage).showSaveDialog(CloudCardState.pendingMessage);
      CloudCardState.notificationShown = false;
    }
    if (CloudCardState.isRemindNotifyShowing == true) {
        BackupAlarm.showTimeoutDialog(this);
        CloudCardState.isRemindNotifyShowing = false;
    }

  }

  @Override
  public void setContentView(int layoutResId)
  {
    // All three overloads end in the (View, LayoutParams) form, so every layout is wrapped and
    // gets its top bar bound.
    setContentView(getLayoutInflater().inflate(layoutResId, null));
  }

  @Override
  public void setContentView(View view)
  {
    setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
      // The helper's container replaces the given view as the window content, and the params apply
      // to that container.
      this.topBarController.wrapContent(view);
      super.setContentView(this.topBarController.getContentView(), params);
      initTopBar();
}

  @Override
  public void setTitle(int resId)
  {
    // Falls back to the window title when the helper reports it did not take the title.
    if (!this.topBarController.setTitle(resId))
      super.setTitle(resId);
  }

  @Override
  public void setTitle(CharSequence title)
  {
    if (!this.topBarController.setTitle(title))
      super.setTitle(title);
  }
}
