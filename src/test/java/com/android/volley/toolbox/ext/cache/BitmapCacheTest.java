/*
 * Robolectric tests of BitmapCache's two tiers. The first test checks that a photo key maps to the
 * photo's own file on external storage and that the file still serves the bitmap after clear().
 * The second test checks that the memory tier evicts by bitmap byte size.
 */
package com.android.volley.toolbox.ext.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.common.PhotoSource;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void aPhotoPreviewIsStoredAtThePhotoPathAndOutlivesClear() {
        // Robolectric reports the card as not mounted by default, and this test writes a real file
        // to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BitmapCache cache = new BitmapCache(RuntimeEnvironment.getApplication(), AlbumInfo.ALBUM.getBytesPath());
        // The key built from (3, 17) must resolve to the same file that PhotoSource gives for that
        // pair.
        String key = PhotoSource.getPhotoDiskCacheKey(3, 17);
        cache.putBitmapSync(key, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        String path = cache.getBitmapFilePath(key);
        assertEquals(new File(PhotoSource.getPhotoFullPath(3, 17)), new File(path));
        assertTrue(new File(path).isFile());
        // The bitmap is still expected to come back after clear, read from the photo file that
        // clear leaves on disk.
        cache.clear();
        assertNotNull(cache.getBitmap(key));
    }

    @Test
    public void theMemoryTierCountsBitmapBytesAgainstItsSize() {
        // Room for two 8x8 ARGB bitmaps of 256 bytes each.
        BitmapCache cache = new BitmapCache(RuntimeEnvironment.getApplication(), 512, AlbumInfo.ALBUM.getBytesPath());
        for (int i = 0; i < 3; i++) {
            // The third 256-byte put goes past 512 bytes, so the least recently used entry,
            // photo0, is dropped and photo2 stays.
            cache.putBitmapToMem("photo" + i, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        assertNull(cache.getBitmap4Mem("photo0"));
        assertNotNull(cache.getBitmap4Mem("photo2"));
    }
}
