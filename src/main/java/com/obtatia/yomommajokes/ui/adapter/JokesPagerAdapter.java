/*
 * Pages one HomeFragment per sort mode in categories, titled with FeedSort.getLabel, and gives
 * every fragment it returns the four listeners the host set. getItem goes through
 * getOrCreateFragment, which reuses the fragment already live at that position or makes one with
 * HomeFragment.newInstance(position), so the page index is also the index into categories.
 * Listeners set after a page exists reach it only when getOrCreateFragment next runs for that
 * position.
 */
package com.obtatia.yomommajokes.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obtatia.yomommajokes.ui.fragment.HomeFragment;
import com.obtatia.yomommajokes.ui.update.FeedSort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JokesPagerAdapter extends FragmentCachePagerAdapter<HomeFragment> {

    /**
     * Holds the modes FeedSort.values() returns, in that order, as a resizable list.
     */
    protected List<FeedSort.SortMode> categories = new ArrayList<>(Arrays.asList(FeedSort.values()));

    protected HomeFragment.CategoryListener categoryListener;
    protected HomeFragment.FeedListener feedListener;
    protected HomeFragment.EmptyStateListener emptyListener;
    protected JokesAdapter.OnJokeClickListener jokeClickListener;

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return FeedSort.getLabel(categories.get(position));
    }

    @Override
    public Fragment getItem(int position) {
        return getOrCreateFragment(position);
    }

    public JokesPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCategoryListener(HomeFragment.CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setFeedListener(HomeFragment.FeedListener feedListener) {
        this.feedListener = feedListener;
    }

    public void setEmptyListener(HomeFragment.EmptyStateListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setJokeClickListener(JokesAdapter.OnJokeClickListener jokeClickListener) {
        this.jokeClickListener = jokeClickListener;
    }

    public HomeFragment getOrCreateFragment(int position) {
        HomeFragment frag = getCachedFragment(position);
        if (frag == null) frag = HomeFragment.newInstance(position);
        // Listeners are set again even on a cached fragment, so the latest ones set on the adapter
        // apply.
        frag.setCategoryListener(categoryListener);
        frag.setFeedListener(feedListener);
        frag.setEmptyListener(emptyListener);
        frag.setJokeClickListener(jokeClickListener);
        return frag;
    }

    public void setFragmentRefreshing(int position, boolean refreshing) {
        HomeFragment frag = getCachedFragment(position);
        // Acts only on a fragment already live at that position; otherwise nothing happens.
        if (frag != null) frag.refreshAds();
    }
}
