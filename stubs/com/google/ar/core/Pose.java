// Stand-in for ARCore: Pose, a translation and a rotation quaternion.
package com.google.ar.core;

public class Pose {
    private final float[] p;

    public Pose(float... txTyTzQxQyQzQw) { p = txTyTzQxQyQzQw; }

    public float tx() { return p[0]; }

    public float ty() { return p[1]; }

    public float tz() { return p[2]; }

    public float qx() { return p[3]; }

    public float qy() { return p[4]; }

    public float qz() { return p[5]; }

    public float qw() { return p[6]; }
}
