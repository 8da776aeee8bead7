/*
 * Adds nothing to ARFeature; only the type marks face tracking.
 */
package com.cocos.arbase;

public class ARFeatureFaceTracking<T> extends ARFeature<T> {
}
