/*
 * Runs once on its own thread. Both sizes are fitted from the same source bitmap, then each is
 * sent to the Unity object "SdkPluginLayer" as base64 text, the large one first.
 */
package com.garratix.haxy;

import android.graphics.Bitmap;

import com.unity3d.player.UnityPlayer;

/**
 * Compresses a picked bitmap off the UI thread and sends it to Unity in the two sizes the cursor
 * branch of onActivityResult sends: ShowPhoto (500x750) and SaveMiniPhoto (60x80).
 */
public class YaSuoPicThread extends Thread {
    private final Bitmap bitmap;

    public YaSuoPicThread(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap bm = PhotoUtil.getImageFromBitmap(bitmap, 40, 500f, 750f);
        Bitmap bm50 = PhotoUtil.getImageFromBitmap(bitmap, 40, 60f, 80f);
        // A null result becomes an empty string in getBitmapStrBase64, so Unity still receives
        // both messages.
        UnityPlayer.UnitySendMessage("SdkPluginLayer", "ShowPhoto", PhotoUtil.getBitmapStrBase64(bm));
        UnityPlayer.UnitySendMessage("SdkPluginLayer", "SaveMiniPhoto", PhotoUtil.getBitmapStrBase64(bm50));
    }
}
