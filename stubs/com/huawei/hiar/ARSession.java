// Stand-in for AR Engine: ARSession, on the ARCore stand-in's; what the camera sees goes in static fields.
package com.huawei.hiar;

import android.content.Context;

import com.google.ar.core.Session;

public class ARSession extends Session {
    public static ARPose cameraPose = new ARPose(0, 0, 0, 0, 0, 0, 1);
    public static ARSceneMesh mesh = new ARSceneMesh(new float[0], new int[0]);

    public ARSession(Context context) { }

    public void configure(ARConfigBase config) { }

    public void stop() { close(); }

    public ARFrame update() { return new ARFrame(this, updated()); }
}
