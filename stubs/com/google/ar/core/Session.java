// Stand-in for ARCore: Session. The example or a test puts what the camera sees in its static fields.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;

import java.util.*;

public class Session {
    public static Pose cameraPose = new Pose(0, 0, 0, 0, 0, 0, 1);
    /** A trackable taken out is STOPPED at the next update. */
    public static final List<Trackable> seen = new ArrayList<>();
    public static final List<HitResult> hits = new ArrayList<>();
    public static LightEstimate light = null;
    boolean resumed = false;
    float aspect = 1;
    private List<Trackable> last = new ArrayList<>();

    public Session(Context context) throws UnavailableArcoreNotInstalledException {
        if (ArCoreApk.getInstance().checkAvailability(context) != ArCoreApk.Availability.SUPPORTED_INSTALLED) {
            throw new UnavailableArcoreNotInstalledException();
        }
    }

    protected Session() { }

    public void configure(Config config) { }

    public void resume() { resumed = true; }

    public void pause() { resumed = false; }

    public void close() { resumed = false; }

    public void setCameraTextureName(int textureName) { }

    public void setDisplayGeometry(int rotation, int width, int height) {
        aspect = (float) width / height;
    }

    /** What the camera sees, and what it saw at the last update and no longer does. */
    protected Set<Trackable> updated() {
        Set<Trackable> updated = new LinkedHashSet<>(seen);
        updated.addAll(last);
        last = new ArrayList<>(seen);
        return updated;
    }

    public Frame update() { return new Frame(this, updated()); }
}
