/*
 * Binds the lock screen's tab bar, pager and toolbar by layout id onto the activity's fields, and
 * unbind nulls those same three fields. The layout id toobar feeds the field named toolbar.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

public class PhoneAndImageLockActivity$$ViewBinder<T extends PhoneAndImageLockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl_apail_title, "field 'tlApailTitle'");
    target.tlApailTitle = finder.castView(view, R.id.tl_apail_title, "field 'tlApailTitle'");
    view = finder.findRequiredView(source, R.id.vp_apail, "field 'vpApail'");
    target.vpApail = finder.castView(view, R.id.vp_apail, "field 'vpApail'");
    view = finder.findRequiredView(source, R.id.toobar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toobar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.tlApailTitle = null;
    target.vpApail = null;
    target.toolbar = null;
  }
}
