// Plain stand-in for the game engine's GlobalObject: the activity the engine runs in.
package com.cocos.lib;

import android.app.Activity;

public class GlobalObject {
    private static Activity activity = null;

    public static void setActivity(Activity activity) { GlobalObject.activity = activity; }

    public static Activity getActivity() { return activity; }
}
