/*
 * An ImageView that keeps a crop frame in view coordinates and maps it back to bitmap pixels.
 * resetFrame rebuilds the frame whenever the bitmap, aspect ratio, square flag or view size
 * changes. onDraw shades everything outside the frame. onTouchEvent moves or resizes the frame and
 * keeps it inside the picture's on-screen bounds. getCroppedImage inverts the image matrix to turn
 * the frame into a bitmap rectangle.
 */
package com.dallavan.hcn.pub.util.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A picture with a crop frame over it: dragging inside the frame moves it, dragging its lower
 * right corner resizes it (when resizing is allowed, keeping a square when width must equal
 * height). getCroppedImage() gives the part of the picture inside the frame.
 */
public class CropImageView extends AppCompatImageView {
    private final RectF frame = new RectF();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    private Bitmap bitmap;
    /**
     * Ratio of the first frame when it isn't square. Resizing by touch doesn't keep this ratio,
     * only squareness.
     */
    private float aspectX = 1, aspectY = 1;
    /**
     * canResize allows the corner drag. square forces equal width and height both on reset and
     * while resizing.
     */
    private boolean canResize = true, square;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so one drag either moves the frame or
     * resizes it.
     */
    private boolean resizing;
    /**
     * The last touch point. Each move is applied as the delta from it.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        line.setColor(Color.WHITE);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shade.setColor(0x88000000);
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetFrame();
    }

    public void setCanResizeCrop(boolean canResize) {
        this.canResize = canResize;
    }

    public void setWidthEqualsHeight(boolean square) {
        this.square = square;
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image matrix depends on the view size, so the frame is rebuilt when the size
        // changes.
        resetFrame();
    }

    /** The picture's area on screen. */
    private RectF imageBounds() {
        RectF r = new RectF();
        // Without a bitmap the result is empty, so resetFrame leaves the frame as it was.
        if (bitmap == null) return r;
        r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The matrix maps bitmap pixels into the drawable area. Padding is added afterwards, since
        // the matrix doesn't include it.
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private void resetFrame() {
        RectF img = imageBounds();
        if (img.isEmpty()) return;
        // Starts from 80% of the picture and shrinks one side to fit the ratio. A 1000×500 picture
        // gives 800×400. With aspect 4:3, 800/400 = 2 is above 1.33, so the width becomes 400×4/3
        // ≈ 533, giving a 533×400 frame centred on the picture.
        float w = img.width() * 0.8f, h = img.height() * 0.8f;
        if (square || aspectX == aspectY) {
            w = h = Math.min(w, h);
        } else if (w / h > aspectX / aspectY) {
            w = h * aspectX / aspectY;
        } else {
            h = w * aspectY / aspectX;
        }
        frame.set(img.centerX() - w / 2, img.centerY() - h / 2, img.centerX() + w / 2, img.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) return;
        // Four rectangles shade the areas above, below, left and right of the frame without
        // overlapping, so the darkness is even. Then the white outline is drawn.
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        canvas.drawRect(frame, line);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // 24 dp touch slop in pixels. Twice this is also the smallest frame side while resizing.
        float touch = 24 * getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resizing starts only within the slop of the lower right corner. This check comes
                // first, so a touch near that corner resizes rather than moves.
                resizing = canResize && Math.abs(x - frame.right) < touch && Math.abs(y - frame.bottom) < touch;
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame and corner means the view receives
                // no more events for that gesture.
                return resizing || frame.contains(x, y);
            case MotionEvent.ACTION_MOVE:
                RectF img = imageBounds();
                float dx = x - lastX, dy = y - lastY;
                if (resizing) {
                    // Each side is at least twice the slop, then cut so the right and bottom edges
                    // stay inside the picture. The left and top edges stay where they are.
                    float w = Math.max(touch * 2, frame.width() + dx);
                    float h = square ? w : Math.max(touch * 2, frame.height() + dy);
                    w = Math.min(w, img.right - frame.left);
                    h = Math.min(h, img.bottom - frame.top);
                    // Square mode takes the smaller of the two cut sides, so both limits still
                    // hold.
                    if (square) w = h = Math.min(w, h);
                    frame.right = frame.left + w;
                    frame.bottom = frame.top + h;
                } else {
                    // The delta is clamped so the frame can't leave the picture. With frame.left
                    // 10 px right of img.left, a drag of -30 moves only -10.
                    dx = Math.max(img.left - frame.left, Math.min(dx, img.right - frame.right));
                    dy = Math.max(img.top - frame.top, Math.min(dy, img.bottom - frame.bottom));
                    frame.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // UP, CANCEL and other actions are consumed without change. resizing is set afresh
                // on the next ACTION_DOWN.
                return true;
        }
    }

    /** The part of the picture inside the frame, at the picture's own resolution; null without a picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF r = new RectF(frame);
        // Padding is taken off before the inverse matrix, reversing the order imageBounds used to
        // place the frame.
        r.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(r);
        // Rounded and clamped to the bitmap: left and top are at least 0, and width and height are
        // cut to what remains. On a 1000-px-wide bitmap, a frame mapping to x 950 with width 100
        // gives width 50.
        int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
        // Null when the frame maps outside the picture, so createBitmap never receives a size of
        // zero or less.
        if (width <= 0 || height <= 0) return null;
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
