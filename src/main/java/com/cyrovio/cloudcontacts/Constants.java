/*
 * Collects the app's shared values as static fields: server endpoints, storage and Intent extra
 * keys, broadcast action names, integer message and request codes, platform SMS and MMS content
 * URIs, and attachment display sizes. Keeping them here lets any class refer to a literal by name,
 * so a key or code written in one place matches the place where it is read. Besides constants, the
 * class holds shared monitor objects for synchronized blocks, a few mutable static flags and a
 * contact cache map. All of these live for as long as the class is loaded.
 */
package com.cyrovio.cloudcontacts;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state; every field is static, so the class is only ever used through its name.
 */
public class Constants {

    public static final String APPKEY = "YOUR_APP_KEY";

    /**
     * These format flags are String values rather than ints, so comparing them needs equals
     * instead of ==.
     */
    public static final String JSON_TAG = "1";
    // XML 接口
    public static final String XML_TAG = "0";
    /**
     * Base endpoint that ends in a slash. Relative names such as UPDATE_ADDRESS_URL and the
     * CONTATC_ entries have no scheme or host, so they only form a full address once appended to
     * this base.
     */
    public static final String URL = "http://pim.cloud.189.cn/api/v25/";
    public static final String UPDATE_ADDRESS_URL = "updateAddressBook.do";
    /**
     * These are complete endpoints that end in '?', so a query string can be appended directly
     * without adding a separator.
     */
    public static final String URL_BACKUP_MESSAGE = "http://pim.cloud.189.cn/api/v25/backupSmsLog.do?";
    public static final String BACKUP_DIAL_LOG_URL = "http://pim.cloud.189.cn/api/v25/backupCallLog.do?";
    public static final String RESTORE_DIAL_LOG_URL = "http://pim.cloud.189.cn/api/v25/restoreCallLog.do?";
    public static final String COUNT_DIAL_LOG_URL = "http://pim.cloud.189.cn/api/v25/getCallLogCount.do?";
    public static final String URL_RESTORE_MESSAGE = "http://pim.cloud.189.cn/api/v25/restoreSmsLog.do?";
    public static final String URL_MESSAGE_COUNT = "http://pim.cloud.189.cn/api/v25/getSmsLogCount.do?";
    public static final String CONTATC_BACKUP_URL = "onekeyBackupAddressBook.do";//手动备份通讯录
    public static final String CONTATC_SYNC_URL = "syncAddressBook.do";//自动备份通讯录 
    public static final String CONTATC_RESTORE_URL = "restoreAddressBook.do";//恢复通讯录地址
    public static final String CONTATC_GETCLOUDSTATUS_URL = "getCloudStatus.do";//获取云同步器状态
    public static final String USER_LOGIN_NOTIFY = "userLoginNotify.do";
    public static final String GET_USER_NUMBER = "http://zx.passport.189.cn/UDBAPPInterface/UDBAPPSYS/MDNIMSIRelation.asmx/QueryMDNByIMSI?";
    
    /**
     * 获取APP最新版本
     */
    public static final String URL_GET_APP_SERIAL = "http://apps.example/cloundapp/api/appVersion/getAppLastVersion.do?";
    
  
    
    /**
     * Durations in seconds: 60*60*24 gives 86,400 for a day and 604,800 for a week.
     */
    public static final long  KEY_ONE_DAY=60*60*24;//KEY_ONE_DAY时间
    public static final long  KEY_ONE_WEEK=60*60*24*7;//KEY_ONE_周
    /**
     * Thirty days is 2,592,000 seconds. The product is computed in int and only then widened to
     * long. That works here because the result stays below Integer.MAX_VALUE, but a much larger
     * factor would overflow before the widening happens.
     */
    public static final long  KEY_ONE_MONTH=60*60*24*30;//KEY_ONE_月
    // SharedPreferences
    public static final String PREFS_NAME = "setting";
    
    /**
     * String keys are matched by their text, not by the field name, so a value stored under one of
     * these must be read back through the same field.
     */
    public static final String IS_AOUT_UP = "IS_AOUT_UP";
    public static final String EXPIRESIN = "expiresIn";
    public static final String TOKEN = "token";
    public static final String AUTO_WIFI_BACKUPS = "auto_wifi_backups";
    public static final String AUTO_SYNC_CONTACTS = "auto_sync_contacts";
    public static final String AUTO_SYNC_CALLLOGS = "auto_sync_calllogs";
    public static final String AUTO_SYNC_SMSMMS = "auto_sync_smsmms";
    public static final String AUTO_BACKUPS_WEEKLY_MONTHLY = "auto_backups_Weekly_monthly";
    /**
     * There is a separate timestamp key for each data type, so the contact, call log and SMS sync
     * times never overwrite one another.
     */
    public static final String CONTACT_SYNC_TIME_KEY = "contact_sync_time_key";
    public static final String DIAL_SYNC_TIME_KEY = "dial_sync_time_key"; 
    public static final String SMS_SYNC_TIME_KEY = "sms_sync_time_key"; 
    public static final String BIND_CONTACTS = "bind_contacts";
    public static final String BIND_SMSMMS = "bind_smsmms";
    public static final String BIND_DIALER = "bind_dialer";
    public static final String NOTIFY_STATUSBAR = "notify_ statusbar";
    public static final String NOTIFY_SOUND = "notify_sound";
    public static final String NOTIFY_VIBRATE = "notify_vibrate";
    public static final String NOTIFY_DIALOG = "notify_dialog";
    public static final String SAVE_BACKUPS_TIME = "save_backups_time";
    public static final String KEY_AUTHCODE = "KEY_AUTHCODE";
    public static final String KEY_INIT_TELEPHONE_ADDRESS_DB_FLAG = "KEY_INIT_TELEPHONE_ADDRESS_DB_FLAG";
    /**
     * Two distinct database file names, so the backup copy never shares a file with the main
     * database.
     */
    public static final String DB_NAME_TELEPHONE = "telephone.db";
    public static final String DB_NAME_TELEPHONE_BACKUP = "telephone_backup.db";
    public static final String KEY_ACCESSORY_NUM = "ACCESSORY_NUM";
    public static final String KEY_DIALING = "KEY_DIALING";
    public static final String KEY_CONTACT_FINISH = "CONTACT_FINISH";
    
    
    /**
     * 手机第一次登录
     */
    public static final String KEY_CONTACT_FISRT_LOGIN = "KEY_CONTACT_FISRT_LOGIN";
    
    /**
     * 系统版本号
     */
    public static final String CLOUD_CONTACT_VERSION = "CLOUD_CONTACT_VERSION";
    
    
    // 电话系统
    public static final String KEY_MOBILE = "KEY_MOBILE";
    public static final String KEY_ISKEYBOARDSHOW = "KEY_ISKEYBOARDSHOW";
    public static final String KEY_ISKEYBOARD = "KEY_ISKEYBOARD";
    
    
    /**
     * Broadcast action strings. A receiver's IntentFilter must list the identical text to receive
     * these broadcasts.
     */
    public static final String SYNC_ACTION_FINISH = "SYNC_ACTION_FINISH";//自动同步电话结束广播
    public static final String SYNC_SMS_ACTION_FINISH = "SYNC_SMS_ACTION_FINISH";//自动同步短信结束广播
    
    public static final String NEW_MESSAGE_ACTION = "NEW_MESSAGE_ACTION";//短信广播
    public static final String UN_READED_MAIL_ACTION = "UN_READED_MAIL_ACTION";//未读邮件广播

	public static final String TOKEN_ECLOUD = "ecloud_access_token";
	
	public static final String EXPIRESLN_ECLOUD = "ecloud_expiresln";
	
	public static final String ACTION_REFRESH_VIEW_OF_189_ECLOUD = "action_refresh_view_of_189_ecloud";
    
    /**
     * 同步广播
     */
	public static final String ACTION_CONTACTS_SYNC = "ACTION_CONTACTS_SYNC";
	public static final String RESTORE_ACTION_FINISH = "RESTORE_ACTION_FINISH";
    /**
     * 
     * 自动备份广播
     */
	public static final String AUTO_BACK_UP_ACTION = "AUTO_BACK_UP_ACTION";
    /**
     * 通讯录数据库更新
     */
    public static final String CONTACT_DB_UPDATE = "CONTACT_DB_UPDATE";
    
    /**
     * 检查通讯录同步状态 通知
     */
    public static final String CONTACT_SYNC_IS_RUN = "CONTACT_SYNC_IS_RUN";
    
    
    
    /**
     * Integer message codes from 100000 to 100007. Each value in this range differs from the
     * others, so they can serve as separate case labels.
     */
    public static final int MESSAGE_SYNC_STATU_UPDATE_PROGRESS = 100000;
    public static final int MESSAGE_SYNC_STATU_BACKUP_FINISH = 100001;
    public static final int MESSAGE_SYNC_STATU_RESTORE_FINISH = 100002;
    public static final int MESSAGE_SYNC_STATU_BACKUP_FAILED = 100003;
    public static final int MESSAGE_SYNC_STATU_RESTORE_FAILED = 100004;
    public static final int MESSAGE_SYNC_STATU_UPDATE_PROGRESS2 = 100005;
    public static final int MESSAGE_BACKUP_BREAK = 100006;
    public static final int MESSAGE_RESTORE_BREAK = 100007;
    /**
     * This has the same value as MESSAGE_SYNC_STATU_UPDATE_PROGRESS (100000). The two cannot both
     * appear as case labels in one switch, and a receiver cannot tell them apart.
     */
    public static final int UPDATE_PROGRESS = 100000;
    
    /**
     * 登陆时信息跟新
     */
    public static final int CONTACT_SYNC_STATU_INIT = 1;
    
    /**
     * 备份的联系人
     */
    public static final int CONTACT_SYNC_STATU_ADD = 2;
    
    /**
     * 修改的联系人
     */
    public static final int CONTACT_SYNC_STATU_UPDATE = 3;
    
    /**
     * 删除的联系人
     */
    public static final int CONTACT_SYNC_STATU_DELETE = 4;
    
    
    /**手机与服务器相对应
     * 
     */
    public static final int CONTACT_SYNC_STATU_NOCHANGE = 5;
    
    /**
     * Completes the contact sync status sequence 1 to 6. Every value is distinct, so a status can
     * be stored and compared as a plain int.
     */
    public static final int CONTACT_SYNC_STATU_CHECK = 6;
    
    
    /**
     * 同步类型，同步全部，同步部分
     */
    public static final int CONTACT_SYNC_TYPE_ALL = 0, CONTACT_SYNC_TYPE_PART = 1;

	public static final String KEY_IS_SHOW_MARK_ON_CLOUD = "KEY_IS_SHOW_MARK_ON_CLOUD";
    
    /**
     * Monitor objects shared across the whole process. Blocks that synchronize on the same object
     * exclude each other, while blocks on different objects here do not. Two pieces of code must
     * therefore pick the same lock to be serialized.
     */
    public static final Object LOCK_NEWS = new Object();
    public static final Object MMS_LOCK = new Object();

    public static final Object FAVORITE_LOCK = new Object();
    
    public static final Object LOCK_SRC = new Object();
	public static final Object COUNT_SRC = new Object();
	
    public static final Object MESSAGE_LOCK = new Object();
    
    public static final Object CONTACT_SYNC_LOCK = new Object();

    public static final Object SYNC_LOCK = new Object();

    public static final Object CONTACT_LOADER_LOCK = new Object();

    public static final boolean DEBUG = true;

    /**
     * Loader id. It must differ from any other id used with the same LoaderManager, otherwise
     * initLoader returns the loader already registered under that id.
     */
    public static final int CONTACT_GROUP_LOADER = 512;

    public static final int LIST_FONT_SIZE = 30;

    /**
     * Title position choices 1 and 2. Neither is 0, so an int left at its default matches neither
     * position.
     */
    public static final int LIST_DIALOG_TITLE_POSTION_LEFT = 1;
    public static final int LIST_DIALOG_TITLE_POSTION_CENTER = 2;
    
    /**
     * 消息类型
     */
    public static final int MMS_SEND_SMS_TYPE_ALL = 0,MMS_SEND_SMS_TYPE_INBOX = 1, MMS_SEND_SMS_TYPE_SENT = 2
            , MMS_SEND_SMS_TYPE_DRAFT = 3,MMS_SEND_SMS_TYPE_OUTBOX = 4,MMS_SEND_SMS_TYPE_FAIL = 5
            ,MMS_SEND_SMS_TYPE_QUEUED = 6;
    

    /**
     * Content URI strings for the platform SMS, MMS and combined conversation providers. Each must
     * be turned into a Uri with Uri.parse before a ContentResolver can query it.
     */
    public static final String URI_SMS = "content://sms";
    public static final String URI_SMS_QUEUED = "content://sms/queued";
    public static final String URI_THREADS = "content://mms-sms/conversations";
    public static final String URI_SMS_INBOX = "content://sms/inbox";
    public static final String URI_SMS_SENT = "content://sms/sent";
    public static final String URI_SMS_DRAFT = "content://sms/draft";
    public static final String URI_SMS_OUTBOX = "content://sms/outbox";
    public static final String URI_SMS_FAILED = "content://sms/failed";
    public static final String URI_SMS_UNDELIVERED = "content://sms/undelivered";
    public static final String URI_MMS = "content://mms";
    public static final String URI_MMS_INBOX = "content://mms/inbox";
    public static final String URI_MMS_SENT = "content://mms/sent";
    public static final String URI_MMS_DRAFTS = "content://mms/drafts";
    public static final String URI_MMS_OUTBOX = "content://mms/outbox";
    public static final String URI_MMS_SMS = "content://mms-sms";
    /**
     * A MIME-type string, not a content URI.
     */
    public static final String VND_ANDROID_DIR_MMS_SMS = "vnd.android-dir/mms-sms";
    
    /**
     * Message 
     */
    public static final int REQUEST_CODE_ADD_FACE = 101;
    /**
     * Activity request codes 101 to 106 and 1001. All are distinct, so a returned result can be
     * matched to the request that started it.
     */
    public static final int REQUEST_CODE_ATTACH_IMAGE = 102;
    public static final int REQUEST_CODE_TAKE_PICTURE = 103;
    public static final int REQUEST_CODE_ADD_CONTACT = 104;
    public static final int REQUEST_CODE_ATTACH_SOUND = 105;
    public static final int REQUEST_CODE_ATTACH_VIDEO = 106;
    public static final int CODE_NEW_SMS_ADD_CONTACT = 1001;
    
    
    /**
     * The trailing lowercase l makes this a long: 1024 * 300 = 307,200.
     */
    public static final long MMS_ACCESSORY_MAX_SIZE = 1024*300l;
    
    /**
     * Base size from which the audio, image and video display sizes below are scaled.
     */
    public static final int MMS_ATTACHMENT_SHOW_SIZE =250*1;
    
    
    /**
     * 彩信GC之后的bitmap的大小最大值
     */
    public static final int MMS_ZOOM_BITMAP_MAX_SIZE = 1024*200;

    
    /**
     * (int)(250 * 0.38) = 95, because the cast truncates. Audio tiles are therefore 95 by 95.
     */
    public static final int MMS_SHOW_AUDIO_WIDTH = (int)(MMS_ATTACHMENT_SHOW_SIZE*0.38);
    public static final int MMS_SHOW_AUDIO_HEIGHT = (int)(MMS_ATTACHMENT_SHOW_SIZE*0.38);
    public static final int MMS_SHOW_IMAGE_WIDTH 
    = 126;
    /**
     * (int)(250 * 0.66) = 165, so image tiles are 126 wide by 165 tall.
     */
    public static final int MMS_SHOW_IMAGE_HEIGHT = 
    (int)(MMS_ATTACHMENT_SHOW_SIZE *0.66);
    /**
     * Video tiles swap the image shape: 165 wide by 126 tall.
     */
    public static final int MMS_SHOW_VIDEO_WIDTH = (int)(MMS_ATTACHMENT_SHOW_SIZE*0.66);
    public static final int MMS_SHOW_VIDEO_HEIGHT = 126;

    /**
     * Send status codes: 0 complete, 64 pending and 128 failed. The default, -1, lies outside the
     * range of the other three.
     */
    public static final int MMS_SEND_SMS_STATUS_COMPLETE = 0,MMS_SEND_SMS_STATUS_PENDING = 
        64 ,MMS_SEND_SMS_STATUS_FAILED = 
        128,MMS_SEND_SMS_STATUS_DEFAULT = -1;
    
    /**
     * 通知信息id
     */
    public static final int NOTIFICATION_ID = 1010;
    
    
    /**
     * 25 * 1000 = 25,000. The unit is set by whichever caller applies this value.
     */
    public static final int MMS_SEND_SMS_TIME_OUT = 25*1000;  
    
    /**
     * 会话id
     */
    public static final String KEY_MESSAGE_THREAD_ID = "KEY_MESSAGE_THREAD_ID";
    
    /**
     * Intent extra keys. The sender's putExtra and the receiver's getter must use the same field
     * for the value to arrive.
     */
    public static final String KEY_MESSAGE_CONTACT_ADDRESS = "KEY_MESSAGE_CONTACT_ADDRESS";
    public static final String KEY_MESSAGE_CONTACT_NAME = "KEY_MESSAGE_CONTACT_NAME";
    public static final String KEY_NEW_MESSAGE_PROTOCOL = "KEY_NEW_MESSAGE_PROTOCOL";
    
    
    
    public static final String KEY_NEW_MESSAGE_ADDRESS = "KEY_NEW_MESSAGE_ADDRESS";//发送新建短信
    public static final String KEY_MESSAGE_SMS_ID = "KEY_MESSAGE_SMS_ID";
    public static final String KEY_MESSAGE_SMS_SEARCH_CONTENT = "KEY_MESSAGE_SMS_SEARCH_CONTENT";
    public static final String KEY_MESSAGE_BODY = "KEY_MESSAGE_BODY";
    public static final String KEY_MESSAGE_CONTACT_EXIST = "KEY_MESSAGE_CONTACT_EXIST";
    
    public static final String KEY_MESSAGE_CONTACT_RAW_CONTACT_ID = "KEY_MESSAGE_CONTACT_RAW_CONTACT_ID";
    
    public static final String KEY_MESSAGE_PROTOCOL = "KEY_MESSAGE_PROTOCOL";
    public static final String KEY_NEW_MESSAGE = "KEY_NEW_MESSAGE";
    public static final String KEY_NEW_MESSAGE_BODY = "KEY_NEW_MESSAGE_BODY";
    public static final String KEY_NEW_MESSAGE_CONTENT = "KEY_NEW_MESSAGE_CONTENT";
    public static final String KEY_NEW_MESSAGE_CONTACT_ADDRESS = "KEY_NEW_MESSAGE_CONTACT_ADDRESS";
    public static final String KEY_NEW_MESSAGE_CONTACT_NAME = "KEY_NEW_MESSAGE_CONTACT_NAME";
    
    public static final int SEND_MMS_CONNECTIVITY_RETRY_COUNT = 20;
    
    
    //精彩资源网页录
    public static final String URL_WEBVIEW_189_INDEX =  "http://wap.189.cn/wapmail/";//189邮箱
    public static final String URL_WEBVIEW_FLOWCOINS_INDEX = "http://e.189.cn/flowPay/helpWap.do";//赠送流量币广
    public static final String URL_WEBVIEW_ECLOUD_INDEX = "http://cloud.189.cn";
    /**
     * Contains a positional %1$s placeholder. String.format(URL_GET_MAIL_NUMBER, mobile) puts the
     * number after Mobile= and leaves the rest of the query unchanged.
     */
    public static final String URL_GET_MAIL_NUMBER = "http://elive.webmail.189.cn/webadmin/vnet_mail.htmls?Mobile=%1$s&cmd_ID=6";
    
    public static final String KEY_NEW_PHONE_NOT_ID = "KEY_NEW_PHONE_NOT_ID";
    public static final String KEY_NEW_SMS_LAST_ID = "KEY_NEW_SMS_LAST_ID";
    
    public static final String KEY_WEBVIEWER_URL = "KEY_WEBVIEWER_URL";
    
    public static final String KEY_WEBVIEWER_TITLE = "KEY_WEBVIEWER_TITLE";
    
    
    /**
     * 个人登录
     */
    public static final String URL_COMPOSITE = "http://open.e.189.cn/";
    /**
     * These account endpoints use HTTPS, unlike the HTTP backup endpoints above. Each is a
     * complete address without a trailing '?'.
     */
    public static final String URL_GET_PERSONAL_LOGIN = "https://open.e.189.cn/api/account/login.do";
    public static final String URL_GET_USERINFO = "https://open.e.189.cn/api/account/getUserInfo.do";
    public static final String URL_GET_VERIFICATION = "https://open.e.189.cn/api/account/captcha.do";
    public static final String URL_REPEAT_PASSWORD = "https://open.e.189.cn/api/account/findPwd.do";
    public static final String URL_GET_TEST = "https://open.e.189.cn/api/account/register.do";
    public static final String URL_SET_USER_INFO = "https://open.e.189.cn/api/account/updateUserInfo.do";
    public static final String URL_SET_USER_PHOTO = "https://open.e.189.cn/api/account/uploadPhoto.do";
    
    
    /**
     * 云登录
     */
    public static final String URL_GET_TY_CLOUD_LOGIN = "https://cloud.189.cn/open/oauth2/accessToken.action";
    
    
    /**
     * 用户信息的设置
     */
    public static final int LOIN =36954;
    public static final int LOGIN = 69;
    public static final int LOIN_POASSOT = 1220;
    public static final String SET_CONTACT = "SET_CONTACT";
    public static final String SET_SMS = "SET_SMS";
    public static final String LOGIN_IMAG_URL = "LOGIN_IMAG_URL";
    public static final String LOGIN_NAME = "LOGIN_NAME";
    public static final String SEVE_ACCOUNTS = "SEVE_ACCOUNTS";
    public static final String SEVE_PASSWORD = "SEVE_PASSWORD";
    public static final String USER_INFO_JSON = "USER_INFO_JSON";
    
    public static final String KEY_CONTACT_NAME = "KEY_CONTACT_NAME";
    public static final String KEY_CONTACT_PHONE = "KEY_CONTACT_PHONE";
    public static final String KEY_CONTACT_NOTE = "KEY_CONTACT_NOTE";
    public static final String KEY_CONTACT_PHOTO_ID = "KEY_CONTACT_PHOTO_ID";
    public static final String KEY_CONTACT_ID = "KEY_CONTACT_ID";
    public static final String SET_SELECT_TAB="SET_SELECT_TAB";
    /**
     * The stored key text is SET_RUN_CONTACT, not the field name, so data written under it is
     * found only through this value.
     */
    public static final String SET_USER_CENTER="SET_RUN_CONTACT";
    
    public static final int PAGE_SIZE = 20;
    
    public static final int CALLLOG_REFRESH = 10057;
    

    public static final String REQUEST_CONTACT_TYPE = "request_contact_type";
    /**
     * Shares the text request_contact_type with REQUEST_CONTACT_TYPE. Used as extra keys, both
     * name the same entry, so a value put under one is read back under the other.
     */
    public static final String REQUEST_CONTACT_TYPE_CALL_LOG = "request_contact_type";
    
    
    public static final String CONTACT_LIST = "contact_list";
    
    public static final String CONTACT_CREATE = "contact_create";  
    
    public static final String CONTACT_EDIT = "contact_edit"; 
    
    public static final String CONTACT_EDIT_KEY = "contact_key";
    public static final String CONTACT_EDIT_MODEL = "contact_edit_model";
    /**
     * 修改个人信息
     * 
     */
    public static final int SET_ACADEMY=140;
    /**
     * Profile field codes from 60 to 201, and GET_USER_DATE (121) sits next to SET_USER_IMAG
     * (120). All of these values are distinct from one another and from the request codes 101 to
     * 106, so a code identifies exactly one field.
     */
    public static final int SET_ADDRESS=201;
    public static final int SET_BIRTHDAY=171;
    public static final int SET_FIRM=150;
    public static final int SET_FIX_PHONE=90;
    public static final int SET_MAIL=100;
    public static final int SET_MOBILE_PHONE=110;
    public static final int SET_NAME=70;
    public static final int SET_POST=160;
    public static final int SET_PROFESSION=130;
    public static final int SET_QQ=191;
    public static final int SET_SEX=80;
    public static final int SET_SIGNATURE=60;
    public static final int SET_USER_IMAG=120;

     /**
      *  获取用户数据
      */
    public static final int GET_USER_DATE=121;
    /**
    *更新用户信息
    */
    public static final String GET_USER_INFO="GET_USER_INFO";
   
    /**
    *获取验证码广播
    */
   public static final String GET_AUTHCODE_ACTION="GET_AUTHCODE_ACTION";
   public static final String KEY_SAVE_IF_AOUT_UP="KEY_SAVE_IF_AOUT_UP";
   
   
    /**
     * 启动打电话通知
     */
    public static final String START_DIALLOG_ACTION = "START_DIALLOG_ACTION";
    /**
     * The start and stop actions are different strings. A receiver gets both only if its filter
     * lists both.
     */
    public static final String STOP_DIALLOG_ACTION = "STOP_DIALLOG_ACTION";
    
    /**
     * 189 云盘信息
     */
    public static final String GET_189_ECLOUD_INFO="GET_189_ECLOUD_INFO";
    /**
     * 彩信使用
     */
    public final static String MMS_SENT_SMS_ACTION = "SENT_SMS_ACTION";
    
    /**
     * Differs from MMS_SENT_SMS_ACTION, so a receiver can tell a delivery report from a sent
     * report by its action alone.
     */
    public final static String MMS_DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    
  	/**
  	 * Format pattern: String.format(ID_TAG, 42) yields [ID_42].
  	 */
  	public static final String ID_TAG = "[ID_%s]";
    
    public static final String MMS_NEW_MESSAGE_ACTION = "MMS_NEW_MESSAGE_ACTION";//短信广播 
    
    public static final String MMS_SHOW_IMAGE_URI = "MMS_SHOW_IMAGE_URI";
    
    public static final String MMS_NEW_DIALOG_TO_MESSAGE = "MMS_NEW_DIALOG_TO_MESSAGE";
    
    public static final String MMS_REFRESH_MESSAGE_ACTION = "MMS_REFRESH_MESSAGE_ACTION";
    
    public static final String MMS_REFRESH_SEARCH_MESSAGE_ACTION = "MMS_REFRESH_SEARCH_MESSAGE_ACTION";
    
    public static final String MMS_PART_TYPE = "MMS_PART_TYPE";
    
    public static final String MMS_PART_PATH = "MMS_PART_PATH";
    
    public static final String VND_ANDROID_DIR_MSMS = "vnd.android-dir/msms";

    
    public static final String MMS_MEDIA_SCANNER_CONVERSATION_ADAPTER_ACTION = "MMS_MEDIA_SCANNER_CONVERSATION_ADAPTER_ACTION";
    
    public static final String MMS_REFRESH_CONVERSATION_ACTION = "MMS_REFRESH_CONVERSATION_ACTION";
    
    /**
     * Unlike the constants around them, these are mutable static fields. The whole process shares
     * one copy, and it keeps its value until some code assigns it again.
     */
    public static boolean MMS_MEDIA_SCANNER_CONVERSATION_ADAPTER = false;
    
    public static boolean MMS_MEDIA_SCANNER_CONVERSATION_WRITE_ACTIVITY = false;
    
    public static boolean MMS_SEND_MES_RETRY = false;
    
    /**
     * 彩信使用结束
     */
    
    public static final Uri URI_MMS_SMS_CONVERSATIONS = Uri.parse("content://mms-sms/conversations?simple=true");
	
    public static boolean CONTACT_STATUS = false;

    /** True while a contact check (ContactCheckTask) runs; only one runs at a time. */
    public static volatile boolean isProcessing = false;
    
    /**
     * Process-wide cache of ContactBean objects keyed by Long. The final reference cannot be
     * replaced, but entries can be added and removed. HashMap does no locking of its own, so
     * callers on different threads must coordinate access themselves. Entries stay until they are
     * removed or the class is unloaded.
     */
    public static final Map<Long, com.cyrovio.cloudcontacts.model.ContactBean> mContactCache = 
    	new HashMap<Long, com.cyrovio.cloudcontacts.model.ContactBean>();

    
    public static final String FILE_TYPE_IMAGE = "image/*";
    
    public static final String FILE_TYPE_AUDIO = "audio/*";
    
    public static final String FILE_TYPE_VIDEO = "video/*";
}
