/*
 * Looks up the device's advertising ID and saves it in the preferences owned by
 * WoIdOtwoDeSpSettings, under its gpsKey. MyApp.onCreate runs the shared instance on a new thread.
 * It depends on MyApp.appContext having been set before it runs.
 */
package com.rennelin.idopthree;

import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rennelin.idopthree.utils.WoIdOtwoDeSpSettings;

import kotlin.jvm.internal.Intrinsics;

public final class AdIdFetcher implements Runnable {
    public static final AdIdFetcher instance = new AdIdFetcher();

    @Override
    public final void run() {
        String gpsId;
        // Any failure in the lookup ends in the catch and stores an empty string. That includes a
        // null ID, which the check below turns into an exception.
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyApp.Companion.getContext());
            gpsId = advertisingIdInfo.getId();
            Intrinsics.checkNotNullExpressionValue(gpsId, "AdvertisingIdClient.getA…rtisingIdInfo(context).id");
        } catch (Exception e) {
            e.toString();
            gpsId = "";
        }
        WoIdOtwoDeSpSettings sp = WoIdOtwoDeSpSettings.Companion.getInstance();

        SharedPreferences sharedPreferences = sp.sharedPrefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(sp.gpsKey, gpsId).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
    }
}
