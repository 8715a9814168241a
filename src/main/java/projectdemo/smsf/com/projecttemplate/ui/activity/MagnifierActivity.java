/*
 * Deprecated camera magnifier: once the camera permission is in place it adds a CameraPreview to a
 * frame container, and two sliders change that camera's zoom and exposure compensation through its
 * Parameters. A radio group switches which slider panel is visible. mPreview links the lifecycle
 * and the sliders: initCamera sets it, onPause removes and clears it, onResume rebuilds it, and
 * both slider listeners do nothing while it is null.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.view.CameraPreview;
import projectdemo.smsf.com.projecttemplate.view.XRadioGroup;

@Deprecated
public class MagnifierActivity extends Activity {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private ArrayList<String> permissionList = new ArrayList<>();
    private String TAG = "MagnifierActivity";
    private CameraPreview mPreview;
    AppCompatSeekBar scale, light;
    private FrameLayout preview;
    private RadioButton tabFliter, tabScale;
    private XRadioGroup xRadioGroup;
    private LinearLayout llFilter, llScale;

    /**
     * Listener fields are built when the activity is constructed and attached to the sliders in
     * initView.
     */
    private SeekBar.OnSeekBarChangeListener lightListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // mPreview is set by initCamera, cleared in onPause and built again in onResume. With
            // no preview (camera permission denied) these listeners do nothing.
            if (mPreview == null) return;
            Camera c = mPreview.getCameraInstance();
            Camera.Parameters parameters = c.getParameters();
            int minExposureCompensation = 0;
            // Before Froyo the minimum stays at 0, so negative values are never applied there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                minExposureCompensation = parameters.getMinExposureCompensation();
            }
            int maxExposureCompensation = parameters.getMaxExposureCompensation();
            float exposureCompensationStep = parameters.getExposureCompensationStep();
            Log.d(TAG, minExposureCompensation + "  " + maxExposureCompensation + " 曝光 " + exposureCompensationStep
            );
            // The slider position is shifted down by four before use: progress 0 gives −4,
            // progress 6 gives +2. A value outside the camera's reported minimum to maximum range
            // is not set, but the parameters are still written back unchanged.
            i = i - 4;
            if (i >= minExposureCompensation && i <= maxExposureCompensation) {
                parameters.setExposureCompensation(i);//全局曝光值设置
            }
            mPreview.getCameraInstance().setParameters(parameters);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private SeekBar.OnSeekBarChangeListener scaleListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (mPreview == null) return;
            Camera c = mPreview.getCameraInstance();
            Camera.Parameters parameters = c.getParameters();
            // Zoom is applied only when the camera reports support for it; otherwise the move is
            // logged and ignored.
            if (parameters.isZoomSupported()) {
                Log.d(TAG, i + "  20");
                // Progress above 20 leaves the zoom unchanged. Focus mode is set again on every
                // accepted zoom change, where the camera has it.
                if (i <= 20) {
                    // The slider value is used directly as the camera zoom index, e.g. progress 5
                    // selects zoom index 5.
                    parameters.setZoom(i);
                    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    mPreview.getCameraInstance().setParameters(parameters);
                }
            } else {
                Log.i(TAG, "zoom not supported");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Shows the slider panel for the checked tab and hides the other; any other id leaves both
     * panels as they are.
     */
    XRadioGroup.OnCheckedChangeListener RadioButtonlistener =
            new XRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(XRadioGroup xradioGroup, int checkId) {
                    switch (checkId) {
                        case R.id.tab_scale:
                            llScale.setVisibility(View.VISIBLE);
                            llFilter.setVisibility(View.GONE);
                            break;
                        case R.id.tab_filter:
                            llScale.setVisibility(View.GONE);
                            llFilter.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnifier);
        // Permission is requested before the views are found; initCamera needs only the preview
        // container, and the listeners wait on mPreview, so nothing set up by initView is needed
        // first.
        requestPermission();
        initView();
    }

    private void initView() {
        scale = findViewById(R.id.scale);
        light = findViewById(R.id.light);
        llScale = findViewById(R.id.ll_scale);
        llFilter = findViewById(R.id.ll_filter);
        tabScale = findViewById(R.id.tab_scale);
        tabFliter = findViewById(R.id.tab_filter);
        xRadioGroup = findViewById(R.id.xRadioGroup);
        xRadioGroup.setOnCheckedChangeListener(RadioButtonlistener);
        tabScale.setChecked(true);
        scale.setOnSeekBarChangeListener(scaleListener);
        light.setOnSeekBarChangeListener(lightListener);
    }

    private void initCamera() {
        // Create our Preview view and add it to the preview container.
        mPreview = new CameraPreview(this);
        preview = findViewById(R.id.camera_preview);
        // Each call adds a new preview; onPause removes the old one before onResume calls this
        // again, so only one preview sits in the container.
        preview.addView(mPreview);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview goes with its camera; onResume builds it again once the permission path
        // has built it.
        if (preview != null) preview.removeView(mPreview);
        mPreview = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // preview is non-null only after initCamera has run once, so a resume while the permission
        // is still pending adds nothing; on the first resume after a granted onCreate, mPreview is
        // already set and nothing is added twice.
        if (mPreview == null && preview != null) initCamera();
    }

    private void requestPermission() {
        // Below Android 6.0 the permission is granted at install time, so the camera is set up
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            } else {
                initCamera();
            }
        } else {
            initCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty result array, which Android delivers when the request is interrupted,
                // shows an unknown-error toast and closes the screen. If any permission is denied
                // the method returns with no camera and the sliders stay inert; the preview is
                // built only when all are granted.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    initCamera();
                } else {
                    Toast.makeText(this, "发生未知错误", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

}
