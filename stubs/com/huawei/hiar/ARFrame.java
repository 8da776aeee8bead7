// Stand-in for AR Engine: ARFrame, on the ARCore stand-in's frame.
package com.huawei.hiar;

import com.google.ar.core.Frame;
import com.google.ar.core.Trackable;

import java.util.Collection;

public class ARFrame extends Frame {
    ARFrame(ARSession session, Collection<Trackable> updated) { super(session, updated); }

    public ARCamera getCamera() { return new ARCamera((ARSession) session); }

    public ARSceneMesh acquireSceneMesh() { return ARSession.mesh; }
}
