/*
 * A dialog body with an optional title and an optional single positive button, plus icon settings
 * exposed through DialogView. The setters only store values; nothing reaches the views until
 * configure() applies the stored title, caption and action. The icon fields are never drawn here
 * and are only handed back through the DialogView getters to whatever hosts this view. Title and
 * caption each have two setters: one looks up a localization key, the other takes the text as
 * given.
 */
package com.cylelix.lom.dialogs.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class TestLoadingDialogView extends LinearLayout implements DialogView
{
    /**
     * -1 means no resource; isLottie depends on this sentinel.
     */
    private int iconResLottie = -1;
    private int iconResVector = -1;
    private String iconStaticPath = null;
    private Drawable iconDrawable = null;
    private String title = null;
    private String positiveCaption = null;
    private View.OnClickListener positiveAction = null;

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.positive_button)
    Button positiveButton;

    // region Constructors

    // region android.view.View

    public TestLoadingDialogView(Context context)
    {
        super(context);
        init(context);
    }

    public TestLoadingDialogView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public TestLoadingDialogView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // endregion

    private void init(Context context)
    {
        this.inflate(context, R.layout.view_dialog_loading, this);
        ButterKnife.bind(this);
        configureStyle();
    }

    // endregion

    // region Style

    private void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureButton(positiveButton, "", "popup.button", true);
    }

    // endregion

    // region Getters/Setters

    public void setIconResLottie(int iconRes)
    {
        this.iconResLottie = iconRes;
    }

    public void setIconResVector(int iconRes)
    {
        this.iconResVector = iconRes;
    }

    public void setIconStaticPath(String iconStaticPath)
    {
        this.iconStaticPath = iconStaticPath;
    }

    public void setIconDrawable(Drawable iconDrawable)
    {
        this.iconDrawable = iconDrawable;
    }

    public void setTitle(String localizationKey)
    {
        // The key is looked up at once, so the text is fixed when set. setTitle and setTitleText
        // write the same field, so whichever is called last wins.
        this.title = LocalizationManager.localizedString(localizationKey);
    }

    public void setTitleText(String title)
    {
        this.title = title;
    }

    public void setPositive(String localizationKey)
    {
        this.positiveCaption = LocalizationManager.localizedString(localizationKey);
    }

    public void setPositiveText(String caption)
    {
        this.positiveCaption = caption;
    }

    public void setPositiveAction(View.OnClickListener action)
    {
        this.positiveAction = action;
    }

    /**
     * Must be called after the setters for their values to appear; calling it again reapplies the
     * current values.
     */
    public void configure()
    {
        configureTitle(title);
        configurePositiveButton(positiveCaption, positiveAction);
    }

    protected void configureTitle(String title)
    {
        // A null or empty title hides the view entirely rather than leaving blank space.
        if (TextUtils.isEmpty(title))
        {
            titleTextView.setVisibility(View.GONE);
        }
        else
        {
            titleTextView.setVisibility(VISIBLE);
            // Only the displayed text is upper-cased; the stored title keeps its original case.
            titleTextView.setText(StringUtils.INSTANCE.toUpperCase(title));
        }
    }

    protected void configurePositiveButton(String caption, View.OnClickListener listener)
    {
        if (TextUtils.isEmpty(caption))
        {
            positiveButton.setVisibility(View.GONE);
        }
        else
        {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(StringUtils.INSTANCE.toUpperCase(caption));
            // The listener is attached only when a caption exists, so a hidden button keeps any
            // listener set on an earlier call.
            positiveButton.setOnClickListener(listener);
        }
    }

    // endregion

    // region DialogView

    @Override
    public int getIconLottieResourceID()
    {
        return iconResLottie;
    }

    @Override
    public int getIconVectorResourceID()
    {
        return iconResVector;
    }

    @Override
    public String getIconStaticPath()
    {
        return iconStaticPath;
    }

    @Override
    public Drawable getIconDrawable()
    {
        return iconDrawable;
    }

    @Override
    public boolean isLottie()
    {
        // Only the Lottie field decides this; the vector, path and drawable settings have no
        // effect on it.
        return iconResLottie != -1;
    }

    @Override
    public void notifyIsShown()
    {
        //NOOP
    }

    // endregion
}
