// Stand-in for AR Engine: ARConfigBase.
package com.huawei.hiar;

/**
 * In this stub, setEnableItem and setFocusMode ignore their arguments, unlike AR Engine, where
 * they change the session configuration.
 */
public abstract class ARConfigBase {
    public enum FocusMode { FIXED_FOCUS, AUTO_FOCUS }

    public static final long ENABLE_MESH = 2;

    public void setEnableItem(long item) { }

    public void setFocusMode(FocusMode mode) { }
}
