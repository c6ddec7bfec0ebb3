/*
 * Checks the two caching layers that the app builds on. The first is the image loader from
 * JokesApiClient: its bitmaps should be decoded as RGB_565, be no wider than 250 pixels, be
 * answered from memory on a second request, and also be stored in a BitmapCache. The second is
 * ParcelableDiskCache, which should give back the same object from memory and an equal one from a
 * second cache opened on the same name. The image test starts the local server first and waits for
 * the asynchronous load with idleUntil.
 */
package com.obtatia.yomommajokes.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obtatia.yomommajokes.AppTestBase;
import com.obtatia.yomommajokes.api.JokesApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CacheTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /** What an ImageLoader handed back. */
    static class Image implements ImageLoader.ImageListener {
        Bitmap bitmap;
        boolean immediate;

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley can call onResponse at once with an empty container while the request is
            // still running, so a null bitmap is skipped rather than recorded as an immediate
            // answer.
            if (response.getBitmap() != null) {
                bitmap = response.getBitmap();
                immediate = isImmediate;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A load failure becomes a test failure instead of a bitmap that never arrives.
            throw new AssertionError(error);
        }
    }

    @Test
    public void adImageIsFetchedShrunkToTheScreenAndCachedInBothLayers() throws Exception {
        startServer();
        String url = "http://localhost:8089/img/daily.png";
        ImageLoader loader = JokesApiClient.peekInstance().getImageLoader();
        Image first = new Image();
        // 2000x2000 are only the largest sizes asked of Volley, so the width check below shows the
        // image is shrunk further than these limits require.
        loader.get(url, first, 2000, 2000);
        idleUntil(() -> first.bitmap != null);
        assertEquals(Bitmap.Config.RGB_565, first.bitmap.getConfig());
        assertTrue(first.bitmap.getWidth() + "px", first.bitmap.getWidth() <= 250);

        Image second = new Image();
        loader.get(url, second, 2000, 2000);
        // A memory hit makes Volley answer synchronously inside get, so the flag is already set
        // without idling.
        assertTrue(second.immediate);
        assertSame(first.bitmap, second.bitmap);

        // Rebuilds the key the way Volley's ImageLoader forms it (max width, max height, scale
        // type ordinal, then URL), so the disk layer can be read directly; the four-argument get
        // above uses CENTER_INSIDE.
        String key = "#W2000#H2000#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
        Bitmap fromDisk = new BitmapCache(context, 1).getBitmap(key);
        assertNotNull(fromDisk);
        assertEquals(first.bitmap.getWidth(), fromDisk.getWidth());
    }

    /** A caller's own entry type. */
    public static class Note implements ParcelableCache {
        final String text;

        Note(String text) {
            this.text = text;
        }

        @Override
        public int size() {
            // The entry's size is its text length, 19 for the note below.
            return text.length();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }

        /**
         * Parcel reading looks up this CREATOR field; it rebuilds a Note from the one string that
         * writeToParcel wrote.
         */
        public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
            @Override
            public Note createFromParcel(Parcel source) {
                return new Note(source.readString());
            }

            @Override
            public Note[] newArray(int size) {
                return new Note[size];
            }
        };
    }

    @Test
    public void parcelableEntriesComeBackFromMemoryAndFromDisk() {
        ParcelableDiskCache<Note> cache = new ParcelableDiskCache<>(context, Note.class.getClassLoader(), "notes", 1, 1000, 1 << 20);
        Note note = new Note("Yo momma is so kind");
        cache.put("joke-1", note);
        // The same instance coming back shows that the put is answered from memory.
        assertSame(note, cache.get("joke-1"));

        ParcelableDiskCache<Note> reopened = new ParcelableDiskCache<>(context, Note.class.getClassLoader(), "notes", 1, 1000, 1 << 20);
        // Equal text rather than the same object is checked, since this instance may have read the
        // entry back through the Parcel.
        assertEquals("Yo momma is so kind", reopened.get("joke-1").text);
    }
}
