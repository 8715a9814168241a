/*
 * Counts down once a second through the view's message queue and calls the listener once, whether
 * the count reaches zero or skip is called first. start resets the count and cancels any pending
 * tick before it posts a new one. stopped is never reset, so after the first notice a later start
 * or skip still counts or cancels but does not notify again.
 */
package projectdemo.smsf.com.projecttemplate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跳过按钮：显示"跳过 N"，每秒减一，倒计时结束或点跳过时通知一次
 */
public class SkipCountDownButton extends AppCompatTextView {

    public interface OnSkipCountDownListener {
        void onSkip();
    }

    private static final int SECONDS = 3;
    private int remaining;
    // 已经通知过就不再通知
    private boolean stopped;
    private OnSkipCountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from 3, the ticks show 2 and then 1, and the third tick reaches 0 and
            // stops, about three seconds after start.
            remaining--;
            if (remaining <= 0) {
                stop();
            } else {
                setText("跳过 " + remaining);
                postDelayed(this, 1000);
            }
        }
    };

    public SkipCountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownStopListener(OnSkipCountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        remaining = SECONDS;
        setText("跳过 " + remaining);
        // Removing the pending tick first keeps a repeated start from running two chains of ticks.
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    public void skip() {
        stop();
    }

    private void stop() {
        // The tick is cancelled before the guard, so a skip after the notice still halts a
        // countdown that start began again.
        removeCallbacks(tick);
        if (stopped) return;
        stopped = true;
        if (listener != null) {
            listener.onSkip();
        }
    }
}
