/*
 * Created for each SDKCallApi.telInfos call, this thread hands the RequestTelInfos and listener to
 * ApiClient.requestTelInfos, using the apiClient field as it stands when run executes.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestTelInfos;

final class TelInfosTask extends Thread
{
    private final RequestListener listener;
    private final RequestTelInfos request;

    TelInfosTask(SDKCallApi api, RequestTelInfos request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestTelInfos(this.request, this.listener);
    }
}
