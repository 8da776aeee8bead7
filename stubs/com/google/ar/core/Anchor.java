// Stand-in for ARCore: Anchor.
package com.google.ar.core;

public record Anchor(Pose getPose) {
}
