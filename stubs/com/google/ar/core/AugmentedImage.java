// Stand-in for ARCore: AugmentedImage, a library image the camera sees.
package com.google.ar.core;

public record AugmentedImage(int getIndex, Pose getCenterPose, float getExtentX, float getExtentZ) implements Trackable {
}
