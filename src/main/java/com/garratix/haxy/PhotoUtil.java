/*
 * Shrinks images in stages and turns them into base64 JPEG text. getImageFromPath first reads only
 * the file's bounds and picks a power-of-two subsample that keeps the decode at least box-sized.
 * It then hands the decode to getImageFromBitmap, which scales it to fit and round-trips it
 * through JPEG. getBitmapStrBase64 compresses once more for sending.
 */
package com.garratix.haxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Photo helpers for the camera and gallery results: images are scaled to fit a box and JPEG
 * compressed before they are sent to Unity as base64 text.
 */
public class PhotoUtil {
    /**
     * Quality of the JPEG that getBitmapStrBase64 sends, the same the callers compress with.
     */
    private static final int BASE64_QUALITY = 40;

    /**
     * Decodes the file subsampled to about the box, then fits and compresses it as
     * getImageFromBitmap does. Returns null when the file does not decode.
     */
    public static Bitmap getImageFromPath(String path, int quality, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight. A file that
        // fails to decode leaves them at -1, so for a positive box the loop below keeps sample
        // size 1.
        BitmapFactory.decodeFile(path, options);
        // Doubles the sample size while the next halving would still cover the box. Example: a
        // 4000x3000 file in a 500x750 box gives 2, then 4 (1000x750), and stops before 8 because
        // 3000/8 = 375 is under 750.
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : getImageFromBitmap(bitmap, quality, width, height);
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it fits width x height, then returns
     * it as decoded from a JPEG at the given quality.
     */
    public static Bitmap getImageFromBitmap(Bitmap bitmap, int quality, float width, float height) {
        // The smaller ratio makes both sides fit, and the cap at 1 means a smaller image is never
        // enlarged. The 1000x750 decode above gives min(0.5, 1.0) = 0.5, so it becomes 500x375.
        float scale = Math.min(1f, Math.min(width / bitmap.getWidth(), height / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] jpeg = out.toByteArray();
        // Decoding the JPEG bytes back means the returned bitmap already carries the loss of the
        // requested quality.
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * The bitmap as a base64 JPEG; an empty string for no bitmap.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, BASE64_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
