/*
 * Nothing beyond ARFeature; the type only names scene meshes.
 */
package com.cocos.arbase;

public class ARFeatureSceneMesh<T> extends ARFeature<T> {
}
