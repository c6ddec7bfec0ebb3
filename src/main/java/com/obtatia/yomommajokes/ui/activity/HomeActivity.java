/*
 * Runs the main screen: a pager of HomeFragment feeds from JokesPagerAdapter, a search overlay in
 * searchContainer, and the ad schedule driven by AdManager and AppPrefs. onCreate makes the
 * activity every listener of the pager's fragments. It also puts the repeating interstitial task
 * and the one-shot stickeez task on a shared Handler, and sets a half-daily alarm for
 * UpdateService. The lifecycle methods pass pause, resume and destroy to the ads, and onDestroy
 * clears the handler. A submitted search becomes a new HomeFragment with the same listeners, shown
 * over the pager until the search action collapses.
 */
package com.obtatia.yomommajokes.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obtatia.data.Joke;
import com.obtatia.yomommajokes.AppController;
import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ads.AdManager;
import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ui.ad.AdItem;
import com.obtatia.yomommajokes.ui.adapter.JokesAdapter;
import com.obtatia.yomommajokes.ui.adapter.JokesPagerAdapter;
import com.obtatia.yomommajokes.ui.fragment.EmptyFragment;
import com.obtatia.yomommajokes.ui.fragment.HomeFragment;
import com.obtatia.yomommajokes.ui.service.UpdateService;
import com.obtatia.yomommajokes.ui.update.FeedSort;
import com.obtatia.yomommajokes.ui.view.CustomFontTextView;
import com.obtatia.yomommajokes.ui.view.MyRecyclerView;
import com.obtatia.yomommajokes.ui.view.RateDialog;

import java.util.List;

/**
 * Launcher screen: one tab per FeedSort mode, search in the action bar, and the ads on their
 * schedule.
 */
public class HomeActivity extends BaseActivity implements HomeFragment.CategoryListener,
        HomeFragment.FeedListener, HomeFragment.EmptyStateListener, JokesAdapter.OnJokeClickListener {

    private ViewPager pager;
    private JokesPagerAdapter pagerAdapter;
    private View searchContainer;
    private final Handler handler = new Handler();

    /**
     * Each run posts itself again, so interstitials recur every getInterstitialInterval
     * milliseconds until onDestroy empties the handler. The interval is read anew on each run, so
     * a changed setting applies from the next run.
     */
    private final Runnable interstitialTask = new Runnable() {
        @Override
        public void run() {
            AdManager.getInstance().showInterstitial(HomeActivity.this);
            handler.postDelayed(this, AppPrefs.getInstance().getInterstitialInterval());
        }
    };

    /**
     * Runs once; unlike interstitialTask, it does not post itself again.
     */
    private final Runnable stickeezTask = new Runnable() {
        @Override
        public void run() {
            AdManager.getInstance().showMobileCoreAd(HomeActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The ad manager needs the activity before any feed binds an ad row.
        AdManager.getInstance().init(this);

        // These lookups depend on setContentView having inflated activity_home just above.
        searchContainer = findViewById(R.id.searchContainer);
        pager = findViewById(R.id.pager);
        pagerAdapter = new JokesPagerAdapter(getSupportFragmentManager());
        // The listeners are set before setAdapter, so the first pages the pager builds from the
        // adapter can already report to this activity.
        pagerAdapter.setCategoryListener(this);
        pagerAdapter.setFeedListener(this);
        pagerAdapter.setEmptyListener(this);
        pagerAdapter.setJokeClickListener(this);
        pager.setAdapter(pagerAdapter);

        AppPrefs.getInstance().incrementStartUps();
        new RateDialog(this, getString(R.string.feedback_email)).scheduleRatePrompt(60000);
        // Both first delays are read from AppPrefs once, at creation.
        handler.postDelayed(interstitialTask, AppPrefs.getInstance().getInterstitialDelay());
        handler.postDelayed(stickeezTask, AppPrefs.getInstance().getStickeezDelay());

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and flags 0 give the same PendingIntent on every onCreate, so
        // setInexactRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent updates = PendingIntent.getService(this, 0, new Intent(this, UpdateService.class), 0);
        // The first run is half a day from now, then roughly every 12 hours. RTC does not wake the
        // device, so a run that falls due while it sleeps waits until it wakes.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                AlarmManager.INTERVAL_HALF_DAY, updates);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Expanding shows an EmptyFragment as a placeholder until a query is submitted. Collapsing
        // removes whatever the container holds and hides it, which uncovers the pager again.
        // Returning true lets both actions go ahead.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                showSearch(new EmptyFragment());
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // No reference to the search fragment is kept, so it is found by its container id.
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.searchContainer);
                if (shown != null) {
                    getSupportFragmentManager().beginTransaction().remove(shown).commit();
                }
                searchContainer.setVisibility(View.GONE);
                return true;
            }
        });
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Results are built here rather than by the pager adapter, so each listener has to
                // be set by hand to match the pages.
                HomeFragment results = HomeFragment.newSearchInstance(query);
                results.setCategoryListener(HomeActivity.this);
                results.setFeedListener(HomeActivity.this);
                results.setEmptyListener(HomeActivity.this);
                results.setJokeClickListener(HomeActivity.this);
                showSearch(results);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Collapsing clears the query too, after the container is hidden.
                if (newText.isEmpty() && searchContainer.getVisibility() == View.VISIBLE
                        && !(getSupportFragmentManager().findFragmentById(R.id.searchContainer) instanceof EmptyFragment)) {
                    // This runs when the box is emptied while results are showing. The visibility
                    // check skips the clear that collapsing makes. The instanceof check avoids
                    // swapping one placeholder for another.
                    showSearch(new EmptyFragment());
                }
                return true;
            }
        });
        return true;
    }

    /**
     * replace removes any earlier results or placeholder, so the container holds at most one
     * fragment.
     */
    private void showSearch(Fragment fragment) {
        searchContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.searchContainer, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().resumeAds();
    }

    @Override
    protected void onPause() {
        AdManager.getInstance().pauseAds();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The null token removes every pending interstitial and stickeez run, so none fires after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        AdManager.getInstance().destroyAds();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The exit ad is requested before the default back handling runs.
        AdManager.getInstance().showStartAppAd(this);
        super.onBackPressed();
    }

    /**
     * Reloads every feed; AdManager calls it when the config arrives.
     */
    public void refreshContent() {
        // Only the fragments the adapter currently holds in getFragments are reloaded, walked by
        // index through valueAt.
        for (int i = 0; i < pagerAdapter.getFragments().size(); i++) {
            pagerAdapter.getFragments().valueAt(i).reloadFeed();
        }
    }

    /**
     * Rebinds the ad rows once StartApp's native ads have loaded.
     */
    public void onContentAdsLoaded() {
        // Unlike refreshContent, this goes over every page position up to getCount, whether or not
        // a fragment is held for it.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.setFragmentRefreshing(i, false);
        }
    }

    @Override
    public void onCategoryResumed(FeedSort.SortMode category) {
        // The screen name sent to analytics is the sort mode's label from FeedSort.
        AppController.getInstance().trackScreen(FeedSort.getLabel(category));
    }

    @Override
    public void onCategoryChanged(FeedSort.SortMode category) {
    }

    @Override
    public void onRefreshed(MyRecyclerView feed, JokesAdapter adapter, FeedSort.SortMode category, int total, int newJokes) {
        // new_jokes is a format string that takes the count. refreshContent then reloads every
        // feed, not only the one that was refreshed.
        Toast.makeText(this, getString(R.string.new_jokes, newJokes), Toast.LENGTH_SHORT).show();
        refreshContent();
    }

    @Override
    public void onPageLoaded(FeedSort.SortMode sortMode, List<Object> items, int offset, int total, boolean hasNext) {
    }

    @Override
    public void onLoadError(FeedSort.SortMode category, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEmptyShown(FeedSort.SortMode category, View view, CustomFontTextView txtLabel, CustomFontTextView button) {
        // The button starts visible here; only the Search branch hides it again.
        button.setVisibility(View.VISIBLE);
        if (FeedSort.SortMode.Favorite.equals(category)) {
            txtLabel.setCustomText(R.string.empty_votes);
            button.setCustomText(R.string.show_top);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps to the Top tab through its pager index from FeedSort.
                    pager.setCurrentItem(FeedSort.indexOf(FeedSort.SortMode.Top));
                }
            });
        } else if (FeedSort.SortMode.Search.equals(category)) {
            txtLabel.setCustomText(R.string.empty_search);
            button.setVisibility(View.GONE);
        } else {
            txtLabel.setCustomText(R.string.empty_jokes);
            button.setCustomText(R.string.refresh);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshes the page now on screen; a null means the adapter holds no fragment
                    // for it, and nothing happens.
                    HomeFragment shown = pagerAdapter.getCachedFragment(pager.getCurrentItem());
                    if (shown != null) {
                        shown.onRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderShown(View view) {
    }

    @Override
    public void onJokeShare(View item, View view, Joke jokeOn, int position, int layoutPosition) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, jokeOn.title);
        // The shared text is the title, the body and the link, separated by blank lines; the
        // chooser lets the user pick the target app.
        share.putExtra(Intent.EXTRA_TEXT, jokeOn.title + "\n\n" + jokeOn.text + "\n\n" + jokeOn.url);
        startActivity(Intent.createChooser(share, getString(R.string.share_joke)));
        // The event label is the joke id as text, the same as for the vote events below.
        AppController.getInstance().trackEvent("Joke", "Share", String.valueOf(jokeOn.id));
    }

    @Override
    public void onAdClick(View item, View view, AdItem ad) {
    }

    @Override
    public void onVoteUp(View item, View view, Joke jokeOn, int position, int layoutPosition) {
        AppController.getInstance().trackEvent("Joke", "Vote Up", String.valueOf(jokeOn.id));
    }

    @Override
    public void onVoteDown(View item, View view, Joke jokeOn, int position, int layoutPosition) {
        AppController.getInstance().trackEvent("Joke", "Vote Down", String.valueOf(jokeOn.id));
    }

    @Override
    public void onAlreadyVoted(View item, View view, Joke jokeOn, int position, int layoutPosition) {
        Toast.makeText(this, R.string.already_voted, Toast.LENGTH_SHORT).show();
    }
}
