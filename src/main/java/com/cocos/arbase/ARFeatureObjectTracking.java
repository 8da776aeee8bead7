package com.cocos.arbase;

/** No backend here offers objects; a library loaded by name may. */
public interface ARFeatureObjectTracking {
    void setEnable(boolean enable);

    void addObjectToLib(String objectPath);

    float[] getAddedObjectsInfo();

    float[] getUpdatedObjectsInfo();

    float[] getRemovedObjectsInfo();
}
