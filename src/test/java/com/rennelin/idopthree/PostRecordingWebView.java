/*
 * A WebView shadow, enabled per test class through @Config, that captures the last postUrl call in
 * two public fields for tests to read back.
 */
package com.rennelin.idopthree;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, also keeping what postUrl posts (its own shadow drops it). */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        // Only the last post is kept; its bytes are decoded with the platform default charset.
        postedData = new String(postData);
    }
}
