/*
 * Shows short messages in a custom view added straight to the WindowManager instead of through the
 * system toast queue. Each static showToast, showOKToast or showFailedToast inflates a layout for
 * its message type through ViewFactory, stores it in a new TN and calls show. show posts the
 * add-view step, then a delayed hide step that removes the view and calls the optional completion.
 * TN builds its Handler on the thread that calls the show method, so that thread needs a Looper,
 * and both steps then run there. Every call makes its own TN, so toasts are independent and can
 * overlap.
 */
package com.cn21.ui.library.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

public class CN21Toast {

  public static void showToast(Context context, CharSequence text,
      long milliseconds) {

    // A duration that is not positive falls back to 3000 ms in show.
    CN21Toast.TN tn = new CN21Toast.TN(context, null, milliseconds);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.NORMAL_MESSGE);

    tn.show();
  }

  public static void showToast(Context context, CharSequence text) {

    // Passing 0 selects the 3000 ms default.
    CN21Toast.TN tn = new CN21Toast.TN(context, null, 0);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.NORMAL_MESSGE);

    tn.show();
  }

  public static void showToast(
      Context context,
      CharSequence text,
      ICompletion completion) {

    CN21Toast.TN tn = new CN21Toast.TN(context, completion, 0);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.NORMAL_MESSGE);

    tn.show();
  }

  public static void showToast(Context context, CharSequence text,
      ICompletion completion, long milliseconds) {

    CN21Toast.TN tn = new CN21Toast.TN(context, completion, milliseconds);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.NORMAL_MESSGE);

    tn.show();
  }

  public static void showOKToast(Context context, CharSequence text) {
    CN21Toast.TN tn = new CN21Toast.TN(context, null, 0);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.OK_MESSGE);

    tn.show();
  }

  public static void showOKToast(
      Context context,
      CharSequence text,
      ICompletion completion) {

    CN21Toast.TN tn = new CN21Toast.TN(context, completion, 0);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.OK_MESSGE);

    tn.show();
  }

  public static void showOKToast(
      Context context,
      CharSequence text,
      ICompletion completion,
      long milliseconds) {

    CN21Toast.TN tn = new CN21Toast.TN(context, completion, milliseconds);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.OK_MESSGE);

    tn.show();
  }

  public static void showFailedToast(Context context, CharSequence text) {

    CN21Toast.TN tn = new CN21Toast.TN(context, null, 0);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.FAILED_MESSGE);

    tn.show();
  }

  public static void showFailedToast(
      Context context,
      CharSequence text,
      ICompletion completion) {

    CN21Toast.TN tn = new CN21Toast.TN(context, completion, 0);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.FAILED_MESSGE);

    tn.show();
  }

  public static void showFailedToast(
      Context context,
      CharSequence text,
      ICompletion completion,
      long milliseconds) {

    CN21Toast.TN tn = new CN21Toast.TN(context, completion, milliseconds);
    tn.mNextView = ViewFactory.createView(context, text, ViewFactory.FAILED_MESSGE);

    tn.show();
  }

  public static abstract interface ICompletion {

    public abstract void completion();
  }

  private static final class ViewFactory {

    /**
     * Picks which layout createView inflates: the plain text layout, or the image layout with an
     * ok or failed icon.
     */
    public static final int NORMAL_MESSGE = 1;
    public static final int OK_MESSGE = 2;
    public static final int FAILED_MESSGE = 3;

    private ViewFactory() {
    }

    public static View createView(Context context, CharSequence text, int type) {

      // "layout_inflater" is the string behind Context.LAYOUT_INFLATER_SERVICE.
      LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");

      if (type == NORMAL_MESSGE) {

        View view = inflater.inflate(R.layout.cn21_toast_normal, null);
        ((TextView) view.findViewById(R.id.toast_content)).setText(text);

        return view;

      } else if (type == OK_MESSGE) {

        View view = inflater.inflate(R.layout.cn21_toast_image, null);
        ((ImageView) view.findViewById(R.id.toast_image)).setImageResource(R.drawable.toast_ok);
        ((TextView) view.findViewById(R.id.toast_content)).setText(text);

        return view;

      } else if (type == FAILED_MESSGE) {

        View view = inflater.inflate(R.layout.cn21_toast_image, null);
        ((ImageView) view.findViewById(R.id.toast_image)).setImageResource(R.drawable.toast_failed);
        ((TextView) view.findViewById(R.id.toast_content)).setText(text);

        return view;
      }

      // Any other type yields null.
      return null;
    }
  }

  static class TN {

    TN(Context context, CN21Toast.ICompletion completion, long milliseconds) {

      // Keeps the application context, so the TN holds no reference to the calling activity.
      this.context = context.getApplicationContext();
      this.completion = completion;
      this.milliseconds = milliseconds;

      WindowManager.LayoutParams para = this.mParams;

      para.height = WindowManager.LayoutParams.WRAP_CONTENT;
      para.width = WindowManager.LayoutParams.WRAP_CONTENT;
      para.format = PixelFormat.TRANSLUCENT;
      para.windowAnimations = android.R.style.Animation_Toast;
      // TYPE_TOAST makes a toast-level window; WRAP_CONTENT sizes it to the inflated view.
      para.type = WindowManager.LayoutParams.TYPE_TOAST;
      para.setTitle("Toast");
      para.gravity = Gravity.CENTER;
      // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key input go to the window below, and
      // KEEP_SCREEN_ON holds the screen on while the toast shows.
      para.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    /**
     * Bound to the Looper of the thread that created the TN, which is the thread the runnables run
     * on.
     */
    final Handler mHandler = new Handler();
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    WindowManager mWM;

    final Runnable mShow = new Runnable() {

      @Override
      public void run() {
        TN.this.handleShow();
      }
    };

    final Runnable mHide = new Runnable() {

      @Override
      public void run() {
        // The view is removed before completion is called, so completion sees the toast already
        // gone.
        TN.this.handleHide();
        TN.this.mNextView = null;

        if ((TN.this.completion != null)) {
          TN.this.completion.completion();
        }
      }
    };

    private Context context;
    private long milliseconds;
    CN21Toast.ICompletion completion;
    View mNextView;

    public void handleHide() {
      if (this.mNextView != null) {
        // Only removes the view if it is attached, so a hide with nothing shown does nothing to
        // the window.
        if (this.mNextView.getParent() != null)
          this.mWM.removeView(this.mNextView);
        this.mNextView = null;
      }
    }

    public void handleShow() {

      // The window manager comes from the application context, not from the caller's activity.
      this.mWM = (WindowManager) this.context.getSystemService("window");

      this.mWM.addView(this.mNextView, this.mParams);
    }

    public void hide() {
      // The delayed hide from show is not cancelled, so mHide runs again later, finds no view and
      // calls completion a second time.
      this.mHandler.post(this.mHide);
    }

    public void show() {
      // The show step is posted before the hide step, so on the same Handler the view is always
      // added before it is removed.
      this.mHandler.post(this.mShow);

      // Example: 1500 hides after 1500 ms; 0 or -5 hides after 3000 ms.
      if (milliseconds > 0) {
        this.mHandler.postDelayed(this.mHide, this.milliseconds);
      } else {
        this.mHandler.postDelayed(this.mHide, 3000);
      }
    }
  }
}
