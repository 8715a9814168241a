/*
 * Checks the magnifier screen's camera preview with one registered camera. The first test grants
 * CAMERA, opens MagnifierActivity from the magnifier button, checks that the two tabs swap the
 * ll_scale and ll_filter panels, and pauses and resumes. It then bounds the camera's zoom,
 * exposure and focus parameters and checks how the scale and light bars map onto them. The second
 * test denies the permission and checks that the screen stays open with no preview while the bars
 * still move.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import projectdemo.smsf.com.projecttemplate.ui.activity.MagnifierActivity;
import projectdemo.smsf.com.projecttemplate.view.CameraPreview;

/** Job 2: 首页 magnifier → camera preview with zoom and exposure bars, panels switched by the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MagnifierTest {

    @Before
    public void aCamera() {
        // Runs before each test and registers camera id 0 with a default CameraInfo, so the screen
        // has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /**
     * Requires exactly one child in the preview frame. Because it is called after pause and
     * resume, a second preview added on resume would fail here.
     */
    private Camera camera(MagnifierActivity screen) {
        FrameLayout frame = screen.findViewById(R.id.camera_preview);
        assertEquals(1, frame.getChildCount());
        return ((CameraPreview) frame.getChildAt(0)).getCameraInstance();
    }

    private void setBar(MagnifierActivity screen, int id, int progress) {
        ((SeekBar) screen.findViewById(id)).setProgress(progress);
    }

    @Test
    public void barsDriveTheCameraInRangeAndTabsSwitchPanelsAlsoAfterResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = TestSupport.launch();
        main.findViewById(R.id.magnifier).performClick();
        ActivityController<MagnifierActivity> controller =
                Robolectric.buildActivity(MagnifierActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MagnifierActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_scale).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_filter).getVisibility());
        screen.findViewById(R.id.tab_filter).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_scale).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_filter).getVisibility());

        // The camera is fetched after resume, so the parameters below go to the camera the screen
        // uses from then on.
        controller.pause().resume();
        Camera camera = camera(screen);
        Camera.Parameters parameters = camera.getParameters();
        // Raw parameter keys give a zoom range up to 20, exposure compensation from -2 to 2, and
        // only "auto" as a supported focus mode.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "20");
        parameters.set("min-exposure-compensation", "-2");
        parameters.set("max-exposure-compensation", "2");
        parameters.set("focus-mode-values", "auto");
        camera.setParameters(parameters);

        // Progress 7 becomes zoom 7, which is within the maximum of 20.
        setBar(screen, R.id.scale, 7);
        assertEquals(7, camera.getParameters().getZoom());
        assertEquals("no continuous-video focus on this camera: unchanged", "auto", camera.getParameters().getFocusMode());
        // Progress 2 gives compensation -2. Progress 7 then leaves -2 in place, so an out-of-range
        // value is dropped rather than clamped to 2.
        setBar(screen, R.id.light, 2);
        assertEquals(-2, camera.getParameters().getExposureCompensation());
        setBar(screen, R.id.light, 7);
        assertEquals("outside the camera's range: unchanged", -2, camera.getParameters().getExposureCompensation());
    }

    @Test
    public void deniedCameraPermissionLeavesTheScreenWithoutPreview() {
        // No permission is granted here; the denial is delivered straight to
        // onRequestPermissionsResult with request code 1.
        ActivityController<MagnifierActivity> controller = Robolectric.buildActivity(MagnifierActivity.class).setup();
        MagnifierActivity screen = controller.get();
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        setBar(screen, R.id.scale, 5);
        setBar(screen, R.id.light, 5);
        // Even after resume and with both bars moved, the frame holds no preview and the screen is
        // not finishing.
        assertEquals(0, ((FrameLayout) screen.findViewById(R.id.camera_preview)).getChildCount());
        assertEquals(false, screen.isFinishing());
    }
}
