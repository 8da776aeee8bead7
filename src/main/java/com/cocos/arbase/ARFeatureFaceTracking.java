package com.cocos.arbase;

public interface ARFeatureFaceTracking {
    void setEnable(boolean enable);

    float[] getAddedFacesInfo();

    float[] getUpdatedFacesInfo();

    float[] getRemovedFacesInfo();

    float[] getBlendShapesOf(int faceId);
}
