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
     * There is one page per FeedSort value, in enum order. The list is a copy that can be changed.
     */
    protected List<FeedSort.SortMode> categories = new ArrayList<>(Arrays.asList(FeedSort.values()));

    protected HomeFragment.CategoryListener voteListener;
    protected HomeFragment.FeedListener jokeListener;
    protected HomeFragment.EmptyStateListener shareListener;
    protected JokesAdapter.OnJokeClickListener adapterListener;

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

    public void setVoteListener(HomeFragment.CategoryListener voteListener) {
        this.voteListener = voteListener;
    }

    public void setJokeListener(HomeFragment.FeedListener jokeListener) {
        this.jokeListener = jokeListener;
    }

    public void setShareListener(HomeFragment.EmptyStateListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setAdapterListener(JokesAdapter.OnJokeClickListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * The listeners are reassigned on every call, including for cached fragments. This way a
     * fragment recreated from saved state still gets them. The page index is passed to newInstance
     * as the category.
     */
    public HomeFragment getOrCreateFragment(int position) {
        HomeFragment frag = getCachedFragment(position);
        if (frag == null) frag = HomeFragment.newInstance(position);
        frag.setCategoryListener(voteListener);
        frag.setFeedListener(jokeListener);
        frag.setAdapterListener(shareListener);
        frag.setJokeClickListener(adapterListener);
        return frag;
    }

    /**
     * Only a page currently held in the cache is refreshed. Otherwise the call does nothing.
     */
    public void setFragmentRefreshing(int position, boolean refreshing) {
        HomeFragment frag = getCachedFragment(position);
        if (frag != null) frag.refreshAds();
    }
}
