/*
 * ButterKnife binder for QuestionActivity that looks up seven views by id and casts each to its
 * field's type, then nulls them all on unbind. Field tv_question is cast to the EditText type
 * declared in QuestionActivity, so the layout element must be compatible with it. Each lookup is
 * required, so a missing id fails at bind time with the quoted field name.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

public class QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
        // castView casts to the field's declared type, so a layout view of the wrong class fails
        // here with this description.
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.tv_question, "field 'mTvQuestion'");
        target.mTvQuestion = finder.castView(view, R.id.tv_question, "field 'mTvQuestion'");
        view = finder.findRequiredView(source, R.id.et_answer, "field 'mEtAnswer'");
        target.mEtAnswer = finder.castView(view, R.id.et_answer, "field 'mEtAnswer'");
        view = finder.findRequiredView(source, R.id.tv_ignore, "field 'mTvIgnore'");
        target.mTvIgnore = finder.castView(view, R.id.tv_ignore, "field 'mTvIgnore'");
        view = finder.findRequiredView(source, R.id.tv_done, "field 'mTvDone'");
        target.mTvDone = finder.castView(view, R.id.tv_done, "field 'mTvDone'");
        view = finder.findRequiredView(source, R.id.ll_layout, "field 'mLlLayout'");
        target.mLlLayout = finder.castView(view, R.id.ll_layout, "field 'mLlLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field releases the view references held by the activity.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvQuestion = null;
        target.mEtAnswer = null;
        target.mTvIgnore = null;
        target.mTvDone = null;
        target.mLlLayout = null;
    }
}
