// Stands in for ViewPagerIndicator2's com.github.jrejaud.viewpagerindicator2.CirclePageIndicator: one dot per page of a ViewPager, the current one filled.
package com.github.jrejaud.viewpagerindicator2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot per adapter page, centred, filling the pager's selected page; page events from
 * setViewPager are passed on to the optional listener.
 */
public class CirclePageIndicator extends View
{
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    private ViewPager.OnPageChangeListener listener;

    public CirclePageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Ignores attrs, keeping a 3 dp radius and transparent and white dots; the library reads
        // these from styled attributes.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.TRANSPARENT);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager)
    {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                if (listener != null)
                {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // The filled dot moves only on selection; the library also slides it while
                // onPageScrolled reports an offset.
                currentPage = position;
                invalidate();
                if (listener != null)
                {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (listener != null)
                {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        requestLayout();
        invalidate();
    }

    /**
     * Hears the pager's page changes, after the indicator.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.listener = listener;
    }

    public int getFillColor()
    {
        return fillPaint.getColor();
    }

    public void setFillColor(int fillColor)
    {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getPageColor()
    {
        return pagePaint.getColor();
    }

    public void setPageColor(int pageColor)
    {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    private int pageCount()
    {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Dot centres are three radii apart, as in ViewPagerIndicator.
        int count = pageCount();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + (count * 2 + (count - 1)) * radius + 1);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int count = pageCount();
        if (count == 0)
        {
            return;
        }
        float contentWidth = (count * 2 + (count - 1)) * radius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++)
        {
            canvas.drawCircle(left + i * 3 * radius, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }
}
