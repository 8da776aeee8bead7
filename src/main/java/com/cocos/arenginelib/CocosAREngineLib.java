/*
 * Runs the shared backend contract on HUAWEI AR Engine, offering scene meshing and face tracking.
 * On first use, configure() creates the ARSession, and it picks face or world tracking. Each
 * updateSession() takes a new ARFrame, stores that frame's scene mesh in a field, and sorts the
 * mesh and the changed faces. Light, depth and raycast keep the base class's empty defaults.
 * Exceptions from the SDK calls reach the caller, since nothing here catches them.
 */
package com.cocos.arenginelib;

import com.cocos.arbase.*;
import com.cocos.lib.GlobalObject;
import com.huawei.hiar.*;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import static com.cocos.arbase.ARFeature.floats;

/** The backend on HUAWEI AR Engine: scene mesh and faces, what ARCore does not offer. */
public class CocosAREngineLib extends CocosARLibBase {
    private ARSession session = null;
    private ARFrame frame = null;
    /** AR Engine gives one mesh of the whole scene a frame, tracked here as mesh 0. */
    private ARSceneMesh mesh = null;
    /**
     * These functions ignore their argument and read the latest mesh field; an empty mesh counts
     * as stopped. Example: 9 vertex floats and 3 indices give info [3, 3], packed with id 0 as [0,
     * 3, 3].
     */
    private final ARFeature<Integer> meshes = new ARFeatureSceneMesh<Integer>().of(m -> mesh.getVertices().remaining() == 0,
            m -> new float[]{mesh.getVertices().remaining() / 3, mesh.getTriangleIndices().remaining()}, m -> floats(mesh.getVertices()));
    /**
     * state() == 2 is STOPPED by name; info is the 7 pose floats.
     */
    private final ARFeature<ARFace> faces = new ARFeatureFaceTracking<ARFace>().of(f -> state(f.getTrackingState()) == 2,
            f -> pose(f.getPose()), f -> floats(f.getFaceBlendShapes().getBlendShapeData()));

    public CocosAREngineLib() {
        features[1] = meshes;
        features[4] = faces;
        meshes.indices = m -> {
            IntBuffer buffer = mesh.getTriangleIndices();
            int[] indices = new int[buffer.remaining()];
            buffer.get(indices);
            return indices;
        };
    }

    static float[] pose(ARPose p) { return new float[]{p.tx(), p.ty(), p.tz(), p.qx(), p.qy(), p.qz(), p.qw()}; }

    protected void configure() {
        if (session == null) session = new ARSession(GlobalObject.getActivity());
        // The choice reads configMask alone, not the tracking bits, so only configSession()
        // switches between face and world tracking.
        ARConfigBase config = (configMask & 0x80) != 0 ? new ARFaceTrackingConfig(session) : new ARWorldTrackingConfig(session);
        config.setEnableItem(on(16) ? ARConfigBase.ENABLE_MESH : 0);
        config.setFocusMode(autoFocus ? ARConfigBase.FocusMode.AUTO_FOCUS : ARConfigBase.FocusMode.FIXED_FOCUS);
        session.configure(config);
    }

    public void startSession() { resumeSession(); }

    public void closeSession() {
        if (session != null) session.stop();
        session = null;
        frame = null;
    }

    public void resumeSession() {
        if (session != null) session.resume();
    }

    public void pauseSession() {
        if (session != null) session.pause();
    }

    public void updateSession() {
        if (session == null) return;
        session.setDisplayGeometry(displayRotation, displayWidth, displayHeight);
        frame = session.update();
        mesh = frame.acquireSceneMesh();
        // The one mesh is always item 0. Its first non-empty frame adds it, later ones update it,
        // and an empty one removes it. After that removal slot 0 is cleared, so a returning mesh
        // is added as id 1.
        meshes.sort(List.of(0));
        faces.sort(frame.getUpdatedTrackables(ARFace.class));
    }

    public int getAPIState() { return state(frame == null ? null : frame.getCamera().getTrackingState()); }

    public void onBeforeRenderARBackground() {
        if (session != null) session.setCameraTextureName(textureName);
    }

    public float[] getCameraPose() { return pose(frame.getCamera().getDisplayOrientedPose()); }

    public float[] getCameraProjectionMatrix() {
        float[] m = new float[16];
        frame.getCamera().getProjectionMatrix(m, 0, near, far);
        return m;
    }

    public float[] getCameraTexCoords() {
        FloatBuffer uv = FloatBuffer.allocate(8);
        frame.transformDisplayUvCoords(FloatBuffer.wrap(new float[]{0, 1, 0, 0, 1, 1, 1, 0}), uv);
        return uv.array();
    }
}
