/*
 * Hides its second child after inflation and turns a click on the first child into a toggle; the
 * expanded flag and the content's visibility change together in expand and collapse, which also
 * tell the listener.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header and whose second child is the content: a tap
 * on the header shows or hides the content.
 */
public class ExpandableLayout extends LinearLayout {

    public interface HeaderClickListener {
        void onHeaderClicked();

        void onExpanded();

        void onCollapsed();
    }

    private HeaderClickListener listener;
    /**
     * True while the content child is visible; it starts false, to match the content hidden after
     * inflation.
     */
    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must have at least two children, or getChildAt returns null and this call
        // throws.
        getChildAt(1).setVisibility(GONE);
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set, a header tap is ignored and the content does not
                // toggle.
                if (listener == null) {
                    return;
                }
                // The listener hears about the click before the state changes, and then onExpanded
                // or onCollapsed.
                listener.onHeaderClicked();
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    public void setOnHeaderClickedListener(HeaderClickListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Calling expand while already expanded still calls onExpanded again.
     */
    public void expand() {
        expanded = true;
        getChildAt(1).setVisibility(VISIBLE);
        if (listener != null) {
            listener.onExpanded();
        }
    }

    public void collapse() {
        expanded = false;
        getChildAt(1).setVisibility(GONE);
        if (listener != null) {
            listener.onCollapsed();
        }
    }
}
