/*
 * Connects the seven views of an EmptyFragment to its fields and releases them again: bind finds
 * each view by id in the source, casts it to the field's type and assigns it, while unbind sets
 * every field back to null so the fragment keeps no view references.
 */
package com.obtatia.yomommajokes.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obtatia.yomommajokes.R;

// Generated code from Butter Knife. Do not modify!
public class EmptyFragment$$ViewBinder<T extends EmptyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent from the
    // source, so the layout must contain all seven ids.
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtRating, "field 'txtRating'");
    target.txtRating = finder.castView(view, R.id.txtRating, "field 'txtRating'");
    view = finder.findRequiredView(source, R.id.txtContent, "field 'txtContent'");
    target.txtContent = finder.castView(view, R.id.txtContent, "field 'txtContent'");
    view = finder.findRequiredView(source, R.id.adImage, "field 'adImage'");
    target.adImage = finder.castView(view, R.id.adImage, "field 'adImage'");
    view = finder.findRequiredView(source, R.id.btnVoteUp, "field 'btnVoteUp'");
    target.btnVoteUp = finder.castView(view, R.id.btnVoteUp, "field 'btnVoteUp'");
    view = finder.findRequiredView(source, R.id.btnVoteDown, "field 'btnVoteDown'");
    target.btnVoteDown = finder.castView(view, R.id.btnVoteDown, "field 'btnVoteDown'");
    view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.btnShare, "field 'btnShare'");
  }

  /**
   * After unbind, EmptyFragment.bindAd skips its ad section because adImage is null.
   */
  @Override public void unbind(T target) {
    target.txtTitle = null;
    target.txtRating = null;
    target.txtContent = null;
    target.adImage = null;
    target.btnVoteUp = null;
    target.btnVoteDown = null;
    target.btnShare = null;
  }
}
