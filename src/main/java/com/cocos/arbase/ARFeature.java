/*
 * Tracks one kind of trackable for a backend. The backend sets it up once through of(), giving a
 * stopped test, an info function and a data function. It then passes each frame's changed
 * trackables to sort(), and callers read packed runs through pack() and per-id data through
 * data(). Ids are slot indexes in one list that never shrinks and takes newcomers at its end, so a
 * trackable keeps its id while tracked. Scene meshes add a require, read, end sequence that gates
 * vertex and index reads.
 */
package com.cocos.arbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.*;
import java.nio.FloatBuffer;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** What every feature does alike: trackable ids, added/updated/removed each update, and [id, info...] arrays. */
public abstract class ARFeature<T> {
    private final List<T> all = new ArrayList<>(), added = new ArrayList<>(), updated = new ArrayList<>(), removed = new ArrayList<>();
    private boolean enable = true, required = false;
    private int maxTracking = Integer.MAX_VALUE;
    private Predicate<T> stopped;
    private Function<T, float[]> info, data;
    public int mode = 3;
    public Runnable reconfigure;
    public Function<T, int[]> indices;

    public ARFeature<T> of(Predicate<T> stopped, Function<T, float[]> info, Function<T, float[]> data) {
        this.stopped = stopped;
        this.info = info;
        this.data = data;
        return this;
    }

    /**
     * Matches by equals(), scanning the table; an unseen trackable gets the next slot here even
     * when sort() never listed it as added.
     */
    public int idOf(T t) {
        if (!all.contains(t)) all.add(t);
        return all.indexOf(t);
    }

    private T get(int id) { return id >= 0 && id < all.size() ? all.get(id) : null; }

    /** A removed trackable keeps its id until the next sort. */
    public void sort(Collection<? extends T> changed) {
        // Clearing slots only now lets pack() still find a removed trackable's id in the update
        // that reported it; idOf() would otherwise append it again under a new id.
        for (T t : removed) all.set(all.indexOf(t), null);
        added.clear();
        updated.clear();
        removed.clear();
        if (!enable) return;
        for (T t : changed) {
            boolean known = all.contains(t);
            if (stopped.test(t)) {
                if (known) removed.add(t);
            } else if (known) {
                updated.add(t);
            } else if (all.size() - Collections.frequency(all, null) < maxTracking) {
                added.add(t);
                idOf(t);
            }
        }
    }

    private float[] pack(List<T> list) {
        float[] out = new float[0];
        for (T t : list) out = join(join(out, idOf(t)), info.apply(t));
        return out;
    }

    private float[] data(int id) { return get(id) == null ? null : data.apply(get(id)); }

    public static float[] join(float[] head, float... tail) {
        float[] out = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, out, head.length, tail.length);
        return out;
    }

    public static float[] floats(FloatBuffer buffer) {
        float[] out = new float[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    protected void addImage(String name, Bitmap bitmap, float physicalSize) {
    }

    public void setEnable(boolean enable) { this.enable = enable; }

    /**
     * Needs reconfigure set first; only CocosARCoreLib sets it, for planes.
     */
    public void setPlaneDetectionMode(int mode) {
        this.mode = mode;
        reconfigure.run();
    }

    /**
     * Every added, updated and removed getter reads the same three lists; the feature in its name
     * does not change the result.
     */
    public float[] getAddedPlanesInfo() { return pack(added); }

    public float[] getUpdatedPlanesInfo() { return pack(updated); }

    public float[] getRemovedPlanesInfo() { return pack(removed); }

    public float[] getPolygonOf(int planeId) { return data(planeId); }

    public float[] getAddedSceneMesh() { return pack(added); }

    public float[] getUpdatedSceneMesh() { return pack(updated); }

    public float[] getRemovedSceneMesh() { return pack(removed); }

    /**
     * Gives the ids of the current added and updated trackables; vertices and indices stay
     * readable until endRequireSceneMesh().
     */
    public int[] requireSceneMesh() {
        required = true;
        return Stream.concat(added.stream(), updated.stream()).mapToInt(this::idOf).toArray();
    }

    public float[] getSceneMeshVertices(int meshId) { return required ? data(meshId) : null; }

    public int[] getSceneMeshTriangleIndices(int meshId) { return required && get(meshId) != null ? indices.apply(get(meshId)) : null; }

    public void endRequireSceneMesh() { required = false; }

    /**
     * A file that cannot be opened or read is only logged, and addImage() is not called.
     */
    public void addImageToLib(String imagePath, float physicalSize) {
        try (InputStream in = new FileInputStream(imagePath)) {
            addImage(new File(imagePath).getName(), BitmapFactory.decodeStream(in), physicalSize);
        } catch (IOException e) {
            Log.d(getClass().getSimpleName(), "no image at " + imagePath);
        }
    }

    public void setMaxTrackingNumber(int maxNumber) { maxTracking = maxNumber; }

    public float[] getAddedImagesInfo() { return pack(added); }

    public float[] getUpdatedImagesInfo() { return pack(updated); }

    public float[] getRemovedImagesInfo() { return pack(removed); }

    public float[] getAddedFacesInfo() { return pack(added); }

    public float[] getUpdatedFacesInfo() { return pack(updated); }

    public float[] getRemovedFacesInfo() { return pack(removed); }

    public float[] getBlendShapesOf(int faceId) { return data(faceId); }
}
