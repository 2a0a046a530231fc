/*
 * Receives callbacks from the WeChat SDK: on creation and on each new intent, it passes the intent
 * to IWXAPI.handleIntent with itself as the handler. A response's errCode is mapped to a string
 * resource, shown as a long toast, and then the activity finishes. Requests are only logged.
 */
package com.cyrovio.cloudcontacts.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so that later getIntent calls return this one rather than the
		// launch intent.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
		DebugLog.debug("info", "WXEntryActivity.onResp");
		switch (req.getType()) {
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		DebugLog.debug("info", "WXEntryActivity.onResp");
		int result = 0;
		
		// Only the three listed codes have their own message; any other errCode shows the unknown
		// message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		this.finish();
	}
	
}
