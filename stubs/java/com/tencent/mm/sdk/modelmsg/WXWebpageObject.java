// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): only the
// members this app calls. Sharing needs the WeChat app, which is not on this host.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
