/*
 * Holds the content URI for pending messages, formed by appending "pending" to
 * MmsSmsContract.CONTENT_URI.
 */
package com.cyrovio.cloudcontacts.mms;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PendingMessages implements BaseColumns {

  /**
   * 待发送信息
   */
  public static final Uri PENDING_URI = Uri.withAppendedPath(MmsSmsContract.CONTENT_URI, "pending");

}
