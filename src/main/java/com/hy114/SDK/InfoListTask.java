/*
 * Thread started by SDKCallApi.infoList; run passes the RequestInfoList and listener to
 * ApiClient.requestInfoList, so the request executes on this thread rather than the caller's.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestInfoList;

final class InfoListTask extends Thread
{
    private final RequestListener listener;
    private final RequestInfoList request;

    InfoListTask(SDKCallApi api, RequestInfoList request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestInfoList(this.request, this.listener);
    }
}
