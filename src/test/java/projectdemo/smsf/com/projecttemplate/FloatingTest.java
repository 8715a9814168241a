/*
 * Under Robolectric, tests the main screen's switch and the floating service it starts. With
 * overlay permission, a tap starts the service and shows one floating window whose buttons open
 * the magnifier and capture screens, and a second tap stops the service. Without permission, a tap
 * opens the overlay settings screen, and whether the permission was granted decides the switch's
 * state. Robolectric only records service starts, so runStartedService runs the last requested
 * service by hand.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

import projectdemo.smsf.com.projecttemplate.service.FloatingService;
import projectdemo.smsf.com.projecttemplate.ui.activity.MagnifierActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.TranspentActivity;

/** Jobs 6 and 7, and job 8 up to the screen capture: the 首页 switch, the floating window and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class FloatingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The floating windows among the window manager's views. */
    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // A view counts as a floating window only if it contains float_crop, which keeps other
        // windows out of the count.
        return wm.getViews().stream().filter(v -> v.findViewById(R.id.float_crop) != null).collect(Collectors.toList());
    }

    /** Runs the service that the app asked for last. */
    private ServiceController<FloatingService> runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is delivered with no flags and start id 1.
        return Robolectric.buildService(FloatingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void switchShowsTheWindowWhoseButtonsOpenMagnifierAndCapture() throws Exception {
        // Permission is granted up front, so the tap starts the service directly.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = TestSupport.launch();
        View switchButton = main.findViewById(R.id.switchButton);
        switchButton.performClick();
        ServiceController<FloatingService> service = runStartedService();
        assertEquals(1, windows().size());

        windows().get(0).findViewById(R.id.float_magnifier).performClick();
        TestSupport.waitFor(() -> true);
        TestSupport.next(main, MagnifierActivity.class);

        windows().get(0).findViewById(R.id.float_crop).performClick();
        TestSupport.waitFor(() -> true);
        // The capture button opens a transparent activity, which starts an activity for a result.
        TranspentActivity transparent = TestSupport.next(main, TranspentActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(transparent).getNextStartedActivityForResult();
        // Replies OK with an empty intent, as if capture had been allowed.
        shadowOf(transparent).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Intent start = shadowOf(app).getNextStartedService();
        // The result code and the data are passed on in a new service start, after which the
        // transparent activity finishes.
        assertEquals(Activity.RESULT_OK, start.getIntExtra("code", 0));
        assertTrue(start.hasExtra("data"));
        assertTrue(transparent.isFinishing());

        switchButton.performClick();
        assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service removes its window, leaving none.
        service.destroy();
        assertEquals(0, windows().size());
    }

    @Test
    public void withoutOverlayPermissionTheSettingsResultDecides() {
        MainActivity main = TestSupport.launch();
        View switchButton = main.findViewById(R.id.switchButton);
        switchButton.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(10, settings.requestCode);
        assertNull(shadowOf(app).getNextStartedService());

        // denied: the switch goes back off, so the next tap asks again
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result while the permission is still missing starts nothing, and the switch
        // is back off.
        assertNull(shadowOf(app).getNextStartedService());
        switchButton.performClick();
        settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        // granted: the service starts and the switch is on, so the next tap stops it
        ShadowSettings.setCanDrawOverlays(true);
        // The result is RESULT_CANCELED again, yet the service starts: what decides is whether
        // overlays are now allowed, not the result code.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        runStartedService();
        assertEquals(1, windows().size());
        // The switch is on by now, so this tap stops the service instead of asking for permission.
        switchButton.performClick();
        assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
