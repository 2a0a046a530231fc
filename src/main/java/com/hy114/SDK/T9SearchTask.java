/*
 * Created and started by SDKCallApi.t9Search, this thread forwards a RequestT9Search with its
 * listener to the shared ApiClient's requestT9Search once run begins.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestT9Search;

final class T9SearchTask extends Thread
{
    private final RequestListener listener;
    private final RequestT9Search request;

    T9SearchTask(SDKCallApi api, RequestT9Search request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestT9Search(this.request, this.listener);
    }
}
