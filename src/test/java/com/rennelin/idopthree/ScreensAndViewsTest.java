/*
 * Exercises the app's own screens and views: the trade screen's tabs, list and pager, the stored
 * advertising id and messaging token, and IdAppBar's title, colour and back button. It also checks
 * what ProgressView and CustomView draw. RecordingCanvas replaces four Canvas draw calls with text
 * entries, so a test can compare a whole drawing as one string.
 */
package com.rennelin.idopthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;
import com.rennelin.idopthree.utils.IdAppBar;
import com.rennelin.idopthree.utils.WoIdOtwoDeSpSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.trade.PlaceholderFragment;

@RunWith(AppTestRunner.class)
public class ScreensAndViewsTest {
    /** Keeps what a view draws. */
    static class RecordingCanvas extends Canvas {
        final StringBuilder drawn = new StringBuilder();

        RecordingCanvas() {
            // A real bitmap backs the canvas so the base class has a surface; the overridden calls
            // never draw on it.
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            // Colours are written as unpadded ARGB hex, so opaque red reads ffff0000.
            drawn.append("arc ").append(start).append('+').append(sweep).append(' ').append(Integer.toHexString(paint.getColor())).append(';');
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.append("text ").append(text).append(' ').append(Integer.toHexString(paint.getColor())).append(';');
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Only the right and bottom edges are kept; for a rectangle drawn from the origin
            // these give its size.
            drawn.append("rect ").append(right).append('x').append(bottom).append(' ').append(Integer.toHexString(paint.getColor())).append(';');
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // The paint is not recorded for circles, only the centre and radius.
            drawn.append("circle ").append(cx).append(',').append(cy).append(' ').append(radius).append(';');
        }
    }

    @Test
    public void tradeScreenListsTheTenRecords() {
        LiPangTradeRecordActivity screen = Robolectric.buildActivity(LiPangTradeRecordActivity.class).setup().visible().get();
        // Idling lets the RecyclerView and the ViewPager2 lay out before rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
        RecyclerView rows = screen.findViewById(R.id.recordRcy);
        assertEquals(10, rows.getAdapter().getItemCount());
        // This returns null for a position that has not been laid out, so it relies on the screen
        // having been made visible.
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        StringBuilder row = new StringBuilder();
        for (int id : new int[]{R.id.prTv, R.id.typeTv, R.id.tradeNameTv, R.id.priceChangeTv}) {
            row.append(((TextView) first.itemView.findViewById(id)).getText()).append('|');
        }
        assertEquals("1.9054|BUY|PineTrader|-2.0%|", row.toString());

        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.vp2)).getCurrentItem());
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlaceholderFragment));
    }

    @Test
    public void appStoresItsIds() throws Exception {
        WoIdOtwoDeSpSettings settings = WoIdOtwoDeSpSettings.getInstance();
        // Polls up to 100 times at 20 ms, about two seconds, for the key to appear, because the
        // value is written from another thread.
        for (int i = 0; i < 100 && !settings.sharedPrefs.contains(settings.gpsKey); i++) {
            Thread.sleep(20); // AdIdFetcher runs on its own thread from MyApp.onCreate
        }
        assertEquals("", settings.sharedPrefs.getString(settings.gpsKey, null)); // no Play services here
        FcmTokenListener.instance.onComplete(Tasks.forResult("fcm-1"));
        // A failed task that comes after a successful one must leave the stored token alone, so
        // the first value is still the one read back.
        FcmTokenListener.instance.onComplete(Tasks.forException(new Exception("no token")));
        assertEquals("fcm-1", settings.sharedPrefs.getString(settings.fcmTokenKey, null));
    }

    @Test
    public void appBarTitleColourAndBack() {
        Activity activity = Robolectric.buildActivity(LiPangTradeRecordActivity.class).setup().get();
        // Built in code with an activity as its context so that its back button can finish that
        // activity.
        IdAppBar bar = new IdAppBar(activity);
        bar.setTitleText("Trades");
        bar.setTitleTextColor(Color.RED);
        TextView title = bar.findViewById(R.id.idBarTitleTv);
        assertEquals("Trades", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        bar.findViewById(R.id.idBackIconIv).performClick();
        // isFinishing turning true shows that the back click called finish on the hosting
        // activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewsDrawTheirShapes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressView ring = new ProgressView(activity);
        ring.setProgress(40f);
        RecordingCanvas canvas = new RecordingCanvas();
        ring.draw(canvas);
        // At 40 the arc starts at 135 degrees and sweeps 108, which is 40% of 270; the label is
        // drawn in red after the arc.
        assertEquals("arc 135.0+108.0 ff00bfff;text 40% ffff0000;", canvas.drawn.toString());

        CustomView shapes = new CustomView(activity, null, 0);
        // layout gives the view 320 by 480 bounds, and the rectangle it draws matches them; the
        // circle is expected at 300,300 with radius 200.
        shapes.layout(0, 0, 320, 480);
        canvas = new RecordingCanvas();
        shapes.draw(canvas);
        assertEquals("rect 320.0x480.0 ff00ff00;circle 300.0,300.0 200.0;", canvas.drawn.toString());
    }
}
