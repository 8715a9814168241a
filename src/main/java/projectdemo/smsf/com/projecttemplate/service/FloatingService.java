/*
 * Service with two paths, chosen by the intent that starts it. Without a "data" extra, it shows
 * the floating panel through MyWindowManager. With screen-capture permission data, it becomes a
 * foreground service, opens a MediaProjection and mirrors the screen into an ImageReader. It then
 * turns the first frame into a bitmap held in the static screenBitmap, stops capturing and opens
 * CropActivity. onDestroy releases the capture and removes the panel.
 */
package projectdemo.smsf.com.projecttemplate.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

import projectdemo.smsf.com.projecttemplate.floats.MyWindowManager;
import projectdemo.smsf.com.projecttemplate.ui.activity.CropActivity;

/**
 * 普通启动时显示悬浮窗；带截屏授权（"code"、"data"）启动时截取一屏，存入 screenBitmap 后打开 CropActivity
 */
public class FloatingService extends Service {

    /**
     * Static so CropActivity can reach it; it holds the latest screenshot until the next capture
     * replaces it.
     */
    public static Bitmap screenBitmap;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The result of the capture permission request arrives as "code" together with the "data"
        // intent; a plain start carries neither.
        if (intent != null && intent.hasExtra("data")) {
            // The notification is posted before getMediaProjection, because newer Android versions
            // grant a projection only to a running foreground service.
            startForeground();
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // A missing code falls back to RESULT_CANCELED.
            mMediaProjection = manager.getMediaProjection(intent.getIntExtra("code", Activity.RESULT_CANCELED),
                    intent.getParcelableExtra("data"));
            captureScreen();
        } else {
            MyWindowManager.getInstance().createNormalView(getApplicationContext());
        }
        // The system does not restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    private void startForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later need a channel before the notification can be posted; low
            // importance shows it without sound.
            NotificationChannel channel = new NotificationChannel("capture", "截屏", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, "capture");
        } else {
            builder = new Notification.Builder(this);
        }
        // Notification id 1 ties this notification to the foreground state of the service.
        startForeground(1, builder.setSmallIcon(android.R.drawable.ic_menu_crop).setContentTitle("截屏").build());
    }

    private void captureScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // A screen-sized reader in RGBA_8888 that holds at most two frames at a time.
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // The virtual display mirrors the screen at the same size and density onto the reader's
        // surface, so every frame lands in the reader.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        // new Handler() delivers callbacks on the calling thread's looper, which is the main
        // thread when called from onStartCommand.
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Takes the newest frame and drops older ones; null means no new frame has arrived
                // yet.
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                // Rows can be wider than the image. For example, width 1080, pixel stride 4 and
                // row stride 4352 give 4352 - 4320 = 32 bytes, which is 8 extra pixels per row.
                int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
                // The temporary bitmap is widened by that padding (1088 x height in the example)
                // so that copyPixelsFromBuffer reads whole rows.
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                // The image is closed right after copying so the reader can reuse its buffer.
                image.close();
                // Crops off the padding, leaving exactly width x height.
                screenBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                // Capture stops after the first frame, so each start produces one screenshot.
                stopCapture();
                startActivity(new Intent(FloatingService.this, CropActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new Handler());
    }

    private void stopCapture() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            // The listener is removed so that frames already queued do not open another crop page.
            mImageReader.setOnImageAvailableListener(null, null);
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            // The fields are nulled after release, so a second call finds nothing left to stop.
            mMediaProjection = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers a capture that is still running when the service ends.
        stopCapture();
        MyWindowManager.getInstance().removeNormalView(getApplicationContext());
    }
}
