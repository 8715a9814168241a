/*
 * Singleton that owns the floating button panel shown over other apps. createNormalView inflates
 * the panel once, wires its two buttons to broadcasts and adds it to the window manager.
 * removeNormalView takes the panel off the screen and clears the field so it can be shown again.
 * The normalView field is the only state and records whether the panel is on screen.
 */
package projectdemo.smsf.com.projecttemplate.floats;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import projectdemo.smsf.com.projecttemplate.R;

/**
 * 悬浮窗：放大镜按钮发送广播 "Magnifier"，截屏识别按钮发送 "CropShow"
 */
public class MyWindowManager {

    private static MyWindowManager instance;
    private View normalView;

    public static synchronized MyWindowManager getInstance() {
        // Created lazily under the class lock, so every caller shares one normalView.
        if (instance == null) {
            instance = new MyWindowManager();
        }
        return instance;
    }

    public void createNormalView(final Context context) {
        // Repeated calls while the panel is shown are ignored, so at most one panel is added.
        if (normalView != null) {
            return;
        }
        // No parent is given; the layout comes from the WindowManager.LayoutParams passed to
        // addView.
        normalView = LayoutInflater.from(context).inflate(R.layout.float_normal_view, null);
        normalView.findViewById(R.id.float_magnifier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only sends a broadcast; BroadCastReceiver turns the action into an
                // activity start.
                context.sendBroadcast(new Intent("Magnifier"));
            }
        });
        normalView.findViewById(R.id.float_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.sendBroadcast(new Intent("CropShow"));
            }
        });
        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlays, and adding
        // one needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE leaves key input and
        // focus with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Places the panel at the end edge of the screen, centered vertically.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        getWindowManager(context).addView(normalView, params);
    }

    public void removeNormalView(Context context) {
        if (normalView != null) {
            // The field is reset after removal so that a later createNormalView adds a fresh view.
            getWindowManager(context).removeView(normalView);
            normalView = null;
        }
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
