// Stand-in for the Unity engine's player view: the engine is not rebuilt here. It renders nothing,
// takes all input and logs every call it receives, so a run shows what the engine was told.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Only logs the command line here, unlike Unity, whose player view starts the engine and
        // renders the game.
        Log.d(TAG, "start " + ((Activity) context).getIntent().getStringExtra("unity"));
    }

    /** Delivers a message to a method of a game object in the running game. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs the call here, unlike Unity, which delivers the message to the named method of
        // the named game object.
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged orientation=" + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.d(TAG, "injectEvent " + event);
        return true;
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent " + intent);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown " + keyCode);
        return true;
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp " + keyCode);
        return true;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent " + MotionEvent.actionToString(event.getAction()));
        return true;
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event) {
        Log.d(TAG, "onGenericMotionEvent " + MotionEvent.actionToString(event.getAction()));
        return true;
    }
}
