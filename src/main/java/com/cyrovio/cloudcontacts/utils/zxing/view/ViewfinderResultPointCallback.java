package com.cyrovio.cloudcontacts.utils.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * A ResultPointCallback to update a ViewfinderView's state when the decoding
 * algorithm finds potential result points and passes them back.
 *
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

  /**
   * Points are forwarded to this view, which only collects them.
   */
  private final ViewfinderView viewfinder;

  /**
   * 构造方法
   * @param viewfinder 成员变量
   */
  public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
	    this.viewfinder = viewfinder;
  }
  
  /**
   * Called by the decoder, which may be on a worker thread, while the view's set is a plain
   * HashSet.
   */
  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
      viewfinder.addPossibleResultPoint(point);
  }

}
