/*
 * Connects the feed list and the swipe-to-refresh container of a HomeFragment to its fields; bind
 * requires both ids in the source and casts each view to its field type, and unbind clears both
 * fields.
 */
package com.obtatia.yomommajokes.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obtatia.yomommajokes.R;

// Generated code from Butter Knife. Do not modify!
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feed, "field 'feed'");
    target.feed = finder.castView(view, R.id.feed, "field 'feed'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.feed = null;
    target.swipeRefreshLayout = null;
  }
}
