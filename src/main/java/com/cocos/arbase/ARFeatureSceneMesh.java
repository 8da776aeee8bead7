package com.cocos.arbase;

/** Mesh data is read between requireSceneMesh, which gives the ids that can be read, and endRequireSceneMesh. */
public interface ARFeatureSceneMesh {
    void setEnable(boolean enable);

    float[] getAddedSceneMesh();

    float[] getUpdatedSceneMesh();

    float[] getRemovedSceneMesh();

    int[] requireSceneMesh();

    float[] getSceneMeshVertices(int meshId);

    int[] getSceneMeshTriangleIndices(int meshId);

    void endRequireSceneMesh();
}
