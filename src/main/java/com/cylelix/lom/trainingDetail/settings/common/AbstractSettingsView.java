/*
 * Builds a vertical settings row whose content comes from the layout the subclass returns, then
 * binds and colours its shared title, icon and separator. The constructor runs four steps in a
 * fixed order: it sets the orientation, inflates getLayout() into this view, binds the fields, and
 * applies the shared StyleManager. Callers then fill the row through setTitle, setIcon and
 * setDrawBottomSeparator.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * One row of a settings list: an icon, a title and a bottom separator, plus whatever the layout
 * of the subclass adds. The layout is inflated, bound and styled on construction.
 */
public abstract class AbstractSettingsView extends LinearLayout
{
    /**
     * Filled by ButterKnife.bind, so the layout of every subclass must contain views with the ids
     * title, icon and bottom_separator; binding fails when one is missing.
     */
    @BindView(R.id.title) protected TextView titleTextView;
    @BindView(R.id.icon) protected SimpleDraweeView iconImageView;
    @BindView(R.id.bottom_separator) protected View separatorView;

    public AbstractSettingsView(Context context)
    {
        this(context, null);
    }

    public AbstractSettingsView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before binding so the views exist, and binding comes before
     * configureStyle because the style is applied to the bound fields.
     */
    public AbstractSettingsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);
        configureStyle(StyleManager.sharedInstance());
    }

    /**
     * Called from the superclass constructor, before the subclass's own field initializers run, so
     * it must not read subclass fields.
     */
    protected abstract int getLayout();

    /**
     * Runs once, from the constructor; an override that skips super leaves the background, title
     * style and separator colour unset.
     */
    protected void configureStyle(StyleManager styleManager)
    {
        setBackgroundColor(styleManager.colorForKey("settings.background"));
        styleManager.configureTextView(titleTextView, "settings.items.title.text");
        separatorView.setBackgroundColor(styleManager.colorForKey("settings.separator"));
    }

    public void setTitle(String title)
    {
        titleTextView.setText(title);
    }

    public void setIcon(String assetPath)
    {
        AssetsManager.Companion.sharedInstance().setImageFromFileFresco(assetPath, iconImageView);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden separator takes no space in the row.
     */
    public void setDrawBottomSeparator(boolean draw)
    {
        separatorView.setVisibility(draw ? VISIBLE : GONE);
    }
}
