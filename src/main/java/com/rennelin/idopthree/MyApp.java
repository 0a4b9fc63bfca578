package com.rennelin.idopthree;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import e.d.c.d_2;
import e.d.c.z.i_2;

import g.a.a.c0;
import g.a.a.e_2;
import g.a.a.f_2;
import g.a.a.m;

import i.n.c.g_2;

public final class MyApp extends Application {
    public static Context appContext;
    public static final Companion Companion = new Companion();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        new Thread(AdIdFetcher.instance).start();

        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(d_2.c());
        }
        g_2.b(messaging, "FirebaseMessaging.getInstance()");
        messaging.c.f().continueWith(i_2.a).addOnCompleteListener(FcmTokenListener.instance);

        TextUtils.isEmpty("!SDK-VERSION-STRING!:io.branch.sdk.android:library:5.0.3");

        c0.h = true;
        e_2.v = true;
        boolean live = !m.a(this);
        // Branch object initialization
        e_2 branch = e_2.u_2;
        String preinstallPath = null;
        if (branch == null) {
            e_2.u_2 = new e_2(getApplicationContext());
            boolean modeFlag = m.a(this);
            m.a = live ? false : modeFlag;
            String branchKey;
            if (TextUtils.isEmpty(null)) {
                branchKey = m.b(this);
            } else {
                branchKey = null;
            }
            c0 prefs;
            if (TextUtils.isEmpty(branchKey)) {
                c0.a("Warning: Please enter your branch_key in your project's Manifest file!");
                prefs = e_2.u_2.b_3;
                branchKey = "bnc_no_value";
            } else {
                prefs = e_2.u_2.b_3;
            }
            if (prefs.z(branchKey)) {
                e_2.u_2.i.clear();
                e_2.u_2.f.a();
            }
            e_2.u_2.d = getApplicationContext();
            e_2.v = true;
            e_2 created = e_2.u_2;
            try {
                unregisterActivityLifecycleCallbacks(created.q_2 = new f_2());
                registerActivityLifecycleCallbacks(created.q_2);
                e_2.w = true;
            } catch (NoSuchMethodError | NoClassDefFoundError e) {
                e_2.w = false;
                e_2.v = false;
                c0.a(new StringBuilder().append("")
                        .append("BranchApp class can be used only with API level 14 or above. Please make sure your minimum API level supported is 14. If you wish to use API level below 14 consider calling getInstance(Context) instead.")
                        .toString());
            }
        }
        e_2 current = e_2.u_2;
        if (current != null) {
            // Reads the preinstall path from the system properties, if present
            try {
                preinstallPath = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                        .invoke(null, "io.branch.preinstall.apps.path");
            } catch (Exception ignored) {}
            if (!TextUtils.isEmpty(preinstallPath)) {
                new Thread(new g.a.a.i_2(preinstallPath, current, this)).start();
            }
        }
    }

    public static final class Companion {
        public final Context getContext() {
            Context context = MyApp.appContext;
            if (context == null) {
                g_2.h("context");
                throw null;
            }
            return context;
        }

        public final void setContext(Context context) {
            if (context == null) {
                g_2.g("<set-?>");
                throw null;
            }
            MyApp.appContext = context;
        }

        private Companion() {}
    }
}
