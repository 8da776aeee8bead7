// Stand-in for ARCore: Plane, a rectangle of its extents around its center pose.
package com.google.ar.core;

import java.nio.FloatBuffer;

public record Plane(Type getType, Pose getCenterPose, float getExtentX, float getExtentZ) implements Trackable {
    public enum Type { HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL }

    public Plane getSubsumedBy() { return null; }

    public FloatBuffer getPolygon() {
        float x = getExtentX / 2, z = getExtentZ / 2;
        return FloatBuffer.wrap(new float[]{x, z, x, -z, -x, -z, -x, z});
    }
}
