// Stand-in for ARCore: AugmentedImageDatabase, which counts the images added.
package com.google.ar.core;

import android.graphics.Bitmap;

public class AugmentedImageDatabase {
    private int count = 0;

    public AugmentedImageDatabase(Session session) { }

    public int addImage(String name, Bitmap bitmap) { return count++; }

    public int addImage(String name, Bitmap bitmap, float widthInMeters) { return count++; }
}
