/*
 * Checks where the splash screen goes after its config request, using a MockWebServer as the
 * backend named by the idopthree.baseUrl property. route queues one answer, or none with the
 * server already shut down, then builds the splash and hands it to openNextScreen. openNextScreen
 * sets a device id, lets one second of looper time pass and answers the storage permission
 * request. It then polls until the splash finishes and returns the intent the splash started. A
 * status of 0 leads to the web screen with the config fields as extras. Any other status, an error
 * code or no server leads to the trade screen, and a refused permission leads to a dialog.
 */
package com.rennelin.idopthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.rennelin.idopthree.utils.MerIdWebActivity;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class SplashRoutingTest {
    /**
     * Each test instance gets its own server; tearDown shuts it down and clears the property so
     * that one test's backend does not leak into the next.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("idopthree.baseUrl");
    }

    /** Starts the splash, lets its second pass, answers the permission request and waits for the screen it opens. */
    static Intent openNextScreen(IdOptionSplashActivity splash, boolean allow) throws InterruptedException {
        // a device has an id; the config request sends it
        Settings.Secure.putString(splash.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Advances the main looper one second so that the splash's delayed steps run before the
        // permission answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) { // asked once: later starts find it granted
            // 0 and -1 are the values of PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{allow ? 0 : -1});
        }
        // When the permission is refused the loop is skipped and null comes back at once, leaving
        // the splash open for its dialog. When it is granted, the loop waits at most 200 times 50
        // ms, about ten seconds, for the network answer to arrive and be handled, and returns null
        // if it never is.
        for (int i = 0; i < 200 && allow; i++) { // the answer finishes the splash as it opens the next screen
            shadowOf(Looper.getMainLooper()).idle();
            if (splash.isFinishing()) {
                // The first activity the splash started is the screen it routed to.
                return shadow.getNextStartedActivity();
            }
            Thread.sleep(50);
        }
        return null;
    }

    private Intent route(MockResponse answer) throws Exception {
        if (answer != null) {
            server.enqueue(answer);
            server.start();
        } else {
            // Starting the server and then stopping it yields a URL on which nothing listens, so
            // the config request fails to connect.
            server.start();
            server.shutdown();
        }
        // Set before the splash is built, so the value is in place when the splash reads it.
        System.setProperty("idopthree.baseUrl", server.url("/").toString());
        IdOptionSplashActivity splash = Robolectric.buildActivity(IdOptionSplashActivity.class).setup().get();
        return openNextScreen(splash, true);
    }

    private static MockResponse vest(int status, int advOn) {
        // The envelope always carries code 200; the tests vary only status and advOn inside data.
        return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"status\":" + status + ",\"advOn\":" + advOn
                + ",\"h5Url\":\"https://h5.test/app\",\"backgroundCol\":\"#112233\",\"fieldCol\":\"black\","
                + "\"advImg\":\"https://h5.test/ad.png\",\"advUrl\":\"https://h5.test/promo\"}}");
    }

    @Test
    public void statusZeroOpensTheWebScreenWithTheVestsExtras() throws Exception {
        Intent web = route(vest(0, 1));
        // takeRequest waits up to five seconds and returns null if no request arrived.
        RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/admin/client/vestSign.do", request.getRequestUrl().encodedPath());
        assertEquals("YOUR_VEST_CODE", request.getRequestUrl().queryParameter("vestCode"));
        assertEquals(MerIdWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.test/app", web.getStringExtra("url"));
        assertEquals("#112233", web.getStringExtra("backgroundCol"));
        assertEquals("black", web.getStringExtra("fieldCol"));
        // With status 0 the web screen opens without a title bar.
        assertFalse(web.getBooleanExtra("hasTitleBar", true));
        assertEquals("https://h5.test/ad.png", web.getStringExtra("advImg"));
        assertEquals("https://h5.test/promo", web.getStringExtra("advUrl"));
    }

    @Test
    public void adExtrasOnlyWhenAdvOnIsOne() throws Exception {
        Intent web = route(vest(0, 0));
        assertEquals(MerIdWebActivity.class.getName(), web.getComponent().getClassName());
        // With advOn at 0 the ad extras are left out entirely rather than sent empty.
        assertFalse(web.hasExtra("advImg"));
        assertFalse(web.hasExtra("advUrl"));
    }

    @Test
    public void otherStatusNon200OrNoServerOpenTheTradeScreen() throws Exception {
        String trade = LiPangTradeRecordActivity.class.getName();
        assertEquals(trade, route(vest(1, 1)).getComponent().getClassName());
        // Called by hand so the next two route calls, each on a new instance with its own server,
        // start from a cleared property; the @After method still shuts down this instance's
        // server.
        tearDown();
        // A 500 answer fails at the HTTP level, before any code in the JSON is read.
        assertEquals(trade, new SplashRoutingTest().route(new MockResponse().setResponseCode(500)).getComponent().getClassName());
        assertEquals(trade, new SplashRoutingTest().route(null).getComponent().getClassName());
    }

    @Test
    public void refusedPermissionShowsTheDialog() throws Exception {
        IdOptionSplashActivity splash = Robolectric.buildActivity(IdOptionSplashActivity.class).setup().get();
        // Refusal returns null at once, because the splash stays open and shows its dialog.
        assertNull(openNextScreen(splash, false));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button opens the system's app details page for this package, started for a
        // result.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:com.rennelin.idopthree", settings.intent.getDataString());
        assertEquals(1712, settings.requestCode);

        IdOptionSplashActivity other = Robolectric.buildActivity(IdOptionSplashActivity.class).setup().get();
        // The permission is still not granted, so this splash asks again and shows its own dialog;
        // the positive button then finishes it.
        openNextScreen(other, false);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
