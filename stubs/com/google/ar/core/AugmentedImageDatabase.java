// Stand-in for ARCore: AugmentedImageDatabase, the names of the images added.
package com.google.ar.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AugmentedImageDatabase {
    final List<String> names = new ArrayList<>();

    public AugmentedImageDatabase(Session session) { }

    public int addImage(String name, Bitmap bitmap) {
        names.add(name);
        return names.size() - 1;
    }

    public int addImage(String name, Bitmap bitmap, float widthInMeters) { return addImage(name, bitmap); }
}
