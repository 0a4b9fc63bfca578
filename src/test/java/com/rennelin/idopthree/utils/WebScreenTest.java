package com.rennelin.idopthree.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennelin.idopthree.AppTestRunner;
import com.rennelin.idopthree.PostRecordingWebView;
import com.rennelin.idopthree.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.trade.task.CountdownTask;
import app.trade.task.WebJsBridge;
import kotlin.jvm.internal.Ref;

@RunWith(AppTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class WebScreenTest {
    static MerIdWebActivity open(String... extras) {
        Intent intent = new Intent().putExtra("url", "https://h5.test/app").putExtra("backgroundCol", "#112233")
                .putExtra("fieldCol", "black").putExtra("hasTitleBar", false);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<MerIdWebActivity> c = Robolectric.buildActivity(MerIdWebActivity.class, intent).setup();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webScreenShowsTheSplashExtrasAndLoadsTheUrl() {
        MerIdWebActivity web = open();
        WebView view = web.getWebView();
        assertEquals("https://h5.test/app", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getJavascriptInterface("AppJs") instanceof WebJsBridge);
        assertEquals(Color.parseColor("#112233"), web.getWindow().getStatusBarColor());
        assertEquals(View.GONE, web.getIdWebAppBar().getVisibility());
        assertEquals(View.GONE, web.getAdContainerCl().getVisibility());
        assertTrue(view.getSettings().getUserAgentString().endsWith(" IdOptThree/1.0"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        web.new WebClient().onPageFinished(view, "https://h5.test/app");
        assertEquals(String.valueOf(view.getTitle()), ((TextView) web.findViewById(R.id.idBarTitleTv)).getText().toString());

        web.getChromeClient().onProgressChanged(view, 99);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, web.getWebBgIv().getVisibility());
    }

    @Test
    public void adCountsDownFromFiveThenHides() {
        MerIdWebActivity web = open();
        web.getAdContainerCl().setVisibility(View.VISIBLE);
        Ref.IntRef counter = new Ref.IntRef();
        counter.element = 5;
        CountdownTask task = new CountdownTask(counter, new MerIdWebActivity.AdHandler(web));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            task.run();
            idle();
            shown.append(web.getSkipTv().getText());
        }
        assertEquals("54321", shown.toString());
        assertEquals(View.VISIBLE, web.getAdContainerCl().getVisibility());
        task.run();
        idle();
        assertEquals(View.GONE, web.getAdContainerCl().getVisibility());
    }

    @Test
    public void adSkipAndClicks() {
        MerIdWebActivity web = open("advImg", "https://h5.test/ad.png", "advUrl",
                "{\"schemes\":\"market\",\"action\":\"android.intent.action.VIEW\",\"data\":\"market://details?id=x\",\"package\":\"com.android.vending\"}");
        assertEquals(View.VISIBLE, web.getAdContainerCl().getVisibility());
        web.getAdIv().performClick();
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals("market://details?id=x", started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
        assertEquals(View.GONE, web.getAdContainerCl().getVisibility());

        MerIdWebActivity plain = open("advImg", "https://h5.test/ad.png", "advUrl", "https://h5.test/promo");
        plain.getAdIv().performClick();
        assertEquals("https://h5.test/promo", shadowOf(plain.getWebView()).getLastLoadedUrl());

        MerIdWebActivity skipped = open("advImg", "https://h5.test/ad.png");
        skipped.getSkipTv().performClick();
        assertEquals(View.GONE, skipped.getAdContainerCl().getVisibility());
    }

    @Test
    public void backGoesBackCallsThePageOrFinishes() {
        MerIdWebActivity web = open();
        WebView view = web.getWebView();
        web.new WebClient().onPageStarted(view, "https://h5.test/app", null);
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        new WebJsBridge(web).forbidBackForJS(1, "onAppBack");
        idle();
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertEquals("javascript:onAppBack()", shadowOf(view).getLastEvaluatedJavascript());

        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void activityResultsReachThePage() throws Exception {
        MerIdWebActivity web = open();
        Uri[][] picked = new Uri[1][];
        web.getChromeClient().onShowFileChooser(web.getWebView(), value -> picked[0] = value, null);
        assertEquals(221, shadowOf(web).getNextStartedActivityForResult().requestCode);
        web.onActivityResult(221, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/7")));
        assertEquals("content://files/7", picked[0][0].toString());
        web.getChromeClient().onShowFileChooser(web.getWebView(), value -> picked[0] = value, null);
        web.onActivityResult(221, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
        assertNull(web.getChromeClient().filePathCallback);
        web.getChromeClient().onShowFileChooser(web.getWebView(), value -> picked[0] = value, null);
        web.onActivityResult(221, Activity.RESULT_OK, null);
        assertNull(web.getChromeClient().filePathCallback);

        web.onActivityResult(520, Activity.RESULT_OK, new Intent().putExtra("response", "{\"STATUS\":\"TXN_SUCCESS\"}"));
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPictureGoesToThePageAsBase64() throws Exception {
        MerIdWebActivity web = open();
        new WebJsBridge(web).takePortraitPicture("onPicture");
        assertEquals(1144, shadowOf(web).getNextStartedActivityForResult().requestCode);
        java.io.File png = new java.io.File(web.getCacheDir(), "face.png");
        web.onActivityResult(1144, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertNull(shadowOf(web.getWebView()).getLastEvaluatedJavascript());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        web.onActivityResult(1144, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String js = shadowOf(web.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onPicture('data:image/png;base64,"));
        assertTrue(js.endsWith("')"));
        String base64 = js.substring(js.indexOf(',') + 1, js.length() - 2);
        assertTrue(android.util.Base64.decode(base64, 0).length > 0);

        String downloads = "com.android.providers.downloads.documents";
        android.content.pm.ResolveInfo provider = new android.content.pm.ResolveInfo();
        provider.providerInfo = new android.content.pm.ProviderInfo();
        provider.providerInfo.authority = downloads;
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.DocumentsContract.PROVIDER_INTERFACE), provider);
        new WebJsBridge(web).takePortraitPicture("onRaw");
        web.onActivityResult(1144, Activity.RESULT_OK, new Intent().setData(android.provider.DocumentsContract.buildDocumentUri(downloads, "raw:" + png)));
        assertTrue(shadowOf(web.getWebView()).getLastEvaluatedJavascript().startsWith("javascript:onRaw('data:image/png;base64,"));
    }

    @Test
    public void downloadsOpenInABrowser() {
        MerIdWebActivity web = open();
        shadowOf(web.getWebView()).getDownloadListener().onDownloadStart("https://h5.test/file.apk", "ua", "", "application/octet-stream", 10);
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://h5.test/file.apk", browser.getDataString());
    }

    @Test
    public void compareVersionRules() {
        MerIdWebActivity web = open();
        assertEquals(0, web.compareVersion("8.6.0", "8.6.0"));
        assertEquals(-1, web.compareVersion("8.5.9", "8.6.0"));
        assertEquals(1, web.compareVersion("8.10.0", "8.6.0"));
        assertEquals(-1, web.compareVersion("8.6", "8.6.0"));
        assertEquals(1, web.compareVersion("8.6.0.1", "8.6.0"));
        assertEquals(1, web.compareVersion("", "8.6.0"));
        assertSame(web, web.getChromeClient().activityRef.get());
        assertFalse(web.isFinishing());
    }
}
