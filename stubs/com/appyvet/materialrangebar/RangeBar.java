// Stand-in for the material range bar: a small working view with two thumbs over a range of ticks.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ticks run from tickStart to tickEnd in steps of 1; a pin's index counts ticks from tickStart
 * and its value is tickStart + index. Dragging a thumb moves it to the nearest tick (the left pin
 * never passes the right one) and calls the listener on every change. Setting the pins from code
 * does not call the listener. A disabled bar ignores touches.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    /**
     * The tick interval is fixed at 1 here, whereas the library's setTickInterval lets it vary.
     */
    private static final float TICK_INTERVAL = 1f;
    private static final float THUMB_RADIUS_DP = 10f;
    private static final float BAR_WIDTH_DP = 3f;
    private static final float DEFAULT_HEIGHT_DP = 48f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private float tickStart = 0f;
    private float tickEnd = 100f;
    private int leftIndex = 0;
    private int rightIndex = getTickCount() - 1;
    private OnRangeBarChangeListener listener;
    /** The thumb being dragged: -1 none, 0 left, 1 right. */
    private int draggedThumb = -1;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(BAR_WIDTH_DP * density);
        rangePaint.setColor(Color.DKGRAY);
        rangePaint.setStrokeWidth(BAR_WIDTH_DP * density);
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        keepPinsInRange();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        keepPinsInRange();
    }

    /** Indices outside the ticks are clamped to the ends. */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        // Swaps reversed indices and clamps them, whereas the library throws
        // IllegalArgumentException for indices outside the ticks.
        leftIndex = Math.min(leftPinIndex, rightPinIndex);
        rightIndex = Math.max(leftPinIndex, rightPinIndex);
        keepPinsInRange();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public String getLeftPinValue() {
        return valueAt(leftIndex);
    }

    public String getRightPinValue() {
        return valueAt(rightIndex);
    }

    private int getTickCount() {
        return Math.max(1, (int) ((tickEnd - tickStart) / TICK_INTERVAL) + 1);
    }

    private void keepPinsInRange() {
        int last = getTickCount() - 1;
        leftIndex = Math.max(0, Math.min(leftIndex, last));
        rightIndex = Math.max(leftIndex, Math.min(rightIndex, last));
        invalidate();
    }

    private String valueAt(int index) {
        float value = tickStart + index * TICK_INTERVAL;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private float barLeft() {
        return getPaddingLeft() + THUMB_RADIUS_DP * density;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - THUMB_RADIUS_DP * density;
    }

    private float xOf(int index) {
        int last = getTickCount() - 1;
        return last == 0 ? barLeft() : barLeft() + (barRight() - barLeft()) * index / last;
    }

    private int indexAt(float x) {
        int last = getTickCount() - 1;
        float width = barRight() - barLeft();
        if (width <= 0) {
            return 0;
        }
        int index = Math.round((x - barLeft()) / width * last);
        return Math.max(0, Math.min(index, last));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the bar, the selected span and two plain circles are drawn, whereas the library
        // also draws tick marks and pins that show their values.
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = xOf(leftIndex);
        float right = xOf(rightIndex);
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        canvas.drawLine(left, y, right, y, rangePaint);
        canvas.drawCircle(left, y, THUMB_RADIUS_DP * density, rangePaint);
        canvas.drawCircle(right, y, THUMB_RADIUS_DP * density, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = Math.abs(event.getX() - xOf(leftIndex)) <= Math.abs(event.getX() - xOf(rightIndex))
                        ? 0 : 1;
                // Both thumbs on one tick: a touch right of them takes the right thumb.
                if (leftIndex == rightIndex && event.getX() > xOf(rightIndex)) {
                    draggedThumb = 1;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(event.getX());
                draggedThumb = -1;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        if (draggedThumb < 0) {
            return;
        }
        int index = indexAt(x);
        int newLeft = leftIndex;
        int newRight = rightIndex;
        if (draggedThumb == 0) {
            newLeft = Math.min(index, rightIndex);
        } else {
            newRight = Math.max(index, leftIndex);
        }
        if (newLeft == leftIndex && newRight == rightIndex) {
            return;
        }
        leftIndex = newLeft;
        rightIndex = newRight;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
        }
    }
}
