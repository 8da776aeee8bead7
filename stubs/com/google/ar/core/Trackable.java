// Stand-in for ARCore: Trackable, tracked while the camera sees it.
package com.google.ar.core;

public interface Trackable {
    default TrackingState getTrackingState() { return Session.seen.contains(this) ? TrackingState.TRACKING : TrackingState.STOPPED; }
}
