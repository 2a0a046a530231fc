package com.cyrovio.cloudcontacts.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyrovio.cloudcontacts.util.DebugLog;
import com.google.android.mms.util.SqliteWrapper;

import java.util.HashSet;
import java.util.Set;

public final class ThreadIds implements MessageColumns {

  private static final Uri THREAD_ID_URI = Uri.parse("content://mms-sms/threadID");

  private static final String[] ID_PROJECTION = {
          MessageColumns._ID
  };

  public static long getOrCreateThreadId(Context context, String recipient) {
    Set<String> recipients = new HashSet<String>();
    recipients.add(recipient);
    return getOrCreateThreadId(context, recipients);
  }

  /**
   * 如果不存在则通过收件人申请会话ThreadIds代码返回会话号码
   */
  public static long getOrCreateThreadId(Context context, Set<String> recipients) {
    return getOrCreateThreadId(context, recipients, 1);
  }

  /**
   * 查找指定收件人的会话
   */
  public static long getOrCreateThreadId(Context context, Set<String> recipients, int threadIdParam) {
    Uri uri = null;

    // Below 300 recipients the Uri.Builder path encodes each address as a query value; from 300 up
    // the URI is joined as raw text, with "?" before the first parameter and "&" before the rest,
    // and is logged.
    if (recipients.size() < 300) {
      Uri.Builder uriBuilder = THREAD_ID_URI.buildUpon();
      for (String recipient : recipients) {
        // 需要时规范地址格式
        if (MmsContract.needsNormalization(recipient)) {
          recipient = MmsContract.normalizeAddress(recipient);
        }
        uriBuilder.appendQueryParameter("recipient", recipient);
      }
      uri = uriBuilder.build();
    } else {
      StringBuffer uriBuffer = new StringBuffer(THREAD_ID_URI.toString());
      boolean isQuery = true;// 是否使用？

      for (String recipient : recipients) {
        // 需要时规范地址格式
        if (MmsContract.needsNormalization(recipient)) {
          recipient = MmsContract.normalizeAddress(recipient);
        }
        uriBuffer.append(((isQuery ? "?" : "&") + "recipient=" + recipient));
        isQuery = false;
      }
      uri = Uri.parse(uriBuffer.toString());

      DebugLog.debug("Telephony", "getOrCreateThreadId uri " + uri.toString());
    }

    Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), uri,
        ID_PROJECTION, null, null, null);
    // An empty recipient set with a null or empty cursor returns 0 without logging; otherwise a
    // null cursor or one with no rows is logged as a failure before returning 0.
    if ((recipients != null && !recipients.isEmpty()) || (cursor != null && cursor.getCount() != 0)) {
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            return cursor.getLong(0);
          } else {
            DebugLog.logError("Telephony", "getOrCreateThreadId returned no rows!");
          }
        } finally {
          // The cursor is closed in finally, including when the id is returned.
          cursor.close();
        }
      }

      DebugLog.logError("Telephony", "getOrCreateThreadId failed with uri " + uri.toString());
    }

    return 0L;
  }

  /**
   * The content:// style URL for the table that holds the thread IDs
   */
  public static final Uri CONVERSATIONS_URI = Uri.withAppendedPath(MmsSmsContract.CONTENT_URI, "conversations");

  public static final Uri OBSOLETE_URI = Uri.withAppendedPath(CONVERSATIONS_URI, "obsolete");
}
