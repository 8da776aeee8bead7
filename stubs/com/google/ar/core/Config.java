// Stand-in for ARCore: Config.
package com.google.ar.core;

public class Config {
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, HORIZONTAL_AND_VERTICAL, VERTICAL }

    public enum FocusMode { FIXED, AUTO }

    public enum DepthMode { DISABLED, AUTOMATIC }

    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }

    DepthMode depthMode = DepthMode.DISABLED;
    LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
    AugmentedImageDatabase augmentedImageDatabase = null;

    public Config(Session session) { }

    public Config setPlaneFindingMode(PlaneFindingMode mode) { return this; }

    public Config setFocusMode(FocusMode mode) { return this; }

    public Config setDepthMode(DepthMode mode) { depthMode = mode; return this; }

    public Config setLightEstimationMode(LightEstimationMode mode) { lightEstimationMode = mode; return this; }

    public Config setAugmentedImageDatabase(AugmentedImageDatabase database) { augmentedImageDatabase = database; return this; }
}
