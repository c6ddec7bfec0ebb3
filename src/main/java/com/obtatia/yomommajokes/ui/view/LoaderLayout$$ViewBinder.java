/*
 * Binds LoaderLayout's progressWheel and text fields to the views with those ids in the source,
 * casting each to the field's type, and clears both fields on unbind. findRequiredView fails when
 * a view is absent and names the field in its message.
 */
package com.obtatia.yomommajokes.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.obtatia.yomommajokes.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoaderLayout$$ViewBinder<T extends LoaderLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressWheel, "field 'progressWheel'");
    target.progressWheel = finder.castView(view, R.id.progressWheel, "field 'progressWheel'");
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.progressWheel = null;
    target.text = null;
  }
}
