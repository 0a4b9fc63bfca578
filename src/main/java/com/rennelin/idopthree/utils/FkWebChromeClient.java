/*
 * WebChromeClient that answers a page's file input by opening a system chooser for any openable
 * file type. The chooser is launched from an activity held by weak reference, with request code
 * 221.
 */
package com.rennelin.idopthree.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

public class FkWebChromeClient extends WebChromeClient {
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Held weakly so the client does not keep the activity alive. When it is null or cleared, no
     * chooser is shown.
     */
    public WeakReference<Activity> activityRef;

    static {
        new Companion();
    }

    @Override
    @RequiresApi(api = 21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Keeps the WebView's callback from the latest request, replacing any earlier one.
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        WeakReference<Activity> ref = this.activityRef;
        Activity activity = ref != null ? ref.get() : null;
        if (activity != null) {
            activity.startActivityForResult(Intent.createChooser(intent, "choose file"), 221);
        }

        // Returns true in every case, telling the WebView that this client has taken over the
        // callback.
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

    }
}
