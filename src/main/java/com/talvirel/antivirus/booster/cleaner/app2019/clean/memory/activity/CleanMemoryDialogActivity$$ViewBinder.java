/*
 * Connects the three views of the clean-memory dialog layout to the activity's fields through
 * ButterKnife's Finder, and clears those fields on unbind.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

public class CleanMemoryDialogActivity$$ViewBinder<T extends CleanMemoryDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout; the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk'");
    target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
    target.mTvMessage = finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
  }

  /**
   * Nulling the fields means the activity stops holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvOk = null;
    target.mIvClose = null;
    target.mTvMessage = null;
  }
}
