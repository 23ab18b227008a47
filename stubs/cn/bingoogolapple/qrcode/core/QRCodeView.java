// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode.core.QRCodeView): not served. A camera preview (the
// platform Camera API) with a scan box; preview frames are handed to the subclass for decoding.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Camera camera;
    protected Delegate delegate;
    private final SurfaceView surfaceView;
    private final ScanBoxView scanBoxView;
    private boolean surfaceReady;
    private boolean spotting;
    private boolean decoding;
    private boolean lastDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // In this stub the scan box is built without the layout's attributes. The library's
        // QRCodeView hands them to its ScanBoxView to configure how it looks.
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void showScanRect() {
        scanBoxView.setVisibility(VISIBLE);
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void startCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            return;
        }
        camera.setDisplayOrientation(90);
        if (surfaceReady) startPreview(surfaceView.getHolder());
    }

    public void stopCamera() {
        stopSpot();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startSpot() {
        spotting = true;
        if (camera != null) camera.setOneShotPreviewCallback(this);
    }

    public void stopSpot() {
        spotting = false;
        if (camera != null) camera.setOneShotPreviewCallback(null);
    }

    public void openFlashlight() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (camera == null) return;
        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(mode);
            camera.setParameters(p);
        } catch (Exception ignored) {
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes a picture file off the main thread and reports the text (null when none was found). */
    public void decodeQRCode(final String picturePath) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                return bitmap == null ? null : processBitmapData(bitmap);
            }

            @Override
            protected void onPostExecute(String result) {
                if (delegate != null) delegate.onScanQRCodeSuccess(result);
            }
        }.execute();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            try {
                Camera.Parameters p = camera.getParameters();
                if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(p);
                }
            } catch (Exception ignored) {
            }
            if (spotting) camera.setOneShotPreviewCallback(this);
        } catch (IOException e) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) camera.stopPreview();
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera cam) {
        if (!spotting || decoding || camera == null) return;
        final Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean dark = averageLuma(data, size.width * size.height) < 60;
                final String result = processData(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (delegate == null) return;
                        if (dark != lastDark) {
                            lastDark = dark;
                            delegate.onCameraAmbientBrightnessChanged(dark);
                        }
                        if (result != null) {
                            spotting = false;
                            delegate.onScanQRCodeSuccess(result);
                        } else if (spotting && camera != null) {
                            camera.setOneShotPreviewCallback(QRCodeView.this);
                        }
                    }
                });
            }
        }, "QRCodeView-decode").start();
    }

    private static int averageLuma(byte[] data, int count) {
        long sum = 0;
        int step = Math.max(1, count / 1000);
        int n = 0;
        for (int i = 0; i < count && i < data.length; i += step) {
            sum += data[i] & 0xFF;
            n++;
        }
        return n == 0 ? 0 : (int) (sum / n);
    }

    /** Decodes an NV21 preview frame; null when nothing was found. */
    protected abstract String processData(byte[] data, int width, int height);

    /** Decodes a bitmap; null when nothing was found. */
    protected abstract String processBitmapData(Bitmap bitmap);
}
