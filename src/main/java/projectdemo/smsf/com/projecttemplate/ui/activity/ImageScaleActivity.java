/*
 * Shows an image passed in through the starting Intent on a GPU image view and lets the user
 * restyle and inspect it. Filter buttons go through onClick, which builds a GPU filter and hands
 * it to switchFilterTo; the brightness slider replaces the current filter directly, and the scale
 * slider enlarges the view itself. mCurrentImageFilter records what is on screen, so both filter
 * paths must keep it in step with the view. A MagnifierView built over the image view is toggled
 * from a button and given a captured bitmap of the rendered image, while setDecorViewImage grabs
 * the whole window minus the status bar.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.utils.GPUImageFilterTools;
import projectdemo.smsf.com.projecttemplate.view.MagnifierView;

public class ImageScaleActivity extends BaseActivity implements View.OnClickListener{
    private AppCompatSeekBar scale, light;
    private GPUImageView mGPUImageView, mGpuWholeScreen;
    private WindowManager windowManager;
    private ImageView iv_filter, iv_ocr, iv_gone, iv_back;
    private LinearLayout ll_liearn, ll_filter, ll_scale;
    private MediaProjectionManager mMediaProjectionManager;

    private SeekBar.OnSeekBarChangeListener scaleListener, lightListener;
    private String TAG = "ImageSvaleActivity";
    //放大镜
    private ImageView iv_magnifier;
    private MagnifierView mv;

    /**
     * Plain pass-through filter; as the starting value of mCurrentImageFilter it gives
     * switchFilterTo a non-null class to compare the first selection against.
     */
    private GPUImageFilter mNoImageFilter = new GPUImageFilter();
    private GPUImageFilter mCurrentImageFilter = mNoImageFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private RelativeLayout rlRoot;
    /**
     * Last non-zero scale slider position; initData pushes it onto the slider, and the scale
     * listener overwrites it on each positive progress.
     */
    private int progre = 1;
    /**
     * Magnifier toggle state flipped by the magnifier button; the brightness listener resets it to
     * false when it hides the magnifier, so the next tap shows the magnifier again rather than
     * hiding it.
     */
    private boolean isShow = false;
    private int screenWidth, screenHeight;
    private Bitmap bitmap;

    /**
     * Main-thread handler: message 0 hands the bitmap field to the magnifier, redraws and shows
     * it; message 1 shows a save-success toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mv.setBitmap(bitmap);
                    mv.invalidate();
                    mv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    Toast.makeText(ImageScaleActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_scale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mGPUImageView = findViewById(R.id.gpuimage);
        scale = findViewById(R.id.scale);
        light = findViewById(R.id.light);
        iv_filter = findViewById(R.id.iv_filter);
        iv_ocr = findViewById(R.id.iv_ocr);
        iv_gone = findViewById(R.id.iv_gone);
        ll_filter = findViewById(R.id.ll_filter);
        ll_scale = findViewById(R.id.ll_scale);
        rlRoot = findViewById(R.id.rl_root);
        iv_back = findViewById(R.id.back);
        iv_magnifier = findViewById(R.id.magnifier);
        iv_ocr = findViewById(R.id.iv_ocr);

        // Registers this activity as the click listener of every filter button, so each one is
        // routed through onClick.
        setFliter();

        // The display size is halved so the screen center is passed to intiLT; the magnifier is
        // built once here with mGPUImageView as its root view, and afterwards it is only shown,
        // hidden and rescaled.
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        int heightPixels = getWindowManager().getDefaultDisplay().getHeight();
        mv = new MagnifierView.Builder(this)
                .intiLT(widthPixels / 2, heightPixels / 2)
                .viewWH(400, 400)
                .scale(2.0f)
                .alpha(16)
                .rootVg(mGPUImageView)
                .color("#ffffff")
                .build();
    }

    private void setFliter() {
        findViewById(R.id.no_filter).setOnClickListener(this);
        findViewById(R.id.filter_invert).setOnClickListener(this);
        findViewById(R.id.filter_sepia).setOnClickListener(this);
        findViewById(R.id.filter_bulge_distortion).setOnClickListener(this);
        findViewById(R.id.filter_smooth_toon).setOnClickListener(this);
        findViewById(R.id.filter_sobel_edge_detection).setOnClickListener(this);
        findViewById(R.id.filter_monochrome).setOnClickListener(this);
        findViewById(R.id.filter_swirl).setOnClickListener(this);
        findViewById(R.id.filter_white_and_black).setOnClickListener(this);
        findViewById(R.id.filter_convolution_3x3).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Relies on initViews having found the slider; restores it to the last scale value, which
        // is 1 on first start.
        scale.setProgress(progre);
        mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // The starting Intent must carry the image URI as a string extra under EXTRA_STREAM; with
        // no extras at all getExtras() returns null and this line throws.
        String openimageuri = getIntent().getExtras().getString(Intent.EXTRA_STREAM);
        mGPUImageView.setImage(Uri.parse(openimageuri));

        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    protected void initListener() {
        iv_ocr.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_magnifier.setOnClickListener(this);

        // Each slider move builds a fresh brightness filter, lets the adjuster map the progress
        // onto it and installs it, so any effect filter picked earlier is replaced rather than
        // combined. The magnifier is hidden and isShow cleared, since its captured bitmap no
        // longer matches the image.
        lightListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mCurrentImageFilter = GPUImageFilterTools.createFilterForType(ImageScaleActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mCurrentImageFilter);
                mFilterAdjuster.adjust(progress);
                mGPUImageView.setFilter(mCurrentImageFilter);
                mv.setVisibility(View.INVISIBLE);
                isShow = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        scaleListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress 0 is skipped so the view is never scaled to zero. For progress 3 the
                // view is drawn at three times its size and the magnifier scale is set to 4, one
                // step above the view's.
                if (progress > 0) {
                    progre = progress;
                    mGPUImageView.setScaleX(progress);
                    mGPUImageView.setScaleY(progress);
                    if (mv != null){
                        mv.setScale(progress + 1);
                        mv.startViewToRoot();
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        light.setOnSeekBarChangeListener(lightListener);
        scale.setOnSeekBarChangeListener(scaleListener);
        iv_ocr.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        iv_gone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for buttons that break without choosing a filter (back, magnifier);
        // switchFilterTo then leaves the current filter as it is.
        GPUImageFilter filter = null;
        switch (v.getId()) {
            // The OCR, show-panel and hide-panel buttons return early and never reach
            // switchFilterTo.
            case R.id.iv_ocr:
                return;
            case R.id.filter_invert:
                filter = GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.INVERT);
                break;
            case R.id.filter_sepia:
                filter = GPUImageFilterTools.createFilterForType(this, GPUImageFilterTools.FilterType.SEPIA);
                break;
            case R.id.no_filter:
                filter = new GPUImageFilter();
                break;
            case R.id.iv_filter:
                ll_filter.setVisibility(View.VISIBLE);
                return;
            case R.id.iv_gone:
                ll_filter.setVisibility(View.GONE);
                return;
            case R.id.back:
                finish();
                break;
            case R.id.magnifier:
                // Each tap flips the toggle. When turning on, the image as currently rendered is
                // captured into a bitmap for the magnifier; if the capture is interrupted the
                // exception is only printed and the magnifier is still shown.
                isShow = !isShow;
                if (mv != null && isShow) {
                    try {
                        mv.setBitmap(mGPUImageView.capture());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mv.startViewToRoot();
                    mv.setVisibility(View.VISIBLE);
                } else {
                    mv.setVisibility(View.GONE);
                }
                break;
            case R.id.filter_swirl:
                filter = GPUImageFilterTools.createFilterForType(this,
                        GPUImageFilterTools.FilterType.SWIRL);
                break;

            case R.id.filter_monochrome:
                filter = GPUImageFilterTools.createFilterForType(this,
                        GPUImageFilterTools.FilterType.MONOCHROME);
                break;
            case R.id.filter_sobel_edge_detection:
                filter = GPUImageFilterTools.createFilterForType(this,
                        GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
                break;
            case R.id.filter_smooth_toon:
                filter = GPUImageFilterTools.createFilterForType(this,
                        GPUImageFilterTools.FilterType.SMOOTH_TOON);
                break;
            case R.id.filter_bulge_distortion:
                filter = GPUImageFilterTools.createFilterForType(this,
                        GPUImageFilterTools.FilterType.BULGE_DISTORTION);
                break;
            // The white-and-black button is mapped to the DILATION filter type.
            case R.id.filter_white_and_black:
                filter = GPUImageFilterTools.createFilterForType(this,
                        GPUImageFilterTools.FilterType.DILATION);
                break;
            case R.id.filter_convolution_3x3:
                filter = GPUImageFilterTools.createFilterForType(this,
                        GPUImageFilterTools.FilterType.THREE_X_THREE_CONVOLUTION);
                break;
        }


        switchFilterTo(filter);
    }

    /**
     * 切换滤镜
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        // Replaces the filter only when none is set or the new one is of a different class.
        // Tapping sepia twice keeps the first sepia instance, and tapping the no-filter button
        // while the plain starting filter is active changes nothing, because both are
        // GPUImageFilter. A null filter never replaces a non-null one. Each installed filter gets
        // a new adjuster.
        if (mCurrentImageFilter == null
                || (filter != null && !mCurrentImageFilter.getClass().equals(
                filter.getClass()))) {
            mCurrentImageFilter = filter;
            mGPUImageView.setFilter(mCurrentImageFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(
                    mCurrentImageFilter);
        }
    }


    /**
     * 实现截图(获取一个bitmap的屏幕);
     * 可以实现全屏截图;
     **/
    public Bitmap setDecorViewImage(Activity activity) {
        try {
            // The magnifier is hidden while the drawing cache is built so that it is left out of
            // the capture, and shown again afterwards.
            mv.setVisibility(View.GONE);
            //获取背景图,最后都会回传一个bitmap
            View view = activity.getWindow().getDecorView();

            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bmp = view.getDrawingCache();
            //获取屏幕宽和高
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible display frame is taken as the status bar height.
            int statusBarHeight = frame.top;
            Log.i("TAG", "" + statusBarHeight);
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            mv.setVisibility(View.VISIBLE);
            //将前面的截图状态条 设置的部分截取掉
            Bitmap bp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight);
            return bp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
