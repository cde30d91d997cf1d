// Stand-in for the Unity engine's MultiWindowSupport: the engine is not rebuilt here.
package com.unity3d.player;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/** Tells the activity which of its callbacks pause and resume the player in multi-window mode. */
public class MultiWindowSupport {
    // The multi-window mode each activity was in at its last onPause.
    private static final Map<Activity, Boolean> savedModes = new WeakHashMap<>();

    public static boolean getAllowResizableWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static void saveMultiWindowMode(Activity activity) {
        savedModes.put(activity, activity.isInMultiWindowMode());
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !Boolean.TRUE.equals(savedModes.get(activity)) && activity.isInMultiWindowMode();
    }
}
