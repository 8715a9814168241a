/*
 * Home tab with four entries and a switch that controls FloatingService. Taps open the magnifier
 * or the liked list, start an image picker for scaling, or hand OCR to
 * MainActivity.startRecognized. Results for the picker and the overlay-permission page are started
 * on the host activity, so they come back to its onActivityResult and not to this fragment. Before
 * the switch starts the service, it checks overlay permission and sends the user to settings if it
 * is missing.
 */
package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import projectdemo.smsf.com.projecttemplate.MainActivity;
import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.floats.MyWindowManager;
import projectdemo.smsf.com.projecttemplate.service.FloatingService;
import projectdemo.smsf.com.projecttemplate.ui.activity.LikeActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.MagnifierActivity;
import projectdemo.smsf.com.projecttemplate.view.SwitchButton;

public class MainFragment extends Fragment implements View.OnClickListener {

    private LinearLayout magnifier, scaleImage, ocr, like;

    private MainActivity mainActivity;

    /**
     * Request codes shared with the host activity, which matches them in its result handling.
     */
    public static int REQUEST_IMAGE_OCR = 1, REQUEST_IMAGE_SCALE = 2,REQUEST_CODE_WINDOW=3;

    private FloatingService floatingService;
    private SwitchButton switchButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        initView(view);
        return view;
    }

    private String TAG="MainFragment";
    private void initView(View view) {
        // The host activity must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) getActivity();
        magnifier = view.findViewById(R.id.magnifier);
        scaleImage = view.findViewById(R.id.scaleImage);
        ocr = view.findViewById(R.id.ocr);
        like = view.findViewById(R.id.like);
        switchButton = view.findViewById(R.id.switchButton);

        magnifier.setOnClickListener(this);
        scaleImage.setOnClickListener(this);
        ocr.setOnClickListener(this);
        like.setOnClickListener(this);
        switchButton.setOnChangeListener(new SwitchButton.onChangClickListener() {

            private FloatingService floatingService;

            @Override
            public void onChange(View v, boolean isChecked) {
                Log.d(TAG, isChecked + "");
                // A false state starts the service after the permission check, and a true state
                // stops it.
                if (!isChecked) {
                    // Without overlay permission, the settings page opens; MainActivity starts the
                    // service when it returns granted.
                    if (commonROMPermissionCheck(getActivity())) {
                        getActivity().startService(new Intent(getActivity(), FloatingService.class));
                    }
                } else {
                    // Stopping a service that is not running has no effect.
                    getActivity().stopService(new Intent(getActivity(), FloatingService.class));
                }
            }

        });
    }


    private MyWindowManager myWindowManager;

    /**
     * 请求悬浮窗权限并进行配置
     */
    private void requestSettingCanDrawOverlays() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Below Android M overlay permission needs no request, so nothing happens; otherwise the
        // settings page opens and the switch is set back to false.
        if (sdkInt >= Build.VERSION_CODES.M) {
            /**
             *     如果 SDK 版本大于 6.0 则使用该方法请求权限
             */
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            getActivity().startActivity(intent);
            switchButton.setChange(false);
        }
    }

    /**
     * 检查悬浮窗权限，未授权时跳转到设置页请求
     */
    private boolean commonROMPermissionCheck(Context context) {
        // The settings page is started on the activity with request code 10, so its result goes to
        // the activity's onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            getActivity().startActivityForResult(intent, 10);
        }
        // Right after the settings page opens the permission is still missing, so the first toggle
        // without it returns false and the service is not started here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Below Android M the overlay permission is granted at install, so the check always
        // passes.
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.magnifier:
                startActivity(new Intent(getActivity(), MagnifierActivity.class));
                break;
            case R.id.scaleImage:
                goPhoto(REQUEST_IMAGE_SCALE);
                break;
            case R.id.ocr:
                ((MainActivity) getActivity()).startRecognized();
                break;
            case R.id.like:
                startActivity(new Intent(getActivity(), LikeActivity.class));
                break;
        }
    }

    public void goPhoto(int requestCode) {
        Intent photoIntent = new Intent();
        photoIntent.setType("image/*");
        photoIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The request code goes back to the activity's onActivityResult, where it tells scaling
        // apart from other picks.
        getActivity().startActivityForResult(Intent.createChooser(photoIntent, "Browser Image..."), requestCode);
    }

    public static int REQUEST_CODE_GENERAL_BASIC=106;

    /**
     * Does nothing until onCreateView has run, since the switch is null before that.
     */
    public void setChange(boolean is) {
        if (switchButton!=null)
        switchButton.setChange(is);
    }

}
