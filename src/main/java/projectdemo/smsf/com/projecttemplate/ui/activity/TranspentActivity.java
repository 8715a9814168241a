/*
 * Asks for screen-capture permission as soon as it opens. When the user grants it, it passes the
 * result code and the returned intent to FloatingService and closes. A refusal closes it without
 * starting the service. A handler keyed on message 0 either opens CropActivity, when the static
 * screenBitmap is set, or asks for capture permission again.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ImageReader;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.service.FloatingService;

public class TranspentActivity extends BaseActivity {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private MediaProjectionManager mMediaProjectionManager;
    private ImageReader mImageReader;
    /**
     * Static, so a bitmap stored here outlives this activity and is seen by every instance of it.
     */
    public static Bitmap screenBitmap;
    /**
     * Created while the activity is being constructed on the main thread, so messages are handled
     * on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (screenBitmap == null) {
                        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
                    } else {
                        // Pending message-0 retries are dropped before moving on to CropActivity.
                        removeMessages(0);
                        Intent intent = new Intent(TranspentActivity.this, CropActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        showCut();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showCut() {
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        //现在截图权限
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    /**
     * Field initializers run before onCreate, so this holds 101 by the time showCut uses it even
     * though it is declared lower down.
     */
    private int REQUEST_MEDIA_PROJECTION = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling or refusing the capture dialog gives a result other than RESULT_OK; the
        // request code is not checked.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        Intent fsIntent = new Intent(this, FloatingService.class);
        // Past the early return this is always RESULT_OK.
        fsIntent.putExtra("code", resultCode);
        fsIntent .putExtra("data", data);
        // From Android O on, a service started from the background must be started as a foreground
        // service, and it must then call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(fsIntent);
        } else {
            startService(fsIntent);
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transpaent;
    }

}
