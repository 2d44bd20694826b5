/*
 * Base for dialog fragments that show an icon above a ViewFlipper of content screens. The icon is
 * a Lottie animation, a subclass drawable or a tinted resource. onCreateView binds the views, and
 * onViewCreated and onActivityCreated apply colors, window styling and slide animations.
 * configurePicto then picks the icon once the dialog window exists, and the window width is
 * recomputed on every resume. Subclasses supply getPictoDrawable and may set iconResourceID and
 * animatedIcon before onActivityCreated. The two @Subscribe handlers let posted events append
 * screens and move forward or back between them.
 */
package com.cylelix.lom.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.LottieUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.Subscribe;

public abstract class PictoDialogFragment extends AbstractDialogFragment {

    /**
     * Posted to append viewGroup (when it is non-null) and slide forward to the next child.
     */
    public static class ShowNextEvent {
        public ViewGroup viewGroup;

        public ShowNextEvent(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }
    }

    /**
     * Posted to slide back one screen; it is ignored on the first screen.
     */
    public static class ShowPreviousEvent {

    }

    @BindView(R.id.picto)
    protected SimpleDraweeView pictoView;
    @BindView(R.id.animation_view)
    protected LottieAnimationView animationView;
    @BindView(R.id.content_layout)
    protected ViewFlipper viewFlipper;
    @BindView(R.id.picto_layout)
    protected FrameLayout pictoLayout;
    /**
     * -1 means no icon resource, so configurePicto falls back to getPictoDrawable or hides the
     * picto area.
     */
    protected int iconResourceID = -1;
    /**
     * When true, iconResourceID is played as a Lottie animation instead of a static image.
     */
    protected boolean animatedIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; theme 0 keeps the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached to container, because the dialog attaches it itself.
        View rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewFlipper.setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.popup.background"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because getDialog() has a window by this stage. windowAnimations is changed in
        // place on the attributes object before the window is shown.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.BadgeDialogAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_left);

        // Uses a different style key from the flipper background set in onViewCreated, so the root
        // and the content area can differ in color.
        if (getView() != null) getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("popup.background"));

        configurePicto();
    }

    @Override
    public void onResume() {
        super.onResume();
        resizeDialog();
    }

    /**
     * Width is the screen width times the dialog_width_percentage fraction, truncated by the cast.
     * For example, 1080 px at 85% gives 918 px. Height wraps the content. Running this on every
     * resume reapplies the width after a rotation.
     */
    protected void resizeDialog() {
        int marginPart = (int) (UIUtils.getScreenWidth(getActivity()) * getResources().getFraction(R.fraction.dialog_width_percentage, 1, 1));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = marginPart;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Order of preference is the animation when animatedIcon is set, then getPictoDrawable, then
     * the tinted resource. The area is hidden only when neither source exists. getPictoDrawable
     * may be called twice, so it should return the same result on both calls.
     */
    protected void configurePicto() {
        if (iconResourceID == -1 && getPictoDrawable() == null && pictoLayout != null) {
            pictoLayout.setVisibility(View.GONE);
        } else {
            if (animatedIcon) configureAnimatedPicto(iconResourceID);
            else {
                Drawable drawable = getPictoDrawable();
                if (drawable != null) configureStaticPicto(drawable);
                else if (iconResourceID != -1)
                    configureStaticPicto(iconResourceID);
            }
        }
    }

    protected int getLayoutResource() {
        return R.layout.fragment_dialog_picto;
    }

    protected abstract Drawable getPictoDrawable();

    protected void configureAnimatedPicto(int iconResource) {
        // The animation is colored with the popup.picto style color, the same key used to tint
        // static icons.
        LottieUtils.INSTANCE.setLottieAnimationWithColor(animationView, iconResource, StyleManager.sharedInstance().colorForKey("popup.picto"));
    }

    protected void configureStaticPicto(int drawableResID) {
        // Tints the resource and delegates to the Drawable overload; this is skipped when the
        // layout has no picto view.
        if (pictoView != null)
            configureStaticPicto(DrawableUtils.getTintedDrawable(getContext(), drawableResID, StyleManager.sharedInstance().colorForKey("popup.picto")));
    }

    protected void configureStaticPicto(Drawable drawable) {
        if (pictoView != null) pictoView.setImageDrawable(drawable);
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public void addContentView(ViewGroup contentView) {
        viewFlipper.addView(contentView);
    }

    @Subscribe
    public void onEvent(ShowNextEvent event) {
        if (event.viewGroup != null) addContentView(event.viewGroup);
        // The animations are set again on every step because ShowPreviousEvent switches them to
        // the reverse direction.
        viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_left);
        viewFlipper.showNext();
    }

    @Subscribe
    public void onEvent(ShowPreviousEvent event) {
        // This guard stops showPrevious from wrapping from the first child to the last, which
        // ViewFlipper would otherwise do.
        if (viewFlipper.getChildCount()>1 && viewFlipper.getDisplayedChild() > 0) {
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_left);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_right);
            viewFlipper.showPrevious();
        }
    }


}
