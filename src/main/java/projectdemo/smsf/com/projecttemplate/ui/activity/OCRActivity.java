/*
 * Deprecated viewer that loads the image URI from the starting Intent into a GPU image view,
 * scaled to fit inside it, and rotates the whole view by a quarter turn for each tap on a rotate
 * button.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;

@Deprecated
public class OCRActivity extends BaseActivity implements View.OnClickListener{
    private GPUImageView mGPUImageView;
    private TextView tvLeft, tvRight;
    private GPUImageFilter mNoImageFilter = new GPUImageFilter();
    private String TAG = "OCRActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_ocr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mGPUImageView = findViewById(R.id.gpuimageview);
        tvLeft = findViewById(R.id.tv_left_rotate);
        tvRight = findViewById(R.id.tv_rotate_right);
    }

    @Override
    protected void initData() {
        mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // The Intent must carry a URI string under EXTRA_STREAM; with no extras getExtras()
        // returns null and this line throws.
        String openimageuri = getIntent().getExtras().getString(Intent.EXTRA_STREAM);
        mGPUImageView.setImage(Uri.parse(openimageuri));
    }

    @Override
    protected void initListener() {
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left_rotate:
                // Rotation accumulates without wrapping: four left taps give −360 degrees, and a
                // left tap followed by a right tap returns to 0. It turns the view itself, not the
                // loaded image data.
                mGPUImageView.setRotation(mGPUImageView.getRotation() - 90f);
                break;
            case R.id.tv_rotate_right:
                mGPUImageView.setRotation(mGPUImageView.getRotation() + 90f);
                break;
        }
    }
}
