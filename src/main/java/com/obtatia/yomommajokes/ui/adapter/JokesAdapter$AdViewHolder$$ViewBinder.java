/*
 * Fills the five view fields of a JokesAdapter ad holder from its item view and nulls them again
 * on unbind. Each field is looked up with ButterKnife's findRequiredView, which fails when the id
 * is missing from the layout, and castView then converts the view to the field's declared type;
 * the quoted field name is used in those failures.
 */
package com.obtatia.yomommajokes.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.obtatia.yomommajokes.R;

public class JokesAdapter$AdViewHolder$$ViewBinder<T extends JokesAdapter.AdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txtRating, "field 'txtRating'");
    target.txtRating = finder.castView(view, R.id.txtRating, "field 'txtRating'");
    view = finder.findRequiredView(source, R.id.txtContent, "field 'txtContent'");
    target.txtContent = finder.castView(view, R.id.txtContent, "field 'txtContent'");
    view = finder.findRequiredView(source, R.id.adImage, "field 'adImage'");
    target.adImage = finder.castView(view, R.id.adImage, "field 'adImage'");
    view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.btnShare, "field 'btnShare'");
  }

  /**
   * Clears every reference set in bind, so the holder no longer points at its views.
   */
  @Override public void unbind(T target) {
    target.txtTitle = null;
    target.txtRating = null;
    target.txtContent = null;
    target.adImage = null;
    target.btnShare = null;
  }
}
