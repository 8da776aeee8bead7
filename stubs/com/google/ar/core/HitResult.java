// Stand-in for ARCore: HitResult.
package com.google.ar.core;

public record HitResult(Pose getHitPose, Trackable getTrackable) {
    public Anchor createAnchor() { return new Anchor(getHitPose); }
}
