/*
 * Calls WXEntryActivity.onResp directly with a hand-made response, because the stub handleIntent
 * never delivers one. The test then checks the toast text and that the activity finishes.
 */
package com.cyrovio.cloudcontacts.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The WeChat share entry: a share answer is shown as a toast and the entry closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void cancelledShareIsToldAndEntryCloses() {
        // Only create() runs, so onResp is called on an activity that has not been resumed.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // BaseResp is abstract, so an anonymous subclass is needed. Type 2 matches
        // SendMessageToWX.Req, which makes this response look like the answer to a share.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 2;
            }
        };
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        // ShadowToast records the text of the latest toast, so the message can be checked without
        // a screen.
        assertEquals("Sharing cancelled", ShadowToast.getTextOfLatestToast());
        // isFinishing is true only if onResp called finish.
        assertTrue(activity.isFinishing());
    }
}
