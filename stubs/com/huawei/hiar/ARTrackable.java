// Stand-in for AR Engine: ARTrackable, on the ARCore stand-in's trackable: tracked while the camera sees it.
package com.huawei.hiar;

import com.google.ar.core.Trackable;

public interface ARTrackable extends Trackable {
}
