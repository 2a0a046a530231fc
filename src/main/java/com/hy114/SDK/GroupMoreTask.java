/*
 * Single-use thread for SDKCallApi.groupMoreList that forwards a RequestGroupMore and listener to
 * the static ApiClient's requestGroupMore; a Thread can start only once, so each call builds a new
 * task.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestGroupMore;

final class GroupMoreTask extends Thread
{
    private final RequestListener listener;
    private final RequestGroupMore request;

    GroupMoreTask(SDKCallApi api, RequestGroupMore request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestGroupMore(this.request, this.listener);
    }
}
