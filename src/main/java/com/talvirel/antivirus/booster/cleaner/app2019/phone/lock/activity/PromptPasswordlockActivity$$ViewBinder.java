/*
 * ButterKnife binder for PromptPasswordlockActivity that assigns its three view fields from layout
 * ids, and clears them on unbind.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

public class PromptPasswordlockActivity$$ViewBinder<T extends PromptPasswordlockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent from the
        // layout, so a renamed id breaks binding at runtime.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.appBarLayout, "field 'mAppBarLayout'");
        target.mAppBarLayout = finder.castView(view, R.id.appBarLayout, "field 'mAppBarLayout'");
        view = finder.findRequiredView(source, R.id.bt_bepair, "field 'mBtBepair'");
        target.mBtBepair = finder.castView(view, R.id.bt_bepair, "field 'mBtBepair'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the activity from holding references to its views after unbind.
        target.mToolbar = null;
        target.mAppBarLayout = null;
        target.mBtBepair = null;
    }
}
