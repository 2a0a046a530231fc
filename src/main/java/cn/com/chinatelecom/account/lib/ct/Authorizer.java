/*
 * Acts as the app-facing entry point of an account login SDK. Static init stores an app id and
 * secret once, and getInstance then lazily builds a singleton whose constructor derives four
 * 32-character keys from the device id. Login flows either post a cached user token to an
 * auto-login endpoint or launch DownloadApkActivity and block on an ApkInstallWaiter for its
 * result, then store the token, user name, access token and account record encrypted in system
 * settings and shared preferences. The remaining methods each wrap one HTTP call through HttpUtil
 * and turn transport failures into result objects carrying fixed error codes instead of
 * exceptions. Most calls finish by sending a report through the shared Reporter, and init must run
 * first or getInstance returns null.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.apk.AccessTokenResult;
import cn.com.chinatelecom.account.lib.apk.ApkAuthResult;
import cn.com.chinatelecom.account.lib.apk.ApkDownloadParam;
import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.GetMobileByImsiResult;
import cn.com.chinatelecom.account.lib.apk.HttpRequestParam;
import cn.com.chinatelecom.account.lib.apk.ImsiQueryParam;
import cn.com.chinatelecom.account.lib.apk.PackageResult;
import cn.com.chinatelecom.account.lib.apk.QrCodeloginParamForCT;
import cn.com.chinatelecom.account.lib.apk.QrCodeloginResult;
import cn.com.chinatelecom.account.lib.apk.QrLoginRequest;
import cn.com.chinatelecom.account.lib.apk.QueryCTUserCurrentBalanceResult;
import cn.com.chinatelecom.account.lib.apk.QueryUserInfoParam;
import cn.com.chinatelecom.account.lib.apk.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.apk.UploadResult;
import cn.com.chinatelecom.account.lib.apk.UploadStatInfoCTParam;
import cn.com.chinatelecom.account.lib.apk.UserInfo;
import cn.com.chinatelecom.account.lib.apk.UserInfoRequest;
import cn.com.chinatelecom.account.lib.apk.ClientInfo;
import cn.com.chinatelecom.account.lib.apk.login.HttpUtil;
import cn.com.chinatelecom.account.lib.apk.login.OneKeyLogin;
import cn.com.chinatelecom.account.lib.apk.net.Reporter;
import cn.com.chinatelecom.account.base.AesUtil;
import cn.com.chinatelecom.account.base.ProxyFactory;
import cn.com.chinatelecom.account.util.CodecUtil;
import cn.com.chinatelecom.account.util.JsonUtil;
import cn.com.chinatelecom.account.util.LocationUtils;
import cn.com.chinatelecom.account.util.Logger2;
import cn.com.chinatelecom.account.util.SdkConfig;
import cn.com.chinatelecom.account.util.UrlHelper;
import cn.com.chinatelecom.device.DeviceInfo;
import cn.com.chinatelecom.emulator.EmulatorDetector;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-instance state is the context, the reporter and the four derived keys, while the app id,
 * secret and singleton are static, so every instance and static helper reads the same credentials.
 */
public class Authorizer {

    public static final int IS_CURRENT_PHONE_NUMBER = 0;

    public static final int NOT_ACCURATELY_DETERMINED = 1;

    public static final int SIM_NOT_READY = 2;

    public static final int CURRENT_ACCOUNT_NOT_EXIST = 3;

    public static final int ACCOUNT_APK_LOW_VERSION = 4;

    /**
     * Key for the cached user token. The constructor replaces the empty default with a
     * device-derived 32-character value before any method reads it.
     */
    private String userTokenKey = "";

    /**
     * Key for the cached user name, derived the same way as userTokenKey but from a different
     * prefix and suffix.
     */
    private String userNameKey = "";

    /**
     * Key for the cached access token that the login activity may return.
     */
    private String accessTokenKey = "";

    /**
     * Key for the encrypted account record that Logger2.saveUserInfo writes. The constructor and
     * eAccountLogout decrypt with it.
     */
    private String accountInfoKey = "";

    public static NotificationManager notificationManager = null;

    /**
     * Reassigned by getInstance on every later call, so it refers to the context of the most
     * recent caller rather than the one used to build the keys.
     */
    private Context context;

    private Reporter reporter;

    /**
     * Protected so that callers go through getInstance, which only constructs once a non-empty app
     * id and secret exist.
     */
    protected Authorizer(Context context) {
        super();
        this.context = context;
        // Gives the telephony device id, or an empty string when none is reported. It is folded
        // into all four keys, so the keys differ from device to device.
        String deviceId = getDeviceId(this.context);
        this.userTokenKey = "le4rJ3jU34" + deviceId + "fIJ4D5IbF3DvJ3v9DF4D3d";
        // The fixed prefix and suffix already total 32 characters, so the key is never shorter
        // than 32. With a 15-character device id the string is 47 long, and substring keeps the
        // 10-character prefix, the whole id and the first 7 suffix characters.
        if (userTokenKey.length() != 32) {
            userTokenKey = userTokenKey.substring(0, 32);
        }

        this.userNameKey = "L8hIl39JI3" + deviceId + "ljl393j8lL3940jfl3k4j3";
        if (userNameKey.length() != 32) {
            userNameKey = userNameKey.substring(0, 32);
        }

        this.accessTokenKey = "JK83qljoi2" + deviceId + "keax301MDL2v80ASg2n7cc";
        if (accessTokenKey.length() != 32) {
            accessTokenKey = accessTokenKey.substring(0, 32);
        }
        this.accountInfoKey = "Userinfoi2" + deviceId + "keax301MDL2v80ASg2n7cc";
        if (accountInfoKey.length() != 32) {
            accountInfoKey = accountInfoKey.substring(0, 32);
        }
        getPackageName(this.context);

        // The reporter is created before the debug block below because that block sends an event
        // through it.
        reporter = new Reporter(this.context);

        // Runs only when Logger2 reports logging enabled. It refreshes the location, then reads
        // the encrypted account record from system settings under a setting name that Logger2
        // decodes.
        if (Logger2.isEnabled(this.context)) {
            LocationUtils.getInstance(this.context).refreshLocation();
            String secretstr = Settings.System.getString(context.getContentResolver(),
                    Logger2.decodeKey("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(secretstr)) {
                try {
                    // A failed decrypt or JSON parse is only logged and leaves jsonObject null,
                    // and the event is still reported with that null payload.
                    String s = AesUtil.decrypt(secretstr, accountInfoKey);
                    jsonObject = new JSONObject(s);
                } catch (Exception e) {
                    Logger2.logErrorWithTag("EAccount_SDK_DEBUG_TAG", e);
                }
            }
            // appId and appSecret are the static values that getInstance has already checked are
            // non-empty.
            reporter.reportEvent(392, appId, appSecret, jsonObject);
        }

        // Runs on every construction, whether or not the logging branch above was taken.
        Logger2.init(this.context);
    }

    /**
     * 转换成对外对账户信息
     *
     * @param reslut
     */
    private AuthResult toAuthResult(ApkAuthResult reslut) {
        // Copies the status, token and expiry fields across unchanged and gathers the identity
        // fields into a fresh UserInfo, so accountInfo is always non-null in the result.
        AuthResult authReslut = new AuthResult();
        authReslut.result = reslut.result;
        authReslut.errorDescription = reslut.errorDescription;
        authReslut.accessToken = reslut.accessToken;
        authReslut.atExpiresIn = reslut.atExpiresIn;
        authReslut.newAccount = reslut.newAccount;

        authReslut.loginType = reslut.loginType;
        UserInfo userInfo = new UserInfo();
        // Concatenating with an empty string converts userId to text whatever its declared type.
        userInfo.userId = reslut.userId + "";
        userInfo.nickName = reslut.nickName;
        userInfo.userName = reslut.userName;
        userInfo.openId = reslut.openId;
        // 设置头像链接
        userInfo.userIconUrl = reslut.userIconUrl;
        authReslut.accountInfo = userInfo;
        return authReslut;
    }

    /**
     * Opens DownloadApkActivity with the signed parameters and the waiter's callback, then blocks
     * the calling thread until the waiter receives a result. The message obj is cast to
     * ApkAuthResult, so the activity must send that type.
     */
    private ApkAuthResult startLoginActivity(String appId, String appSercet, String paras, int screenChoise, String loginType) {
        ApkInstallWaiter apkInstallWaiter = new ApkInstallWaiter();
        Intent intent = new Intent();
        intent.setClass(context, DownloadApkActivity.class);
        // paras is the string built by Logger2.signParams. loginType is empty for eSurfingLogin
        // and eSurfingSwitch for eSurfingSwitch.
        intent.putExtra("screenChoise", screenChoise);
        intent.putExtra("appId", appId);
        intent.putExtra("appSecret", appSercet);
        intent.putExtra("loginType", loginType);
        intent.putExtra("requestUrl", "https://open.e.189.cn/api/clientSuit/wapLogin4ct.do");
        intent.putExtra("responseUrl", "https://open.e.189.cn/api/oauthLoginSuitCallBack.jsp");
        intent.putExtra("paras", paras);
        intent.putExtra("InstallResult", apkInstallWaiter.getCallback());
        context.startActivity(intent);
        // 阻塞等待登录页面返回结果
        return (ApkAuthResult) apkInstallWaiter.awaitResult().obj;
    }

    private String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires the phone-state permission. The null fallback below lets key
        // derivation continue with no id.
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 发送请求到网关服务器
     *
     * @param paras    请求参数
     * @param url      请求地址
     * @param needHttp 是否上报请求结果
     */
    private JSONObject postRequest(Map paras, String url, boolean needHttp) {
        JSONObject jsonObject = null;
        // Without a stored app id and secret, or with a null map, no request is made and the
        // result is 4097 with a parameter-error message.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret) && null != paras) {
            HttpRequestParam param = new HttpRequestParam();
            // The caller's entries are copied into the request object, so the map passed in is not
            // modified.
            param.parasMap.putAll(paras);
            param.appId = appId;
            param.key = appSecret;
            try {
                jsonObject = HttpUtil.requestJson(url, param.preparePostMap());
            } catch (Exception e) {
                Logger2.logError(e);
                // Any exception from the request becomes result 65535 with an unknown-error
                // message, so callers get a JSON object rather than a thrown error.
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", 65535);
                    jsonObject.put("msg", "未知错误");
                } catch (JSONException e1) {
                    Logger2.logError(e1);
                }
            }
            if (null != jsonObject) {
                jsonObject.optInt("result");
                // Only getHttpResponseData passes true. In that case the URL is mapped to a report
                // code, and the server's msg and result are sent as text.
                if (needHttp) {
                    reporter.report(UrlHelper.getUrlCode(url), 2, null, null, null, appId, null, null, jsonObject.optString("msg"), jsonObject.optString("result") + "", appSecret);
                }
            }
        } else {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("result", 4097);
                jsonObject.put("msg", "参数错误");
            } catch (JSONException e) {
                Logger2.logError(e);
            }
        }
        return jsonObject;
    }

    /**
     * Opens DownloadApkActivity with only the two page URLs and no waiter callback, so nothing
     * waits for or receives a result from it.
     */
    private void startApkDownload(ApkDownloadParam downLoadParams) {
        ApkAuthResult reslut = new ApkAuthResult();
        reslut.result = 20482;
        reslut.errorDescription = "客户端未找到";
        Intent deftIntent = new Intent();
        deftIntent.setClass(context, DownloadApkActivity.class);
        deftIntent.putExtra("requestUrl", downLoadParams.requestUrl);
        deftIntent.putExtra("responseUrl", downLoadParams.responseUrl);
        context.startActivity(deftIntent);
    }

    /**
     * Set at most once by init. While it is non-null, later init calls with other values are
     * ignored.
     */
    private static String appId = null;

    private static String appSecret = null;

    /**
     * Created lazily by getInstance, which is synchronized on the class, so concurrent first calls
     * build only one instance.
     */
    public static Authorizer instance = null;

    /**
     * Writes to shared preferences named after the app package and uses commit, so the call blocks
     * until the write finishes and returns whether it succeeded. Empty input writes nothing and
     * returns false.
     */
    private static boolean saveBriefUserInfo(Context context, String accountInfo) {
        boolean isSucc = false;
        if (!TextUtils.isEmpty(accountInfo)) {
            isSucc = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("briefUserInfo", accountInfo).commit();
        }
        return isSucc;
    }

    /**
     * Builds a JSON object from only the non-empty fields. If none are present, or no key can be
     * derived, nothing is stored and the method returns false.
     */
    private static boolean saveEncryptedUserInfo(Context context, String userName, String userId, String openId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(userName)) {
                jsonObject.put("userName", userName);
            }
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            if (!TextUtils.isEmpty(openId)) {
                jsonObject.put("openId", openId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject.length() > 0) {
            // The key is derived from both the app id and the device id, so the stored text is
            // tied to that pair.
            String key = buildSignature(context);
            if (!TextUtils.isEmpty(key)) {
                return saveBriefUserInfo(context,
                        Logger2.encrypt(jsonObject.toString(), key));
            }
        }
        return false;
    }

    /**
     * With isUsePreFix set, the IMSI only has to start with 46003 or 46005. Otherwise it must
     * equal one of them exactly, so 460031234567890 passes in prefix mode but fails in exact mode.
     */
    private static boolean isTelecomSim(String imsi, boolean isUsePreFix) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }

        if (isUsePreFix) {
            return Pattern.compile("^(46003|46005).*")
                    .matcher(imsi).matches();
        } else {
            // The non-short-circuit | is harmless here because both operands are plain comparisons
            // with no side effects.
            return imsi.equals("46003") | imsi.equals("46005");
        }
    }

    /**
     * Returns the literal noinfo when no context is given.
     */
    private String getPackageName(Context context) {
        if (null == context)
            return "noinfo";
        return context.getPackageName();
    }

    /**
     * String.valueOf turns a null appId into the text null rather than throwing. The app id and
     * the DeviceInfo device id are hashed with MD5 and hex-encoded, and any failure yields null.
     */
    private static String buildSignature(Context context) {
        String text = new StringBuilder(String.valueOf(appId)).append(DeviceInfo.getDeviceId(context)).toString();
        if (!TextUtils.isEmpty(text)) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                return CodecUtil.toHex(md5.digest(CodecUtil.toBytes(text)));
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * 获得SDK接口实例
     *
     * @param context
     */
    public static synchronized Authorizer getInstance(Context context) {
        // Returns null until init has supplied a non-empty id and secret. In that case an
        // InitErrorTask is posted to the main looper instead of an exception being thrown.
        Authorizer authorizer = null;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new InitErrorTask(context));
        } else {
            if (instance == null) {
                instance = new Authorizer(context);
            } else {
                // The existing instance keeps the keys and reporter built from the first context
                // but adopts the new context for all later calls.
                instance.context = context;
            }
            authorizer = instance;
        }
        return authorizer;
    }

    /**
     * 初始化AppId与AppSecret，只有第一次设置的值生效
     *
     * @param context
     * @param appId   应用唯一标识
     * @param secret  应用的密钥
     */
    public static void init(Context context, String appId, String secret) {
        // Sets the shared SDK version before anything below can report.
        SdkConfig.VERSION = "3.0.8.5";
        // Only the first non-null value sticks. Passing null leaves the field open for a later
        // init call.
        if (Authorizer.appId == null) {
            Authorizer.appId = appId;
        }
        if (Authorizer.appSecret == null) {
            Authorizer.appSecret = secret;
        }
        // Builds the singleton now, or posts the init-error task if either value is still empty.
        getInstance(context);
    }

    /**
     * 查询用户套餐信息
     *
     * @param username    用户手机号码
     * @param accessToken 用户的 accesstoken
     */
    public PackageResult QueryUserPackage(String username, String accessToken) {
        // Posts mobile and accessToken through postRequest without reporting. On failure, parse
        // receives the error object that postRequest built.
        PackageResult result = new PackageResult();
        Map paras = new HashMap();
        paras.put("mobile", username);
        paras.put("accessToken", accessToken);
        JSONObject jsonObject = postRequest(paras, "https://open.e.189.cn/api/account/queryCTPackage.do", false);
        result.parse(jsonObject);
        return result;
    }

    /**
     * 退出时清除缓存中的用户令牌
     *
     * @param username 用户的userId或openId
     */
    public void eAccountLogout(String username) {

        // Null or empty names return before any settings access.
        if (username == null || "".equals(username)) {
            return;
        }
        // Reads the account record written by Logger2.saveUserInfo. Any failure to decrypt or
        // parse it is caught below and only logged.
        String accountInfo = Settings.System.getString(context.getContentResolver(),
                Logger2.decodeKey("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
        if (accountInfoKey.length() != 32) {
            accountInfoKey = accountInfoKey.substring(0, 32);
        }
        try {
            accountInfo = AesUtil.decrypt(accountInfo, accountInfoKey);
            JSONObject jsonObject = new JSONObject(accountInfo);
            // Tokens are cleared only when the name equals the stored userId or openId. The cached
            // user name and the account record stay in place.
            if (username.equals(jsonObject.optString("userId")) || username.equals(jsonObject.optString("openId"))) {
                // 删除账号令牌（userToken）
                Settings.System.putString(context.getApplicationContext().getContentResolver(),
                        Logger2.decodeKey("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"), "");
                // 删除accesstoken
                Settings.System.putString(context.getApplicationContext().getContentResolver(),
                        Logger2.decodeKey("3BCAD366946B0E8C6A0B15C0D9E7760410446779AF19CDA5FD6DF24D95D438A134268A0715BD6941C4C784161A33B199", "cn.com.chinatelecom.account"), "");
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * 通过一键登录获取AccessToken
     */
    public AccessTokenResult eAccountSMSLogin(String appId, String secret, String clientIp, String clientAgent) {
        // Uses the app id and secret passed in here, not the ones given to init.
        OneKeyLogin oneKeyLogin = new OneKeyLogin(context, appId, secret, clientIp, clientAgent);
        return oneKeyLogin.getAccessToken();
    }

    /**
     * e 账号登录
     *
     * @param type         登录方式（0:缓存授权登录;1:未缓存授权登录）
     * @param screenChoise 屏幕方向选择
     * @param isShowMode   账号切换按钮是否显示；true：显示，false不显示
     */
    public AuthResult eSurfingLogin(int type, int screenChoise, boolean isShowMode) {
        // Starts as an empty object so that the savedAccessToken check after an auto-login reads a
        // real object rather than null.
        ApkAuthResult apkAuthResult = new ApkAuthResult();
        AuthResult authResult;
        // Besides 0 and 1, the value 253872 also passes validation. It takes the auto-login path
        // and accepts the response without checking its result.
        if (253872 != type && type != 0 && type != 1) {
            authResult = new AuthResult();
            authResult.result = 4097;
            authResult.errorDescription = "第一个参数取值必须为[0-1]";
        } else {
            // The cached user token is stored encrypted under userTokenKey by earlier logins. A
            // decrypt failure leaves token empty and the flow continues.
            String encryptedToken = Settings.System.getString(context.getContentResolver(),
                    Logger2.decodeKey("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"));
            String token = "";
            if (!TextUtils.isEmpty(encryptedToken)) {
                try {
                    token = AesUtil.decrypt(encryptedToken, userTokenKey);
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
            String userToken = "";
            int urlNumber;
            try {
                HashMap paras = new HashMap();
                paras.put("userToken", token);
                // The IMSI is sent only when EmulatorDetector does not report an emulator.
                if (!EmulatorDetector.isEmulator(context, appId, appSecret)) {
                    paras.put("imsi", Logger2.getImsi(context));
                }
                paras.put("timeStamp", System.currentTimeMillis() + "");
                paras.put("isTryInput", "true");
                paras.put("hideTop", "false");
                if (isShowMode) {
                    paras.put("switchAble", "true");
                } else {
                    paras.put("switchAble", "false");
                }
                // Type 1 skips the auto-login request and goes straight to the login activity with
                // the signed parameters, including any cached token.
                if (1 == type) {
                    String sign = Logger2.signParams(paras, appSecret);
                    apkAuthResult = startLoginActivity(appId, appSecret, sign, screenChoise, "");
                    authResult = toAuthResult(apkAuthResult);
                    userToken = apkAuthResult.userToken;
                    urlNumber = 3221;
                } else {
                    authResult = new AuthResult();
                    // Other types first try the cached token against the auto-login endpoint with
                    // reporting off. One report is sent further down using urlNumber.
                    JSONObject jsonObject = postRequest(paras, "https://open.e.189.cn/api/clientSuit/autoLogin.do", false);

                    if (253872 == type || (jsonObject != null && "0".equals(jsonObject.optString("result")))) {
                        UserInfo accountInfo = new UserInfo();
                        accountInfo.userName = jsonObject.optString("userName");
                        accountInfo.emailName = jsonObject.optString("emailName");
                        accountInfo.userId = jsonObject.optString("userId");
                        accountInfo.nickName = jsonObject.optString("nickName");
                        accountInfo.openId = jsonObject.optString("openId");
                        accountInfo.userIconUrl = jsonObject.optString("userIconUrl");
                        userToken = jsonObject.optString("userToken");
                        authResult.accountInfo = accountInfo;
                        authResult.accessToken = jsonObject.optString("accessToken");
                        authResult.atExpiresIn = jsonObject.optString("atExpiresIn");
                        // errorMessage is the default description, and a non-empty msg overrides
                        // it.
                        authResult.errorDescription = jsonObject.optString("errorMessage");
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            authResult.errorDescription = jsonObject.optString("msg");
                        }
                        // A missing newAccount or loginType becomes -1.
                        authResult.newAccount = jsonObject.optInt("newAccount", -1);
                        authResult.loginType = jsonObject.optInt("loginType", -1);
                        authResult.result = jsonObject.optInt("result");
                        urlNumber = 32126;
                    } else {
                        // When auto-login fails, the activity opens with ctPass 0 and the token
                        // and IMSI blanked, the same parameters that eSurfingSwitch builds.
                        paras.put("ctPass", "0");
                        paras.put("userToken", "");
                        paras.put("imsi", "");
                        String sign = Logger2.signParams(paras, appSecret);
                        apkAuthResult = startLoginActivity(appId, appSecret, sign, screenChoise, "");
                        authResult = toAuthResult(apkAuthResult);
                        userToken = apkAuthResult.userToken;
                        urlNumber = 3221;
                    }
                }
            } catch (Exception e) {
                Logger2.logError(e);
                // Any exception, including one from the blocking wait, becomes result 65535 with
                // no account info, so only the failure report below runs.
                authResult = new AuthResult();
                authResult.result = 65535;
                authResult.errorDescription = "未知错误";
                urlNumber = 3221;
            }

            // With account info present, the method stores brief info in preferences and reports.
            // It then stores the token, user name, access token and account record encrypted in
            // system settings.
            if (authResult != null && authResult.accountInfo != null) {
                saveEncryptedUserInfo(context, authResult.accountInfo.userName,
                        authResult.accountInfo.userId, authResult.accountInfo.openId);
                reporter.report(urlNumber, 2, authResult.accountInfo.userId + "", authResult.accountInfo.userName, authResult.accountInfo.openId, appId, authResult.accountInfo.mobileName, authResult.accountInfo.emailName, authResult.errorDescription, authResult.result + "", appSecret);

                // An empty new token leaves the previously cached token in place.
                if (!TextUtils.isEmpty(userToken)) {
                    // 存储用户令牌
                    Logger2.saveEncrypted(context, userToken, userTokenKey,
                            Logger2.decodeKey("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"));
                }
                Logger2.saveEncrypted(context, authResult.accountInfo.userName, userNameKey,
                        Logger2.decodeKey("8344695BEDBE0AFD873F4C374D96154826402D5763E56763183239AB5494B16AF4681EB536021CFD57831FA96930054A", "cn.com.chinatelecom.account"));
                // savedAccessToken only comes from the activity. On the auto-login path
                // apkAuthResult is still the initial object.
                if (!TextUtils.isEmpty(apkAuthResult.savedAccessToken)) {
                    Logger2.saveEncrypted(context, apkAuthResult.savedAccessToken, accessTokenKey,
                            Logger2.decodeKey("3BCAD366946B0E8C6A0B15C0D9E7760410446779AF19CDA5FD6DF24D95D438A134268A0715BD6941C4C784161A33B199", "cn.com.chinatelecom.account"));
                }
                // This is the record that the constructor and eAccountLogout later decrypt with
                // accountInfoKey.
                Logger2.saveUserInfo(context, accountInfoKey, authResult.accountInfo.userId + "", authResult.accountInfo.userName, authResult.accountInfo.openId, authResult.accountInfo.mobileName, authResult.accountInfo.emailName);
            } else if (authResult != null) {
                // Failures are still reported, with empty identity fields.
                reporter.report(urlNumber, 2, "", "", "", appId, "", "", authResult.errorDescription, authResult.result + "", appSecret);
            }
        }
        return authResult;
    }

    /**
     * e 账号登录
     *
     * @param screenChoise 屏幕方向选择
     * @param isShowMode   账号切换按钮是否显示；true：显示，false不显示
     */
    public AuthResult eSurfingSwitch(int screenChoise, boolean isShowMode) {
        // Builds the same parameters as the fallback in eSurfingLogin, with no cached token or
        // IMSI, so the activity always starts without a prior session.
        Map<String, String> paras = new HashMap<String, String>();
        String string = "";
        paras.put("userToken", string);
        paras.put("imsi", string);
        paras.put("ctPass", "0");
        paras.put("isTryInput", "true");
        paras.put("hideTop", "false");
        if (isShowMode) {
            paras.put("switchAble", "true");
        } else {
            paras.put("switchAble", "false");
        }
        paras.put("timeStamp", System.currentTimeMillis() + "");
        // The timestamp is added before signing, so it is covered by the signature.
        String signature = Logger2.signParams(paras, appSecret);
        ApkAuthResult apkAuthResult = null;
        String userToken = "";
        AuthResult authResult;
        try {
            // eSurfingSwitch is passed to the activity as loginType, which is the only difference
            // from the eSurfingLogin fallback call.
            apkAuthResult = startLoginActivity(appId, appSecret, signature, screenChoise, "eSurfingSwitch");
            authResult = toAuthResult(apkAuthResult);
            userToken = apkAuthResult.userToken;
        } catch (Exception e) {
            Logger2.logError(e);
            authResult = new AuthResult();
            authResult.result = 65535;
            authResult.errorDescription = "未知错误";
        }
        // accountInfo is set only by toAuthResult, which runs after startLoginActivity has
        // returned, so apkAuthResult is populated in this branch.
        if (authResult != null && authResult.accountInfo != null) {
            saveEncryptedUserInfo(context, authResult.accountInfo.userName,
                    authResult.accountInfo.userId, authResult.accountInfo.openId);
            reporter.report(3221,
                    2, authResult.accountInfo.userId + "",
                    authResult.accountInfo.userName, authResult.accountInfo.openId,
                    appId, authResult.accountInfo.mobileName,
                    authResult.accountInfo.emailName, authResult.errorDescription,
                    authResult.result + "", appSecret);
            if (!TextUtils.isEmpty(userToken)) {
                Logger2.saveEncrypted(context, userToken, userTokenKey,
                        Logger2.decodeKey("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"));
            }
            if (!TextUtils.isEmpty(apkAuthResult.savedAccessToken)) {
                Logger2.saveEncrypted(context, apkAuthResult.savedAccessToken, accessTokenKey,
                        Logger2.decodeKey("3BCAD366946B0E8C6A0B15C0D9E7760410446779AF19CDA5FD6DF24D95D438A134268A0715BD6941C4C784161A33B199", "cn.com.chinatelecom.account"));
            }
            // The user name is read from the activity result directly, the same value toAuthResult
            // copied into accountInfo.
            Logger2.saveEncrypted(context, apkAuthResult.userName, userNameKey,
                    Logger2.decodeKey("8344695BEDBE0AFD873F4C374D96154826402D5763E56763183239AB5494B16AF4681EB536021CFD57831FA96930054A", "cn.com.chinatelecom.account"));
            Logger2.saveUserInfo(context, accountInfoKey,
                    authResult.accountInfo.userId + "", authResult.accountInfo.userName, authResult.accountInfo.openId,
                    authResult.accountInfo.mobileName, authResult.accountInfo.emailName);
        } else if (authResult != null) {
            reporter.report(3221,
                    2, "", "", "", appId, "", "",
                    authResult.errorDescription, authResult.result + "", appSecret);
        }

        return authResult;

    }

    /**
     * Public pass-through to postRequest with reporting on, using the app id and secret from init.
     */
    public JSONObject getHttpResponseData(Map requestData, String urlAddress) {
        return postRequest(requestData, urlAddress, true);
    }

    /**
     * Opens the download page without waiting for any result.
     */
    public void getLatestAccountAPK() {
        ApkDownloadParam paras = new ApkDownloadParam();
        paras.requestUrl = "http://e.189.cn/help/eaccount.do";
        paras.responseUrl = "http://e.189.cn/help/end.do";
        startApkDownload(paras);
    }


    /**
     * 获取手机号码
     *
     * @param accessToken 用户的 accesstoken
     * @param username    用户手机号码
     */
    public GetMobileByImsiResult getMobileByImsi(String accessToken, String username) {
        GetMobileByImsiResult getMobileByImsiResult = new GetMobileByImsiResult();
        String imsi = Logger2.getImsi(this.context);
        // An empty IMSI returns 4097 without any network call.
        if (imsi.equals("")) {
            getMobileByImsiResult.result = 4097;
            getMobileByImsiResult.msg = "获取不到IMSI码";
        } else {
            ImsiQueryParam queryParam = new ImsiQueryParam(appId, appSecret, imsi, accessToken, username);
            try {
                JSONObject response = HttpUtil.requestJson("https://open.e.189.cn/api/clientSuit/queryMDNByIMSI.do", queryParam.toPostMap());
                // fromJson may yield null. A null result skips the event report and is returned to
                // the caller as is.
                getMobileByImsiResult = (GetMobileByImsiResult) JsonUtil.fromJson(response, GetMobileByImsiResult.class);
                if (getMobileByImsiResult != null) {
                    reporter.reportEvent(31119, appId, appSecret, null);
                }
            } catch (Exception e) {
                Logger2.logError(e);
                getMobileByImsiResult = new GetMobileByImsiResult();
                // A request or mapping failure gives result -999999.
                getMobileByImsiResult.result = -999999;
            }
        }
        return getMobileByImsiResult;
    }

    /**
     * 是否可以登录：已缓存用户令牌或为电信SIM卡时返回true
     *
     * @return true或false
     */
    public boolean isCanLogin() {

        // Reads the same cached user token that the login methods write.
        String token = Settings.System.getString(context.getContentResolver(),
                Logger2.decodeKey("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"));

        String userToken = "";
        if (!TextUtils.isEmpty(token)) {
            try {
                userToken = AesUtil.decrypt(token, userTokenKey);
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }

        // Returns true when a cached token decrypts to non-empty text. Otherwise it falls back to
        // the IMSI prefix test, so an IMSI starting with 46005 gives true.
        return TextUtils.isEmpty(userToken) ? isTelecomSim(Logger2.getImsi(this.context), true) : true;
    }

    /**
     * 二维码扫描登录
     *
     * @param para
     * @return QrCodeloginResult
     */
    public QrCodeloginResult qrCodeLogin(QrCodeloginParamForCT para) {
        QrCodeloginResult qrCodeloginResult = new QrCodeloginResult();
        // Unlike the login methods, this one uses the app id and secret inside para, not those
        // from init.
        if (para == null) {
            qrCodeloginResult.result = 4097;
            qrCodeloginResult.errorDescription = "参数错误";
            return qrCodeloginResult;
        } else if (!TextUtils.isEmpty(para.uuid) && !TextUtils.isEmpty(para.accessToken)
                && !TextUtils.isEmpty(para.appID) && !TextUtils.isEmpty(para.appSecret)) {
            QrLoginRequest loginRequest = new QrLoginRequest(para.uuid, para.accessToken, para.appID, para.appSecret);
            try {
                JSONObject response = HttpUtil.requestJson("https://open.e.189.cn/api/account/qrCodeLogin.do", loginRequest.toPostMap());
                qrCodeloginResult = (QrCodeloginResult) JsonUtil.fromJson(response, QrCodeloginResult.class);
                // The report carries the identity fields that the caller supplied, not fields from
                // the server response.
                if (qrCodeloginResult != null) {
                    reporter.report(3115, 2, para.userId + "", para.username,
                            para.openId, para.appID, para.mobileName, para.emailName,
                            qrCodeloginResult.errorDescription, qrCodeloginResult.result + "",
                            para.appSecret);
                }
            } catch (Exception e) {
                Logger2.logError(e);
                qrCodeloginResult = new QrCodeloginResult();
                // Request or mapping failures give -999999, matching getMobileByImsi.
                qrCodeloginResult.result = -999999;
            }
        } else {
            qrCodeloginResult.result = 4097;
            qrCodeloginResult.errorDescription = "参数错误";
        }

        return qrCodeloginResult;
    }

    /**
     * 二维码登录之后，
     * 通过AppID和accesstoken获取用户信息
     *
     * @param para
     * @return QueryUserInfoResult对象
     */
    public QueryUserInfoResult qrUserInfo(QueryUserInfoParam para) {
        QueryUserInfoResult queryUserInfoResult = new QueryUserInfoResult();
        // accessToken, appId and key must all be non-empty. clientIp and clientAgent are passed on
        // even when empty.
        if (para == null || TextUtils.isEmpty(para.accessToken) ||
                TextUtils.isEmpty(para.appId) || TextUtils.isEmpty(para.key)) {
            queryUserInfoResult.result = 4097;
            queryUserInfoResult.msg = "参数错误";
            return queryUserInfoResult;
        }

        UserInfoRequest userInfoRequest = new UserInfoRequest(para.accessToken, para.appId, para.key, para.clientIp, para.clientAgent);
        try {
            JSONObject response = HttpUtil.requestJson("https://open.e.189.cn/api/account/getUserInfo.do", userInfoRequest.toPostMap());
            queryUserInfoResult = (QueryUserInfoResult) JsonUtil.fromJson(response, QueryUserInfoResult.class);
            if (queryUserInfoResult != null) {
                // userId is sent in both the user id and open id positions of the report.
                reporter.report(3119, 2, queryUserInfoResult.userId + "", queryUserInfoResult.userName, queryUserInfoResult.userId + "", para.appId, queryUserInfoResult.mobileName, queryUserInfoResult.emailName, queryUserInfoResult.msg, queryUserInfoResult.result + "", para.key);
            }
        } catch (Exception e) {
            Logger2.logError(e);
            queryUserInfoResult = new QueryUserInfoResult();
            queryUserInfoResult.result = -999999;
        }
        return queryUserInfoResult;
    }

    /**
     * 查询账户余额的详细信息
     *
     * @param mobile      查询余额的手机号码
     * @param accessToken 用户凭证accessToken
     */
    public QueryCTUserCurrentBalanceResult queryBalance(String mobile, String accessToken) {
        QueryCTUserCurrentBalanceResult result = new QueryCTUserCurrentBalanceResult();
        Map paras = new HashMap();
        paras.put("mobile", mobile);
        paras.put("accessToken", accessToken);
        // Same path as QueryUserPackage: no report, and parse also receives the error objects that
        // postRequest builds.
        JSONObject jsonObject = postRequest(paras, "https://open.e.189.cn/api/account/queryCTUserCurrentBalance.do", false);
        result.parse(jsonObject);
        return result;
    }

    /**
     * 开启或关闭异常日志
     *
     * @param isException true or false
     */
    public void setExceptionLogOn(boolean isException) {
        // A static switch, so it affects every instance and all later calls.
        SdkConfig.debugEnabled = isException;
    }

    /**
     * 设置网络超时
     *
     * @param timeOut 超时时间
     */
    public void setRequestTimeOut(int timeOut) {
        // The timeout is set on HttpUtil, so it applies to every later request from any method.
        HttpUtil.setTimeout(timeOut);
    }

    /**
     * 其它应用日志收集接口
     *
     * @param para 用于日志采集的参数集合
     * @return 上传结果
     */
    public UploadResult uploadStatInfo(UploadStatInfoCTParam para) {
        UploadResult result = new UploadResult();
        if (para == null) {
            result.result = 4097;
            result.errorDescription = "参数错误";
            return result;
        }
        // Checks the credentials inside para, not those from init, which this method never reads.
        if (TextUtils.isEmpty(para.appID) || TextUtils.isEmpty(para.appSercet)) {
            result.result = 4097;
            result.errorDescription = "参数错误";
            return result;
        }
        String version = "";
        try {
            // The version comes from a proxy of the APK-side Authorizer. Any failure leaves it
            // empty and the upload still goes ahead.
            ProxyFactory proxyFactory = new ProxyFactory(context);
            cn.com.chinatelecom.account.lib.apk.Authorizer auth = (cn.com.chinatelecom.account.lib.apk.Authorizer) proxyFactory.create(cn.com.chinatelecom.account.lib.apk.Authorizer.class);
            version = auth.getAppSelfVersion();
        } catch (Exception e) {
            Logger2.logError(e);
        }
        ClientInfo clientInfo = new ClientInfo(context);
        clientInfo.appId = para.appID;
        clientInfo.secretKey = para.appSercet;
        // A missing or non-numeric userId leaves clientInfo.userId at its default instead of
        // failing the upload.
        try {
            clientInfo.userId = Long.parseLong(para.userId);
        } catch (Exception e) {
        }
        clientInfo.appVersion = para.appVersion;
        clientInfo.currentVersion = version;
        try {
            JSONObject response = HttpUtil.requestJson("https://open.e.189.cn/api/clientSuit/uploadLogs.do", clientInfo.buildParams());
            result = (UploadResult) JsonUtil.fromJson(response, UploadResult.class);
            if (result != null) {
                reporter.report(3218, 2, para.userId, para.username, para.openId, para.appID, "", "", result.errorDescription, result.result + "", para.appSercet);
            }
        } catch (Exception e) {
            Logger2.logError(e);
            result = new UploadResult();
            // Upload failures use 8193 rather than the -999999 that the query methods return.
            result.result = 8193;
        }

        return result;
    }

    private final String accountHelpUrl = "http://e.189.cn/help/eaccount.do";

    private final String endHelpUrl = "http://e.189.cn/help/end.do";

    private final String uploadLogsUrl = "https://open.e.189.cn/api/clientSuit/uploadLogs.do";
}
