// Stand-in for AR Engine: ARFace, with ARFaceBlendShapes.
package com.huawei.hiar;

import java.nio.FloatBuffer;

public record ARFace(ARPose getPose, float... blendShapes) implements ARTrackable {
    public interface ARFaceBlendShapes {
        FloatBuffer getBlendShapeData();
    }

    public ARFaceBlendShapes getFaceBlendShapes() { return () -> FloatBuffer.wrap(blendShapes); }
}
