// Stand-in for AR Engine: ARFace, with ARFaceBlendShapes; an ARCore stand-in trackable.
package com.huawei.hiar;

import com.google.ar.core.Trackable;

import java.nio.FloatBuffer;

public record ARFace(ARPose getPose, float... blendShapes) implements Trackable {
    public interface ARFaceBlendShapes {
        FloatBuffer getBlendShapeData();
    }

    public ARFaceBlendShapes getFaceBlendShapes() { return () -> FloatBuffer.wrap(blendShapes); }
}
