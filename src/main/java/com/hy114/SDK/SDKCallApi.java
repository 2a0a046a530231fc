/*
 * Entry point that turns each request method into a new background thread: each one wraps its
 * request model and listener in a matching task class, starts it and returns immediately. The
 * tasks all read the package-private static apiClient that getInstance sets, so getInstance must
 * have been called before any request, and a later getInstance call changes the client used by
 * tasks that have not yet run. Results come back only through the listener, since every request
 * method returns void.
 */
package com.hy114.SDK;

import android.content.Context;

import com.hy114.SDK.request.ApiClient;
import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestClassInfo;
import com.hy114.SDK.model.RequestCustDetail;
import com.hy114.SDK.model.RequestCustList;
import com.hy114.SDK.model.RequestGroupClass2List;
import com.hy114.SDK.model.RequestGroupCust;
import com.hy114.SDK.model.RequestGroupMore;
import com.hy114.SDK.model.RequestInfoList;
import com.hy114.SDK.model.RequestT9Search;
import com.hy114.SDK.model.RequestTelInfos;

public class SDKCallApi
{
    /**
     * Created once, on the first getInstance call; the Context passed then is the one given to the
     * constructor.
     */
    private static SDKCallApi instance = null;
    /**
     * Package-private so the task classes can read it directly in run; it stays null until
     * getInstance first runs.
     */
    static ApiClient apiClient = null;
    
    /**
     * Returned unchanged by getSDKVersion.
     */
    private static String version = "1.2";

    private SDKCallApi(Context context)
    {
    }

    public static SDKCallApi getInstance(Context context, String appKey)
    {
        // Only this assignment is guarded by the null check.
        if (instance == null)
            instance = new SDKCallApi(context);

            // This runs on every call, so apiClient is replaced each time getInstance is called
            // with a new context or app key, and every task reads the latest one.
            apiClient = ApiClient.getInstance(context, appKey);
        
        return instance;
    }

    public void classForCustList(RequestCustList request, RequestListener listener)
    {
        new CustListTask(this , request, listener).start();
    }

    public void classInfo(RequestClassInfo request, RequestListener listener)
    {
        new ClassInfoTask(this, request, listener).start();
    }

    public void custDetails(RequestCustDetail request, RequestListener listener)
    {
        new CustDetailsTask(this, request, listener).start();
    }

    public String getSDKVersion()
    {
        return version;
    }

    public void groupClass2List(RequestGroupClass2List request, RequestListener listener)
    {
        new GroupClass2ListTask(this, request, listener).start();
    }

    public void groupCustList(RequestGroupCust request, RequestListener listener)
    {
        new GroupCustTask(this, request, listener).start();
    }

    public void groupDetail(RequestCustDetail request, RequestListener listener)
    {
        new GroupDetailTask(this, request, listener).start();
    }

    public void groupMoreList(RequestGroupMore request, RequestListener listener)
    {
        new GroupMoreTask(this, request, listener).start();
    }

    public void infoList(RequestInfoList request, RequestListener listener)
    {
        new InfoListTask(this, request, listener).start();
    }

    public void t9Search(RequestT9Search request, RequestListener listener)
    {
        new T9SearchTask(this, request, listener).start();
    }

    public void telInfos(RequestTelInfos request, RequestListener listener)
    {
        new TelInfosTask(this, request, listener).start();
    }
}
