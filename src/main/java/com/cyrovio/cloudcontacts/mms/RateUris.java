/*
 * Holds one URI, the "rate" path appended to MmsContract.CONTENT_URI.
 */
package com.cyrovio.cloudcontacts.mms;

import android.net.Uri;

public final class RateUris {

  /**
   * rate
   */
  public static final Uri RATE_URI = Uri.withAppendedPath(MmsContract.CONTENT_URI, "rate");

}
