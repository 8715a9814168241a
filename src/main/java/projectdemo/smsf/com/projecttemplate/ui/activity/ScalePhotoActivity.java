/*
 * Opens an image from a content URI given in the launching intent, shows it, and lets one seek bar
 * scale the view and another change its brightness. Touches on the photo go to a GestureDetector
 * whose two listeners only log and toast each gesture they see. All wiring happens in initViews,
 * so initData and initListener are left empty.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.io.IOException;
import java.io.InputStream;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.utils.BitmapUtil;

public class ScalePhotoActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Decoded once in initViews; after that it is only used to set the image.
     */
    private Bitmap srcBitmap;
    private ImageView photo;
    AppCompatSeekBar scale, light;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        photo = findViewById(R.id.photo);
        scale = findViewById(R.id.scale);
        light = findViewById(R.id.light);
        Bundle extras = intent.getExtras();
        // The caller must store the URI as a String under EXTRA_STREAM; a value of another type,
        // such as a Uri parcelable, reads as null here.
        String stream = extras.getString(Intent.EXTRA_STREAM);
        Uri uri = Uri.parse(stream);
        // The try-with-resources block closes the stream once decoding is done, whether or not it
        // succeeded.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            srcBitmap = BitmapFactory.decodeStream(in);
            // A null result means the stream held nothing decodable; finish only schedules the
            // close, so the rest of this method still runs.
            if (srcBitmap == null) {
                finish();
            }
            photo.setImageBitmap(srcBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // An image that can't be opened closes the screen, as one that can't be decoded does.
            finish();
        }
        // This is the constructor without a Context. Touches on the photo reach the detector
        // through onTouch.
        mGestureDetector = new GestureDetector(new gestureListener());
        photo.setOnTouchListener(this);
        // With a double-tap listener attached, a single tap is confirmed only after the double-tap
        // timeout passes with no second tap.
        mGestureDetector.setOnDoubleTapListener(new doubleTapListener());
        scale.setOnSeekBarChangeListener(scaleListener);
        light.setOnSeekBarChangeListener(lightListener);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    private SeekBar.OnSeekBarChangeListener lightListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The raw progress goes straight to BitmapUtil.changeLight, so the brightness range
            // follows the seek bar's max set in the layout.
            BitmapUtil.changeLight(photo, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Scales the photo view with the progress; 0 is ignored so it is never scaled to zero.
     */
    private SeekBar.OnSeekBarChangeListener scaleListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress > 0) {
                // The progress value is used directly as the scale factor, so progress 3 draws the
                // view three times its size; the smallest scale reached this way is 1, and moving
                // back to 0 leaves the last scale in place.
                photo.setScaleX(progress);
                photo.setScaleY(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector's return value tells the view whether the touch was consumed.
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Every callback logs its name and shows a toast, and each one that returns a boolean returns
     * true, which marks the event as handled.
     */
    private class gestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("MyGesture", "onDown");
            Toast.makeText(ScalePhotoActivity.this, "onDown", Toast.LENGTH_SHORT).show();
            // Returning true keeps the rest of the gesture coming to the detector.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i("MyGesture", "onShowPress");
            Toast.makeText(ScalePhotoActivity.this, "onShowPress", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("MyGesture", "onSingleTapUp");
            Toast.makeText(ScalePhotoActivity.this, "onSingleTapUp", Toast.LENGTH_SHORT).show();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first logged value is the total X travel since the down event; distanceX is only
            // the step since the previous callback.
            Log.i("MyGesture22", "onScroll:" + (e2.getX() - e1.getX()) + "   " + distanceX);
            //distanceX>0向左滑动，distanceX<0向右滑动，distanceY>0向上滑动，distanceY<0向下滑动
            Toast.makeText(ScalePhotoActivity.this, "onScroll", Toast.LENGTH_LONG).show();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("MyGesture", "onLongPress");
            Toast.makeText(ScalePhotoActivity.this, "onLongPress", Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.i("MyGesture", "onFling");
            Toast.makeText(ScalePhotoActivity.this, "onFling", Toast.LENGTH_LONG).show();
            return true;
        }
    }

    /**
     * Every method logs, toasts and returns true.
     */
    private class doubleTapListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("MyGesture", "onSingleTapConfirmed");
            Toast.makeText(ScalePhotoActivity.this, "onSingleTapConfirmed", Toast.LENGTH_LONG)
                    .show();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("MyGesture", "onDoubleTap");
            Toast.makeText(ScalePhotoActivity.this, "onDoubleTap", Toast.LENGTH_LONG)
                    .show();
            return true;
        }

        /**
         * This fires for each down, move and up event inside the second tap, so one double tap can
         * show several toasts.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.i("MyGesture", "onDoubleTapEvent");
            Toast.makeText(ScalePhotoActivity.this, "onDoubleTapEvent", Toast.LENGTH_LONG)
                    .show();
            return true;
        }

    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_scale_photo;
    }

}
