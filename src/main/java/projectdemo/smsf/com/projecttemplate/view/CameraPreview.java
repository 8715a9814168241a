/*
 * Ties the camera's lifetime to this view's surface. The constructor opens the camera,
 * surfaceCreated starts the preview, surfaceChanged restarts it, and surfaceDestroyed releases it.
 * getCameraInstance hands out the same Camera object so callers can use it while the preview runs.
 */
package projectdemo.smsf.com.projecttemplate.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：创建时打开相机，surface 出现时开始预览，surface 销毁时释放相机
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private Camera mCamera;

    public CameraPreview(Context context) {
        super(context);
        // Camera.open() with no argument takes the first back-facing camera, and it throws a
        // RuntimeException if the camera is in use elsewhere.
        mCamera = Camera.open();
        getHolder().addCallback(this);
    }

    public Camera getCameraInstance() {
        return mCamera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before the display is set again, because a size or format change
        // needs a fresh start.
        mCamera.stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.stopPreview();
        mCamera.release();
        // Nulled after release, so getCameraInstance returns null from here on instead of a
        // released camera.
        mCamera = null;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            // A failure is only logged: the view stays blank and no caller is told.
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }
}
