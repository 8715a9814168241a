/*
 * A draggable round view that shows a zoomed part of a source bitmap. The source is either a
 * bitmap the caller sets or a snapshot of the root layout taken on every draw. Builder collects
 * the position, size, zoom and colours. startViewToRoot attaches the view to a root, which onDraw
 * needs in order to size the source. onDraw stretches the source across the root's full size, then
 * zooms around the root point under the view's centre, so dragging the view moves the magnified
 * spot.
 */
package projectdemo.smsf.com.projecttemplate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放大镜：把来源（设置的图片，否则根布局自己画出的内容）按中心点放大画在圆里，可拖动
 */
public class MagnifierView extends View {
    private ViewGroup rootVg;
    /**
     * Start position and size in pixels as set on Builder; scale is the zoom factor, so 2 means
     * twice the size.
     */
    private int initLeft, initTop, viewW, viewH;
    private float scale;
    private Bitmap bitmap;
    // 画根布局用的缓存图
    private Bitmap rootBitmap;
    // 正在把根布局画进缓存图：此时不画自己，避免递归
    private boolean drawingRoot;
    /**
     * Finger-down point in view coordinates, used as the anchor while dragging.
     */
    private float downX, downY;
    /**
     * Reused on every draw so that onDraw allocates no path or rectangle.
     */
    private final Path clip = new Path();
    private final RectF dst = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private MagnifierView(Builder b) {
        super(b.context);
        rootVg = b.rootVg;
        initLeft = b.left;
        initTop = b.top;
        viewW = b.width;
        viewH = b.height;
        scale = b.scale;
        // 边框用给定颜色，镜面再蒙一层同色、给定透明度的薄层
        borderPaint.setColor(b.color);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 4 px stroke drawn at radius r - 2 spans r - 4 to r, so the border's outer edge sits
        // exactly on the clipped circle.
        borderPaint.setStrokeWidth(4);
        fillPaint.setColor(b.color);
        // setAlpha must come after setColor, because setColor replaces the alpha as well.
        fillPaint.setAlpha(b.alpha);
    }

    /**
     * 加到根布局（没给就用 Activity 的内容区）的 left/top 处，只加一次
     */
    public void startViewToRoot() {
        if (getParent() != null) return;
        if (rootVg == null) {
            // Without a given root, the context must be an Activity, or this cast fails.
            rootVg = ((Activity) getContext()).findViewById(android.R.id.content);
        }
        rootVg.addView(this, new ViewGroup.LayoutParams(viewW, viewH));
        // Positioned through setX/setY, the same properties that dragging changes.
        setX(initLeft);
        setY(initTop);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While drawRoot renders the root, this view is drawn too, as one of its children.
        // Returning here keeps the lens out of its own snapshot and stops the recursion.
        if (drawingRoot) return;
        Bitmap src = bitmap != null ? bitmap : drawRoot();
        if (src == null) return;
        // w and h are the centre and r fits the circle inside the shorter side: a 200x150 view
        // gives centre (100, 75) and r 75.
        float w = getWidth() / 2f, h = getHeight() / 2f, r = Math.min(w, h);
        canvas.save();
        clip.reset();
        clip.addCircle(w, h, r, Path.Direction.CW);
        canvas.clipPath(clip);
        // 以放大镜中心在根布局里的位置为中心放大，来源铺满根布局的大小
        canvas.translate(w, h);
        canvas.scale(scale, scale);
        // Read from the bottom up, a root point p ends at (p - centreInRoot) * scale + centre, so
        // the root point under the centre stays centred. With scale 2, a point 10 px to its right
        // lands 20 px to the right.
        canvas.translate(-(getX() + w), -(getY() + h));
        // The source is stretched to the root's size, so a set bitmap of another size is scaled to
        // fit before it is zoomed.
        dst.set(0, 0, rootVg.getWidth(), rootVg.getHeight());
        canvas.drawBitmap(src, null, dst, null);
        // restore removes the clip and the transform, so the tint and the border are drawn in
        // plain view coordinates over the whole circle.
        canvas.restore();
        canvas.drawCircle(w, h, r, fillPaint);
        canvas.drawCircle(w, h, r - 2, borderPaint);
    }

    /**
     * Snapshots the root into a cached bitmap, and allocates a new one only when the root's size
     * has changed.
     */
    private Bitmap drawRoot() {
        int rw = rootVg.getWidth(), rh = rootVg.getHeight();
        // Before layout the root has no size; onDraw then draws nothing.
        if (rw == 0 || rh == 0) return null;
        if (rootBitmap == null || rootBitmap.getWidth() != rw || rootBitmap.getHeight() != rh) {
            rootBitmap = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
        }
        // Cleared first, because the reused bitmap still holds the previous frame.
        rootBitmap.eraseColor(Color.TRANSPARENT);
        drawingRoot = true;
        rootVg.draw(new Canvas(rootBitmap));
        drawingRoot = false;
        return rootBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Event coordinates are relative to the view. After each move the view shifts
                // under the finger, so the finger stays at the same view point and downX/downY
                // remain a valid anchor.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 跟着手指移动，再按新位置重画
                setX(getX() + event.getX() - downX);
                setY(getY() + event.getY() - downY);
                invalidate();
                break;
        }
        // Every event is consumed; returning true on ACTION_DOWN is what lets the MOVE events
        // reach this view.
        return true;
    }

    /**
     * Fields that are never set stay 0: a zero scale shrinks the image to nothing, a zero alpha
     * gives a clear tint, and a zero colour is transparent, which also hides the border.
     */
    public static class Builder {
        private Context context;
        private int left, top, width, height, alpha, color;
        private float scale;
        private ViewGroup rootVg;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder intiLT(int left, int top) {
            this.left = left;
            this.top = top;
            return this;
        }

        public Builder viewWH(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder alpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * Takes strings such as "#RRGGBB" or "#AARRGGBB", and throws for text it cannot parse. The
         * alpha from alpha() later overrides the fill's alpha but not the border's.
         */
        public Builder color(String color) {
            this.color = Color.parseColor(color);
            return this;
        }

        public Builder rootVg(ViewGroup rootVg) {
            this.rootVg = rootVg;
            return this;
        }

        public MagnifierView build() {
            return new MagnifierView(this);
        }
    }
}
