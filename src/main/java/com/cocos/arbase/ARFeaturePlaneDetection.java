package com.cocos.arbase;

public interface ARFeaturePlaneDetection {
    void setEnable(boolean enable);

    /** 1 horizontal, 2 vertical, 3 both. */
    void setPlaneDetectionMode(int mode);

    float[] getAddedPlanesInfo();

    float[] getUpdatedPlanesInfo();

    float[] getRemovedPlanesInfo();

    float[] getPolygonOf(int planeId);
}
