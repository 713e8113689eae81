/*
 * Runs the camera across the activity lifecycle and a preview surface. The camera opens in
 * onResume or in surfaceCreated, whichever finds the surface ready, and is released in onPause.
 * Each preview frame goes to one shared QRCodeReader. Layout, ids and strings are looked up by
 * name through NKUtil, so they must exist under those names.
 */
package com.miririx.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miririx.NKLog;
import com.miririx.NKUtil;

/**
 * QR scanner started by NKBrataDex.loginByScanQrCode for request 1000. Preview frames are decoded
 * with zxing; the first QR code found ends the activity with result code 1000 and the decoded
 * text in the extra "result". Cancel ends it without a result.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Used as the result code in place of RESULT_OK, so the caller has to check for 1000.
     */
    private static final int CAPTURE_RESULT_CODE = 1000;

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume opens the
     * camera directly or waits for the callback.
     */
    private boolean hasSurface;
    private Camera camera;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NKUtil.getResourceId(this, "activity_capture", "layout"));
        statusView = (TextView) findViewById(NKUtil.getResourceId(this, "status_view", "id"));
        holder = ((SurfaceView) findViewById(NKUtil.getResourceId(this, "preview_view", "id"))).getHolder();
        findViewById(NKUtil.getResourceId(this, "scanner_cancel", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera needs the preview surface: it opens now if the surface is still there, or
        // once surfaceCreated reports it.
        if (hasSurface) {
            openCamera();
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Clearing the preview callback before release stops further frames from reaching a
        // released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // While the surface lives, the callback stays registered so surfaceDestroyed can still
        // clear hasSurface. Otherwise it is removed, because onResume adds it again and would
        // register it twice.
        if (!hasSurface) {
            holder.removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Camera.open gives null when there is no back-facing camera. That case, a busy camera
            // or a preview failure all end here: the status text shows the error string and no
            // frames arrive. A camera opened before the failure is still released in onPause.
            NKLog.MiriRix.e(e);
            statusView.setText(NKUtil.getResourceId(this, "nks_msg_camera_framework_bug", "string"));
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame at the preview size, read from the luminance plane at the start of
        // the data, without mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(CAPTURE_RESULT_CODE, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No QR code in this frame: wait for the next one.
        } finally {
            // Clears the reader's state after every attempt, found or not, before the next frame.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
