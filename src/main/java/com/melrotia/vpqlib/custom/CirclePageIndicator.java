/*
 * Binds to a ViewPager in setViewPager, which makes this view one of the pager's page-change
 * listeners, reads its current item and re-measures. After that, onPageSelected keeps currentPage
 * in step, and onMeasure and onDraw both take the circle count from the adapter on each pass.
 * Radius and gap are fixed in dp and turned into pixels once, in the constructor. Nothing here
 * re-measures when the adapter's count changes, so callers use notifyDataSetChanged for that.
 */
package com.melrotia.vpqlib.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.util.PageIndicator;

/**
 * A row of circles, one per page of the bound ViewPager, centred in the view; the current page's
 * circle is filled with the primary colour, the others grey. Page changes are passed on to the
 * listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private final float radius;
    private final float gap;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 4 dp and 8 dp in pixels; at density 2.0 the radius is 8 px and the gap 16 px.
        radius = 4 * density;
        gap = 8 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(ContextCompat.getColor(context, R.color.grey_bg));
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Returns 0 until a pager with an adapter is bound, so measure and draw still work before
     * setViewPager.
     */
    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Example: 3 pages, radius 8 px, gap 16 px give 3 * 16 + 2 * 16 = 80 px.
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // Half the spare width inside the padding goes before the row, which centres it
        // horizontally.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centres step by one diameter plus the gap; with the numbers above they fall at left
            // + 8, left + 32 and left + 56.
            float cx = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Math.max keeps the gap term at 0 when there are no pages, so an unbound view asks only
        // for its padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
        // resolveSize lets an exact or at-most parent spec override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns here, so this view is never added twice as a
        // listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // The old pager stops driving this view before the new one is bound.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // A new pager may have a different page count, so the width is measured again.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after binding so that the new pager is the one moved.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // With no pager bound, only the filled circle moves.
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Call after the pager's adapter changed its page count.
     */
    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The page is stored before the listener runs, so the indicator already holds it when the
        // listener is called.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
