// Plain stand-in for the game engine's JsbBridgeWrapper: carries events between the script and Java.
package com.cocos.lib;

import java.util.List;
import java.util.Map;
import java.util.concurrent.*;
import java.util.function.Consumer;

public class JsbBridgeWrapper {
    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, Consumer<String>> listeners = new ConcurrentHashMap<>();
    /** What reached the script, as event:arg. */
    public final List<String> sentToScript = new CopyOnWriteArrayList<>();

    public static JsbBridgeWrapper getInstance() { return instance; }

    public void addScriptEventListener(String eventName, Consumer<String> listener) { listeners.put(eventName, listener); }

    public void dispatchEventToScript(String eventName, String arg) { sentToScript.add(eventName + ":" + arg); }

    /** The script sends an event to Java. */
    public void dispatchEventToNative(String eventName, String arg) { listeners.get(eventName).accept(arg); }
}
