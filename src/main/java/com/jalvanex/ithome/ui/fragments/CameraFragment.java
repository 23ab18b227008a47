/*
 * Shows a live camera preview and turns each shutter event into one saved JPEG, using the legacy
 * android.hardware.Camera API. The camera opens when the surface is created, or in onResume if the
 * surface is already valid. surfaceChanged sizes and restarts the preview, and pause or surface
 * destruction releases the camera, so the camera field alone tells whether a session is held. A
 * PhotoTakenEvent on the main thread starts takePicture, and its callback writes the bytes to a
 * timestamped file and posts the result on the default EventBus. The takingPicture flag keeps a
 * second press from starting a capture while one is pending.
 */
package com.jalvanex.ithome.ui.fragments;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.entities.LiveUploadImageEntity;
import com.jalvanex.ithome.ui.LiveEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Camera preview of the live posting screen. The shutter button of LiveEditActivity posts a
 * PhotoTakenEvent; the picture is saved as a JPEG in the app's files and handed back to the
 * activity as a LiveEditActivity.PhotoEvent.
 */
public class CameraFragment extends BaseFragment implements SurfaceHolder.Callback {

    /**
     * Built in code with no layout; onResume also reads its holder to see whether a surface
     * already exists.
     */
    private SurfaceView surfaceView;
    /**
     * Null whenever no camera is held; it is set only in openCamera and cleared only in
     * releaseCamera.
     */
    private Camera camera;
    /**
     * True from takePicture until the JPEG callback runs, takePicture throws, or the camera is
     * released.
     */
    private boolean takingPicture;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering this fragment as the holder callback ties opening and releasing the camera
        // to the surface's lifetime.
        surfaceView = new SurfaceView(inflater.getContext());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause where the surface survived, surfaceCreated does not fire again, so the
        // camera is reopened here; the null check prevents a second open.
        if (camera == null && surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    public void onPause() {
        // Released before super.onPause so the device is freed whenever the fragment leaves the
        // foreground.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to configure when opening failed or the camera was already released.
        if (camera == null) return;
        try {
            // The preview is stopped before its size changes, because the size must not change
            // while the preview runs.
            camera.stopPreview();
            Camera.Parameters parameters = camera.getParameters();
            // Sizes are compared by long and short side, so a 1080x1920 portrait surface accepts a
            // supported 1920x1080 preview size.
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes(), width, height);
            if (size != null) parameters.setPreviewSize(size.width, size.height);
            // With unbounded limits every size fits, so the supported picture size with the
            // largest area is chosen.
            Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(), Integer.MAX_VALUE, Integer.MAX_VALUE);
            if (pictureSize != null) parameters.setPictureSize(pictureSize.width, pictureSize.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it, because setParameters rejects
            // unsupported values.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // Failures are only logged; the camera stays held, and onPause or surfaceDestroyed
            // still release it.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Returns at once if a camera is already held, so onResume and surfaceCreated can both
        // call this.
        if (camera != null) return;
        try {
            // Opens the first back-facing camera, and returns null on a device without one.
            camera = Camera.open();
            if (camera == null) return;
            camera.setPreviewDisplay(holder);
            // The preview starts with default parameters; surfaceChanged then applies the chosen
            // sizes and restarts it.
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees a partly opened camera so a later attempt can open it again; no toast is shown
            // while detached.
            releaseCamera();
            if (getContext() != null) {
                Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so later surface or shutter callbacks see that no camera is held.
            camera = null;
        }
        // Reset here too, so a capture interrupted by a pause cannot block shutter presses after
        // the next open.
        takingPicture = false;
    }

    /**
     * The largest size that fits in the given bounds, or the smallest one when none fits.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, int maxWidth, int maxHeight) {
        // Null tells the caller to keep the camera's current size.
        if (sizes == null || sizes.isEmpty()) return null;
        Camera.Size best = null;
        Camera.Size smallest = sizes.get(0);
        // Long and short bounds make the fit test independent of orientation.
        int maxLong = Math.max(maxWidth, maxHeight);
        int maxShort = Math.min(maxWidth, maxHeight);
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            // The smallest size by area is tracked as the fallback for when no size fits.
            if (size.width * size.height < smallest.width * smallest.height) smallest = size;
            if (longSide <= maxLong && shortSide <= maxShort
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        // Example: with bounds 100x100 and sizes 320x240 and 640x480, none fits, so 320x240 is
        // returned.
        return best != null ? best : smallest;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePhoto(PhotoTakenEvent event) {
        // A shutter press is ignored with no camera or while a capture is in progress.
        if (camera == null || takingPicture) return;
        takingPicture = true;
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    savePhoto(data);
                    takingPicture = false;
                    try {
                        // The preview stops after a capture, so it is restarted here; errors are
                        // ignored, for example when the camera was released meanwhile.
                        cam.startPreview();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // takePicture threw, so the flag is cleared to let the next press try again.
            takingPicture = false;
        }
    }

    private void savePhoto(byte[] data) {
        // A photo that arrives after detaching is dropped.
        if (getContext() == null) return;
        File dir = new File(getContext().getExternalFilesDir(null), "live");
        if (!dir.exists() && !dir.mkdirs()) {
            // The internal files directory is used when the external live directory cannot be
            // created.
            dir = getContext().getFilesDir();
        }
        // Millisecond timestamps give each capture its own file name.
        File file = new File(dir, "live_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                // Closed in finally, so the file handle is freed even when the write fails.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "照片保存失败", Toast.LENGTH_SHORT).show();
            // Returns on failure, so no PhotoEvent is posted for a file that was not written.
            return;
        }
        LiveUploadImageEntity photo = new LiveUploadImageEntity();
        photo.setPath(file.getAbsolutePath());
        // The result is sent on the default EventBus; the subscriber's thread mode decides where
        // it is handled.
        EventBus.getDefault().post(new LiveEditActivity.PhotoEvent(photo));
    }

    /**
     * Posted by the shutter button.
     */
    public static class PhotoTakenEvent {
    }
}
