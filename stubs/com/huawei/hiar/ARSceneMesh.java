// Stand-in for AR Engine: ARSceneMesh, the mesh of the scene at one frame.
package com.huawei.hiar;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public record ARSceneMesh(float[] vertices, int[] triangleIndices) {
    public FloatBuffer getVertices() { return FloatBuffer.wrap(vertices); }

    public IntBuffer getTriangleIndices() { return IntBuffer.wrap(triangleIndices); }
}
