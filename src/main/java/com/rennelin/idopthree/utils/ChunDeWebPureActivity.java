/*
 * Activity that shows a WebView under a configurable title bar, driven entirely by Intent extras.
 * onCreate reads the extras into fields and colours the status bar and IdAppBar. It then sets up
 * and clears the WebView and loads either a URL (by GET, or by POST when postData is given) or a
 * wrapped HTML fragment. Views come from findCachedViewById, and the back, pause, resume and
 * destroy callbacks all act on the same WebView.
 */
package com.rennelin.idopthree.utils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.rennelin.idopthree.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.trade.task.WebDownloadListener;

public final class ChunDeWebPureActivity extends AppCompatActivity {
    /**
     * Colour string used for both the status bar and the title bar background. It defaults to
     * "#FFFFFF" when the extra is absent, and a blank value selects R.color.id_bar_background
     * instead.
     */
    public String statusBarColor;
    public String titleTextColor;
    public String title;
    public String url;
    public String html;
    public String postData;
    public boolean hasTitleBar;
    /**
     * Only "black" turns on dark status bar icons. Any other non-blank value turns them off, and
     * null or blank leaves the current flags unchanged.
     */
    public String stateBarTextColor;
    /**
     * When false, Back closes the activity even if the page has history.
     */
    public boolean webBackEnabled = true;
    /**
     * Map from view id to the view found for it, created on first use by findCachedViewById.
     */
    public HashMap viewCache;

    static {
        new Companion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chun_de_web_pure);
        Intent intent = this.getIntent();
        String extra = intent.getStringExtra("titleColor");
        if (extra == null) {
            extra = "#FFFFFF";
        }

        this.statusBarColor = extra;
        this.stateBarTextColor = intent.getStringExtra("stateBarTextColor");
        this.hasTitleBar = intent.getBooleanExtra("hasTitleBar", false);
        extra = intent.getStringExtra("title");
        if (extra == null) {
            extra = "pure web";
        }

        this.title = extra;
        extra = intent.getStringExtra("titleTextColor");
        if (extra == null) {
            extra = "#FFFFFF";
        }

        this.titleTextColor = extra;
        intent.getBooleanExtra("rewriteTitle", true);
        this.url = intent.getStringExtra("url");
        this.html = intent.getStringExtra("html");
        this.postData = intent.getStringExtra("postData");
        this.webBackEnabled = intent.getBooleanExtra("webBack", true);
        // This block runs only on API 23 and newer, which the light status bar flag used below
        // requires. Older devices go straight to the title bar set-up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            // Clearing the translucent flag and asking to draw system bar backgrounds is what lets
            // setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            String barColor = this.statusBarColor;
            if (barColor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statusBarColor");
                throw null;
            }

            if (StringsKt.isBlank(barColor)) {
                window.setStatusBarColor(this.getColor(R.color.id_bar_background));
            } else {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so a malformed titleColor extra ends onCreate with that exception.
                int statusBarColor = Color.parseColor(this.statusBarColor);

                window.setStatusBarColor(statusBarColor);
            }

            String colorString = this.statusBarColor;
            if (colorString == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statusBarColor");
                throw null;
            }

            // The same blank test again. A blank colour paints the app bar with the resource
            // colour; otherwise the parsed colour goes to both the status bar and the app bar.
            if (StringsKt.isBlank(colorString)) {
                ((IdAppBar)this.findCachedViewById(R.id.idOpPureWebAppBar)).setBackgroundColor(ContextCompat.getColor(this, R.color.id_bar_background));
            } else {

                String parsedSource = this.statusBarColor;
                if (parsedSource == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusBarColor");
                    throw null;
                }

                int colorValue = Color.parseColor(parsedSource);
                window.setStatusBarColor(colorValue);
                ((IdAppBar)this.findCachedViewById(R.id.idOpPureWebAppBar)).setBackgroundColor(colorValue);
            }

            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            String textColor = this.stateBarTextColor;
            // The flags are read from the decor view and written back with only the light status
            // bar bit changed.
            if (textColor != null && !StringsKt.isBlank(textColor)) {
                // 8192 toggles dark status bar icons
                if ("black".equals(this.stateBarTextColor)) {
                    flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }

            View view = window.getDecorView();
            view.setSystemUiVisibility(flags);
        }

        ViewGroup appBarGroup = (ViewGroup)this.findCachedViewById(R.id.idOpPureWebAppBar);
        // The title bar is hidden unless hasTitleBar was passed as true.
        appBarGroup.setVisibility(this.hasTitleBar ? View.VISIBLE : View.GONE);
        IdAppBar appBar = (IdAppBar)this.findCachedViewById(R.id.idOpPureWebAppBar);
        String backgroundColor = this.statusBarColor;
        if (backgroundColor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusBarColor");
            throw null;
        }

        int resolvedColor;
        // This runs on every API level, so the app bar background is set even when the block above
        // was skipped.
        if (StringsKt.isBlank(backgroundColor)) {
            resolvedColor = ContextCompat.getColor(this, R.color.id_bar_background);
        } else {
            String backgroundSource = this.statusBarColor;
            if (backgroundSource == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statusBarColor");
                throw null;
            }

            resolvedColor = Color.parseColor(backgroundSource);
        }

        appBar.setBackgroundColor(resolvedColor);
        IdAppBar titleBar = (IdAppBar)this.findCachedViewById(R.id.idOpPureWebAppBar);

        String titleColor = this.titleTextColor;
        if (titleColor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitleTextColor");
            throw null;
        }

        // The title text colour falls back to R.color.id_bar_title when the extra is blank; when
        // the extra is absent, the default "#FFFFFF" applies.
        if (StringsKt.isBlank(titleColor)) {
            resolvedColor = ContextCompat.getColor(this, R.color.id_bar_title);
        } else {
            titleColor = this.titleTextColor;
            if (titleColor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitleTextColor");
                throw null;
            }

            resolvedColor = Color.parseColor(titleColor);
        }

        titleBar.setTitleTextColor(resolvedColor);
        // This turns off remote debugging of web content for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);
        WebView settingsView = (WebView)this.findCachedViewById(R.id.idOpPureWebView);
        WebSettings settings = settingsView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Mixed content is blocked, so an HTTPS page will not load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        File cacheDir = this.getExternalCacheDir();
        String cachePath;
        // getExternalCacheDir returns null when external storage is unavailable, and then an empty
        // cache path is passed.
        if (cacheDir == null || (cachePath = cacheDir.getPath()) == null) {
            cachePath = "";
        }
        settings.setAppCachePath(cachePath);
        settings.setAllowFileAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setEnableSmoothTransition(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).clearHistory();
        ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).clearCache(true);
        ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).clearFormData();
        WebView scrollView = (WebView)this.findCachedViewById(R.id.idOpPureWebView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebView clientView = (WebView)this.findCachedViewById(R.id.idOpPureWebView);
        clientView.setWebViewClient(new WebViewClient());
        ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).setDownloadListener(new WebDownloadListener(this));
        // Clears history, cache and form data, and installs a plain WebViewClient so that links
        // open inside this WebView rather than in a browser. Downloads are handed to a
        // WebDownloadListener.
        WebView webView = (WebView)this.findCachedViewById(R.id.idOpPureWebView);
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new WebDownloadListener(this));
        IdAppBar headerBar = (IdAppBar)this.findCachedViewById(R.id.idOpPureWebAppBar);

        String titleText = this.title;
        if (titleText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleString");
            throw null;
        }

        headerBar.setTitleText(titleText);
        String pageUrl = this.url;
        // A non-blank url takes priority. html is used only when url is null or blank, and nothing
        // loads when both are.
        if (!(pageUrl == null || StringsKt.isBlank(pageUrl))) {
            String postBody = this.postData;
            boolean noPostData = postBody == null || StringsKt.isBlank(postBody);
            WebView loadView = (WebView)this.findCachedViewById(R.id.idOpPureWebView);
            String targetUrl = this.url;
            // Without postData the page is fetched with loadUrl. Otherwise the postData string is
            // sent as UTF-8 bytes in a POST to the same URL.
            if (noPostData) {
                if (targetUrl == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                loadView.loadUrl(targetUrl);
            } else {
                if (targetUrl == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                String postContent = this.postData;
                if (postContent == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                byte[] bytes = postContent.getBytes(StandardCharsets.UTF_8);
                loadView.postUrl(targetUrl, bytes);
            }
        }
        else {
            String htmlContent = this.html;
            if (!(htmlContent == null || StringsKt.isBlank(htmlContent))) {
                String content = this.html;
                if (content == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                WebView htmlView = (WebView)this.findCachedViewById(R.id.idOpPureWebView);
                WebSettings htmlSettings = htmlView.getSettings();
                // The SINGLE_COLUMN layout, together with the injected style, keeps content within
                // the screen width.
                htmlSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                String body = "<body>" + content + "</body>";
                // The fragment is wrapped in a full page. Its style caps images at 100% width, and
                // its viewport meta fixes the scale at 1.0 and disables user zoom. The page is
                // loaded with a null base URL, so relative links in the fragment do not resolve to
                // any server.
                String page = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"></head>" + body + "</html>";
                ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).loadDataWithBaseURL((String)null, page, "text/html", "utf-8", (String)null);
            }
        }

    }

    /**
     * Returns the view for viewId by calling findViewById once and reusing the stored result. A
     * null result is stored too, but get then returns null, so the lookup simply runs again on the
     * next call.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history only while there is history and webBackEnabled is
        // true; otherwise the default Back behaviour runs.
        if (((WebView)this.findCachedViewById(R.id.idOpPureWebView)).canGoBack() && this.webBackEnabled) {
            ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Stops loading and removes the WebView from its parent before destroying it, so the
        // destroyed view no longer sits in the layout. super.onDestroy runs last.
        WebView webView = (WebView)this.findCachedViewById(R.id.idOpPureWebView);
        if (webView != null) {
            webView.stopLoading();
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup)viewParent).removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Passes the pause on to the WebView so its processing stops along with the activity;
        // onResume below does the reverse.
        super.onPause();
        ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WebView)this.findCachedViewById(R.id.idOpPureWebView)).onResume();
    }

    public static final class Companion {

        private Companion() {
        }

    }
}
