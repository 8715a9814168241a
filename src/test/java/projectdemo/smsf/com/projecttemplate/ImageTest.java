/*
 * Drives the three image screens under Robolectric with a generated PNG. The file reaches each
 * screen either as the data of a chooser result or as a String extra under EXTRA_STREAM. The
 * ImageScaleActivity test taps every filter button and reads back the GPUImageView's current
 * filter. It then checks that repeat taps keep the same filter instance, that the brightness bar
 * replaces the filter, how the scale bar behaves, and that the panel toggles. The
 * ScalePhotoActivity and OCRActivity tests cover brightness, scale, a tap gesture and rotation;
 * picture, streamOf and tap build the inputs and read the results.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import projectdemo.smsf.com.projecttemplate.ui.activity.ImageScaleActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.OCRActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.ScalePhotoActivity;

/** Jobs 3, 12 and 13: image zoom with filters, photo view, image rotate. */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    /**
     * Each call redraws a bitmap reading "ZOOM" and writes it over p.png in the app cache
     * directory, then returns a file URI for it.
     */
    private Uri picture() throws Exception {
        return Uri.fromFile(TestSupport.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png"),
                TestSupport.textBitmap("ZOOM")));
    }

    /**
     * Builds an explicit intent for the given screen and puts the picture's URI under EXTRA_STREAM
     * as a String, not as a Parcelable Uri.
     */
    private Intent streamOf(Class<?> type) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(Intent.EXTRA_STREAM, picture().toString());
    }

    /**
     * Returns whatever filter the GPUImageView holds after the click. When the click chooses
     * nothing, that is the previous filter, which lets callers test identity with assertSame.
     */
    private GPUImageFilter tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return ((GPUImageView) screen.findViewById(R.id.gpuimage)).getFilter();
    }

    @Test
    public void pickedImageOpensWithFiltersBrightnessScaleAndPanel() throws Exception {
        // launch goes through the launcher screen to MainActivity before the scaleImage button can
        // be tapped.
        MainActivity main = TestSupport.launch();
        main.findViewById(R.id.scaleImage).performClick();
        // scaleImage starts a chooser for result. Answering it with the picture's URI as data
        // makes MainActivity start ImageScaleActivity, which next then builds.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        ImageScaleActivity screen = TestSupport.next(main, ImageScaleActivity.class);

        // The view starts with no filter and no_filter leaves it that way. After other filters
        // have been set, the last table row shows that no_filter installs a plain GPUImageFilter
        // instead.
        assertSame(null, tap(screen, R.id.no_filter));
        // Each row pairs a button id with the exact filter class expected, compared with getClass,
        // so a subclass would not match. For example, filter_white_and_black yields a dilation
        // filter.
        Object[][] buttons = {
                {R.id.filter_invert, GPUImageColorInvertFilter.class}, {R.id.filter_sepia, GPUImageSepiaToneFilter.class},
                {R.id.filter_bulge_distortion, GPUImageBulgeDistortionFilter.class},
                {R.id.filter_smooth_toon, GPUImageSmoothToonFilter.class},
                {R.id.filter_sobel_edge_detection, GPUImageSobelEdgeDetectionFilter.class},
                {R.id.filter_monochrome, GPUImageMonochromeFilter.class}, {R.id.filter_swirl, GPUImageSwirlFilter.class},
                {R.id.filter_white_and_black, GPUImageDilationFilter.class},
                {R.id.filter_convolution_3x3, GPUImage3x3ConvolutionFilter.class},
                {R.id.no_filter, GPUImageFilter.class}};
        for (Object[] button : buttons) {
            assertEquals(button[1], tap(screen, (Integer) button[0]).getClass());
        }
        // A second sepia tap and a tap on iv_ocr both return the same object, so a filter is only
        // replaced when a different kind is chosen.
        GPUImageFilter sepia = tap(screen, R.id.filter_sepia);
        assertSame("the same kind again keeps the filter", sepia, tap(screen, R.id.filter_sepia));
        assertSame("a button that picks no filter keeps it", sepia, tap(screen, R.id.iv_ocr));

        ((SeekBar) screen.findViewById(R.id.light)).setProgress(80);
        // Once the light bar moves to 80, the held filter becomes a brightness filter. iv_ocr is
        // tapped only to read the filter back without choosing one.
        assertEquals(GPUImageBrightnessFilter.class, tap(screen, R.id.iv_ocr).getClass());
        View image = screen.findViewById(R.id.gpuimage);
        ((SeekBar) screen.findViewById(R.id.scale)).setProgress(3);
        ((SeekBar) screen.findViewById(R.id.scale)).setProgress(0);
        // Scale 3 followed by 0 leaves scaleX at 3, so progress 0 does not undo the last scale.
        assertEquals(3f, image.getScaleX(), 0f);

        // iv_filter shows the ll_filter panel and iv_gone hides it again with GONE, not INVISIBLE.
        screen.findViewById(R.id.iv_filter).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_filter).getVisibility());
        screen.findViewById(R.id.iv_gone).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_filter).getVisibility());
        // The back button finishes the screen.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void photoViewBrightnessScaleAndGestures() throws Exception {
        // Starts the screen directly with the EXTRA_STREAM intent, so the photo must already have
        // a drawable after setup.
        ScalePhotoActivity screen = TestSupport.start(ScalePhotoActivity.class, streamOf(ScalePhotoActivity.class));
        ImageView photo = screen.findViewById(R.id.photo);
        assertNotNull(photo.getDrawable());
        ((SeekBar) screen.findViewById(R.id.light)).setProgress(200);
        // Brightness is applied as a color filter on the ImageView rather than by changing its
        // drawable.
        assertNotNull(photo.getColorFilter());
        ((SeekBar) screen.findViewById(R.id.scale)).setProgress(2);
        ((SeekBar) screen.findViewById(R.id.scale)).setProgress(0);
        // As on the zoom screen, scale 2 followed by 0 keeps scaleX at 2.
        assertEquals(2f, photo.getScaleX(), 0f);

        // DOWN and UP at the same point 50 ms apart form a single tap. The toast names the gesture
        // callback that handled it.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals("onSingleTapUp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageRotatesByQuarterTurns() throws Exception {
        // OCRActivity is started with the same kind of EXTRA_STREAM intent as the photo screen.
        OCRActivity screen = TestSupport.start(OCRActivity.class, streamOf(OCRActivity.class));
        View image = screen.findViewById(R.id.gpuimageview);
        // Rotations add up rather than set an angle: one left turn gives -90, then two right turns
        // give -90 + 90 + 90 = 90.
        screen.findViewById(R.id.tv_left_rotate).performClick();
        assertEquals(-90f, image.getRotation(), 0f);
        screen.findViewById(R.id.tv_rotate_right).performClick();
        screen.findViewById(R.id.tv_rotate_right).performClick();
        assertEquals(90f, image.getRotation(), 0f);
    }
}
