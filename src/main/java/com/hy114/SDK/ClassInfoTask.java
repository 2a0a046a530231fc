/*
 * One-shot thread that forwards a RequestClassInfo and its listener to the shared ApiClient held
 * in SDKCallApi, so the call runs off the caller's thread.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestClassInfo;

final class ClassInfoTask extends Thread
{
    private final RequestListener listener;
    private final RequestClassInfo request;

    ClassInfoTask(SDKCallApi api, RequestClassInfo request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestClassInfo(this.request, this.listener);
    }
}
