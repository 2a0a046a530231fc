/*
 * One-shot thread that passes a RequestCustDetail and its listener to SDKCallApi's shared
 * ApiClient via requestCustDetails, keeping the call off the thread that started it.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestCustDetail;

final class CustDetailsTask extends Thread
{
    private final RequestListener listener;
    private final RequestCustDetail request;

    CustDetailsTask(SDKCallApi api, RequestCustDetail request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestCustDetails(this.request, this.listener);
    }
}
