/*
 * Robolectric test of AbsActivity's back handling and the shared activity stack. With two screens
 * open, back finishes only the top one. On the last screen a single back does nothing. A second
 * back within a short window finishes every screen and empties the application's memory bitmap
 * cache.
 */
package com.syvizo.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ext.cache.BitmapCache;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.common.ActivityStack;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AbsActivityTest {

    /**
     * Adds nothing, so the test exercises only AbsActivity's behaviour.
     */
    public static class Screen extends AbsActivity {
    }

    @Test
    public void doubleBackOnTheLastScreenFinishesEveryScreenAndClearsTheCache() {
        BitmapCache cache = AlbumApplication.getInstance().getLruBitmapCache();
        // A bitmap in the memory tier, used to check that the final exit empties it.
        cache.putBitmapToMem("photo", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        ActivityController<Screen> second = Robolectric.buildActivity(Screen.class).setup();

        second.get().onBackPressed();
        assertTrue(second.get().isFinishing());
        // Destroyed first so the stack count reflects one live screen.
        second.destroy();
        assertEquals(1, ActivityStack.getActivityCount());

        // The 10 s jump puts any earlier press outside the window, so this press only arms the
        // exit.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        first.onBackPressed();
        assertFalse(first.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // 1 s after the first press, which falls inside the window, so the activity finishes and
        // the cache is cleared.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertEquals(0, ActivityStack.getActivityCount());
        assertNull(cache.getBitmap4Mem("photo"));
    }
}
