/*
 * Tracks, by position, the fragments the state pager adapter currently has instantiated, so
 * callers can reach a live page without creating one. instantiateItem records each returned
 * fragment, and destroyItem drops it before the parent tears it down.
 */
package com.obtatia.yomommajokes.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentCachePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    protected SparseArray<T> fragments = new SparseArray<>();

    public FragmentCachePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T fragment = (T) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public T getCachedFragment(int position) {
        // Returns null for a position with no live fragment.
        return fragments.get(position, null);
    }

    public SparseArray<T> getFragments() {
        return fragments;
    }
}
