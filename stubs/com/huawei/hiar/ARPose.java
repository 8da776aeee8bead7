// Stand-in for AR Engine: ARPose, on the ARCore stand-in's pose.
package com.huawei.hiar;

import com.google.ar.core.Pose;

public class ARPose extends Pose {
    public ARPose(float... txTyTzQxQyQzQw) { super(txTyTzQxQyQzQw); }
}
