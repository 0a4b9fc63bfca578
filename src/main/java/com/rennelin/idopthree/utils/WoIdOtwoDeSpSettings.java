/*
 * Process-wide holder for a private SharedPreferences file that stores the advertising ID and the
 * Firebase Messaging token. The single instance is built on first use from MyApp's application
 * context, so getInstance must not run before MyApp.onCreate sets it. AdIdFetcher writes under
 * gpsKey, and FcmTokenListener writes through saveFcmToken.
 */
package com.rennelin.idopthree.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennelin.idopthree.MyApp;

import kotlin.jvm.internal.Intrinsics;

public final class WoIdOtwoDeSpSettings {
    /**
     * Volatile, so the double-checked creation in Companion.getInstance hands a fully built object
     * to other threads.
     */
    public static volatile WoIdOtwoDeSpSettings instance;
    public static final Companion Companion = new Companion();
    public final String prefsName;
    public SharedPreferences sharedPrefs;
    public final String gpsKey;
    public final String fcmTokenKey;

    /**
     * apply writes in the background and reports no failure. Each call overwrites the previous
     * token.
     */
    public final void saveFcmToken(String token) {
        SharedPreferences sp = this.sharedPrefs;
        if (sp != null) {
            sp.edit().putString(this.fcmTokenKey, token).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
    }

    public WoIdOtwoDeSpSettings(Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        } else {
            this.prefsName = "idtionbaibaisp";
            this.gpsKey = "idtionbaibaigpskey";
            this.fcmTokenKey = "idtionbaibaifcmtokenkey";
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefsName, 0);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…me, Context.MODE_PRIVATE)");
            this.sharedPrefs = sharedPreferences;
        }
    }

    /**
     * Leaves sharedPrefs null, so calling saveFcmToken on an instance built this way throws
     * UninitializedPropertyAccessException.
     */
    public WoIdOtwoDeSpSettings() {
        this.prefsName = "idtionbaibaisp";
        this.gpsKey = "idtionbaibaigpskey";
        this.fcmTokenKey = "idtionbaibaifcmtokenkey";
    }

    // Kotlin callers reach the Companion's instance here
    public static WoIdOtwoDeSpSettings getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {

        public final WoIdOtwoDeSpSettings getInstance() {
            // The instance is checked once without the lock and again inside it, so two threads
            // racing on first use still create only one instance.
            if (WoIdOtwoDeSpSettings.instance == null) {
                synchronized (WoIdOtwoDeSpSettings.class) {
                    if (WoIdOtwoDeSpSettings.instance == null) {
                        WoIdOtwoDeSpSettings.instance = new WoIdOtwoDeSpSettings(MyApp.Companion.getContext());
                    }
                }
            }

            WoIdOtwoDeSpSettings current = WoIdOtwoDeSpSettings.instance;
            if (current != null) {
                return current;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
        }

        private Companion() {
        }

    }
}
