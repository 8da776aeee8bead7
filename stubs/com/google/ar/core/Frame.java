// Stand-in for ARCore: Frame, what the session's camera sees.
package com.google.ar.core;

import java.nio.FloatBuffer;
import java.util.*;
import java.util.stream.Collectors;

public class Frame {
    protected final Session session;
    private final Collection<Trackable> updated;

    protected Frame(Session session, Collection<Trackable> updated) {
        this.session = session;
        this.updated = updated;
    }

    public Camera getCamera() { return new Camera(session); }

    public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> type) {
        return updated.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * Ignores x and y, unlike ARCore, which tests at that point.
     */
    public List<HitResult> hitTest(float x, float y) { return Session.hits; }

    public void transformDisplayUvCoords(FloatBuffer uvCoords, FloatBuffer outUvCoords) { outUvCoords.put(uvCoords); }

    public LightEstimate getLightEstimate() { return Session.light; }
}
