/*
 * Fills the six view fields of a JokesAdapter joke holder from its item view and nulls them on
 * unbind. Each id is found with ButterKnife's findRequiredView, which fails when the layout lacks
 * it, and castView converts the view to the field's declared type, naming the field in any
 * failure.
 */
package com.obtatia.yomommajokes.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.obtatia.yomommajokes.R;

public class JokesAdapter$JokeViewHolder$$ViewBinder<T extends JokesAdapter.JokeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtRating, "field 'txtRating'");
    target.txtRating = finder.castView(view, R.id.txtRating, "field 'txtRating'");
    view = finder.findRequiredView(source, R.id.txtContent, "field 'txtContent'");
    target.txtContent = finder.castView(view, R.id.txtContent, "field 'txtContent'");
    // The vote buttons are ImageViews while the text fields are CustomFontTextViews; castView
    // takes the type from the target field.
    view = finder.findRequiredView(source, R.id.btnVoteUp, "field 'btnVoteUp'");
    target.btnVoteUp = finder.castView(view, R.id.btnVoteUp, "field 'btnVoteUp'");
    view = finder.findRequiredView(source, R.id.btnVoteDown, "field 'btnVoteDown'");
    target.btnVoteDown = finder.castView(view, R.id.btnVoteDown, "field 'btnVoteDown'");
    view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.btnShare, "field 'btnShare'");
  }

  @Override public void unbind(T target) {
    target.txtTitle = null;
    target.txtRating = null;
    target.txtContent = null;
    target.btnVoteUp = null;
    target.btnVoteDown = null;
    target.btnShare = null;
  }
}
