/*
 * Static helpers used across the app: contact search matching, phone number and MMS subject
 * clean-up, token storage with expiry, backup and sync scheduling, dual-SIM calling, clipboard,
 * keyboard and dialog sizing. Most state lives in one lazily created static SettingManager, prefs.
 * getPrefs, getToken, getUserId and saveUserId create it on first use, and setTokenAndExpiry
 * replaces it. autoBackup decides via isBackupDue whether a backup is due, then hands a prepared
 * service intent to a confirmation dialog whose listener starts it. matchContact is the one
 * instance method and keeps the previous query between calls.
 */
package com.cyrovio.cloudcontacts.util;

import com.cyrovio.cloudcontacts.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactCache;
import com.cyrovio.cloudcontacts.dialog.ChoiceDialog;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.service.AutoBackUpService;
import com.cyrovio.cloudcontacts.service.AutoSyncContactService;
import com.cyrovio.cloudcontacts.widget.PopMenu;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.solradex.lib.utils.DensityUtil;

/**
 * 类描述：集合工具类
 */

public class ContactsUtils {
    private static String TAG = ContactsUtils.class.getName();

    /**
     * Line number cached after the first lookup; it stays null and is queried again while the
     * device reports none.
     */
    private static String phoneNumber;
    /**
     * True while the dual-SIM choice dialog is open. DualSimCallListener clears it on either
     * choice or on dismissal, so a second call request cannot stack another dialog.
     */
    static boolean callDialogShowing = false;

    /**
     * Normalized query from the previous matchContact call on this instance, compared against the
     * next query.
     */
    private String lastQuery = "";
    private String lastMatch = "";

    /**
     * Shows a one-icon pop-up menu at the bottom of the activity's decor view. Its labels come
     * from the pop_menu_text array, and taps go to PopMenuClickListener with key.
     */
    public static PopMenu showPopMenu(Activity activity,String key){
        List<Integer> iconList = new ArrayList<Integer>();
        iconList.add(R.drawable.blue);
        String[] textArray = activity.getResources().getStringArray(R.array.pop_menu_text);

        PopMenu popMenu = new PopMenu(activity,key,iconList,Arrays.asList(textArray),new PopMenuClickListener(activity,key));
        popMenu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popMenu;
    }
    public static String getPhoneNumber(Context context) {
        if (phoneNumber == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = telephonyManager.getLine1Number();
        }
        return phoneNumber;
    }

    /**
     * Splits on single spaces and rejoins the non-blank pieces, e.g. "138 0013  8000" gives
     * "13800138000". A string without spaces is returned as is. str must not be null.
     */
    public static String removeSpaces(String str) {
        if (str.contains(" ")) {
            String values[] = str.split(" ");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                if (!"".equals(values[i].trim())) {
                    sb.append(values[i]);
                }
            }
            return sb.toString();
        } else return str;
    }

    /**
     * A null or empty subject gives "". Charset 0 returns the subject untouched. Otherwise its
     * bytes are decoded with that charset, and transformSub keeps the original text if the decoded
     * text shows '?' characters.
     */
    public static String decodeSubject(String subject, int charset) {
        String decodeSub = subject;
        if (TextUtils.isEmpty(subject)) {
            decodeSub = "";
        } else {
            if (charset != 0) {
                decodeSub = new EncodedStringValue(charset, PduPersister.getBytes(subject)).getString();
                decodeSub = transformSub(subject, decodeSub);
            }
        }
        return decodeSub;
    }

    /**
     * Returns oldSub if any of newSub's first oldSub.length() characters is '?', otherwise newSub,
     * and "" when either is empty. For "abc" and "a?c" the result is "abc"; for "abc" and "xyz" it
     * is "xyz".
     */
    public static String transformSub(String oldSub, String newSub) {
        DebugLog.debug(TAG, "transformSub(). oldSub:" + oldSub + ",newSub:" + newSub);
        String reSub = "";
        try {
            if (!TextUtils.isEmpty(oldSub) && !TextUtils.isEmpty(newSub)) {
                for (int i = 0; i < oldSub.length(); i++) {
                    String str = newSub.substring(i, i + 1);
                    if ("?".equals(str)) {
                        DebugLog.debug(TAG, "transformSub(). show old sub.");
                        reSub = oldSub;
                        break;
                    } else {
                        reSub = newSub;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reSub;
    }

    /**
     * Copies the contact's details without its name and group-membership rows. Returns null, not
     * an empty list, when the contact or its detail list is null.
     */
    public static List<ContactDetail> filterDataItems(Contact sc) {
        if (sc != null && sc.getContactDetailList() != null) {
            List<ContactDetail> list = new ArrayList<ContactDetail>();
            for (ContactDetail detail : sc.getContactDetailList()) {
                if (!"vnd.android.cursor.item/name".equals(detail.getMimetype())
                        && !"vnd.android.cursor.item/group_membership".equals(detail.getMimetype())) {
                    list.add(detail);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Shared settings store for this class; ContactCheckTask also reads it directly. It is null
     * until getPrefs or one of the getters that create it has run.
     */
    static SettingManager prefs;

    /**
     * 清除用户信息
     */
    public static void clearUserPrefs() {
        // Uses prefs without creating them, so a creating getter must have run first. Blanking
        // token makes getToken return "" even while expiresIn still lies in the future.
        prefs.saveStringParam("token", "");
        prefs.saveStringParam("USER_INFO_JSON", "");
        prefs.saveStringParam("SAVE_ACCOUNTS", "");
        prefs.saveStringParam("SAVE_PASSWORD", "");
        prefs.saveStringParam("SAVE_ACCOUNTS_ID", "");
        prefs.saveLongParam("key_last_contact_version", -1l);
        prefs.saveStringParam("LAST_ACCOUNTS_NAME", "");
        prefs.saveStringParam("LAST_ACCOUNTS_PIC", "");
        prefs.saveIntParam("LAST_ACCOUNTS_MAIL", -1);
        prefs.saveLongParam("LAST_ACCOUNTS_ECLOUD", -1l);
        prefs.saveIntParam("LAST_ACCOUNTS_FLOWPLAY", -1);
    }

    /**
     * Fills the backup_information text with the three type labels and attaches a
     * BackupConfirmListener. Confirming starts intent, and completing restamps the backup times.
     */
    private static void showBackupConfirm(final Context context, final Intent intent,
                                          String sms, String smsName, String calName) {
        InputDialog dialog = new InputDialog(
                context, context.getString(R.string.backup_information), context.getString(R.string.backup_information_text, sms, smsName, calName), false);
        dialog.setListener(new BackupConfirmListener(intent, context));
        dialog.show();
    }
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
    /**
     * Builds a pinyin matcher for the contact's name, with the title colour for highlights, and
     * indexes the contact by the joined pinyin. A null name gets an empty index and no matcher.
     * Exceptions are printed and swallowed.
     */
    private void initAvatar(Context context, Contact sc) {
        try {
            if (sc.getName() == null){
                sc.updateIndex("");
                }else {
                sc.pinyinMatcher = new PinyinMatcher(context, sc.getName());
                sc.pinyinMatcher.setHighlightColor(context.getResources().getColor(R.color.title_color));
                sc.updateIndex(sc.pinyinMatcher.getPinyinJoined());
            }
          
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户id
     * @param context
     * @param id
     */
    public static void saveUserId(Context context, String id) {
        // Creates the shared prefs on first use, the same way getPrefs does.
        if (prefs == null) {
            prefs = new SettingManager(context);
        }
        prefs.saveStringParam("userId", id);
    }

    /**
     * 调用双卡
     *
     * @param context
     * @param dualSim
     * @param simId
     */
    public static void callWithDualSim(final Context context, String phoneNum, final DualSimInterface dualSim, int simId) {
        // With no dual-SIM interface the number is dialled directly through ACTION_CALL. Otherwise
        // a simId of -1 is replaced by the SIM recorded for this number in the call-log cache,
        // when one is found. A dialog then offers both SIM operators, and its listener places the
        // call on slot 0 or 1.
        if(dualSim!=null){
            if(simId==-1){
                ContactCallLog sc = ContactCache.findContact(CommonUtils.normalizePhone(phoneNum));
                if (sc!=null){
                    simId = sc.getSimId();
                }
            }
            final String number = phoneNum;
            // While a dialog is already showing, further requests are dropped; the listener resets
            // the flag.
            if(!callDialogShowing) {
                ChoiceDialog dialog = new ChoiceDialog(context, dualSim.getSimOperatorName(0), dualSim.getSimOperatorName(1),simId);
                dialog.setListener(new DualSimCallListener(dualSim, context, number));
                dialog.show();
                callDialogShowing=true;
            }


        }else{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+phoneNum));
            context.startActivity(intent);
        }

    }

    /**
     * 很据本地连续包括手机号码和文本内容
     *
     * @param context
     * @param phoneNum
     * @param displayName
     * @param mHandler
     */
    public static void startContactCheck(Context context, String phoneNum, String displayName, Handler mHandler) {
        // Only one check may run at a time, because ContactCheckTask raises Constants.isProcessing
        // and clears it when done. The pending backup alarm is cancelled before the task starts.
        if (!Constants.isProcessing) {
            BackupAlarm alarm = new BackupAlarm(context);
            alarm.cancelAlarm(true);
            new ContactCheckTask(context, true, context.getString(R.string.loading), context, phoneNum, displayName, mHandler).execute();
        } else {
            Toast.makeText(context, "正在处理数据，请稍后在试", Toast.LENGTH_LONG).show();
        }
    }


    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, String name, boolean showToast) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the trimmed text as plain text with no label; name must not be null.
        cmb.setPrimaryClip(ClipData.newPlainText(null, name.trim()));
        if (showToast) {
            Toast.makeText(context, context.getString(R.string.copy_text_phone), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true when the time since the stamp under key reaches the period set by
     * KEY_AUTO_BACKUP_FREQUENCE: 0 means 7 days (604800 s) and 1 means 30 days (2592000 s). Any
     * other value, including the default -1, gives false. A stamp of -1 also gives false. A
     * missing stamp reads as 0, so it is due at once when a frequency is set. Example: 8 days
     * elapsed is 691200 s, which is due with frequency 0 but not with 1.
     */
    public static boolean isBackupDue(Context context, long now, String key) {
        SettingManager sm = getPrefs(context);
        long before = sm.getLongParam(key, 0l);
       String savedAccounts =  prefs.getStringParam("SAVE_ACCOUNTS", "");
        String accounts = new String(Base64.decode(savedAccounts.getBytes(), Base64.DEFAULT));
        boolean show = false;
        Log.i(">>","now - before = "+(now - before)/1000);

        int sync_frequce = sm.getIntParam("KEY_AUTO_BACKUP_FREQUENCE", -1);
        if (before != -1l) {
            if (sync_frequce == 0) {
                show = (now - before) / 1000 >= 7*24*60*60;
            }else if (sync_frequce == 1) {
                show = (now - before) / 1000 >= 30*24*60*60;
            }
            DebugLog.logError(TAG,"ContactSyncTime------:"+show+"time :"+(now - before) / 1000);
        }
        return show;
    }



    /**
     * Stores the token and its absolute expiry in seconds: now/1000 plus y, with a null or empty y
     * taken as 2592000. Example: now 1000000 s and y "3600" give expiresIn 1003600. A non-numeric
     * y throws inside the try, is printed and nothing is saved. The method returns true in every
     * case.
     */
    public static boolean setTokenAndExpiry(Context applicationContext, String token, String y) {
        try {
            if (y == null || y.equals("")) {
                y = "2592000";
            } else {
                long c = System.currentTimeMillis()/1000;
                DebugLog.debug(TAG, "y:" + y + "c:" + c);
            }
            // Replaces the shared prefs with one built on the given context.
            prefs = new SettingManager(applicationContext);
            long expires_in = System.currentTimeMillis()/1000 + Long.valueOf(y);
            prefs.saveLongParam("expiresIn", expires_in);
            prefs.saveStringParam("token", token);

        } catch (Exception er) {
            er.printStackTrace();
            DebugLog.debug(TAG, "TOKEN:" + "er");

        }
        return true;
    }


    /**
     * Returns {width, height}: half the screen width, and two fifths of the height (divided before
     * multiplying) minus half the status bar and 48 dp. Example: 1080x1920 with a 72 px status bar
     * and 48 dp = 144 px gives 540 x (768 - 36 - 144) = 540 x 588. If the reflective lookup fails,
     * the height stays at 768.
     */
    public static int[] getDialogSize(Activity activity) {
        int[] wh = new int[2];
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        wh[0] = (mDisplayMetrics.widthPixels / 2);
        wh[1] = (mDisplayMetrics.heightPixels / 5) * 2;
        try {
            // The status-bar height resource id is read by reflection from the platform's internal
            // dimen class.
            Class<?> c = Class.forName("com.android.internal.R$dimen");

            Object obj = c.newInstance();

            Field field = c.getField("status_bar_height");

            int x = Integer.parseInt(field.get(obj).toString());

            int statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            wh[1] = wh[1] - statusBarHeight / 2 - DensityUtil.dip2px(activity, 48);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wh;
    }

    /**
     * Creates the single shared SettingManager on the first call; contexts passed on later calls
     * are ignored.
     */
    public static SettingManager getPrefs(Context context) {
        if (prefs == null) {
            prefs = new SettingManager(context);
        }
        return prefs;
    }

    /**
     * Removes every '-', every "+86" and every space. A 16-character result starting with "12593"
     * then loses those five characters, e.g. "+86 12593-13800138000" becomes "1259313800138000"
     * and then "13800138000". Null or empty input gives "".
     */
    public static String normalizePhone(String phone) {
        String normalized = "";
        if (!TextUtils.isEmpty(phone)) {
            normalized = phone.replaceAll("-", "").replaceAll("\\+86", "").replaceAll(" ", "");
            if ((normalized.length() == 16) && (normalized.startsWith("12593"))) {
                normalized = normalized.substring("12593".length(), normalized.length());
            }
        }
        return normalized;
    }

    public static void hideSoftInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view does nothing; the view's window token selects the window whose keyboard is
        // closed.
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts, so read-only media is reported as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

   /**
    * Compares the trimmed name against each installed package name. An empty name, or any
    * exception from the package manager, gives false.
    */
   public static boolean isPackageInstalled(Context context ,String packName){
       try {
           if(!TextUtils.isEmpty(packName)){
               List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(4096);
               for (PackageInfo info:pInfo){
                 if(packName.trim().equals(info.packageName)){
                     return true ;
                 }
               }
           }
       }catch (Exception e) {
           e.printStackTrace();
       }
       return false ;
   }

    /** The app's version name from its package, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceInfo() {
        // Gives brand, model, the word Android and the release, separated by single spaces.
        return Build.BRAND + " " + Build.MODEL + " " + "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Returns the stored token only while the current time in seconds is below the expiresIn saved
     * by setTokenAndExpiry. A missing expiry reads as 0, so before any token is stored the result
     * is "".
     */
    public static String getToken(Context context) {
        if (prefs == null) {
            prefs = new SettingManager(context);
        }
        long expiresIn = prefs.getLongParam("expiresIn", 0l);
        if (System.currentTimeMillis()/1000 < expiresIn) {
            return prefs.getStringParam("token", "");
        } else {
            return "";
        }
    }
    public static String getUserId(Context context){
        if(prefs==null){
            prefs = new SettingManager(context);
        }
        // Gives "" when no id has been saved.
        return  prefs.getStringParam("userId","");
    }
    /**
     * @return True if {@link Build.VERSION#SDK_INT} >= {@link Build.VERSION_CODES#HONEYCOMB}.
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Starts AutoSyncContactService with sync_type 1001 only when a token is present and
     * KEY_IS_AUTO_SYNC is on, then cancels the pending backup alarm. The token is read through the
     * application instance, not through the given context.
     */
    public static void triggerAutoSync(Context context) {
        SettingManager sm = getPrefs(context);
        boolean isAutoBackUp  =sm.getBooleanParam("KEY_IS_AUTO_SYNC",false);
        String token = ContactsUtils.getToken(CloudContactsApplication.getInstance());
        if (!TextUtils.isEmpty(token)&&isAutoBackUp) {
            Intent service = new Intent(context, AutoSyncContactService.class);
            Bundle extras = new Bundle();
            extras.putInt("sync_type", 1001);
            service.putExtras(extras);
            context.startService(service);
            BackupAlarm alarm = new BackupAlarm(context);
            alarm.cancelAlarm(true);
        }
    }

    /**
     * Same gate and alarm cancel as triggerAutoSync; only sync_type differs, at 1002.
     * ContactCheckTask calls this after a check.
     */
    public static void triggerAutoSyncDelayed(Context context) {
        SettingManager sm = getPrefs(context);
        boolean isAutoBackUp  =sm.getBooleanParam("KEY_IS_AUTO_SYNC",false);
        String token = ContactsUtils.getToken(CloudContactsApplication.getInstance());
        long curTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(token) && isAutoBackUp) {
            Intent service = new Intent(context, AutoSyncContactService.class);
            Bundle extras = new Bundle();
            extras.putInt("sync_type", 1002);
            service.putExtras(extras);
            context.startService(service);
            BackupAlarm alarm = new BackupAlarm(context);
            alarm.cancelAlarm(true);
        }
    }

    /**
     * Needs only a valid token: it ignores KEY_IS_AUTO_SYNC and leaves the backup alarm alone.
     * Uses sync_type 1003.
     */
    public static void triggerContactSync(Context context) {
        String token = ContactsUtils.getToken(CloudContactsApplication.getInstance());
        if (!TextUtils.isEmpty(token)) {
            Intent service = new Intent(context, AutoSyncContactService.class);
            Bundle extras = new Bundle();
            extras.putInt("sync_type", 1003);
            service.putExtras(extras);
            context.startService(service);
        }
    }

    public static void autoBackup(Context context) {
        // With no network, with AutoBackUpService running, with neither SMS nor call-log backup
        // enabled, or with no token, nothing is prompted. If the overall save_backups_time period
        // has elapsed, every enabled type is offered. Otherwise each type is offered only when its
        // own timestamp is due.
        if (!NetUtils.isNetworkAvailable(context)) {
            return;

        }
        SettingManager sm = getPrefs(context);
        boolean isAutoBackUpSms = sm.getBooleanParam("KEY_IS_AUTO_BACKUP_SMS", false);
        boolean isAutoBackUpCalllog = sm.getBooleanParam("KEY_IS_AUTO_BACKUP_CALLLOG", false);
        boolean isBackupOnWifi = sm.getBooleanParam("KEY_BACKUP_ON_WIFI", false);
        int sms = isAutoBackUpSms == true ? 1 : 0;
        int call = isAutoBackUpCalllog == true ? 1 : 0;
        String token = ContactsUtils.getToken(CloudContactsApplication.getInstance());
        long curTime = System.currentTimeMillis();
        boolean isBackupDue = isBackupDue(context, curTime, "save_backups_time");
        if (!AutoBackUpService.isRunning) {
            // Overall backup is due: every enabled type is offered, unless wifi-only backup is set
            // and wifi is not connected.
            if ((sms == 1 || call == 1) && (!TextUtils.isEmpty(token)) && isBackupDue) {
                DebugLog.logError(TAG, "11111111111111");
                // 仅wifi备份时，非wifi网络下不备份
                if (!isBackupOnWifi || NetUtils.isWifiConnected(context)) {
                    String smsName = "";
                    String callName = "";
                    Intent service = new Intent(context, AutoBackUpService.class);
                    Bundle extras = new Bundle();
                    extras.putBoolean("contact_sync", false);
                    if (sms == 1) {
                        smsName = "短信，";
                        extras.putBoolean("sms_sync", true);
                    } else {
                        extras.putBoolean("sms_sync", false);
                    }
                    if (call == 1) {
                        callName = "通话记录，";
                        extras.putBoolean("is_call_log_sync", true);
                    } else {
                        extras.putBoolean("is_call_log_sync", false);
                    }
                    // The overall stamp is written before the user answers, so the next
                    // isBackupDue check on this key restarts its period whatever the answer.
                    sm.saveLongParam("save_backups_time", System.currentTimeMillis());
                    service.putExtras(extras);
                    // sms is passed as "", so only the type labels vary in the prompt text.
                    showBackupConfirm(context, service, "", smsName, callName);
                }

            } else if ((sms == 1 || call == 1) && (!TextUtils.isEmpty(token)) && !isBackupDue) {
                DebugLog.logError(TAG, "222222222222222");
                if (isBackupOnWifi && !NetUtils.isWifiConnected(context)) {
                    //wifi时备份
                    DebugLog.logError(TAG, "wifi时备份");
                } else {
                    Intent service = new Intent(context, AutoBackUpService.class);
                    Bundle extras = new Bundle();
                    boolean isSmsDue = isBackupDue(context, curTime, "SMS_SYNC_TIME_KEY");
                    boolean isCallDue = isBackupDue(context, curTime, "dial_sync_time_key");
                    String smsName = "";
                    String callName = "";
                    extras.putBoolean("contact_sync", false);
                    if (isSmsDue && sms == 1) {
                        smsName = "短信，";
                        extras.putBoolean("sms_sync", true);
                    } else {
                        extras.putBoolean("sms_sync", false);
                    }
                    if (isCallDue && call == 1) {
                        callName = "拔号记录，";
                        extras.putBoolean("is_call_log_sync", true);
                    } else {
                        extras.putBoolean("is_call_log_sync", false);
                    }
                    service.putExtras(extras);

                    // The prompt appears only when SMS backup is enabled and due. A due call log
                    // is carried in the extras but does not by itself show the dialog.
                    if (sms == 1) {
                        if (isSmsDue) {
                            showBackupConfirm(context, service, "", smsName, callName);
                        }
                    }
                }
            }
        }
    }

    /**
     * 匹配字符串
     *
     * @param context
     * @param query
     * @param fullMatch
     * @return
     */
    public boolean matchContact(Context context, ContactCard2 group, String query, boolean fullMatch) {
        // A null or empty query matches everything. Otherwise the query is lower-cased and
        // stripped of whitespace, then tried against the name's pinyin, the company and the
        // position. With fullMatch it is also tried against each detail's text. Company and
        // position are compared case-sensitively against the lower-cased query.
        if (query == null || query.equals("")) {
            return true;
        }
        query = query.toLowerCase(Locale.getDefault()).replaceAll("\\s+", "");

        String organization = group.getCompany();
        String jobTitle = group.getPosition();
        organization = TextUtils.isEmpty(organization) ? "" : organization;
        jobTitle = TextUtils.isEmpty(jobTitle) ? "" : jobTitle;

        String matchString = query;
        if (lastQuery.equals(query) && !TextUtils.isEmpty(lastMatch)) {
            matchString = lastMatch;
        } else {
            if (!TextUtils.isEmpty(jobTitle)) {
            }
        }
        // Remembers the normalized query for the next call on this instance; lastMatch is cleared
        // whenever it equals the query.
        lastQuery = query;
        matchString = TextUtils.isEmpty(matchString) ? query : matchString;

        lastMatch = matchString;
        if (lastMatch.equals(query)) {
            lastMatch = "";
        }

        Contact contact = group.getDetail();

        // The matcher is built once and then reused. An empty name is first replaced by the
        // position; if that position is null, no matcher is made and the method returns false.
        if (contact.pinyinMatcher == null) {
            if (TextUtils.isEmpty(contact.getName())) {
                contact.setName(group.getPosition());
            }
            initAvatar(context, contact);
        }
        if (contact.pinyinMatcher != null) {
            if (contact.pinyinMatcher.matchQuery(matchString, false)) {
                if(organization.contains(matchString)){
                    return true ;
                }
                return true;
            } else if (organization.contains(matchString)) {
                return true;
            } else if(jobTitle.contains(matchString)){
                return true ;
            }else if (fullMatch) {
                if (contact.pinyinMatcher.matchQuery(matchString, false)) {
                    return true;
                } else if (jobTitle.contains(matchString)) {
                    return true;
                } else if (contact.getContactDetailList() != null) {
                    // Details with empty text are skipped. The first detail whose text contains
                    // the query is stored as the contact's search number, so the caller can show
                    // what matched.
                    for (ContactDetail contactItem : contact.getContactDetailList()) {
                        if (contactItem != null && !TextUtils.isEmpty(contactItem.getContentText())) {
                            if (contactItem.getContentText().contains(matchString)) {
                                contact.setSearchNum(contactItem.getContentText());
                                return true;
                            }
                        }
                    }
                }
            } else {
                if (contact.pinyinMatcher.matchQuery(matchString, false)) {
                    return true;
                }
                if (organization.contains(matchString)) {
                    return true;
                }
                if (jobTitle.contains(matchString)) {
                    return true;
                }
            }
        }
        return false;
    }
}
