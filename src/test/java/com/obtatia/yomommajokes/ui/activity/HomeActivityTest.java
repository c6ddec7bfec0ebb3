/*
 * Drives HomeActivity under Robolectric and checks what a user would see: the feed rows of the tab
 * on screen, read as "title | rating" strings through rows and findShown; the search card; voting;
 * sharing; pull to refresh; the empty up-votes tab; the loader row; and the rate prompt. Most
 * tests call launch first, which builds the activity through create, start and resume and then
 * drains the main looper. Clicks and tab changes that post work are followed by idling the looper
 * before the views are read. Tests that refresh over the network start the local server before
 * launching, and the rate-prompt tests seed the start-up count in shared preferences.
 */
package com.obtatia.yomommajokes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obtatia.yomommajokes.AppTestBase;
import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ui.adapter.EndlessAdapter;
import com.obtatia.yomommajokes.ui.adapter.JokesAdapter;
import com.obtatia.yomommajokes.ui.adapter.JokesPagerAdapter;
import com.obtatia.yomommajokes.ui.update.FeedSort;
import com.obtatia.yomommajokes.ui.view.LoaderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixed 400x800 dp screen keeps the number of rows laid out, and so the row indexes the tests
 * use, the same from run to run.
 */
@Config(qualifiers = "w400dp-h800dp")
public class HomeActivityTest extends AppTestBase {

    private HomeActivity activity;
    private View window;

    private void launch() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        window = activity.getWindow().getDecorView();
        // Runs the work the activity posted while starting, so the feed's rows exist before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title and rating of each row the feed lays out. */
    static List<String> rows(RecyclerView feed) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            TextView title = row.findViewById(R.id.txtTitle);
            TextView rating = row.findViewById(R.id.txtRating);
            // A row with no title view appears as "?", which keeps list indexes matching the
            // feed's child indexes.
            rows.add(title == null ? "?" : title.getText() + " | " + rating.getText());
        }
        return rows;
    }

    static List<String> rows(View window) {
        return rows(findShown(window));
    }

    /** The feed of the tab on screen. */
    static RecyclerView findShown(View window) {
        ViewPager pager = window.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages laid out beside the current one, so only the page
            // whose left edge equals the pager's scroll offset is on screen; for example, tab 1
            // sits one page width to the right and is shown when scrollX equals that width.
            if (page.findViewById(R.id.feed) != null && page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.feed);
            }
        }
        throw new AssertionError("no feed shown");
    }

    private void showTab(int position) {
        ((ViewPager) window.findViewById(R.id.pager)).setCurrentItem(position, false);
        // Switching without smooth scrolling sets the scroll offset at once, which findShown
        // relies on to pick the new tab's feed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int index) {
        return findShown(window).getChildAt(index);
    }

    private static boolean shows(View view, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so equal states mean
        // the background was set from that resource.
        return view.getBackground().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void startListsTheBundledJokesWithAdsBetween() {
        launch();
        List<String> rows = rows(window);
        assertEquals("So Dramatic | 7.00 (20 votes)", rows.get(0));
        assertEquals("So Stubborn | 7.25 (40 votes)", rows.get(1));
        // The fifth row, index 4, is an ad placed between the bundled jokes, recognised by its
        // rating text.
        assertTrue(rows.get(4), rows.get(4).endsWith("| Sponsored"));
    }

    @Test
    public void topTabShowsTheWeightedOrder() {
        launch();
        showTab(1);
        assertEquals(List.of("So Bright | 9.78 (92 votes)", "So Smart | 9.59 (73 votes)"), rows(window).subList(0, 2));
    }

    @Test
    public void searchShowsTheCardThenResultsOrNothingFound() {
        launch();
        // The search item sits in the toolbar's action menu, which is found by walking the decor
        // view.
        ActionMenuView actions = findActionMenu((ViewGroup) window);
        MenuItem search = actions.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        shadowOf(Looper.getMainLooper()).idle();
        View container = window.findViewById(R.id.searchContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Before any query is sent, the expanded search shows an ad card, recognised by its rating
        // text.
        assertEquals("Sponsored", ((TextView) container.findViewById(R.id.txtRating)).getText().toString());

        ((SearchView) search.getActionView()).setQuery("snail", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting a query fills the container's own results feed, which is separate from the
        // tab's feed.
        assertEquals("So Slow | 6.45 (62 votes)", rows((RecyclerView) container.findViewById(R.id.feed)).get(0));

        ((SearchView) search.getActionView()).setQuery("spaceship", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nothing found.", ((TextView) container.findViewById(R.id.txtNoItems)).getText().toString());

        search.collapseActionView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
    }

    private static ActionMenuView findActionMenu(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ActionMenuView) {
                return (ActionMenuView) child;
            }
            // The search is depth first, so the first action menu in any nested group is returned;
            // null means this branch holds none.
            if (child instanceof ViewGroup && findActionMenu((ViewGroup) child) != null) {
                return findActionMenu((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void votingFromARowChangesItsRatingAndButtons() {
        launch();
        row(0).findViewById(R.id.btnVoteUp).performClick();
        row(1).findViewById(R.id.btnVoteDown).performClick();
        // One idle after both clicks handles both votes before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected numbers fit an up vote counting 10 and a down vote 0: (7.00×20+10)/21 =
        // 7.14 and (7.25×40+0)/41 = 7.07.
        assertEquals("So Dramatic | 7.14 (21 votes)", rows(window).get(0));
        assertTrue(shows(row(0).findViewById(R.id.btnVoteUp), R.drawable.voted_up_bg));
        assertEquals("So Stubborn | 7.07 (41 votes)", rows(window).get(1));
        assertTrue(shows(row(1).findViewById(R.id.btnVoteDown), R.drawable.voted_down_bg));
        assertTrue(shows(row(2).findViewById(R.id.btnVoteUp), R.drawable.vote_bg));
        // the voted-down row's view taken for the voted-up joke
        RecyclerView feed = findShown(window);
        // Rebinding row 1's holder to position 0, the up-voted joke, must reset its down button,
        // so a reused view never keeps the previous joke's vote state.
        feed.getAdapter().onBindViewHolder(feed.getChildViewHolder(row(1)), 0);
        assertTrue(shows(row(1).findViewById(R.id.btnVoteDown), R.drawable.vote_bg));

        row(0).findViewById(R.id.btnVoteDown).performClick();
        // A second vote on the same joke is refused with a toast, and the rating stays at 7.14
        // over 21 votes.
        assertEquals("You already voted on this joke.", ShadowToast.getTextOfLatestToast());
        assertEquals("So Dramatic | 7.14 (21 votes)", rows(window).get(0));
    }

    @Test
    public void shareSendsTheJokeThroughAChooser() {
        launch();
        row(0).findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT; the text joins title,
        // body and the joke's link with blank lines.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("So Dramatic\n\nYo momma is so dramatic, she gave a speech when the toast popped.\n\n"
                + "http://content.example/jokes/36", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pullToRefreshShowsTheServersNewJokes() throws Exception {
        // The server must be running before launch so that the refresh below can fetch from it.
        startServer();
        launch();
        JokesPagerAdapter pages = (JokesPagerAdapter) ((ViewPager) window.findViewById(R.id.pager)).getAdapter();
        // Calls the first tab's refresh handler directly, as a pull would, on the fragment that
        // the pager adapter keeps.
        pages.getCachedFragment(0).onRefresh();
        idleUntil(() -> "8 new jokes".equals(ShadowToast.getTextOfLatestToast()));
        // The toast comes after the network reply; this extra idle lets the feed lay out the new
        // jokes before its first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("So Neat | 10.00 (3 votes)", rows(window).get(0));
    }

    @Test
    public void emptyUpVotesTabLeadsToTop() {
        launch();
        // Tab 3 lists the user's up-voted jokes; with none voted, its feed holds a single
        // empty-state row whose button leads to tab 1, Top.
        showTab(3);
        View empty = row(0);
        assertEquals("You have not voted up any jokes yet.", ((TextView) empty.findViewById(R.id.txtNoItems)).getText().toString());
        // No server is started in this test, and a load-error toast is expected alongside the
        // empty state.
        assertEquals("Error while loading data!", ShadowToast.getTextOfLatestToast());
        TextView button = empty.findViewById(R.id.btnNoItems);
        assertEquals("SHOW TOP JOKES", button.getText().toString());
        button.performClick();
        assertEquals(1, ((ViewPager) window.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void emptyFeedShowsTheLoaderWhileAPageMayCome() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView feed = new RecyclerView(context);
        feed.setLayoutManager(new LinearLayoutManager(context));
        JokesAdapter adapter = new JokesAdapter(context, FeedSort.SortMode.Fresh);
        adapter.attachRecyclerView(feed, R.layout.item_loader_view);
        adapter.setPagingCallback(new EndlessAdapter.PagingCallback() {
            @Override
            public boolean canLoadMore(int page) {
                return true;
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onScrolled(int page) {
            }
        });
        // With no jokes and a paging callback that always allows another page, the adapter shows
        // one row, the loader, while that page may still come.
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.onCreateViewHolder(feed, adapter.getItemViewType(0)).itemView instanceof LoaderLayout);
    }

    /** Launches as the fifth start-up, when the prompt is due, and waits for it. */
    private AlertDialog ratePrompt() {
        launch();
        // The prompt is posted with a delay; advancing the looper clock by 61 seconds runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent rate(float stars, int button) {
        AlertDialog dialog = ratePrompt();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the activity intent the chosen button led to, or null when it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ratePromptSendsFeedbackOrOpensTheStoreUntilNever() {
        RuntimeEnvironment.getApplication().getSharedPreferences("YoMamaJokesPrefs", Context.MODE_PRIVATE)
                .edit().putInt("PREFS_START_UPS", 4).commit();
        // Two stars with the positive button lead to a feedback mail chooser whose EXTRA_INTENT is
        // the mail itself.
        Intent feedback = rate(2, Dialog.BUTTON_POSITIVE).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent store = rate(4.5f, Dialog.BUTTON_NEGATIVE);
        // At 4.5 stars the negative button starts nothing, while the positive one below opens the
        // app's store page.
        assertNull(store);
        store = rate(4.5f, Dialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.obtatia.yomommajokes", store.getDataString());
    }

    @Test
    public void neverStopsTheRatePrompt() {
        RuntimeEnvironment.getApplication().getSharedPreferences("YoMamaJokesPrefs", Context.MODE_PRIVATE)
                .edit().putInt("PREFS_START_UPS", 4).commit();
        ratePrompt().getButton(Dialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.getInstance().isRateDialogEnabled());
        Dialog shown = ShadowDialog.getLatestDialog();
        // The neutral button turns the prompt off in AppPrefs; a later launch idled just as long
        // shows no new dialog, so the latest dialog is still the one just answered.
        assertTrue(ratePrompt() == shown);
    }

    @Test
    public void screenAndEventHitsReachAnalytics() {
        launch();
        row(0).findViewById(R.id.btnVoteUp).performClick();
        List<String> hits = new ArrayList<>();
        // The analytics stub logs each hit under the tag GAv4 as "Hit screen=<name> <fields>",
        // which is what these checks read back.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            hits.add(item.msg);
        }
        assertTrue(hits.toString(), hits.contains("Hit screen=Fresh {type=screenview}"));
        // The last hit is the vote on the first row; its label 36 is the same number that ends
        // that joke's share link.
        assertTrue(hits.toString(), hits.get(hits.size() - 1).endsWith("{type=event, category=Joke, action=Vote Up, label=36}"));
    }
}
