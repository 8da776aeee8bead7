/*
 * Plain ARFeature subclass; the type alone marks plane detection.
 */
package com.cocos.arbase;

public class ARFeaturePlaneDetection<T> extends ARFeature<T> {
}
