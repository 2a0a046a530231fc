/*
 * Thread started once per SDKCallApi.classForCustList call; run hands the RequestCustList and
 * listener to the shared ApiClient's requestCustList, reading apiClient only when the thread runs.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestCustList;

final class CustListTask extends Thread
{
    private final RequestListener listener;
    private final RequestCustList request;

    CustListTask(SDKCallApi api, RequestCustList request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestCustList(this.request, this.listener);
    }
}
