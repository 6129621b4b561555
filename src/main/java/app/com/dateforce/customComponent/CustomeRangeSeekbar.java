package app.com.dateforce.customComponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.com.dateforce.R;

/**
 * A bar with two thumbs that select a whole-number range between a lowest and a highest value
 * (XML attributes crs_minValue and crs_maxValue, 0 and 100 when not given). Dragging a thumb
 * moves it, never past the other one, and tells the listener the new range.
 */
public class CustomeRangeSeekbar extends View {

    private static final int THUMB_NONE = 0, THUMB_MIN = 1, THUMB_MAX = 2;
    private static final int COLOR_BAR = Color.parseColor("#CCCCCC");
    private static final int COLOR_RANGE = Color.parseColor("#E91E63");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius, barHeight;
    private int minValue, maxValue;
    private int selectedMinValue, selectedMaxValue;
    private int pressedThumb = THUMB_NONE;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;

    public CustomeRangeSeekbar(Context context) {
        this(context, null);
    }

    public CustomeRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomeRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomeRangeSeekbar);
        minValue = array.getInt(R.styleable.CustomeRangeSeekbar_crs_minValue, 0);
        maxValue = Math.max(minValue, array.getInt(R.styleable.CustomeRangeSeekbar_crs_maxValue, 100));
        array.recycle();
        selectedMinValue = minValue;
        selectedMaxValue = maxValue;
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 3 * density;
    }

    /**
     * Passing null stops the notifications.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
    }

    /**
     * Moves the left thumb without telling the listener (the listener itself calls this). The
     * value is kept within the bar; the right thumb moves along if it was below it.
     */
    public void setMinStartValue(int value) {
        selectedMinValue = clamp(value, minValue, maxValue);
        if (selectedMaxValue < selectedMinValue) {
            selectedMaxValue = selectedMinValue;
        }
        invalidate();
    }

    /**
     * Moves the right thumb without telling the listener; the left thumb moves along if it was
     * above it.
     */
    public void setMaxStartValue(int value) {
        selectedMaxValue = clamp(value, minValue, maxValue);
        if (selectedMinValue > selectedMaxValue) {
            selectedMinValue = selectedMaxValue;
        }
        invalidate();
    }

    /**
     * Moves both thumbs and tells the listener, if one is set, the resulting range.
     */
    public void setMinMaxStartValueRun(int min, int max) {
        selectedMinValue = clamp(min, minValue, maxValue);
        selectedMaxValue = clamp(max, selectedMinValue, maxValue);
        invalidate();
        notifyValueChanged();
    }

    private void notifyValueChanged() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(selectedMinValue, selectedMaxValue);
        }
    }

    private static int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(high, value));
    }

    private float getBarLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float getBarWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - getBarLeft());
    }

    private float valueToX(int value) {
        if (maxValue == minValue) {
            return getBarLeft();
        }
        return getBarLeft() + getBarWidth() * (value - minValue) / (maxValue - minValue);
    }

    private int xToValue(float x) {
        float fraction = (x - getBarLeft()) / getBarWidth();
        return clamp(minValue + Math.round(fraction * (maxValue - minValue)), minValue, maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(thumbRadius * 8) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        paint.setColor(COLOR_BAR);
        canvas.drawRect(getBarLeft(), centerY - barHeight / 2, getBarLeft() + getBarWidth(), centerY + barHeight / 2, paint);
        paint.setColor(COLOR_RANGE);
        canvas.drawRect(minX, centerY - barHeight / 2, maxX, centerY + barHeight / 2, paint);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken. When both sit on one spot, a touch left of it takes
                // the left thumb and any other the right one.
                float minDistance = Math.abs(x - valueToX(selectedMinValue));
                float maxDistance = Math.abs(x - valueToX(selectedMaxValue));
                if (minDistance < maxDistance || (minDistance == maxDistance && x < valueToX(selectedMinValue))) {
                    pressedThumb = THUMB_MIN;
                } else {
                    pressedThumb = THUMB_MAX;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Keeps an enclosing scroll view from taking the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(x);
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = THUMB_NONE;
                setPressed(false);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        int value = xToValue(x);
        int oldMin = selectedMinValue, oldMax = selectedMaxValue;
        if (pressedThumb == THUMB_MIN) {
            selectedMinValue = clamp(value, minValue, selectedMaxValue);
        } else if (pressedThumb == THUMB_MAX) {
            selectedMaxValue = clamp(value, selectedMinValue, maxValue);
        }
        if (oldMin != selectedMinValue || oldMax != selectedMaxValue) {
            invalidate();
            notifyValueChanged();
        }
    }
}
