/*
 * Calls each WebJsBridge method from Java against a web screen opened by WebScreenTest.open and
 * checks its effect. These effects include the device and token values it returns, the JavaScript
 * callbacks it evaluates in the page, and the title bar and back handling on the screen. They also
 * include the browser and pure web screens it starts, Paytm payment by app or by posted form,
 * Google sign-in followed by a login request and cookies, and Branch events queued for sending.
 * PostRecordingWebView is installed so that posted forms can be read back. lastJs and waitForLoad
 * drain the main looper before reading what the WebView last evaluated or loaded.
 */
package com.rennelin.idopthree.utils;

import static com.rennelin.idopthree.utils.WebScreenTest.idle;
import static com.rennelin.idopthree.utils.WebScreenTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;
import com.rennelin.idopthree.AppTestRunner;
import com.rennelin.idopthree.PostRecordingWebView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import app.trade.task.WebJsBridge;

@RunWith(AppTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class BridgeTest {
    /**
     * Idles first so that any JavaScript the bridge posted to the main looper has been evaluated
     * before it is read.
     */
    private static String lastJs(MerIdWebActivity web) {
        idle();
        return shadowOf(web.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void deviceFacts() {
        MerIdWebActivity web = open();
        WebJsBridge bridge = new WebJsBridge(web);
        // 36 is the length of a UUID's text form: 32 hex digits and 4 hyphens.
        assertEquals(36, bridge.getDeviceId().length()); // no device id: a fresh UUID
        Settings.Secure.putString(web.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Once ANDROID_ID is set, both the device id and the Google id report it.
        assertEquals("a1b2c3d4e5f60718", bridge.getDeviceId());
        assertEquals("a1b2c3d4e5f60718", bridge.getGoogleId());
        assertEquals("google", bridge.takeChannel());
        // The plain push id is empty, while takeFCMPushId reads the stored FCM token saved below.
        assertEquals("", bridge.takePushId());
        WoIdOtwoDeSpSettings settings = WoIdOtwoDeSpSettings.getInstance();
        settings.saveFcmToken("fcm-token-1");
        // commit writes synchronously, so the next read sees the value.
        settings.sharedPrefs.edit().putString(settings.gpsKey, "ad-id-1").commit();
        assertEquals("fcm-token-1", bridge.takeFCMPushId());
        assertEquals("ad-id-1", bridge.getGaId());
    }

    @Test
    public void isContainsNameAnswersThePage() {
        MerIdWebActivity web = open();
        WebJsBridge bridge = new WebJsBridge(web);
        // openPayTm exists on the bridge and noSuchMethod does not, so the named callback receives
        // 'true' and then 'false' as a quoted string argument.
        bridge.isContainsName("hasIt", "openPayTm");
        assertEquals("javascript:hasIt('true')", lastJs(web));
        bridge.isContainsName("hasIt", "noSuchMethod");
        assertEquals("javascript:hasIt('false')", lastJs(web));
    }

    @Test
    public void screenControl() {
        MerIdWebActivity web = open();
        WebJsBridge bridge = new WebJsBridge(web);
        bridge.showTitleBar(true);
        idle();
        assertEquals(View.VISIBLE, web.getIdWebAppBar().getVisibility());
        // The value passed is kept on the screen as its callback type.
        bridge.shouldForbidSysBackPress(1);
        assertEquals(1, web.getCallbackType());

        bridge.openBrowser("https://h5.test/out");
        // When no activity resolves the view intent, openBrowser starts nothing rather than
        // throwing.
        assertNull(shadowOf(web).getNextStartedActivity()); // no browser resolves
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // Registering a resolver for exactly this view intent lets the second call go through.
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.test/out")), browser);
        bridge.openBrowser("https://h5.test/out");
        assertEquals("https://h5.test/out", shadowOf(web).getNextStartedActivity().getDataString());

        // The JSON fields become extras on the pure web screen.
        bridge.openPureBrowser("{\"title\":\"Help\",\"url\":\"https://h5.test/help\",\"hasTitleBar\":true,\"webBack\":false}");
        Intent pure = shadowOf(web).getNextStartedActivity();
        assertEquals(ChunDeWebPureActivity.class.getName(), pure.getComponent().getClassName());
        assertEquals("Help", pure.getStringExtra("title"));
        assertEquals("https://h5.test/help", pure.getStringExtra("url"));
        assertTrue(pure.getBooleanExtra("hasTitleBar", false));
        assertFalse(pure.getBooleanExtra("webBack", true));
        // When webBack is left out, it defaults to true.
        bridge.openPureBrowser("{\"url\":\"https://h5.test/help\"}");
        assertTrue(shadowOf(web).getNextStartedActivity().getBooleanExtra("webBack", false));
    }

    private static final String BILL = "{\"textToken\":\"tk\",\"orderId\":\"o-1\",\"mid\":\"m-1\",\"amount\":12.5}";

    /**
     * Installs a Paytm package with the given version name, calls openPayTm with BILL and returns
     * what the screen started for a result.
     */
    private static ShadowActivity.IntentForResult payWithPaytm(String version) {
        MerIdWebActivity web = open();
        PackageInfo paytm = new PackageInfo();
        paytm.packageName = "net.one97.paytm";
        paytm.versionName = version;
        shadowOf(web.getPackageManager()).installPackage(paytm);
        new WebJsBridge(web).openPayTm(BILL);
        return shadowOf(web).getNextStartedActivityForResult();
    }

    @Test
    public void payTmOldNewOrPostedForm() {
        // Version 8.5.9 takes the older path: a splash activity receives the bill as a bundle,
        // with the amount as a double.
        ShadowActivity.IntentForResult old = payWithPaytm("8.5.9");
        assertEquals(520, old.requestCode);
        assertEquals("net.one97.paytm.AJRJarvisSplash", old.intent.getComponent().getClassName());
        Bundle bill = old.intent.getBundleExtra("bill");
        assertEquals("o-1", bill.getString("orderid"));
        assertEquals(12.5, bill.getDouble("nativeSdkForMerchantAmount"), 0);

        // Version 8.6.0 takes the newer path: the payment activity receives the price as text and
        // the transaction token.
        ShadowActivity.IntentForResult current = payWithPaytm("8.6.0");
        assertEquals(520, current.requestCode);
        assertEquals("net.one97.paytm.AJRRechargePaymentActivity", current.intent.getComponent().getClassName());
        assertEquals("12.5", current.intent.getStringExtra("price"));
        assertEquals("tk", current.intent.getStringExtra("txnToken"));

        MerIdWebActivity web = open();
        // With checkActivities on, starting a Paytm activity that is not registered fails, and the
        // bridge posts the payment form in the page instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device: no Paytm app
        new WebJsBridge(web).openPayTm(BILL);
        PostRecordingWebView view = Shadow.extract(web.getWebView());
        // The form carries the mid, the transaction token and the order id from BILL; the amount
        // is not sent.
        assertEquals("https://securegw.paytm.in/theia/api/v1/showPaymentPage?mid=m-1&orderId=o-1", view.postedUrl);
        assertEquals("MID=m-1&txnToken=tk&ORDER_ID=o-1", view.postedData);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, until the last loaded URL differs from
     * before, and returns before if it never changes.
     */
    private static String waitForLoad(MerIdWebActivity web, String before) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            String url = shadowOf(web.getWebView()).getLastLoadedUrl();
            if (!url.equals(before)) {
                return url;
            }
            Thread.sleep(50);
        }
        return before;
    }

    private static GoogleSignInAccount account() throws Exception {
        // The account's expiry is set one hour past the current time in seconds.
        return GoogleSignInAccount.zab("{\"id\":\"g-42\",\"email\":\"ana@mail.test\",\"displayName\":\"Ana\","
                + "\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"g-42\",\"grantedScopes\":[]}");
    }

    @Test
    public void googleLoginSetsTheCookiesAndLoadsTheAnsweredPage() throws Exception {
        MockWebServer server = new MockWebServer();
        // The single queued answer carries the two tokens and the page to load after login.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"token1\":\"t-one\",\"token2\":\"t-two\",\"url\":\"https://h5.test/account\"}}"));
        server.start();
        String host = server.url("/").toString();
        MerIdWebActivity web = open();
        zbn.zbc(web).zbd(); // signed out
        // The host in the JSON is where the login request goes, so pointing it at the mock server
        // captures that request.
        new WebJsBridge(web).openGoogle("{\"sign\":\"s-9\",\"host\":\"" + host + "\"}");
        ShadowActivity.IntentForResult signIn = shadowOf(web).getNextStartedActivityForResult();
        // With no signed-in account the bridge starts the sign-in screen for a result.
        assertEquals(412, signIn.requestCode);

        Intent answer = new Intent().putExtra("googleSignInAccount", account()).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivering the account as the sign-in result sends the login request; the url in its
        // answer is then loaded in place of the opening page.
        web.onActivityResult(412, Activity.RESULT_OK, answer);
        assertEquals("https://h5.test/account", waitForLoad(web, "https://h5.test/app"));
        RecordedRequest login = server.takeRequest();
        assertEquals("/user/google/doLogin2.do", login.getRequestUrl().encodedPath());
        assertEquals("g-42", login.getRequestUrl().queryParameter("id"));
        assertEquals("ana@mail.test", login.getRequestUrl().queryParameter("email"));
        assertEquals("s-9", login.getRequestUrl().queryParameter("sign"));
        String cookies = CookieManager.getInstance().getCookie(host);
        // The tokens are set as quoted cookie values for the host; the message shows the actual
        // cookie string if the check fails.
        assertTrue(cookies, cookies.contains("token1=\"t-one\"") && cookies.contains("token2=\"t-two\""));

        // signed in already: logs in at once
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"token1\":\"a\",\"token2\":\"b\",\"url\":\"https://h5.test/again\"}}"));
        zbn.zbc(web).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account()); // what Google's sign-in records
        MerIdWebActivity again = open();
        new WebJsBridge(again).openGoogle("{\"sign\":\"s-9\",\"host\":\"" + host + "\"}");
        // Nothing is started for a result, because the recorded account skips the sign-in screen.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals("https://h5.test/again", waitForLoad(again, "https://h5.test/app"));
        server.shutdown();
    }

    @Test
    public void branchEventsInTheirThreeForms() throws Exception {
        MerIdWebActivity web = open();
        WebJsBridge bridge = new WebJsBridge(web);
        bridge.branchEvent("opened");
        bridge.branchEvent("paid", "{\"amount\":\"12.5\",\"order\":\"o-1\"}");
        bridge.branchEvent("paid", "{\"amount\":\"3\"}", "first_payment");
        // Branch's request queue (package-private) holds the events until its session is up
        Class<?> queueClass = Class.forName("io.branch.referral.ServerRequestQueue");
        // Reflection with setAccessible reaches the queue's methods from outside its package.
        java.lang.reflect.Method getInstance = queueClass.getMethod("getInstance", android.content.Context.class);
        java.lang.reflect.Method getSize = queueClass.getMethod("getSize");
        java.lang.reflect.Method peekAt = queueClass.getDeclaredMethod("peekAt", int.class);
        java.lang.reflect.AccessibleObject.setAccessible(new java.lang.reflect.Method[]{getInstance, getSize, peekAt}, true);
        Object queue = getInstance.invoke(null, web);
        StringBuilder events = new StringBuilder();
        // Only queued requests whose post has a name field are listed as events; every other
        // request in the queue is skipped.
        for (int i = 0; i < (int) getSize.invoke(queue); i++) {
            org.json.JSONObject post = ((io.branch.referral.ServerRequest) peekAt.invoke(queue, i)).getPost();
            if (post.has("name")) {
                // optJSONObject gives null and optString gives an empty string when the key is
                // absent, which is why the first entry reads openednull and only the third ends
                // with an alias.
                events.append(post.getString("name")).append(post.optJSONObject("custom_data")).append(post.optString("customer_event_alias")).append(';');
            }
        }
        assertEquals("openednull;paid{\"amount\":\"12.5\",\"order\":\"o-1\"};paid{\"amount\":\"3\"}first_payment;", events.toString());
    }
}
