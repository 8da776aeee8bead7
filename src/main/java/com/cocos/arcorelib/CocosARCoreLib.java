/*
 * Runs the shared backend contract on ARCore, offering plane detection and image tracking. On
 * first use, configure() creates the Session and image database, then rebuilds the whole Config
 * from the base class's masks and settings, so every feature change goes through it. Each
 * updateSession() takes a new Frame and sorts the planes and images it reports as changed; camera,
 * light and raycast reads then use that frame. While session is null, the lifecycle calls do
 * nothing and the support mask is 0.
 */
package com.cocos.arcorelib;

import android.graphics.Bitmap;
import android.util.Log;

import com.cocos.arbase.*;
import com.cocos.lib.GlobalObject;
import com.google.ar.core.*;

import java.nio.FloatBuffer;

import static com.cocos.arbase.ARFeature.floats;
import static com.cocos.arbase.ARFeature.join;

/** The backend on ARCore: planes and images. */
public class CocosARCoreLib extends CocosARLibBase {
    /**
     * Indexed by planes.mode: 0 off, 1 horizontal, 2 vertical, 3 both. This order differs from the
     * enum's, so the mode is not an ordinal.
     */
    private static final Config.PlaneFindingMode[] PLANE_MODES = {Config.PlaneFindingMode.DISABLED,
            Config.PlaneFindingMode.HORIZONTAL, Config.PlaneFindingMode.VERTICAL, Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL};
    private Session session = null;
    private Frame frame = null;
    private AugmentedImageDatabase imageDatabase = null;
    /**
     * A plane merged into another counts as stopped, so a known one is reported removed. Info is
     * [type ordinal, 7 pose floats, extent x, extent z], so each packed plane takes 11 floats with
     * its id.
     */
    private final ARFeature<Plane> planes = new ARFeaturePlaneDetection<Plane>().of(p -> p.getTrackingState() == TrackingState.STOPPED || p.getSubsumedBy() != null,
            p -> join(join(new float[]{p.getType().ordinal()}, pose(p.getCenterPose())), p.getExtentX(), p.getExtentZ()), p -> floats(p.getPolygon()));
    private final ARFeature<AugmentedImage> images = new ARFeatureImageTracking<AugmentedImage>() {
        // Needs configure() to have created imageDatabase first. A size of zero or less adds the
        // image with no physical width, and configure() then hands the grown database to a new
        // Config.
        protected void addImage(String name, Bitmap bitmap, float physicalSize) {
            if (physicalSize > 0) {
                imageDatabase.addImage(name, bitmap, physicalSize);
            } else {
                imageDatabase.addImage(name, bitmap);
            }
            configure();
        }
    }.of(i -> i.getTrackingState() == TrackingState.STOPPED,
            i -> join(join(new float[]{i.getIndex()}, pose(i.getCenterPose())), i.getExtentX(), i.getExtentZ()), null);

    public CocosARCoreLib() {
        features[0] = planes;
        features[2] = images;
        planes.reconfigure = this::configure;
    }

    static float[] pose(Pose p) { return new float[]{p.tx(), p.ty(), p.tz(), p.qx(), p.qy(), p.qz(), p.qw()}; }

    public int getSupportMask() { return session == null ? 0 : super.getSupportMask(); }

    protected void configure() {
        try {
            if (session == null) {
                session = new Session(GlobalObject.getActivity());
                imageDatabase = new AugmentedImageDatabase(session);
            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "no ARCore session: " + e);
            return;
        }
        Config config = new Config(session);
        // Example: configMask 0x28 with the default mode 3 gives HORIZONTAL_AND_VERTICAL;
        // stopTracking(8) turns it into DISABLED.
        config.setPlaneFindingMode(PLANE_MODES[on(8) ? planes.mode : 0]);
        config.setAugmentedImageDatabase(on(32) ? imageDatabase : null);
        config.setFocusMode(autoFocus ? Config.FocusMode.AUTO : Config.FocusMode.FIXED);
        config.setLightEstimationMode(!on(2) ? Config.LightEstimationMode.DISABLED
                : lightingMode == 1 ? Config.LightEstimationMode.ENVIRONMENTAL_HDR : Config.LightEstimationMode.AMBIENT_INTENSITY);
        session.configure(config);
    }

    public void startSession() { resumeSession(); }

    public void closeSession() {
        if (session != null) session.close();
        // A later configure() builds a new session with an empty image database, so images must be
        // added again.
        session = null;
        frame = null;
    }

    public void resumeSession() {
        try {
            if (session != null) session.resume();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "resume failed: " + e);
        }
    }

    public void pauseSession() {
        if (session != null) session.pause();
    }

    public void updateSession() {
        if (session == null) return;
        session.setDisplayGeometry(displayRotation, displayWidth, displayHeight);
        try {
            // On failure, frame and the feature lists keep the previous update's contents.
            frame = session.update();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "update failed: " + e);
            return;
        }
        planes.sort(frame.getUpdatedTrackables(Plane.class));
        images.sort(frame.getUpdatedTrackables(AugmentedImage.class));
    }

    public int getAPIState() { return state(frame == null ? null : frame.getCamera().getTrackingState()); }

    public void onBeforeRenderARBackground() {
        if (session != null) session.setCameraTextureName(textureName);
    }

    /**
     * This and the reads below need a non-null frame, which only a successful updateSession()
     * sets.
     */
    public float[] getCameraPose() { return pose(frame.getCamera().getDisplayOrientedPose()); }

    public float[] getCameraProjectionMatrix() {
        float[] m = new float[16];
        frame.getCamera().getProjectionMatrix(m, 0, near, far);
        return m;
    }

    public float[] getCameraTexCoords() {
        FloatBuffer uv = FloatBuffer.allocate(8);
        frame.transformDisplayUvCoords(FloatBuffer.wrap(new float[]{0, 1, 0, 0, 1, 1, 1, 0}), uv);
        // array() returns the whole backing array, so the buffer's position after the transform
        // does not matter.
        return uv.array();
    }

    public float getAmbientIntensity() { return frame.getLightEstimate().getPixelIntensity(); }

    public float[] getAmbientColor() {
        float[] color = new float[4];
        frame.getLightEstimate().getColorCorrection(color, 0);
        return color;
    }

    public float[] getSphericalHarmonics() { return frame.getLightEstimate().getEnvironmentalHdrAmbientSphericalHarmonics(); }

    public float[] getMainLightDirection() { return frame.getLightEstimate().getEnvironmentalHdrMainLightDirection(); }

    public float[] getMainLightIntensity() { return frame.getLightEstimate().getEnvironmentalHdrMainLightIntensity(); }

    public boolean raycast(float x, float y, int trackableMask) {
        // Takes the first plane in result order. Without bit 8 in the mask nothing counts, so a
        // mask of 0x20 always misses. idOf() may give a plane an id before sort() has reported it.
        for (HitResult h : frame.hitTest(x, y)) {
            if ((trackableMask & 8) != 0 && h.getTrackable() instanceof Plane) {
                return hit(h, pose(h.getHitPose()), planes.idOf((Plane) h.getTrackable()));
            }
        }
        return hit(null, null, -1);
    }

    protected Object anchor(Object hit) { return ((HitResult) hit).createAnchor(); }

    protected float[] anchorPose(Object anchor) { return pose(((Anchor) anchor).getPose()); }
}
