/*
 * Checks ChunDeWebPureActivity as it is driven only by its intent extras. The checks cover the
 * title, the bar and status bar colours, title bar visibility, and whether the screen loads a URL,
 * posts data or shows HTML. They also cover download handling and whether back goes back in the
 * page or closes the screen. open builds the screen from a given intent, page finds its WebView,
 * and PostRecordingWebView captures posted forms.
 */
package com.rennelin.idopthree.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennelin.idopthree.AppTestRunner;
import com.rennelin.idopthree.PostRecordingWebView;
import com.rennelin.idopthree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(AppTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class PureWebTest {
    private static ChunDeWebPureActivity open(Intent intent) {
        return Robolectric.buildActivity(ChunDeWebPureActivity.class, intent).setup().get();
    }

    private static WebView page(ChunDeWebPureActivity pure) {
        return pure.findViewById(R.id.idOpPureWebView);
    }

    @Test
    public void pureScreenShowsTitleColoursAndLoadsTheUrl() {
        ChunDeWebPureActivity pure = open(new Intent().putExtra("title", "Help").putExtra("titleColor", "#336699")
                .putExtra("titleTextColor", "#FFEE00").putExtra("hasTitleBar", true).putExtra("url", "https://h5.test/help"));
        IdAppBar bar = pure.findViewById(R.id.idOpPureWebAppBar);
        TextView title = pure.findViewById(R.id.idBarTitleTv);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Help", title.getText().toString());
        assertEquals(Color.parseColor("#FFEE00"), title.getCurrentTextColor());
        // The same title colour paints both the bar background and the window's status bar.
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.parseColor("#336699"), pure.getWindow().getStatusBarColor());
        assertEquals("https://h5.test/help", shadowOf(page(pure)).getLastLoadedUrl());
        // Mixed content is never allowed, so a secure page will not load insecure parts.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page(pure).getSettings().getMixedContentMode());

        // Triggers the download listener directly, as the page would, and expects the file's URL
        // to be opened as a view in another app.
        shadowOf(page(pure)).getDownloadListener().onDownloadStart("https://h5.test/a.pdf", "ua", "", "application/pdf", 1);
        assertEquals("https://h5.test/a.pdf", shadowOf(pure).getNextStartedActivity().getDataString());
    }

    @Test
    public void blankColoursTakeTheDefaults() {
        // Empty colour strings fall back to the app's bar colours, and without hasTitleBar the bar
        // is GONE.
        ChunDeWebPureActivity pure = open(new Intent().putExtra("titleColor", "").putExtra("titleTextColor", ""));
        assertEquals(pure.getColor(R.color.id_bar_background), pure.getWindow().getStatusBarColor());
        assertEquals(pure.getColor(R.color.id_bar_title), ((TextView) pure.findViewById(R.id.idBarTitleTv)).getCurrentTextColor());
        assertEquals(View.GONE, pure.findViewById(R.id.idOpPureWebAppBar).getVisibility());
    }

    @Test
    public void postDataIsPostedAndHtmlIsFramed() {
        // When postData is given, the url is posted with that body rather than loaded.
        ChunDeWebPureActivity posted = open(new Intent().putExtra("url", "https://h5.test/pay").putExtra("postData", "a=1&b=2"));
        PostRecordingWebView view = Shadow.extract(page(posted));
        assertEquals("https://h5.test/pay", view.postedUrl);
        assertEquals("a=1&b=2", view.postedData);

        ChunDeWebPureActivity html = open(new Intent().putExtra("html", "<p>Hi</p>"));
        // The HTML is wrapped in a page whose style caps image width at 100% and is loaded as
        // data, so no URL load is recorded.
        String data = shadowOf(page(html)).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.startsWith("<html><head><style>img{max-width: 100%;"));
        assertTrue(data, data.endsWith("<body><p>Hi</p></body></html>"));
        assertNull(shadowOf(page(html)).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackOnlyWhenThePageAllows() {
        ChunDeWebPureActivity pure = open(new Intent().putExtra("url", "https://h5.test/help"));
        // canGoBack is forced true so that back is routed to the page's history.
        shadowOf(page(pure)).setCanGoBack(true);
        pure.onBackPressed();
        assertEquals(1, shadowOf(page(pure)).getGoBackInvocations());

        // With webBack false, back finishes the screen even though the page could go back.
        ChunDeWebPureActivity locked = open(new Intent().putExtra("url", "https://h5.test/help").putExtra("webBack", false));
        shadowOf(page(locked)).setCanGoBack(true);
        locked.onBackPressed();
        assertEquals(0, shadowOf(page(locked)).getGoBackInvocations());
        assertTrue(locked.isFinishing());
    }
}
