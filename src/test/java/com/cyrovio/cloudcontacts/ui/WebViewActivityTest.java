/*
 * Opens the web view screen with a title and URL in its extras and checks both the loaded URL and
 * the title. It then calls the screen's chrome client onJsConfirm directly. The app's dialog must
 * show the page's message, and its left button must confirm the JS result and close the dialog.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A pushed page opens in the app's web view; a page's JS confirm is answered by the app's dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageLoadsAndJsConfirmIsAnswered() {
        Intent intent = new Intent()
                .putExtra("KEY_WEBVIEWER_TITLE", "Offers")
                .putExtra("KEY_WEBVIEWER_URL", "http://apps.example/offers.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://apps.example/offers.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Offers", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // A one-element array holds the result the lambda receives, since a lambda can only write
        // through an effectively final reference.
        final JsResult[] answered = new JsResult[1];
        JsResult result = new JsResult(r -> answered[0] = r);
        // The chrome client is called directly, as a page's confirm() would call it.
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, webView.getUrl(), "Delete this note?", result);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete this note?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The left button confirms, so the JS result is true and the dialog closes.
        dialog.findViewById(R.id.lfet_button).performClick();
        assertTrue(answered[0] != null && answered[0].getResult());
        assertTrue(!dialog.isShowing());
    }
}
