/*
 * An ARFeature with no additions, named for image tracking.
 */
package com.cocos.arbase;

public class ARFeatureImageTracking<T> extends ARFeature<T> {
}
