// Stand-in for ARCore: Camera, a 60 degree pinhole camera at the pose the session holds.
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {
    private final Session session;

    protected Camera(Session session) { this.session = session; }

    public Pose getDisplayOrientedPose() { return Session.cameraPose; }

    public TrackingState getTrackingState() { return session.resumed ? TrackingState.TRACKING : TrackingState.PAUSED; }

    public void getProjectionMatrix(float[] dest, int offset, float near, float far) { Matrix.perspectiveM(dest, offset, 60, session.aspect, near, far); }
}
