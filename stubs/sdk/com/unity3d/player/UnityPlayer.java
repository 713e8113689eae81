/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt here): a plain
 * FrameLayout that records each UnitySendMessage the Java side sends to the game scripts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent, oldest first, as {gameObject, method, text}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + " " + text);
        messages.add(new String[] {gameObject, method, text});
    }

    /**
     * These engine calls do nothing here, where Unity's own quit, pause or resume the player.
     */
    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
