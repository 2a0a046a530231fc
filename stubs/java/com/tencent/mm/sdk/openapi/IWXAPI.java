// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): only the
// members this app calls. Sharing needs the WeChat app, which is not on this host.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
