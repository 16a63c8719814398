/*
 * A horizontal step indicator for a startup wizard: it inflates its own layout into itself, then
 * tints the backgrounds of its direct TextView children to show progress. initView reads the
 * starting step and the two tint colors from styled attributes before inflating, and
 * refreshIndicators repaints every indicator from that state. setCurrentStep changes the step and
 * repaints at once.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

import java.util.ArrayList;
import java.util.List;

public class StartUpWizardIndicatorView extends LinearLayout {

    /**
     * Zero-based index of the active step; an index outside the TextView children leaves the
     * existing tints untouched.
     */
    private int currentStep;
    private int selectedColor;
    private int unselectedColor;

    public StartUpWizardIndicatorView(Context context) {
        super(context);
        initView(null, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.StartUpWizardIndicator, defStyle, 0);
        // The indices 0, 1 and 2 are positions in the StartUpWizardIndicator styleable array, so
        // they must follow its attribute order.
        currentStep = a.getInteger(0, 0);
        selectedColor = a.getColor(1, getResources().getColor(R.color.colorPrimaryDark));
        unselectedColor = a.getColor(2, getResources().getColor(R.color.applock_startupWizardUnselectGray));
        // The TypedArray must not be read after recycle, so all three values are copied into
        // fields first.
        a.recycle();

        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.startup_wizard_step_indicator_layout, this, true);

        // The tint can only be applied after inflation, because the indicators exist only once the
        // layout has been added as children.
        refreshIndicators();
    }

    private void refreshIndicators() {
        List<TextView> indicatorList = new ArrayList<>();

        // Only direct children that are TextViews count as indicators, in child order; nested
        // views are skipped.
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                indicatorList.add((TextView) view);
            }
        }

        if (currentStep < 0 || currentStep >= indicatorList.size()) {
            return;
        }

        // Steps up to and including the current one are tinted with the selected color
        for (int i = 0; i < indicatorList.size(); ++i) {
            TextView indicator = indicatorList.get(i);
            // With currentStep 1 and three indicators, indices 0 and 1 get selectedColor and index
            // 2 gets unselectedColor.
            int color = (i > currentStep) ? unselectedColor : selectedColor;
            Drawable bg = indicator.getBackground();
            // SRC_ATOP keeps the drawable's shape and alpha and replaces only its color.
            bg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            indicator.setBackgroundDrawable(bg);
        }
    }

    /**
     * The step is stored without a bounds check, so an invalid value is kept and only the repaint
     * is skipped.
     */
    public void setCurrentStep(int step) {
        this.currentStep = step;
        refreshIndicators();
    }

    public int getCurrentStep() {
        return currentStep;
    }
}
