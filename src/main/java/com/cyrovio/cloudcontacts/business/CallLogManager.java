/*
 * Gives callers one shared entry point to a CallLogDao. Each public method makes sure the DAO
 * exists, building it from the Context passed in by the first call that finds it null, then
 * forwards its arguments to one DAO method and returns that result unchanged. The DAO is kept for
 * the life of the singleton, so later calls reuse it even when they pass a different Context; that
 * Context still reaches the DAO methods that take one. Network, storage and conversion work happen
 * inside CallLogDao, and the manager itself starts no thread.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.cyrovio.cloudcontacts.dao.CallLogDao;
import com.cyrovio.cloudcontacts.model.BackupDialLogResult;
import com.cyrovio.cloudcontacts.model.CallLog;
import com.cyrovio.cloudcontacts.model.CallLogBackupBean;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.DialLogResult;
import com.cyrovio.cloudcontacts.model.DialogLog;
import com.cyrovio.cloudcontacts.model.GetNumber;
import com.cyrovio.cloudcontacts.model.PersonalLogin;
import com.cyrovio.cloudcontacts.model.PersonalUserImag;
import com.cyrovio.cloudcontacts.model.PersonalUserInfo;
import com.cyrovio.cloudcontacts.model.RecordEntity;
import com.cyrovio.cloudcontacts.model.RecordLogin;
import com.cyrovio.cloudcontacts.model.UpAppResult;

import java.io.File;
import java.util.List;

/**
 * @descriptions:包装CallLogDao中通话记录及用户相关方法的单例类
 */
public class CallLogManager {
    /**
     * Created lazily by getInstance and never cleared.
     */
    private static CallLogManager instance;
    /**
     * Built on first use from that call's Context and reused by every later call.
     */
    private CallLogDao dao;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private CallLogManager() {
    }

    public static CallLogManager getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (CallLogManager.class) {
                if (instance == null) {
                    instance = new CallLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户号码信息
     * @param context
     * @param URl
     * @param sims
     * @return
     */
    public GetNumber getNumber(Context context,String URl,String sims){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The Context is forwarded between the URL and SIM arguments, matching the DAO's parameter
        // order.
        return dao.getUserNumber(URl, context, sims);
    }

    /**
     * 停止恢复
     * @param context
     */
    public void stopRestore(Context context){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The stop state is set on the DAO, so it applies to the one shared instance every other
        // caller of this manager uses.
        dao.setIsStopRestore();
    }

    /**
     * 得到应用的最新版本
     * @param URl
     * @param context
     * @param Code
     * @return
     */
    public UpAppResult getAppSerial(String URl, Context context,String Code){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Forwards URL, context and version code to the DAO unchanged.
        return dao.getAppSerial(URl, context,Code);
    }

    /**
     * 根据号码得到联系人姓名
     * @param context
     * @param number
     * @return
     */
    public String getContactName(Context context,String number){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The name lookup goes through the DAO's getIsContent with the context and number.
        return dao.getIsContent(context, number);
    }

    /**
     * 重置密码
     * @param context
     * @param URl
     * @param Number
     * @param code
     * @param newpassword
     * @return
     */
    public RecordEntity SetRepeatPassword(Context context, String URl, String Number, String code,String newpassword){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The Context only serves to create the DAO; URL, number, verification code and new
        // password are passed on in that order.
        return dao.setRepeatPasswordCall(URl, Number,code,newpassword);
    }

    /**
     * 调用返回数据的方法
     * @param context
     * @param URl
     * @param Number
     * @return
     */
    public RecordEntity SetLanDingNet(Context context, String URl, String Number){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The Context only serves to create the DAO; the URL and number go to setNumber.
        return dao.setNumber(URl, Number);
    }

    /**
     * 调用返回数据的方法
     * @param context
     * @param URl
     * @param Number
     * @param pass
     * @param code
     * @return
     */
    public RecordLogin SetTestTingNet(Context context,String URl, String Number,String pass,String code){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Number, password and code are forwarded to setTestTing as given.
        return dao.setTestTing(URl, Number, pass, code);
    }


    public List<CallLog> getSearchContacts(Context context,String edit,List<ContactBean> mlist){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Calls a static CallLogDao method with the caller's context, search text and contact
        // list, so the stored DAO instance takes no part in this search.
        return CallLogDao.getPhoneAndNameContacts(context,edit,mlist);
    }

    /**
     * 删除拔记录
     * @param context
     * @return
     */
    public boolean setDeleteDial(Context context){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Returns the DAO's boolean result for deleting the log.
        return dao.deleteDial(context);
    }

    /**
     * 根据号码和时间删除数据
     * @param context
     * @param Number
     * @param date
     * @return
     */
    public boolean setDeleteDialSingle(Context context,String Number,long date){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Number and date are handed over together to pick the entry to delete.
        return dao.deleteDialSingle(context, Number,date);
    }

    /**
     * 拔记录的单条记录
     * @param context
     * @param callLog
     * @param loader
     * @return
     */
    public CallLog setDialSingleContacts(Context context,CallLog callLog, ContactLoader loader){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The ContactLoader is passed through to the DAO along with the call record.
        return dao.selectDialSingle(context, callLog,loader);
    }

    /**
     * 得到号码对应的通话记录
     * @param context
     * @param number
     * @return
     */
    public List<DialogLog> getContacts(Context context,String number){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Forwards context and number to getSingleContacts and returns its list.
        return dao.getSingleContacts(context, number);
    }

    /**
     * 得到头像图
     * @param context
     * @param base64
     * @param fileName
     * @param filePath
     * @return
     */
    public Bitmap getBitmap(Context context,String base64,String fileName,String filePath){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The Context only serves to create the DAO; the base64 text, file name and path go to
        // base64ToBitmap.
        return dao.base64ToBitmap(base64,fileName,filePath);
    }

    /**
     * 登录得到信息
     * @return
     */
    public PersonalLogin getPersonalLogin(Context context,String URl,String Accounts,String password){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Account and password are sent to the DAO as given, with the URL.
        return dao.getPersonalLoginData(URl, Accounts, password);
    }

    /**
     * 得到个人的信息
     * @return
     */
    public PersonalUserInfo getPersonalInfo(Context context,String URl,String accessToken){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Only the URL and access token reach the DAO.
        return dao.getPersonalInfoData(URl, accessToken);
    }

    /**
     * 上传个人的信息
     * @return
     */
    public int setPersonalInfo(Context context,String URl,String accessToken,String sex,String up,int led){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The sex, up and led values are forwarded, and the DAO's int result is returned as is.
        return dao.setPersonalInfoData(URl, accessToken,sex,up, led);
    }

    /**
     * 上传头像的方法
     * @param context
     * @param URl
     * @param accessToken
     * @param bit
     * @return
     */
    public PersonalUserImag setPersonalUserImag(Context context,String URl,String accessToken,File bit){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // The File is handed to setPersonalPhoto together with URL and token.
        return dao.setPersonalPhoto(URl, accessToken, bit);
    }

    /**
     * 拔记录备份的记录
     * @return
     */
    public BackupDialLogResult setPersonalUserBackupDialLog(Context context,String URl,Handler mHandler, CallLogBackupBean backup,String accessToken){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Context, Handler and backup bean are forwarded; the Handler's use is decided inside the
        // DAO.
        return dao.setBackupDialLogData(URl,context,mHandler,backup,accessToken);
    }

    /**
     * 获取资料的数量的方法
     * @param context
     * @param URl
     * @param accessToken
     * @param accountname
     * @param mHandler
     * @return
     */
    public DialLogResult setPersonalUserResultDialLogCount(Context context,String URl,String accessToken,String accountname,Handler mHandler){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Forwards URL, context, token, account name and Handler in the DAO's order.
        return dao.setResultDialLog(URl, context, accessToken,accountname, mHandler);
    }

    /**
     * 获取备份拔记录数量的方法
     * @param context
     * @param URl
     * @param accessToken
     * @param accountname
     * @return
     */
    public BackupDialLogResult setPersonalUserBackupDialLogCount(Context context,String URl,String accessToken,String accountname){
        if (dao == null) {
            dao = new CallLogDao(context);
        }
        // Same arguments as the previous method minus the Handler, forwarded to
        // setBackupDialLogCount.
        return dao.setBackupDialLogCount(URl, context, accessToken,accountname);
    }
}
