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
    private static SDKCallApi instance = null;
    static ApiClient apiClient = null;
    
    private static String version = "1.2";

    private SDKCallApi(Context paramContext)
    {
    }

    public static SDKCallApi getInstance(Context paramContext, String paramString)
    {
        // The instance is built only on the first call, and the check is not synchronized, so
        // concurrent first calls may each construct one.
        if (instance == null)
            instance = new SDKCallApi(paramContext);

            // This runs on every call, so apiClient is replaced each time getInstance is called
            // with a new context or string, and every task reads the latest one.
            apiClient = ApiClient.getInstance(paramContext, paramString);
        
        return instance;
    }

    /**
     * Each request method starts a new thread and returns at once; results reach the listener from
     * that thread, not the caller's.
     */
    public void classForCustList(RequestCustList paramRequestCustList, RequestListener paramRequestListener)
    {
        new CustListTask(this , paramRequestCustList, paramRequestListener).start();
    }

    public void classInfo(RequestClassInfo paramRequestClassInfo, RequestListener paramRequestListener)
    {
        new ClassInfoTask(this, paramRequestClassInfo, paramRequestListener).start();
    }

    public void custDetails(RequestCustDetail paramRequestCustDetail, RequestListener paramRequestListener)
    {
        new CustDetailsTask(this, paramRequestCustDetail, paramRequestListener).start();
    }

    /**
     * Returns the fixed SDK version string, independent of any request.
     */
    public String getSDKVersion()
    {
        return version;
    }

    public void groupClass2List(RequestGroupClass2List paramRequestGroupClass2List, RequestListener paramRequestListener)
    {
        new GroupClass2ListTask(this, paramRequestGroupClass2List, paramRequestListener).start();
    }

    public void groupCustList(RequestGroupCust paramRequestGroupCust, RequestListener paramRequestListener)
    {
        new GroupCustTask(this, paramRequestGroupCust, paramRequestListener).start();
    }

    public void groupDetail(RequestCustDetail paramRequestCustDetail, RequestListener paramRequestListener)
    {
        new GroupDetailTask(this, paramRequestCustDetail, paramRequestListener).start();
    }

    public void groupMoreList(RequestGroupMore paramRequestGroupMore, RequestListener paramRequestListener)
    {
        new GroupMoreTask(this, paramRequestGroupMore, paramRequestListener).start();
    }

    public void infoList(RequestInfoList paramRequestInfoList, RequestListener paramRequestListener)
    {
        new InfoListTask(this, paramRequestInfoList, paramRequestListener).start();
    }

    public void t9Search(RequestT9Search paramRequestT9Search, RequestListener paramRequestListener)
    {
        new T9SearchTask(this, paramRequestT9Search, paramRequestListener).start();
    }

    public void telInfos(RequestTelInfos paramRequestTelInfos, RequestListener paramRequestListener)
    {
        new TelInfosTask(this, paramRequestTelInfos, paramRequestListener).start();
    }
}
