/*
 * Checks start-up under AppTestRunner. The application object must be MyApp, MyApp must expose
 * that same object as its context, and exactly one Firebase app must be registered. The splash's
 * progress ring must reach 80 after 1.1 seconds of main-looper time.
 */
package com.rennelin.idopthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndSplashShowsItsLayout() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        assertSame(app, MyApp.Companion.getContext());
        assertEquals(1, FirebaseApp.getApps(app).size());
        IdOptionSplashActivity splash = Robolectric.buildActivity(IdOptionSplashActivity.class).setup().get();
        ProgressView ring = splash.findViewById(R.id.mypr);
        // idleFor advances the paused main looper's clock, so timed progress updates run without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(80f, ring.getProgress(), 0.01f);
    }
}
