/*
 * Finds the pad's delete key, its row of PIN dots and its number keys in the inflated layout, and
 * gives each a state list built from a theme image pair, matching images to views by position.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.util.ThemeImageLoader;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.PasswordKeypadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The PIN pad drawn with a theme's images for the delete key, the dots and the keys.
 */
public class ThemePasswordKeypadView extends PasswordKeypadView {

    public ThemePasswordKeypadView(Context context) {
        super(context);
    }

    /**
     * The delete key gets its image as content, not as background.
     */
    public void setDeleteImage(ThemeImageLoader.ImagePair image) {
        ((ImageView) findViewById(R.id.touch_key_delete)).setImageDrawable(image.toStateList());
    }

    public void setPasswordImages(List<ThemeImageLoader.ImagePair> images) {
        // Dots are the ImageView children of the password row, in layout order, so image i goes to
        // the i-th dot.
        List<View> dots = children(R.id.password_list, ImageView.class);
        // The loop stops at the shorter list, so extra images are ignored and extra dots keep
        // their old image.
        for (int i = 0; i < dots.size() && i < images.size(); i++) {
            ((ImageView) dots.get(i)).setImageDrawable(images.get(i).toStateList());
        }
    }

    public void setNumberImages(List<ThemeImageLoader.ImagePair> images) {
        List<View> keys = children(R.id.touch_keypad, TextView.class);
        for (int i = 0; i < keys.size() && i < images.size(); i++) {
            // Number keys are TextViews, so the theme image becomes their background and their
            // text stays drawn on top.
            keys.get(i).setBackgroundDrawable(images.get(i).toStateList());
        }
    }

    /**
     * Collects only the direct children of the given group that are instances of type, in child
     * order; the group must exist in the layout, since a missing id leaves a null group.
     */
    private List<View> children(int groupId, Class<?> type) {
        ViewGroup group = (ViewGroup) findViewById(groupId);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                children.add(group.getChildAt(i));
            }
        }
        return children;
    }
}
