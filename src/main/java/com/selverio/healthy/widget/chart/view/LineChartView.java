/*
 * Draws line-chart data onto a Canvas, mapping each data value through currentViewport to a pixel
 * position in the area right of and above an AXIS_SPACE band that holds the axis labels.
 * setLineChartData stores the data and, when viewport calculation is on, fits maximumViewport to
 * the points and copies it into currentViewport; setZoomLevel later narrows currentViewport inside
 * maximumViewport. onDraw draws the bottom axis, then the left axis, then each line, placing
 * everything through px and py. startDataAnimation hands each point a 0-to-1 fraction on every
 * frame and calls finish on each point at the end, redrawing after each.
 */
package com.selverio.healthy.widget.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selverio.healthy.widget.chart.gesture.ZoomType;
import com.selverio.healthy.widget.chart.model.Axis;
import com.selverio.healthy.widget.chart.model.AxisValue;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.LineChartData;
import com.selverio.healthy.widget.chart.model.PointValue;
import com.selverio.healthy.widget.chart.model.Viewport;

/**
 * A line chart: draws its data's lines and axes within the current viewport, which the zoom level
 * narrows horizontally; the points move to their targets when the data is animated.
 */
public class LineChartView extends View {
    /**
     * Pixels kept free on the left for y labels and at the bottom for x labels; px maps the
     * viewport's left edge to this x, and py maps its bottom edge to getHeight() minus this.
     */
    private static final int AXIS_SPACE = 48;

    /**
     * Never null: both this initial value and setLineChartData substitute new LineChartData(null),
     * so onDraw and the animation read it without a check.
     */
    private LineChartData data = new LineChartData(null);
    /**
     * Final and changed only field by field, so the object returned by getMaximumViewport keeps
     * reflecting later changes.
     */
    private final Viewport maximumViewport = new Viewport();
    /**
     * The range that px and py map onto the view; final and copied into field by field for the
     * same reason as maximumViewport.
     */
    private final Viewport currentViewport = new Viewport();
    /**
     * When false, setLineChartData leaves both viewports as the setters last left them.
     */
    private boolean viewportCalculationEnabled = true;
    private boolean scrollEnabled = true;
    private boolean zoomEnabled = true;
    private boolean valueSelectionEnabled;
    /**
     * Read only by setZoomLevel: VERTICAL keeps the full x range, HORIZONTAL keeps the full y
     * range, and any other value narrows both.
     */
    private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
    private float maxZoom = 20;
    /**
     * Shared by every draw call, so onDraw sets the color, stroke width and path effect before
     * each use instead of relying on what the last use left.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Raw pixels, unlike the stroke width and point radius, which onDraw scales by display
        // density.
        paint.setTextSize(22);
    }

    public LineChartData getLineChartData() {
        return data;
    }

    public void setLineChartData(LineChartData data) {
        this.data = data == null ? new LineChartData(null) : data;
        if (viewportCalculationEnabled) {
            calculateViewport();
        }
        invalidate();
    }

    /** The viewport that holds every point. */
    private void calculateViewport() {
        // Seeds the box from the first point so earlier bounds do not leak in; with no points the
        // loop never runs and the old maximumViewport stays. Points (1, 5) and (3, 2) give left 1,
        // right 3, bottom 2, top 5.
        boolean first = true;
        for (Line line : data.getLines()) {
            for (PointValue p : line.getValues()) {
                if (first) {
                    maximumViewport.left = maximumViewport.right = p.getX();
                    maximumViewport.bottom = maximumViewport.top = p.getY();
                    first = false;
                }
                maximumViewport.left = Math.min(maximumViewport.left, p.getX());
                maximumViewport.right = Math.max(maximumViewport.right, p.getX());
                maximumViewport.bottom = Math.min(maximumViewport.bottom, p.getY());
                maximumViewport.top = Math.max(maximumViewport.top, p.getY());
            }
        }
        // Resets the shown range to the whole data, dropping any zoom.
        setCurrentViewport(maximumViewport);
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    public void setMaxZoom(float maxZoom) {
        // Keeps the cap at least 1, so setZoomLevel never shows more than the maximum viewport;
        // 0.5 becomes 1.
        this.maxZoom = Math.max(1, maxZoom);
    }

    public void setValueSelectionEnabled(boolean enabled) {
        valueSelectionEnabled = enabled;
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport v) {
        // Copies the values, so later changes to v do not reach the view; v must not be null, and
        // unlike setCurrentViewport nothing is redrawn here.
        maximumViewport.left = v.left;
        maximumViewport.right = v.right;
        maximumViewport.top = v.top;
        maximumViewport.bottom = v.bottom;
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    public void setCurrentViewport(Viewport v) {
        currentViewport.left = v.left;
        currentViewport.right = v.right;
        currentViewport.top = v.top;
        currentViewport.bottom = v.bottom;
        invalidate();
    }

    /**
     * Shows 1/zoom of the maximum viewport (at most the maximum zoom), centred on (x, y) in the
     * zoom type's directions and kept inside the maximum viewport.
     */
    public void setZoomLevel(float x, float y, float zoom) {
        // Clamps to 1..maxZoom, so with maxZoom 20 a zoom of 50 acts as 20.
        zoom = Math.max(1, Math.min(zoom, maxZoom));
        // Starts from a copy of the maximum, so an axis the zoom type leaves alone keeps its full
        // range.
        Viewport v = new Viewport(maximumViewport);
        if (zoomType != ZoomType.VERTICAL) {
            float w = maximumViewport.width() / zoom;
            // Centres the window on x, then shifts it back inside: maximum 0..100 and zoom 4 give
            // w 25; x 10 yields -2.5, raised to 0, so 0..25; x 95 yields 82.5, lowered to 75, so
            // 75..100.
            v.left = Math.max(maximumViewport.left, Math.min(x - w / 2, maximumViewport.right - w));
            v.right = v.left + w;
        }
        if (zoomType != ZoomType.HORIZONTAL) {
            float h = maximumViewport.height() / zoom;
            // The same centring and shifting as the horizontal case, applied to the y range.
            v.bottom = Math.max(maximumViewport.bottom, Math.min(y - h / 2, maximumViewport.top - h));
            v.top = v.bottom + h;
        }
        setCurrentViewport(v);
    }

    /** Moves every point to its target over duration milliseconds. */
    public void startDataAnimation(long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                // Reads the data field on each frame, so points of data set during the animation
                // receive the remaining fractions.
                for (Line line : data.getLines()) {
                    for (PointValue p : line.getValues()) {
                        p.update(scale);
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so each point gets finish
                // either way.
                for (Line line : data.getLines()) {
                    for (PointValue p : line.getValues()) {
                        p.finish();
                    }
                }
                invalidate();
            }
        });
        // ValueAnimator needs a thread with a Looper, normally the UI thread.
        animator.start();
    }

    private float px(float x) {
        // The floor avoids dividing by zero when every point shares one x. Viewport 0..10 on a
        // 448-pixel-wide view puts x 5 at 48 + 0.5 × 400 = 248.
        float w = Math.max(1e-6f, currentViewport.width());
        return AXIS_SPACE + (x - currentViewport.left) / w * (getWidth() - AXIS_SPACE);
    }

    private float py(float y) {
        float h = Math.max(1e-6f, currentViewport.height());
        // Screen y grows downward, so the value is subtracted: on a 448-pixel-high view the bottom
        // maps to 400, the top to 0 and the midpoint to 200.
        return (getHeight() - AXIS_SPACE) - (y - currentViewport.bottom) / h * (getHeight() - AXIS_SPACE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Axis x = data.getAxisXBottom();
        if (x != null) {
            // Paint's default style is FILL as well, so the circles below are filled even when
            // there is no bottom axis.
            paint.setStyle(Paint.Style.FILL);
            for (AxisValue v : x.getValues()) {
                // Set for every value because the grid line in the same loop switches the color.
                paint.setColor(x.getTextColor());
                // With the default left alignment each label starts at its value's x, its baseline
                // 12 pixels above the view's bottom edge.
                canvas.drawText(v.getLabel(), px(v.getValue()), getHeight() - 12, paint);
                if (x.hasLines()) {
                    paint.setColor(x.getLineColor());
                    canvas.drawLine(px(v.getValue()), 0, px(v.getValue()), getHeight() - AXIS_SPACE, paint);
                }
            }
        }
        Axis y = data.getAxisYLeft();
        if (y != null && !y.getValues().isEmpty()) {
            int n = y.getValues().size();
            for (int i = 0; i < n; i++) {
                float yy = py(y.getValues().get(i).getValue());
                paint.setColor(y.getTextColor());
                // Each label starts 4 pixels from the left edge, its baseline on the value's grid
                // line.
                canvas.drawText(y.getValues().get(i).getLabel(), 4, yy, paint);
                if (y.hasLines()) {
                    paint.setColor(y.getLineColor());
                    canvas.drawLine(AXIS_SPACE, yy, getWidth(), yy, paint);
                }
            }
        }
        for (Line line : data.getLines()) {
            // Stroke width and point radius are multiplied by density, so the line gives them in
            // density-independent units.
            paint.setStrokeWidth(line.getStrokeWidth() * getResources().getDisplayMetrics().density);
            // 10 pixels drawn, then 6 skipped.
            paint.setPathEffect(line.needDashLine ? new DashPathEffect(new float[]{10, 6}, 0) : null);
            // Segments join consecutive values in list order; the first point draws only its
            // circle.
            PointValue last = null;
            for (PointValue p : line.getValues()) {
                // Reset for each point because the circle below changes the color.
                paint.setColor(line.getColor());
                if (last != null) {
                    canvas.drawLine(px(last.getX()), py(last.getY()), px(p.getX()), py(p.getY()), paint);
                }
                paint.setColor(line.getPointColor(p.getY()));
                canvas.drawCircle(px(p.getX()), py(p.getY()), line.getPointRadius() * getResources().getDisplayMetrics().density, paint);
                last = p;
            }
            // Cleared so the next frame's axis lines are not dashed by the last line's effect.
            paint.setPathEffect(null);
        }
    }
}
