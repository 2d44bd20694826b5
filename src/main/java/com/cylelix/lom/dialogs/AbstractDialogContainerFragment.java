/*
 * Shows a title-less dialog whose content is a ViewFlipper of screens, each a DialogView, with a
 * shared header picto above them. Views are bound in onCreateView, the window and flip animations
 * are set up in onActivityCreated, and onResume sizes the window and hooks the flip listener.
 * After each flip animation ends, or when a screen is added without moving, updateDialog copies
 * the displayed screen's icon fields here. configurePicto then shows a Lottie animation, an asset
 * image, a tinted vector or a drawable. EventBus events let other code push a new screen or go
 * back.
 */
package com.cylelix.lom.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.LottieUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractDialogContainerFragment extends AbstractDialogFragment {

    /**
     * Delay in milliseconds before removeLastScreen drops the screen it has just moved back from.
     */
    private static final long ANIMATION_DURATION = 500;

    @BindView(R.id.content_layout)
    protected ViewFlipper viewFlipper;
    @BindView(R.id.picto_layout)
    protected FrameLayout pictoLayout;
    @BindView(R.id.picto)
    protected SimpleDraweeView pictoView;
    @BindView(R.id.animation_view)
    protected LottieAnimationView animationView;

    /**
     * These four fields mirror the displayed screen's icon; -1 and null mean that kind of icon is
     * absent.
     */
    private int iconLottieResID = -1;
    private int iconVectorResID = -1;
    private String iconStaticPath = null;
    private Drawable iconDrawable = null;
    /**
     * Set on the flipper's in-animation, so the picto changes only after the incoming screen has
     * finished sliding in.
     */
    private Animation.AnimationListener flipListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            updateDialog();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /*
     * Overrides
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme, so only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        configureDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        resizeDialog();

        // Attached here because the Animation that configureDialog loaded through setInAnimation
        // carries no listener.
        viewFlipper.getInAnimation().setAnimationListener(flipListener);
    }

    /*
     * Configuration
     */

    private void configureDialog() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent window background leaves visible only the root view's color, which
            // is set below from the "popup.background" style key.
            window.getAttributes().windowAnimations = R.style.BadgeDialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_left);

        if (pictoView != null) {
            pictoView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }

        View currentView = getView();

        if(currentView != null){
            getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("popup.background"));
        }
    }

    protected void resizeDialog() {
        // Width is a share of the screen width: with 1080 px and a fraction of 0.8 it becomes 864
        // px, while height wraps the content. The fraction is read with base 1, so the resource
        // value acts as a plain factor.
        int width = (int) (UIUtils.getScreenWidth(getActivity())
                * getResources().getFraction(R.fraction.dialog_width_percentage, 1, 1));
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    protected void updateDialog() {
        // The cast requires every child of the flipper to implement DialogView. getChildAt gives
        // null when the flipper is empty, which the check below handles.
        DialogView dialogView = (DialogView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
        if (dialogView != null) {
            iconLottieResID = dialogView.getIconLottieResourceID();
            iconStaticPath = dialogView.getIconStaticPath();
            iconVectorResID = dialogView.getIconVectorResourceID();
            iconDrawable = dialogView.getIconDrawable();
            configurePicto();
        }
    }

    private void configurePicto() {
        // With no icon of any kind and a bound pictoLayout, the picto area is hidden and the
        // method stops.
        if (iconLottieResID == -1 && iconVectorResID == -1 && iconStaticPath == null && iconDrawable == null) {
            if (pictoLayout != null) {
                pictoLayout.setVisibility(View.GONE);
                return;
            }
        }

        if (pictoLayout != null) {
            pictoLayout.setVisibility(View.VISIBLE);
        }

        // Priority order is Lottie resource, then an asset image at iconStaticPath, then a vector
        // resource, then a raw drawable. The first one found wins and the rest are ignored.
        if (iconLottieResID != -1) {
            configureAnimatedPicto(iconLottieResID);
            return;
        }

        Drawable drawable = AssetsManager.Companion.sharedInstance().imageForFile(iconStaticPath);
        if (drawable != null) {
            configureStaticPicto(drawable);
            return;
        }

        if (iconVectorResID != -1) {
            configureStaticPicto(iconVectorResID);
            return;
        }

        if (iconDrawable != null) {
            configureStaticPicto(iconDrawable);
        }
    }

    private void configureAnimatedPicto(int iconResLottie) {
        LottieUtils.INSTANCE.setLottieAnimationWithColor(animationView,iconResLottie, StyleManager.sharedInstance().colorForKey("popup.picto"));
        showAnimation(true);
    }

    private void configureStaticPicto(int iconResVector) {
        if (pictoView != null) {
            int color = StyleManager.sharedInstance().colorForKey("popup.picto");
            // Tints the vector with the "popup.picto" style color, the same color the Lottie
            // animation gets.
            configureStaticPicto(DrawableUtils.getTintedDrawable(getContext(), iconResVector, color));
        }
    }

    private void configureStaticPicto(Drawable drawable) {
        if (pictoView != null) {
            pictoView.setImageDrawable(drawable);
            showAnimation(false);
        }
    }

    /**
     * Keeps the Lottie view and the static image mutually exclusive: true shows the animation,
     * false shows the image.
     */
    private void showAnimation(boolean show) {
        if (pictoView != null) {
            pictoView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (animationView != null) {
            animationView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /*
     * Custom View management
     */

    protected void addNewScreen(ViewGroup viewGroup) {
        // Adds the screen without changing the displayed one. updateDialog still runs, so the
        // first screen added to an empty flipper, shown at index 0, sets the picto at once.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewFlipper.addView(viewGroup, lp);
        updateDialog();
    }

    protected void addNewScreenAndGo(ViewGroup viewGroup) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewFlipper.addView(viewGroup, lp);

        // The flip happens only if a screen was already shown. If the flipper was empty, the new
        // screen is simply displayed at index 0.
        showNext();
    }

    /**
     * The first screen is never removed. If the last screen is shown, the flipper moves back first
     * and drops the then last screen after ANIMATION_DURATION. Otherwise it is removed at once.
     */
    protected void removeLastScreen() {
        if (viewFlipper.getDisplayedChild() == 0) {
            // nothing to remove
            return;
        }

        if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1) {
            showPrevious();
            viewFlipper.postDelayed(() -> {
                viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
                // A second call meanwhile has dropped the screen behind, so the displayed one was
                // the last: fall back onto the new last screen.
                if (viewFlipper.getDisplayedChild() >= viewFlipper.getChildCount()) {
                    viewFlipper.setDisplayedChild(viewFlipper.getChildCount() - 1);
                }
            }, ANIMATION_DURATION);
        } else {
            viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
        }
    }

    public void showNext() {
        // Animations are set again on each call because showPrevious swaps in the reverse slides.
        // Each setInAnimation loads a new Animation, so the listener must be reattached.
        if (viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() - 1) {
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_right);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_left);
            viewFlipper.getInAnimation().setAnimationListener(flipListener);
            viewFlipper.showNext();
        }
    }

    public void showPrevious() {
        // Does nothing on the first screen, so backward navigation stops there.
        if (viewFlipper.getChildCount() > 1 && viewFlipper.getDisplayedChild() > 0) {
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_from_left);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_to_right);
            viewFlipper.getInAnimation().setAnimationListener(flipListener);
            viewFlipper.showPrevious();
        }
    }

    /*
     * Events
     */

    public static class ShowNextEvent {
        public ViewGroup viewGroup;
        public ShowNextEvent(ViewGroup vg) {
            this.viewGroup = vg;
        }
    }

    @Subscribe
    public void onEvent(ShowNextEvent event) {
        // A null view group is ignored; otherwise the screen is appended and shown.
        if (event.viewGroup != null) {
            addNewScreenAndGo(event.viewGroup);
        }
    }

    public static class ShowPreviousEvent {

    }

    @Subscribe
    public void onEvent(ShowPreviousEvent event) {
        showPrevious();
    }

    /**
     * A subclass overriding this must supply a layout that contains the four bound view ids.
     */
    protected int getLayoutResource() {
        return R.layout.fragment_dialog_picto;
    }
}
