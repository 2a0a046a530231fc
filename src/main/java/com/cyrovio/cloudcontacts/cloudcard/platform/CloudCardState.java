/*
 * Holds process-wide mutable state in public static fields that are shared by the cloud-card
 * screens and the message receiver. There are no accessors, so code reads and writes the fields
 * directly, and the values last only as long as the process.
 */
package com.cyrovio.cloudcontacts.cloudcard.platform;

import android.app.Activity;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyNotice;

import java.util.HashMap;

public class CloudCardState {
    public static int screenWidth;
    public static int screenHeight;
    public static int matrixWidth;
    public static int densityDpi;
    public static int matrixDeltaY;
    public static int matrixHeight;
    public static int statusBarHeight;
    public static CloudCardDetail currentCard;
    /**
     * Maps a card id to a Boolean flag and starts empty.
     */
    public static HashMap<Long, Boolean> cardReadFlags = new HashMap<Long, Boolean>();
    public static String userIconUrl = "";
    public static boolean notificationShown;// 是否已显示通知
    public static ApplyNotice pendingMessage;// 最近收到的名片消息
    /**
     * The message receiver reads this to open a save dialog. When it is null, the receiver posts a
     * notification instead.
     */
    public static Activity currentActivity;
    public static boolean flagN = true;
    public static boolean isTimeoutDialogShowing = false;
    public static boolean isRemindNotifyShowing = false;
    public static boolean flagQ = false;
    public static boolean flagR = false;
    public static boolean backupNotificationClicked;// 点击了备份提醒通知
    public static boolean pendingSave;
    public static boolean cachedListsReady;

}
