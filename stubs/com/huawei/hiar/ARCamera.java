// Stand-in for AR Engine: ARCamera, on the ARCore stand-in's camera.
package com.huawei.hiar;

import com.google.ar.core.Camera;

public class ARCamera extends Camera {
    ARCamera(ARSession session) { super(session); }

    public ARPose getDisplayOrientedPose() { return ARSession.cameraPose; }
}
