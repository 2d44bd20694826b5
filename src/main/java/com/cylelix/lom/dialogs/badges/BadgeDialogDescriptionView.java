/*
 * A LinearLayout that inflates the badge dialog's description layout, binds its title, training,
 * description and button views, and styles them through the shared StyleManager as soon as it is
 * constructed. BadgeDialogFragment later calls configureWithBadge to fill in the texts and to hand
 * over itself, which the button then uses to dismiss the dialog. As a DialogView it also supplies
 * the dialog's icon: a round background colour with the badge's drawable layered on top. The
 * vector, Lottie and static-path icon alternatives all report nothing.
 */
package com.cylelix.lom.dialogs.badges;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class BadgeDialogDescriptionView extends LinearLayout implements DialogView {

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.training)
    TextView trainingTextView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.button)
    Button button;

    protected Badge badge;
    protected BadgeDialogFragment fragment;

    
    public BadgeDialogDescriptionView(Context context) {
        super(context);
        init(context);
    }

    
    public BadgeDialogDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    
    public BadgeDialogDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends up here. The layout must be inflated into this view before
     * ButterKnife.bind, because binding looks up the title, training, description and button ids
     * among the inflated children and throws on a missing one.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_badge_dialog_description, this);
        ButterKnife.bind(this);
        configureStyle();
    }

    private void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(trainingTextView, "training.popup.light.text");
        styleManager.configureTextView(descriptionTextView, "popup.description.text");
        // Only styling is applied here; the texts stay empty until configureWithBadge runs.
        styleManager.configureButton(button, "", "popup.button", true);
    }

    /**
     * The badge and owning fragment are stored even when the badge is null, and in that case the
     * texts keep whatever the inflated layout gives them.
     */
    public void configureWithBadge(Badge badge, BadgeDialogFragment fragment) {
        this.badge = badge;
        this.fragment = fragment;
        
        if (badge!=null) {
            titleTextView.setText(StringUtils.toUpperCase(badge.getName()));
            trainingTextView.setText(badge.getTraining().getTitle());
            descriptionTextView.setText(badge.getBadgeDescription());

            button.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.thanks")));
        }
    }

    @OnClick (R.id.button)
    public void onButtonClick() {
        // Relies on configureWithBadge having stored the fragment first.
        fragment.dismiss();
    }

    @Override
    public Drawable getIconDrawable() {
        // Layer order matters: the round background is index 0, so it is drawn first and the badge
        // picture sits on top of it.
        Drawable badgeDrawable = ContextCompat.getDrawable(getContext(), badge.getBadgeResource());
        Drawable backgroundDrawable = DrawableUtils.getRoundDrawable(StyleManager.sharedInstance().colorForKey("profile.badges.picto.background"));
        return new LayerDrawable(new Drawable[]{backgroundDrawable, badgeDrawable});
    }

    @Override
    public int getIconVectorResourceID() {
        // -1 is returned as "no resource id"; the icon comes from getIconDrawable instead.
        return -1;
    }

    @Override
    public int getIconLottieResourceID() {
        return -1;
    }

    @Override
    public boolean isLottie() {
        return false;
    }

    @Override
    public String getIconStaticPath() {
        return null;
    }

    /**
     * Nothing needs to happen when the dialog shows this view.
     */
    @Override
    public void notifyIsShown() {
        
    }
}
