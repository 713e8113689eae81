/*
 * Renders text into a QR code bitmap, optionally stamps a logo in its centre, and writes the
 * result as a PNG file; it also builds cache-directory paths for such files. encodeQrToFile drives
 * the flow: ZXing yields a bit matrix, which becomes black and white pixels, passes through
 * overlayLogo and is compressed to the given path. Failures are printed or logged and reported as
 * false or null rather than thrown.
 */
package com.bratadex.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayLogo(Bitmap qrCodeBitmap, Bitmap overlayImage){

        Bitmap newBitmap = null;

        // A missing or zero-sized QR bitmap yields null, while a missing or zero-sized logo hands
        // back the QR bitmap unchanged.
        if (qrCodeBitmap == null){
            return null;
        }

        if (overlayImage == null){
            return qrCodeBitmap;
        }

        int qrCodeWidth = qrCodeBitmap.getWidth();
        int qrCodeHeight = qrCodeBitmap.getHeight();
        int logoWidth = overlayImage.getWidth();
        int logoHeight = overlayImage.getHeight();
        if (qrCodeWidth == 0 || qrCodeHeight == 0){
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0){
            return qrCodeBitmap;
        }

        // logo大小为二维码的1/5
        float scaleRate = qrCodeWidth * 1.0f / 5 / logoWidth;
        // scaleRate makes the logo a fifth of the QR width, e.g. a 500 px code and a 200 px logo
        // give 0.5. The canvas is scaled about the centre (250, 250) and the logo drawn at (150,
        // 150), so it lands centred at 100 px wide; its height uses the same factor, keeping its
        // aspect ratio.
        newBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
            canvas.scale(scaleRate, scaleRate, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(overlayImage, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure returns null, which makes encodeQrToFile skip writing and return
            // false.
            newBitmap = null;
            e.getStackTrace();
        }

        return newBitmap;
    }

    public static boolean encodeQrToFile(String content, int width, int height, Bitmap overlayImage, String savePath){
        if (content == null || "".equals(content)) {
            return false;
        }

        boolean encode = false;
        // 生成二维码图片的格式
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the strongest QR error correction, letting the code stay readable with
            // part of it hidden under the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            // pixels is row-major, so (x, y) maps to y * width + x; with width 200 the module at
            // (3, 2) is index 403. Set modules become opaque black and clear ones opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (overlayImage != null){
                qrBitmap = overlayLogo(qrBitmap, overlayImage);
            }

            if (qrBitmap != null)
                try (FileOutputStream outputStream = new FileOutputStream(savePath)) {
                    // encode is true only when PNG compression reports success; a WriterException
                    // or IOException leaves it false.
                    encode = qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encode;
    }

    public static String newQrFilePath(Context context){
        return getCacheDirPath(context) + File.separator + "qr_" + System.currentTimeMillis() + ".png";
    }

    /**
     * 获取缓存的目录路径
     */
    public static String getCacheDirPath(Context context) {
        String dirPath = null;
        if (context != null){
            // External cache is used when storage is mounted or built in, falling back to the
            // internal files dir when getExternalCacheDir returns null; otherwise the internal
            // cache dir is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    || !Environment.isExternalStorageRemovable()) {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    dirPath = externalCacheDir.getAbsolutePath();
                } else {
                    dirPath = context.getFilesDir().getAbsolutePath();
                }
            } else {
                dirPath = context.getCacheDir().getPath();
            }
        }
        else{
            Logger.logger.logError("当前的Activity为null，请传入正确的参数");
        }

        return dirPath;
    }
}
