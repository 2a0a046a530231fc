// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): only the
// members this app calls. Sharing needs the WeChat app, which is not on this host.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
