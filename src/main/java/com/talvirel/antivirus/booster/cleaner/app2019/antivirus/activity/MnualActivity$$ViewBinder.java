/*
 * Wires the views of a MnualActivity to its fields and clears them again. bind looks up each of
 * twelve views by resource id in source through the Finder, casts it to the field's type and
 * stores it on the target; unbind sets the same twelve fields back to null. bind must run after
 * the layout holding these ids is in place, which MnualActivity arranges by calling
 * ButterKnife.bind(this) right after setContentView.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.view.ProgressBarCircularIndeterminate;
import com.talvirel.antivirus.booster.cleaner.app2019.view.NumberProgressBar;

/**
 * The type bound lets this binder serve MnualActivity or a subclass of it; it writes the target's
 * fields directly from another class, so those fields cannot be private.
 */
public class MnualActivity$$ViewBinder<T extends com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MnualActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is not found in source, and the quoted description
        // names the field in that failure, so a layout without tv_file stops binding here instead
        // of leaving mTvFile null.
        view = finder.findRequiredView(source, R.id.tv_file, "field 'mTvFile'");
        // castView checks the found view against the field's type and names the field if the cast
        // fails.
        target.mTvFile = (TextView) finder.castView(view, R.id.tv_file, "field 'mTvFile'");
        view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
        target.mTvState = (TextView) finder.castView(view, R.id.tv_state, "field 'mTvState'");
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
        target.mTvTip = (TextView) finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
        view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
        target.mLv = (ListView) finder.castView(view, R.id.lv, "field 'mLv'");
        view = finder.findRequiredView(source, R.id.tv_safe, "field 'mTvSafe'");
        target.mTvSafe = (TextView) finder.castView(view, R.id.tv_safe, "field 'mTvSafe'");
        view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
        target.mBtCancel = (Button) finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
        view = finder.findRequiredView(source, R.id.bt_delete, "field 'mBtDelete'");
        target.mBtDelete = (Button) finder.castView(view, R.id.bt_delete, "field 'mBtDelete'");
        view = finder.findRequiredView(source, R.id.fl_bottom, "field 'mFlBottom'");
        target.mFlBottom = (LinearLayout) finder.castView(view, R.id.fl_bottom, "field 'mFlBottom'");
        view = finder.findRequiredView(source, R.id.npb, "field 'mNpb'");
        target.mNpb = (NumberProgressBar) finder.castView(view, R.id.npb, "field 'mNpb'");
        view = finder.findRequiredView(source, R.id.pbci, "field 'mPbci'");
        target.mPbci = (ProgressBarCircularIndeterminate) finder.castView(view, R.id.pbci, "field 'mPbci'");
        view = finder.findRequiredView(source, R.id.bt_back, "field 'mBtBack'");
        target.mBtBack = (Button) finder.castView(view, R.id.bt_back, "field 'mBtBack'");
        view = finder.findRequiredView(source, R.id.bt_try_again, "field 'mBtTryAgain'");
        target.mBtTryAgain = (Button) finder.castView(view, R.id.bt_try_again, "field 'mBtTryAgain'");
    }

    /**
     * Pairs with bind: every field that bind set is cleared here.
     */
    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's references to its views; any use of them after
        // unbind sees null.
        target.mTvFile = null;
        target.mTvState = null;
        target.mTvTip = null;
        target.mLv = null;
        target.mTvSafe = null;
        target.mBtCancel = null;
        target.mBtDelete = null;
        target.mFlBottom = null;
        target.mNpb = null;
        target.mPbci = null;
        target.mBtBack = null;
        target.mBtTryAgain = null;
    }
}
