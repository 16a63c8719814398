/*
 * Binds the three views of a NoScanDialogActivity layout to its fields and clears them again. Each
 * lookup is required, so bind must run after the layout is inflated, or it throws.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

public class NoScanDialogActivity$$ViewBinder<T extends NoScanDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field description is used only in the error message when the view is missing or
    // has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk'");
    target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
    target.mTvMessage = finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
  }

  @Override public void unbind(T target) {
    target.mTvOk = null;
    target.mIvClose = null;
    target.mTvMessage = null;
  }
}
