package com.cocos.arbase;

public interface ARFeatureImageTracking {
    void setEnable(boolean enable);

    /** A physicalSize of 0 or less leaves the width to the SDK. */
    void addImageToLib(String imagePath, float physicalSize);

    void setMaxTrackingNumber(int maxNumber);

    float[] getAddedImagesInfo();

    float[] getUpdatedImagesInfo();

    float[] getRemovedImagesInfo();
}
