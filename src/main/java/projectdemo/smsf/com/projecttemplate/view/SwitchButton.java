/*
 * Draws a pill-shaped track with a white knob and flips its state on each tap. A finger-up is
 * turned into performClick, so an accessibility click takes the same path as a touch. setChange
 * changes the state without telling the listener, for code that only needs to bring the switch in
 * line.
 */
package projectdemo.smsf.com.projecttemplate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关：开为彩色，关为灰色；点一下先切换，再把切换前的状态报给监听
 */
public class SwitchButton extends View {

    public interface onChangClickListener {
        void onChange(View v, boolean isChecked);
    }

    private boolean isChecked;
    private onChangClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(onChangClickListener listener) {
        this.listener = listener;
    }

    /**
     * 只改状态并重画，不通知监听
     */
    public void setChange(boolean isChecked) {
        this.isChecked = isChecked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so both ends of the track are full semicircles. For 100x40, the
        // knob is centred at (20, 20) when off and at (80, 20) when on, with radius 17.
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked ? w - r : r, r, r - 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_UP counts as a tap, even if the finger slid off the view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true on ACTION_DOWN is needed to receive the later ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        // 关着时点报 false，开着时点报 true；先切换，监听里再 setChange 也不会被盖掉
        boolean before = isChecked;
        isChecked = !isChecked;
        invalidate();
        if (listener != null) {
            listener.onChange(this, before);
        }
        // super.performClick calls any OnClickListener and sends the accessibility click event.
        return super.performClick();
    }
}
