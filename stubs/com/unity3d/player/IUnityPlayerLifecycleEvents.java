// Stand-in for the Unity engine's interface of the same name: the engine is not rebuilt here.
package com.unity3d.player;

/** What the Unity engine tells its host activity about the player's own lifecycle. */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
