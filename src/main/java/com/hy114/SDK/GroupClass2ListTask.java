/*
 * Background thread created by SDKCallApi.groupClass2List; its run method sends the
 * RequestGroupClass2List with its listener through the static apiClient, so the caller returns at
 * once while the request proceeds.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestGroupClass2List;

final class GroupClass2ListTask extends Thread
{
    private final RequestListener listener;
    private final RequestGroupClass2List request;

    GroupClass2ListTask(SDKCallApi api, RequestGroupClass2List request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestGroupClass2List(this.request, this.listener);
    }
}
