/*
 * Shows a camera preview and scans it for a QR code, one frame at a time. The camera opens once
 * the preview surface exists and the activity is resumed, and closes on pause or when the surface
 * is destroyed. Each frame is requested with a one-shot callback and decoded on a new background
 * thread. The result goes back to the UI thread, which either finishes with the code or asks for
 * the next frame.
 */
package com.galvano.kaolakids.android.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫二维码：相机预览帧用ZXing解码，成功后返回 resultCode 222 + "goods_ship_code"
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.preview_view)
    SurfaceView previewView;

    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reopens the camera only
     * while this is true, because on the first resume the surface may not exist yet.
     */
    private boolean hasSurface = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera(previewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        // Stops a second open when both onResume and surfaceCreated fire for the same showing.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // This rotates only the displayed preview; the frame bytes keep the sensor's
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Asks for a single frame, and the next one is requested only after a decode fails, so
            // at most one decode runs at a time.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            T.showShort(getApplicationContext(), "无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (camera == null) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            setResult(222, new Intent().putExtra("goods_ship_code", text));
                            finish();
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this); // 下一帧
                        }
                    }
                });
            }
        }.start();
    }

    private static String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }
}
