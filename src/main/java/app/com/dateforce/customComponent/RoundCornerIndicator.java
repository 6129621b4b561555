package app.com.dateforce.customComponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator for a ViewPager: one rounded dot per page, the current page drawn as a wider,
 * darker pill. It follows the pager once setViewPager has been called.
 */
public class RoundCornerIndicator extends View {

    private static final int COLOR_SELECTED = Color.parseColor("#444444");
    private static final int COLOR_UNSELECTED = Color.parseColor("#BBBBBB");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dotSize, selectedWidth, gap;
    private ViewPager viewPager;

    public RoundCornerIndicator(Context context) {
        this(context, null);
    }

    public RoundCornerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        selectedWidth = 16 * density;
        gap = 6 * density;
    }

    /**
     * The pager's adapter gives the number of dots; every page change redraws them.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    private float getContentWidth(int count) {
        return count == 0 ? 0 : selectedWidth + (count - 1) * (dotSize + gap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getContentWidth(getPageCount())) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        float left = (getWidth() - getContentWidth(count)) / 2f;
        float top = (getHeight() - dotSize) / 2f;
        float corner = dotSize / 2f;
        for (int i = 0; i < count; i++) {
            float width = i == current ? selectedWidth : dotSize;
            paint.setColor(i == current ? COLOR_SELECTED : COLOR_UNSELECTED);
            rect.set(left, top, left + width, top + dotSize);
            canvas.drawRoundRect(rect, corner, corner, paint);
            left += width + gap;
        }
    }
}
