/*
 * Holds one junk entry (display name, path, byte size and icon) as public mutable fields that the
 * constructor fills.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.bean.junk;

import android.graphics.drawable.Drawable;

public class JunkItem {

   public String name;

   public String path;

   public long size;

   public Drawable icon;

   public JunkItem(String name, String path, Drawable drawable, long size) {
      this.size = size;
      this.name = name;
      this.path = path;
      icon = drawable;
   }
}
