/*
 * Runs the real start-up path and prints what it produces instead of asserting it. The splash
 * screen is built, and SplashRoutingTest.openNextScreen drives it through the permission and
 * config steps to the intent it starts. The screen named in that intent is then built from the
 * same intent, and its extras are printed in key order. For the web screen the run prints the
 * loaded URL, the title bar and ad overlay visibility and the user agent. For any other screen it
 * prints the trade screen's tab count and the text of each row on screen.
 */
package com.rennelin.idopthree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rennelin.idopthree.utils.MerIdWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The app's start as its host runs it (kept out of the default test run; see the README):
 * the launcher screen against the backend named by -Didopthree.baseUrl, then the screen it opens.
 */
@RunWith(AppTestRunner.class)
public class AppRun {
    @Test
    public void start() throws Exception {
        // Stops at once when the property is missing, so a run never proceeds without a named
        // backend.
        org.junit.Assert.assertNotNull("run with -Didopthree.baseUrl=<the backend stub>", System.getProperty("idopthree.baseUrl"));
        IdOptionSplashActivity splash = Robolectric.buildActivity(IdOptionSplashActivity.class).setup().get();
        System.out.println("splash: progress ring shown, config server " + System.getProperty("idopthree.baseUrl"));
        // Passing true grants the storage permission, so the splash is expected to finish and hand
        // back the intent; if it never finishes within the wait, next is null and the following
        // line fails.
        Intent next = SplashRoutingTest.openNextScreen(splash, true);
        System.out.println("opened: " + next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        // A TreeSet sorts the keys so the printout comes in a stable order; a null bundle yields
        // an empty set and prints no extras.
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            System.out.println("  extra " + key + " = " + extras.get(key));
        }
        // Class.forName on the started component rebuilds that same screen with the captured
        // intent, so it sees the same extras; visible() attaches it so that its views are measured
        // and laid out.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        // Runs posted work, such as page loads and list layout, before anything is read back.
        shadowOf(Looper.getMainLooper()).idle();
        if (screen instanceof MerIdWebActivity) {
            MerIdWebActivity web = (MerIdWebActivity) screen;
            System.out.println("web screen loads " + shadowOf(web.getWebView()).getLastLoadedUrl());
            System.out.println("  title bar " + visible(web.getIdWebAppBar()) + ", ad overlay " + visible(web.getAdContainerCl())
                    + ", user agent " + web.getWebView().getSettings().getUserAgentString());
        } else {
            TabLayout tabs = screen.findViewById(R.id.tabLayout);
            System.out.println("trade screen: " + tabs.getTabCount() + " tabs");
            RecyclerView rows = screen.findViewById(R.id.recordRcy);
            // getChildCount counts only row views that are attached, so only rows laid out on
            // screen are printed, not every adapter item.
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                StringBuilder line = new StringBuilder("  row");
                for (int c = 0; c < row.getChildCount(); c++) {
                    // Each direct child of a row is cast to TextView; a row holding any other kind
                    // of view would throw here.
                    line.append(" | ").append(((TextView) row.getChildAt(c)).getText());
                }
                System.out.println(line);
            }
        }
    }

    /**
     * Anything other than VISIBLE, whether INVISIBLE or GONE, reports as hidden.
     */
    private static String visible(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
