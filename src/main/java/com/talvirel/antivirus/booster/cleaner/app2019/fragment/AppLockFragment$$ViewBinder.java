/*
 * Binds the fragment's rVappList field to the RecyclerView with id app_list inside the given
 * source view, and sets the field back to null on unbind.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

public class AppLockFragment$$ViewBinder<T extends AppLockFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no app_list view. The quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.app_list, "field 'rVappList'");
    target.rVappList = (RecyclerView) finder.castView(view, R.id.app_list, "field 'rVappList'");
  }

  @Override public void unbind(T target) {
    target.rVappList = null;
  }
}
