/*
 * loadDrawable turns a theme's path string into a Drawable. ImagePair joins a normal and a
 * selected image into one state-aware drawable for keys and dots. No state is kept between calls.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.File;

/**
 * The images of a lock theme: a path is taken as it is when it names a file, else inside the
 * theme's folder (files/themes/&lt;themeId&gt;).
 */
public class ThemeImageLoader {

    /** A key or dot image in its two states. */
    public static class ImagePair {
        public final Drawable normal;
        public final Drawable selected;

        ImagePair(Drawable normal, Drawable selected) {
            this.normal = normal;
            this.selected = selected;
        }

        /** One drawable that shows the selected image when pressed or selected. */
        public Drawable toStateList() {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, selected);
            states.addState(new int[]{android.R.attr.state_selected}, selected);
            // The empty state set matches every state, so it must be added last; otherwise it
            // would win before the pressed and selected entries.
            states.addState(new int[0], normal);
            return states;
        }
    }

    /** The image, or null when there is none. */
    public static Drawable loadDrawable(Context context, String themeId, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // isFile is false for a folder as well as for a missing path.
        if (!file.isFile()) {
            // Example: "key1.png" that is not a file as given becomes
            // files/themes/<themeId>/key1.png under the app's files folder.
            file = new File(new File(context.getFilesDir(), "themes/" + themeId), path);
        }
        return file.isFile() ? Drawable.createFromPath(file.getAbsolutePath()) : null;
    }

    public static ImagePair createImagePair(Drawable normal, Drawable selected) {
        return new ImagePair(normal, selected);
    }
}
