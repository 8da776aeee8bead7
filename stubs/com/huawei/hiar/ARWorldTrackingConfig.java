// Stand-in for AR Engine: ARWorldTrackingConfig.
package com.huawei.hiar;

public class ARWorldTrackingConfig extends ARConfigBase {
    public ARWorldTrackingConfig(ARSession session) { }
}
