package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestTelInfos;

/**
 * One-shot thread for a single tel infos request; the SDKCallApi argument is not kept.
 */
final class TelInfosTask extends Thread
{
    private final RequestListener listener;
    private final RequestTelInfos request;

    TelInfosTask(SDKCallApi paramSDKCallAPI, RequestTelInfos paramRequestTelInfos, RequestListener paramRequestListener)
    {
        this.request = paramRequestTelInfos;
        this.listener = paramRequestListener;
    }

    @Override
    public final void run()
    {
        // Uses the static client as it is when the thread runs, which requires a prior getInstance
        // call.
        SDKCallApi.apiClient.requestTelInfos(this.request, this.listener);
    }
}
