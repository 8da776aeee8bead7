// Plain stand-in for the game engine's JsbBridgeWrapper: carries events between the script and Java.
package com.cocos.lib;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, OnScriptEventListener> listeners = new ConcurrentHashMap<>();
    /** What reached the script, as event:arg. */
    public final List<String> sentToScript = new CopyOnWriteArrayList<>();

    public static JsbBridgeWrapper getInstance() { return instance; }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) { listeners.put(eventName, listener); }

    public void dispatchEventToScript(String eventName, String arg) { sentToScript.add(eventName + ":" + arg); }

    /** The script sends an event. */
    public void dispatchEventToNative(String eventName, String arg) { listeners.get(eventName).onScriptEvent(arg); }
}
