/*
 * Static image helpers for the share channels: one fetches a bitmap over HTTP, one posts a modal
 * dialog onto the UI thread, and two encode a Bitmap into JPEG or PNG bytes. The JPEG path shrinks
 * its output to at most 32 KB, first by lowering quality and then by halving the size, and logs
 * each size through the shared Logger. The methods share no state and can be called in any order.
 */
package com.bratadex.sharesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {

    /**
     * Yields null when the URL is malformed, the connection fails or the server does not answer
     * 200, since the stream then stays null and BitmapFactory.decodeStream returns null for a null
     * or undecodable stream.
     */
    static Bitmap downloadBitmap(String bitmapUrl){

        InputStream stream = null;

        try {
            URL imgurl = new URL(bitmapUrl);
            HttpURLConnection connection = (HttpURLConnection) imgurl.openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = connection.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return BitmapFactory.decodeStream(stream);
    }

    static void showAlert(final Activity activity, final String title, final String message) {
        if (activity != null) {
            // The dialog is built inside runOnUiThread, so callers on any thread can use this;
            // with a null activity nothing is shown.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Not cancelable, so back presses and outside taps don't close it, and the key
                    // listener also swallows the search key, leaving the OK button as the way out.
                    builder.setCancelable(false);
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_SEARCH;
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
        }
    }

    /**
     * 根据压缩图片，针对本APP约定为32KB
     */
    static byte[] compressToJpeg(Bitmap bmp) {
        int MIN = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int baosLength = baos.toByteArray().length;
        Logger.logger.debug("bmp original length :" + baos.toByteArray().length);
        // Anything under 32768 bytes at quality 100 returns here; exactly 32768 is also returned
        // at quality 100, since both loops below need more than that.
        if (baosLength < 32 * 1024) {
            return baos.toByteArray();
        }
        // 通过质量压缩计算压缩比例
        int options = 20;
        // Tries qualities 20, 10 and 0 in that order and stops at the first that fits; options
        // falls to -10 after the quality-0 pass, which ends the loop.
        while (baosLength > 32 * 1024 && options >= MIN) {
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            baosLength = baos.toByteArray().length;
            Logger.logger.debug("bmp compress option length :" + baos.toByteArray().length);
            options -= 10;
        }
        // 未能通过质量压缩到达指定大小，则进行长宽同等比例压缩
        while (baosLength > 32 * 1024) {
            // Each pass decodes the last encoded bytes, halves both sides with integer division
            // and re-encodes at quality 100, e.g. 800x600 becomes 400x300, then 200x150, until the
            // result fits.
            Bitmap resultBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
            int w = resultBitmap.getWidth() / 2;
            int h = resultBitmap.getHeight() / 2;
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, w, h, true);
            baos.reset();
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baosLength = baos.toByteArray().length;
            Logger.logger.debug("bmp compress scale length :" + baos.toByteArray().length);
        }
        Logger.logger.debug("bmp compress length :" + baos.toByteArray().length);
        return baos.toByteArray();
    }

    /**
     * 将Bitmap转码为byte[]
     */
    static byte[] compressToPng(Bitmap startBmp, boolean needRecycle) {
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored; the bitmap is recycled only after
        // compress has written its bytes, and the caller must not use it again when needRecycle is
        // true.
        startBmp.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
        if (needRecycle) {
            startBmp.recycle();
        }

        byte[] results = outputstream.toByteArray();
        try {
            outputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
}
