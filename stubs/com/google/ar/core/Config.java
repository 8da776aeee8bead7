// Stand-in for ARCore: Config.
package com.google.ar.core;

public class Config {
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, HORIZONTAL_AND_VERTICAL, VERTICAL }

    public enum FocusMode { FIXED, AUTO }

    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }

    public Config(Session session) { }

    /**
     * Ignores each setting; ARCore's Config stores it for session.configure().
     */
    public Config setPlaneFindingMode(PlaneFindingMode mode) { return this; }

    public Config setFocusMode(FocusMode mode) { return this; }

    public Config setLightEstimationMode(LightEstimationMode mode) { return this; }

    public Config setAugmentedImageDatabase(AugmentedImageDatabase database) { return this; }
}
