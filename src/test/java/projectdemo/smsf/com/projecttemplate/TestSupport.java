/*
 * Shared helpers for the tests. launch and next follow the app's own activity starts, and start
 * builds each activity on a device that reports OpenGL ES 2.0. waitFor pumps the main looper so
 * work from background threads gets delivered, and textBitmap and png produce test pictures.
 * server runs a separate Java process and waits for its port, and visibleTexts walks a view tree.
 * Tests typically chain launch, then next for each screen opened, then waitFor.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts screens the way the app does, waits for background work, draws test images, runs the stand-in server. */
final class TestSupport {

    /** Launches the activity that the manifest marks as launcher and follows it to the screen it opens. */
    @SuppressWarnings("unchecked")
    static MainActivity launch() {
        // The package manager resolves the launcher intent; its component names the first screen.
        // launch starts it and then follows the first activity it starts, which must be
        // MainActivity.
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return next(start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent), MainActivity.class);
        } catch (ClassNotFoundException e) {
            // A missing launcher class is rethrown unchecked, so callers need not declare
            // ClassNotFoundException.
            throw new IllegalStateException(e);
        }
    }

    /** Starts an activity on a device that reports OpenGL ES 2.0 (GPUImage needs it). */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // get creates the activity before any lifecycle call. The device configuration is set on
        // its ActivityManager before setup, so onCreate already sees it. reqGlEsVersion keeps the
        // major version in the upper 16 bits, so 0x20000 means 2.0.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        return controller.setup().get();
    }

    /** Starts the activity that {@code from} asked for last, checking its type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the
        // activity started after it. The class name must match the expected type.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Runs the main looper until the condition holds (background threads deliver through it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper and then tests the condition, so a condition that is
        // already true returns after one idle. After 600 rounds of 50 ms, about 30 seconds, the
        // test fails.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    static Bitmap textBitmap(String... lines) {
        // The width is 900 and each line takes 120 pixels plus a 60 pixel margin: two lines give
        // 900 × 300. Baselines fall at 110, 230 and so on, at x 40 with 72 pixel text on white.
        Bitmap bitmap = Bitmap.createBitmap(900, 120 * lines.length + 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(72);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 110 + 120 * i, paint);
        }
        return bitmap;
    }

    static File png(File file, Bitmap bitmap) throws Exception {
        // Creates missing parent folders, writes the bitmap as PNG and returns the same file so
        // the call can be nested.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts stubs/server/StubServer.java on the port the app's settings name. */
    static Process server(File feedbackFile) throws Exception {
        // Runs the server source file directly with java, passing port 8765 and the feedback file
        // path. inheritIO sends its output to the test log.
        Process process = new ProcessBuilder("java", "stubs/server/StubServer.java", "8765", feedbackFile.getPath())
                .inheritIO().start();
        // Tries to connect up to 300 times at 100 ms intervals, about 30 seconds. The first
        // successful connection is closed at once and the process returned.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return process;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        // If the port never opens, the process is killed before the failure is thrown.
        process.destroy();
        throw new IllegalStateException("stub server did not start");
    }

    static void visibleTexts(View view, List<String> out) {
        // Adds a TextView only when it and its ancestors are visible and some part of it lies on
        // screen. Children are visited in order, depth first.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
