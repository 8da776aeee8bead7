// Stand-in for ARCore: Frame, what the session's camera sees under its config.
package com.google.ar.core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.*;

public class Frame {
    protected final Session session;
    private final Collection<Trackable> updated;

    protected Frame(Session session, Collection<Trackable> updated) {
        this.session = session;
        this.updated = updated;
    }

    public Camera getCamera() { return new Camera(session); }

    /** Images are seen once the config's database holds their name. */
    public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> type) {
        AugmentedImageDatabase database = session.config.augmentedImageDatabase;
        List<T> out = new ArrayList<>();
        for (Trackable t : updated) {
            if (type.isInstance(t) && (!(t instanceof AugmentedImage) || database != null && database.names.contains(((AugmentedImage) t).getName()))) {
                out.add(type.cast(t));
            }
        }
        return out;
    }

    public List<HitResult> hitTest(float x, float y) { return Session.hits; }

    public void transformDisplayUvCoords(FloatBuffer uvCoords, FloatBuffer outUvCoords) { turn(uvCoords, outUvCoords, session.rotation); }

    /** Display UVs to camera image UVs, turned a quarter for each step of the display's rotation. */
    public static void turn(FloatBuffer in, FloatBuffer out, int rotation) {
        while (in.remaining() > 1) {
            float u = in.get(), v = in.get();
            for (int r = 0; r < rotation; r++) {
                float w = u;
                u = v;
                v = 1 - w;
            }
            out.put(u).put(v);
        }
    }

    public LightEstimate getLightEstimate() {
        return session.config.lightEstimationMode == Config.LightEstimationMode.DISABLED ? new LightEstimate(0, new float[4], null, null, null) : Session.light;
    }

    public Image acquireDepthImage16Bits() {
        if (session.config.depthMode == Config.DepthMode.DISABLED || Session.depth == null) throw new IllegalStateException("no depth");
        return depthImage(Session.depth);
    }

    /** 16-bit depth samples as an image. */
    public static Image depthImage(ByteBuffer samples) {
        Image.Plane plane = new Image.Plane() {
            public int getRowStride() { return samples.remaining(); }
            public int getPixelStride() { return 2; }
            public ByteBuffer getBuffer() { return samples.duplicate(); }
        };
        return new Image() {
            public int getFormat() { return ImageFormat.DEPTH16; }
            public int getWidth() { return samples.remaining() / 2; }
            public int getHeight() { return 1; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Image.Plane[] getPlanes() { return new Image.Plane[]{plane}; }
            public void close() { }
        };
    }
}
