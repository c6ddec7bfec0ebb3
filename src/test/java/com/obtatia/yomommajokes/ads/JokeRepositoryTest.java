/*
 * Exercises JokeRepository against the bundled database of 36 jokes. It covers paging in each sort
 * mode with ad rows mixed in, the content interval that spaces those ads, search, voting, refresh
 * from the stub server, a partial gzip feed import, and the upgrade of older database layouts.
 * Page and Refresh record what the listeners were handed. Local calls are checked as soon as they
 * return; calls that go over the network are waited on with idleUntil.
 */
package com.obtatia.yomommajokes.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtatia.data.Joke;
import com.obtatia.yomommajokes.AppTestBase;
import com.obtatia.yomommajokes.ui.ad.AdItem;
import com.obtatia.yomommajokes.ui.update.FeedSort.SortMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class JokeRepositoryTest extends AppTestBase {

    /** What a PageListener was handed. */
    static class Page implements JokeRepository.PageListener {
        List<Object> rows;
        boolean hasMore;
        String error;

        @Override
        public void onPageLoaded(SortMode mode, List<Object> data, int offset, int total, boolean hasMore) {
            this.rows = data;
            this.hasMore = hasMore;
        }

        @Override
        public void onPageFailed(String error) {
            this.error = error;
        }

        List<String> titles() {
            List<String> titles = new ArrayList<>();
            for (Object row : rows) {
                titles.add(row instanceof Joke ? ((Joke) row).title : "ad");
            }
            return titles;
        }
    }

    /** What a RefreshListener was handed. */
    static class Refresh implements JokeRepository.RefreshListener {
        /**
         * This is an Integer so that null can mean no answer yet, which the refresh tests poll on.
         */
        Integer newJokes;
        String error;

        @Override
        public void onRefreshed(SortMode mode, int total, int newJokes) {
            this.newJokes = newJokes;
        }

        @Override
        public void onRefreshFailed(SortMode mode, String error) {
            this.error = error;
        }
    }

    /**
     * Each test runs on a new instance, so this is the repository set up by the current test's
     * application.
     */
    private final JokeRepository repository = JokeRepository.currentInstance();

    private Page browse(SortMode mode, int page) {
        Page result = new Page();
        repository.browse(mode, page, result);
        return result;
    }

    private Page search(String query) {
        Page result = new Page();
        repository.search(query, 1, result);
        return result;
    }

    @Test
    public void browsesPagesInEachModesOrderWithAdsBetween() {
        Page first = browse(SortMode.Fresh, 1);
        // The 36 rows are 30 jokes, ids 36 down to 7, and 6 ads.
        assertEquals(36, first.rows.size());
        assertTrue(first.hasMore);
        Joke newest = (Joke) first.rows.get(0);
        assertEquals(36, newest.id);
        assertEquals("So Dramatic", newest.title);
        assertEquals("Yo momma is so dramatic, she gave a speech when the toast popped.", newest.text);
        // an ad before every fifth joke, none left out
        for (int i = 0; i < 36; i++) {
            // The condition holds at rows 4, 10, 16, 22, 28 and 34.
            assertEquals("row " + i, (i + 2) % 6 == 0, first.rows.get(i) instanceof AdItem);
        }

        Page second = browse(SortMode.Fresh, 2);
        assertFalse(second.hasMore);
        // Page 2 holds the last 6 jokes, ids 6 down to 1, with one ad among them and one trailing
        // ad at row 7.
        assertEquals(8, second.rows.size());
        assertEquals(6, ((Joke) second.rows.get(0)).id);
        assertEquals(1, ((Joke) second.rows.get(6)).id);
        assertTrue(second.rows.get(7) instanceof AdItem);

        assertEquals(List.of("So Bright", "So Smart", "So Cool", "So Forgetful", "ad"),
                browse(SortMode.Top, 1).titles().subList(0, 5));
        Page random = browse(SortMode.Random, 1);
        // Random gives a single page of 44 rows with no next page, unlike the 36-row pages of
        // Fresh.
        assertEquals(44, random.rows.size());
        assertFalse(random.hasMore);
        // With no joke voted on, Favorite reports an error instead of an empty page.
        assertTrue(browse(SortMode.Favorite, 1).error != null);
    }

    @Test
    public void contentIntervalIsClampedBeforeAdsArePlaced() {
        // A stored interval of 25 is too large. The first ad lands at row 9, after nine jokes,
        // which matches an interval of 10, just as the default of 5 puts it at row 4.
        RuntimeEnvironment.getApplication().getSharedPreferences("YoMamaJokesPrefs", Context.MODE_PRIVATE)
                .edit().putInt("PREFS_ADS_CONTENT_INTERVAL", 25).commit();
        List<Object> rows = browse(SortMode.Fresh, 1).rows;
        assertTrue(rows.get(9) instanceof AdItem);
        assertTrue(rows.get(8) instanceof Joke);
        assertTrue(rows.get(4) instanceof Joke);
    }

    @Test
    public void searchesTitlesAndBodies() {
        // Searches match a title word, a word in the body, and a phrase with an apostrophe, each
        // finding one joke followed by one ad. A term that matches nothing reports an error.
        assertEquals(List.of("So Bright", "ad"), search("Bright").titles());
        assertEquals(List.of("So Slow", "ad"), search("snail").titles());
        assertEquals(List.of("So Messy", "ad"), search("momma's kitchen").titles());
        assertTrue(search("spaceship").error != null);
    }

    @Test
    public void voteIsStoredLocallyAndCountedByTheServer() throws Exception {
        startServer();
        // The up-vote on joke 7 is stored at once, making it the first Favorite row with voteState
        // 1 and 13 positive votes. The POST to the server runs on another thread, so the server's
        // count is polled.
        repository.vote(7, 1);

        Page rated = browse(SortMode.Favorite, 1);
        Joke joke = (Joke) rated.rows.get(0);
        assertEquals(7, joke.id);
        assertEquals(1, joke.voteState);
        assertEquals(13, joke.positiveVotes);
        idleUntil(() -> server.votes(7)[0] == 13);
        assertArrayEquals(new int[] {13, 1}, server.votes(7));
    }

    @Test
    public void refreshImportsTheServersNewJokesOnce() throws Exception {
        startServer();
        Refresh refresh = new Refresh();
        repository.refresh(SortMode.Fresh, refresh);
        // Refresh answers over the network, so the test waits for either callback.
        idleUntil(() -> refresh.newJokes != null || refresh.error != null);
        // Eight new jokes take the store from 36 to 44, and the newest one leads Fresh. The second
        // refresh is checked without any wait and reports 0 new jokes.
        assertEquals(Integer.valueOf(8), refresh.newJokes);
        assertEquals(44, repository.countJokes());
        assertEquals("So Neat", ((Joke) browse(SortMode.Fresh, 1).rows.get(0)).title);

        Refresh again = new Refresh();
        repository.refresh(SortMode.Fresh, again);
        assertEquals(Integer.valueOf(0), again.newJokes);
    }

    @Test
    public void refreshFailsWithTheServerDown() throws Exception {
        Refresh refresh = new Refresh();
        repository.refresh(SortMode.Fresh, refresh);
        idleUntil(() -> refresh.newJokes != null || refresh.error != null);
        // With no server, refresh reports an error and the store keeps its 36 bundled jokes.
        assertTrue(refresh.error != null);
        assertEquals(36, repository.countJokes());
    }

    @Test
    public void feedFailingPartwayIsAskedForAgain() throws Exception {
        // Joke 37 is complete, while joke 38 lacks its u link. The import returns -1 and keeps
        // joke 37, making 37 in all. The feed's update-time of 1500000000 is not stored, so the
        // next refresh asks for the feed again.
        String feed = "{\"update-time\": 1500000000, \"url\": \"jokes\", \"jokes\": ["
                + "{\"i\": 37, \"j\": \"So New\", \"t\": \"new\", \"u\": \"jokes/37\", \"a\": 1490000000},"
                + "{\"i\": 38, \"j\": \"No Link\", \"t\": \"no link\", \"a\": 1490000001}]}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the GZIPOutputStream in try-with-resources writes the gzip trailer before the
        // bytes are read.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(feed.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(-1, repository.importStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(37, repository.countJokes());
        assertEquals(1446455268, AppPrefs.getInstance().getLastUpdateTime());
    }

    /**
     * Closes the repository's handle, then replaces the database file with one that holds only the
     * given jokes table, marked as version 11, so the helper's next open starts from that version.
     */
    private SQLiteDatabase replaceDatabase(String createJokes) {
        repository.close();
        Context context = RuntimeEnvironment.getApplication();
        context.deleteDatabase("obtaTiaYoMommaJokesEN");
        SQLiteDatabase db = context.openOrCreateDatabase("obtaTiaYoMommaJokesEN", 0, null);
        db.execSQL(createJokes);
        db.setVersion(11);
        return db;
    }

    @Test
    public void oldLayoutIsRebuiltFromTheCreateAsset() {
        // This layout lacks the url, added and rated columns and adds a langs table. The helper
        // rebuilds from the create asset, so joke 99 is gone and the 36 asset jokes, ids up to 36,
        // are back.
        SQLiteDatabase old = replaceDatabase("CREATE TABLE jokes (id integer PRIMARY KEY, title text, joke text, v_up integer)");
        old.execSQL("CREATE TABLE langs (id integer)");
        old.execSQL("INSERT INTO jokes VALUES (99, 'gone', 'gone', 1)");
        old.close();

        SQLiteDatabase db = new JokeDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*), MAX(id) FROM jokes", null);
        c.moveToFirst();
        assertEquals(36, c.getInt(0));
        assertEquals(36, c.getInt(1));
        c.close();
        db.close();
    }

    @Test
    public void readAndFavoriteColumnsAreMergedIntoRated() {
        SQLiteDatabase old = replaceDatabase("CREATE TABLE jokes (id integer PRIMARY KEY, title text, joke text, url text,"
                + " vote_up integer, vote_down integer, added integer, rated integer, read integer, favorite integer)");
        // Joke 1 was read and a favorite with rated 0, and ends with rated 1. Joke 500, rated -3
        // and not a favorite, ends with -1.
        old.execSQL("INSERT INTO jokes VALUES (1, 'So Old', 'old', 'jokes/1', 1, 1, 1443000000, 0, 1, 1)");
        old.execSQL("INSERT INTO jokes VALUES (500, 'Kept', 'kept', 'jokes/500', 1, 1, 1400000000, -3, 1, 0)");
        old.close();

        SQLiteDatabase db = new JokeDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT id, rated FROM jokes WHERE id IN (1, 500) ORDER BY id", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(1));
        c.moveToNext();
        assertEquals(500, c.getInt(0));
        assertEquals(-1, c.getInt(1));
        c.close();
        // getColumnIndex returns -1 for a missing column, so this asserts that the favorite column
        // was dropped.
        assertEquals(-1, db.rawQuery("SELECT * FROM jokes", null).getColumnIndex("favorite"));
        db.close();
    }
}
