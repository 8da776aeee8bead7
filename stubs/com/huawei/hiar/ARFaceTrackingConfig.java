// Stand-in for AR Engine: ARFaceTrackingConfig.
package com.huawei.hiar;

public class ARFaceTrackingConfig extends ARConfigBase {
    public ARFaceTrackingConfig(ARSession session) { }
}
