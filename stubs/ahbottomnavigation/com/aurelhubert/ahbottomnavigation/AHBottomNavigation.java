// Stands in for AHBottomNavigation's com.aurelhubert.ahbottomnavigation.AHBottomNavigation: a row of tinted icon tabs with titles, badges, selection and a tab listener.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout
{
    public enum TitleState
    {
        SHOW_WHEN_ACTIVE,
        SHOW_WHEN_ACTIVE_FORCE,
        ALWAYS_SHOW,
        ALWAYS_HIDE
    }

    public interface OnTabSelectedListener
    {
        /** Returns false to refuse the selection of a new tab. */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private static final int DEFAULT_NOTIFICATION_BACKGROUND = 0xFFF63D2B;

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final SparseArray<AHNotification> notifications = new SparseArray<>();
    private final LinearLayout row;
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int currentItem = 0;
    private int defaultBackgroundColor = Color.WHITE;
    private int accentColor = 0xFF3F51B5;
    private int inactiveColor = 0xFF747474;
    private boolean forceTint = true;

    public AHBottomNavigation(Context context)
    {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        render();
    }

    public TitleState getTitleState()
    {
        return titleState;
    }

    public void setTitleState(TitleState titleState)
    {
        this.titleState = titleState;
        render();
    }

    /** The bar does not hide on scroll here, with or without translation behaviour. */
    public void setBehaviorTranslationEnabled(boolean behaviorTranslationEnabled)
    {
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener)
    {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void setNotification(AHNotification notification, int itemPosition)
    {
        if (itemPosition < 0 || itemPosition >= items.size())
        {
            throw new IndexOutOfBoundsException("The position " + itemPosition + " is out of bounds of the " + items.size() + " items");
        }
        notifications.put(itemPosition, notification);
        render();
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    public void setCurrentItem(int position)
    {
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean useCallback)
    {
        if (position < 0 || position >= items.size())
        {
            // A position out of range returns silently here; the library returns too for a
            // position past the last item, but logs a warning first.
            return;
        }
        boolean wasSelected = position == currentItem;
        if (useCallback && tabSelectedListener != null && !tabSelectedListener.onTabSelected(position, wasSelected) && !wasSelected)
        {
            return;
        }
        currentItem = position;
        render();
    }

    public void removeAllItems()
    {
        items.clear();
        render();
    }

    public void addItem(AHBottomNavigationItem item)
    {
        // No item count limit here, while the library logs a warning once more than five items are
        // added.
        items.add(item);
        render();
    }

    public int getItemsCount()
    {
        return items.size();
    }

    public int getDefaultBackgroundColor()
    {
        return defaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor)
    {
        this.defaultBackgroundColor = defaultBackgroundColor;
        render();
    }

    public int getAccentColor()
    {
        return accentColor;
    }

    public void setAccentColor(int accentColor)
    {
        this.accentColor = accentColor;
        render();
    }

    public int getInactiveColor()
    {
        return inactiveColor;
    }

    public void setInactiveColor(int inactiveColor)
    {
        this.inactiveColor = inactiveColor;
        render();
    }

    public boolean isForceTint()
    {
        return forceTint;
    }

    public void setForceTint(boolean forceTint)
    {
        this.forceTint = forceTint;
        render();
    }

    /** Rebuilds the tabs from the items, selection, colours and notifications. */
    private void render()
    {
        // Each change rebuilds every tab view at once, without the library's animated title,
        // colour and badge transitions.
        setBackgroundColor(defaultBackgroundColor);
        row.removeAllViews();
        Context context = getContext();
        for (int i = 0; i < items.size(); i++)
        {
            AHBottomNavigationItem item = items.get(i);
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;

            ImageView icon = new ImageView(context);
            Drawable drawable = item.drawableRes == 0 ? null : ContextCompat.getDrawable(context, item.drawableRes);
            if (drawable != null && forceTint)
            {
                drawable = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTint(drawable, color);
            }
            icon.setImageDrawable(drawable);

            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTextColor(color);
            title.setGravity(Gravity.CENTER);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW
                    || (selected && titleState != TitleState.ALWAYS_HIDE);
            title.setVisibility(showTitle ? VISIBLE : GONE);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.addView(icon);
            content.addView(title);

            FrameLayout tab = new FrameLayout(context);
            tab.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            AHNotification notification = notifications.get(i);
            if (notification != null && !notification.isEmpty())
            {
                TextView badge = new TextView(context);
                badge.setText(notification.getText());
                badge.setTextColor(notification.getTextColor() != 0 ? notification.getTextColor() : Color.WHITE);
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(Float.MAX_VALUE);
                background.setColor(notification.getBackgroundColor() != 0 ? notification.getBackgroundColor() : DEFAULT_NOTIFICATION_BACKGROUND);
                badge.setBackground(background);
                badge.setGravity(Gravity.CENTER);
                tab.addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            final int position = i;
            tab.setOnClickListener(v -> setCurrentItem(position));
            row.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
