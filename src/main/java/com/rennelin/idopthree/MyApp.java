/*
 * Application entry point that stores the application context in a static field. It then starts
 * the advertising ID lookup on a background thread, asks for the Firebase Messaging token with
 * FcmTokenListener as the callback, and initialises Branch. Other classes read the context through
 * Companion.getContext, so it must be set before any of them run.
 */
package com.rennelin.idopthree;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import io.branch.referral.Branch;

import kotlin.jvm.internal.Intrinsics;

public final class MyApp extends Application {
    public static Context appContext;
    public static final Companion Companion = new Companion();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because AdIdFetcher and WoIdOtwoDeSpSettings.getInstance read it through
        // Companion.getContext, which throws while it is still null.
        appContext = this;
        new Thread(AdIdFetcher.instance).start();

        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance();
        }
        messaging.getToken().addOnCompleteListener(FcmTokenListener.instance);

        // Branch object initialization
        Branch.enableLogging();
        Branch.getAutoInstance(this);
    }

    public static final class Companion {
        public final Context getContext() {
            Context context = MyApp.appContext;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            return context;
        }

        public final void setContext(Context context) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "<set-?>");
                throw null;
            }
            MyApp.appContext = context;
        }

        private Companion() {}
    }
}
