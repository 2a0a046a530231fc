/*
 * Runs one RequestGroupCust on its own thread for SDKCallApi.groupCustList, delegating to
 * ApiClient.requestGroupCust with the caller's listener; apiClient is looked up when run executes,
 * whichever client getInstance set last.
 */
package com.hy114.SDK;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.RequestGroupCust;

final class GroupCustTask extends Thread
{
    private final RequestListener listener;
    private final RequestGroupCust request;

    GroupCustTask(SDKCallApi api, RequestGroupCust request, RequestListener listener)
    {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        SDKCallApi.apiClient.requestGroupCust(this.request, this.listener);
    }
}
