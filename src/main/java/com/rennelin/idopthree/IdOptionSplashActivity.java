/*
 * Splash screen that animates a progress bar, makes sure external storage write permission is
 * granted, then asks a remote service which screen to open. The order is onCreate, then a delayed
 * checkStoragePermission, then either fetchAppConfig directly or a permission request. If that
 * request is denied, a dialog is shown, and its settings button comes back through
 * onActivityResult to checkStoragePermission again. The fetchAppConfig callback starts
 * MerIdWebActivity or LiPangTradeRecordActivity and finishes the splash. Branch sessions are
 * started in onStart and restarted in onNewIntent.
 */
package com.rennelin.idopthree;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.rennelin.idopthree.utils.MerIdWebActivity;
import com.rennelin.idopthree.utils.dayemodel.DataBean;
import com.rennelin.idopthree.utils.dayemodel.TwoGateMajiaBean;
import com.rennelin.idopthree.utils.yuapi.SayNoApiHelper;
import com.rennelin.idopthree.utils.yuapi.ZarrancApiWrapper;

import app.trade.net.VestSignApi;
import app.trade.net.VestSignCallback;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.validators.IntegrationValidator;

import java.nio.charset.Charset;
import java.util.HashMap;

import retrofit2.Call;

import org.json.JSONObject;

public final class IdOptionSplashActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Lazily created view cache keyed by boxed view id. A lookup that found nothing is stored as
     * null and is simply looked up again next time.
     */
    public HashMap _$_findViewCache;

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Callback handed to Branch in onStart and onNewIntent. An error result is ignored.
     */
    public static final class JsonResultLogger implements Branch.BranchReferralInitListener {
        public static final JsonResultLogger instance = new JsonResultLogger();

        @Override
        public void onInitFinished(JSONObject result, BranchError error) {
            if (error == null) {
                String.valueOf(result);
            }
        }
    }

    @RequiresApi(23)
    public final void checkStoragePermission() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). Denied
        // asks the user with request code 1221, which onRequestPermissionsResult matches, and
        // granted goes straight to fetchAppConfig.
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (checkSelfPermission == -1) {
            requestPermissions(permissions, 1221);
        } else if (checkSelfPermission == 0) {
            fetchAppConfig();
        }
    }

    public final void fetchAppConfig() {
        SayNoApiHelper instance = SayNoApiHelper.Companion.getInstance();
        // ANDROID_ID identifies the device to the config service. The time is taken once here and
        // sent as the request timestamp.
        String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
        long currentTimeMillis = System.currentTimeMillis();
        // Opens the web page when the server enables it, otherwise the main screen
        SayNoApiHelper.ResultListener callback = new SayNoApiHelper.ResultListener() {
            @Override
            public void onResult(boolean success, TwoGateMajiaBean bean) {
                Activity activity;
                Intent intent;
                if (success) {
                    if (bean != null) {
                        DataBean data = bean.getData();
                        // Only status 0 with non-null data opens the web screen. Any other status,
                        // a null bean or null data, and any failed request all fall through to
                        // LiPangTradeRecordActivity.
                        if (data != null && data.getStatus() == 0) {
                            Activity webActivity = IdOptionSplashActivity.this;
                            DataBean webData = bean.getData();
                            Intent webIntent = new Intent();
                            webIntent.setClass(webActivity, MerIdWebActivity.class);
                            webIntent.putExtra("title", "");
                            webIntent.putExtra("hasTitleBar", false);
                            webIntent.putExtra("url", webData.getH5Url());
                            webIntent.putExtra("backgroundCol", webData.getBackgroundCol());
                            webIntent.putExtra("fieldCol", webData.getFieldCol());
                            // The ad extras are sent only when advOn is 1, so otherwise
                            // MerIdWebActivity gets no advImg or advUrl.
                            if (webData.getAdvOn() == 1) {
                                webIntent.putExtra("advImg", webData.getAdvImg());
                                webIntent.putExtra("advUrl", webData.getAdvUrl());
                            }
                            webActivity.startActivity(webIntent);
                            // The splash is finished on every branch, so back navigation never
                            // returns to it.
                            webActivity.finish();
                            return;
                        }
                    }
                    activity = IdOptionSplashActivity.this;
                    intent = new Intent(activity, LiPangTradeRecordActivity.class);
                } else {
                    activity = IdOptionSplashActivity.this;
                    intent = new Intent(activity, LiPangTradeRecordActivity.class);
                }
                activity.startActivity(intent);
                activity.finish();
            }
        };
        // Base URL of the config service, stored Base64-encoded
        byte[] urlBytes = Base64.decode("aHR0cHM6Ly9hcGkuYW15bHpyLmNvbS8=", 2);
        // The bytes decoded with flag 2 (Base64.NO_WRAP) are read as UTF-8 to form the base URL.
        Charset charset = Charset.forName("UTF-8");
        String baseUrl = new String(urlBytes, charset);
        // A run or test points the config request at its own server with -Didopthree.baseUrl=...
        baseUrl = System.getProperty("idopthree.baseUrl", baseUrl);
        VestSignApi api = ZarrancApiWrapper.Companion.getInstance().getRetrofit(baseUrl).create(VestSignApi.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("vestCode", "YOUR_VEST_CODE");
        params.put("version", "1.0");
        params.put("channelCode", "google");
        params.put("deviceId", deviceId);
        // The timestamp is boxed as a Long, so the params map mixes String and Long values.
        params.put("timestamp", currentTimeMillis);
        // If either api or call is null, no request is sent and the callback never runs, so no
        // screen follows the splash.
        if (api != null) {
            Call<TwoGateMajiaBean> call = api.requestVestSign(params);
            if (call != null) {
                // enqueue sends the request asynchronously, so fetchAppConfig returns before any
                // screen is chosen. The listener above reaches VestSignCallback here.
                call.enqueue(new VestSignCallback(callback));
            }
        }
    }

    @Override
    @RequiresApi(23)
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1712 is the request code DialogButtonListener uses when opening settings. The result
        // code is not consulted, because checkStoragePermission reads the permission state itself.
        if (requestCode == 1712) {
            checkStoragePermission();
        }
    }

    @Override
    @RequiresApi(23)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_id_option_splash);
        int mypr = R.id.mypr;
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(mypr);
        if (view == null) {
            view = findViewById(mypr);
            this._$_findViewCache.put(mypr, view);
        }
        ProgressView progressView = (ProgressView) view;
        // Animates the ProgressView's progress property from 0 to 80 over 1000 ms. This needs a
        // setProgress(float) setter on ProgressView.
        final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(progressView, "progress", 0.0f, 80.0f);
        ofFloat.setDuration(1000);
        ofFloat.setInterpolator(new FastOutSlowInInterpolator());
        ofFloat.start();
        // The permission check runs 1000 ms later on the main thread, matching the animation
        // length, so the bar reaches 80 before any dialog or navigation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                checkStoragePermission();
            }
        }, 1000);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in onStart, see the new intent's
        // data. reInit then restarts the Branch session with that data.
        setIntent(intent);
        Branch.sessionBuilder(this).withCallback(JsonResultLogger.instance).withData(intent.getData()).reInit();
    }

    @Override
    @RequiresApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1221) {
            return;
        }
        // True when grantResults is empty, as when the request is interrupted, or when the first
        // result is not PERMISSION_GRANTED (0). Either way the dialog is shown instead of fetching
        // config.
        if (!(!(grantResults.length == 0)) || grantResults[0] != 0) {
            AlertDialog create = new AlertDialog.Builder(this).create();
            create.setMessage("please go to setting page and open this permission");
            // Button -2 is BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE. The one labelled OK opens
            // settings (mode 0), and the one labelled NO finishes the activity (mode 1).
            create.setButton(-2, "OK", new DialogButtonListener(0, this));
            create.setButton(-1, "NO", new DialogButtonListener(1, this));
            create.show();
            return;
        }
        fetchAppConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getIntent();
        Branch.sessionBuilder(this).withCallback(JsonResultLogger.instance).withData(intent.getData()).init();
        // Checks this app's Branch integration after the session init above.
        IntegrationValidator.validate(this);
    }
}
