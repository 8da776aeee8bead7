/*
 * Holds the state every AR backend shares and turns the engine's calls into it. Requested features
 * and paused trackers are bit masks that on() combines. Each change the SDK setup depends on runs
 * the backend's configure(), which rebuilds its config from these fields. Backends fill features[]
 * in their constructors, so the support mask follows from which slots are set. A raycast stores
 * its hit here, and anchor ids are indexes into a list that only grows.
 */
package com.cocos.arbase;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

/** The backend contract CocosARImpl calls. Feature bits are 8 << FeatureType ordinal, light bit 2. */
public abstract class CocosARLibBase {
    public enum FeatureType { PlaneDetection, SceneMesh, ImageTracking, ObjectTracking, FaceTracking }

    /** By FeatureType ordinal; null where the SDK offers none. */
    protected final ARFeature<?>[] features = new ARFeature<?>[5];
    /**
     * tracking starts with every bit set except the light bit 2. With configMask 0x28, on(8) is
     * true, but on(2) stays false until enableLightEstimate(true).
     */
    protected int configMask = 0, tracking = ~2, lightingMode = 0, textureName = -1, displayRotation = 0, displayWidth = 1, displayHeight = 1;
    protected float near = 0.1f, far = 100f;
    protected boolean autoFocus = false;
    private final List<Object> anchors = new ArrayList<>();
    private Object hit = null;
    private float[] raycastPose = null;
    private int raycastTrackableId = -1;

    public Object getFeature(FeatureType type) { return features[type.ordinal()]; }

    public int getSupportMask() {
        int mask = 0;
        for (int i = 0; i < features.length; i++) {
            // ARCore's slots 0 and 2 give 8 | 32 = 0x28; AR Engine's slots 1 and 4 give 16 | 128 =
            // 0x90.
            if (features[i] != null) mask |= 8 << i;
        }
        return mask;
    }

    /** Asked for in config (light needs not) and tracked. */
    protected boolean on(int bit) { return ((configMask | 2) & tracking & bit) != 0; }

    /** -1 before the first update, else 0 tracking, 1 paused, 2 stopped. */
    protected static int state(Enum<?> trackingState) {
        // Matches by enum name, so both SDKs' tracking states map; any other name gives -1.
        return trackingState == null ? -1 : List.of("TRACKING", "PAUSED", "STOPPED").indexOf(trackingState.name());
    }

    public void configSession(int mask) {
        configMask = mask;
        configure();
    }

    protected abstract void configure();

    public void setDisplayGeometry(int displayRotation, int width, int height) {
        this.displayRotation = displayRotation;
        displayWidth = width;
        displayHeight = height;
    }

    public void setCameraClip(float near, float far) {
        this.near = near;
        this.far = far;
    }

    public void setCameraTextureName(int id) { textureName = id; }

    public void enableCameraAutoFocus(boolean enable) {
        autoFocus = enable;
        configure();
    }

    /**
     * Does not run configure(), so the SDK config sees the new light state only at the next call
     * that does.
     */
    public void enableLightEstimate(boolean enable) { tracking = enable ? tracking | 2 : tracking & ~2; }

    /** 0 ambient intensity, 1 environment lighting. */
    public void setLightingMode(int mode) {
        lightingMode = mode;
        configure();
    }

    public void resumeTracking(int bit) {
        tracking |= bit;
        configure();
    }

    public void stopTracking(int bit) {
        tracking &= ~bit;
        configure();
    }

    public float[] getCameraViewMatrix() {
        // Builds the camera-to-world matrix column-major from the quaternion (p[3..6] as x, y, z,
        // w) and the position, then inverts it. Example: a camera at y = 1.5 with no rotation has
        // 1.5 at index 13, and -1.5 after inversion.
        float[] p = getCameraPose(), view = new float[16];
        float x = p[3], y = p[4], z = p[5], w = p[6];
        Matrix.invertM(view, 0, new float[]{1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
                2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
                2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0, p[0], p[1], p[2], 1}, 0);
        return view;
    }

    /**
     * Every raycast ends here, hit or not, so a miss also clears what hitAttachAnchor() would use.
     */
    protected boolean hit(Object hit, float[] pose, int planeId) {
        this.hit = hit;
        raycastPose = pose;
        raycastTrackableId = planeId;
        return hit != null;
    }

    public float[] getRaycastPose() { return raycastPose; }

    public int getRaycastTrackableId() { return raycastTrackableId; }

    /**
     * 8 is the plane bit; planes are the only hits recorded here.
     */
    public int getRaycastTrackableType() { return hit == null ? 0 : 8; }

    public int hitAttachAnchor(int planeId) {
        // Anchors only the trackable the last raycast hit; anything else gives -1. Anchors are
        // never removed, so ids stay valid.
        if (hit == null || raycastTrackableId != planeId) return -1;
        anchors.add(anchor(hit));
        return anchors.size() - 1;
    }

    public float[] getAnchorPose(int anchorId) { return anchorId >= 0 && anchorId < anchors.size() ? anchorPose(anchors.get(anchorId)) : null; }

    public abstract void startSession();

    public abstract void closeSession();

    public abstract void resumeSession();

    public abstract void pauseSession();

    public abstract void updateSession();

    public abstract int getAPIState();

    public abstract void onBeforeRenderARBackground();

    public abstract float[] getCameraPose();

    public abstract float[] getCameraProjectionMatrix();

    public abstract float[] getCameraTexCoords();

    /** No depth from either SDK here; no light or raycast where the SDK has none. */
    public void enableCameraDepth(boolean enable) { }

    public byte[] getDepthTextureBuffer() { return null; }

    public float getAmbientIntensity() { return 0; }

    public float[] getAmbientColor() { return null; }

    public float[] getSphericalHarmonics() { return null; }

    public float[] getMainLightDirection() { return null; }

    public float[] getMainLightIntensity() { return null; }

    public boolean raycast(float x, float y, int trackableMask) { return false; }

    protected Object anchor(Object hit) { return null; }

    protected float[] anchorPose(Object anchor) { return null; }
}
