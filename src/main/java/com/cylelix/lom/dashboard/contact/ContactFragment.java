/*
 * Shows a contact screen made of four parts: a list of text blocks loaded from a per-language JSON
 * asset, an app details block, three action buttons, and a rocket image that flies up across the
 * view. onViewCreated fills the BlocksList, and configureStyle colors the view, labels the buttons
 * and hides each button together with its spacer when the matching config value is missing.
 * onResume schedules the rocket flight one second later and onPause cancels it, while
 * rocketAnimationPlayed, set when a flight starts, stops it from running again on this instance.
 * Button clicks post IntentEvent messages on the default EventBus for another component to act on.
 */
package com.cylelix.lom.dashboard.contact;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.events.IntentEvent;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ContactFragment extends AbstractFragment {

    public static final String ContactFragment_DASHBOARD_KEY = "contact";

    private static final String CONTACT_FILE = "data/$(LANGUAGE)/contact.json";

    /**
     * Milliseconds for the whole flight, passed to setDuration.
     */
    private static final long ROCKET_ANIMATION_DURATION = 2000;

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @BindView(R.id.fragment_about_contact_us_button)
    protected Button contactButton;

    @BindView(R.id.fragment_about_view_gap_contact)
    protected View contactGap;

    @BindView(R.id.fragment_about_rate_button)
    protected Button rateButton;

    @BindView(R.id.fragment_about_view_gap_rate)
    protected View rateGap;

    @BindView(R.id.fragment_about_share_button)
    protected Button shareButton;

    @BindView(R.id.fragment_about_view_gap_share)
    protected View shareGap;

    @BindView(R.id.fragment_about_rocket_image_view)
    protected ImageView rocketImageView;

    @BindView(R.id.blocks_list)
    protected BlocksList blocksList;

    /**
     * Set to true in onAnimationStart and never reset, so the flight plays at most once for this
     * fragment instance, even across pause and resume.
     */
    private boolean rocketAnimationPlayed = false;

    /**
     * Kept so onPause can remove the same Runnable that onResume posted.
     */
    private Runnable rocketAnimationRunnable;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contact;
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blocksList.configureWithBlocks(contactsBlocks(), 0, AssetsManager.Companion.sharedInstance(), StyleManager.sharedInstance(), false);
    }

    @Override
    protected void configureStyle() {
        final StyleManager styleManager = StyleManager.sharedInstance();
        if (getView() != null) {
            getView().setBackgroundColor(styleManager.colorForKey("contact.background"));
        }

        styleManager.configureButton(contactButton, LocalizationManager.localizedString("ContactViewController.contact.button"), "contact.button");
        styleManager.configureButton(shareButton, LocalizationManager.localizedString("ContactViewController.share.button"), "contact.button");
        styleManager.configureButton(rateButton, LocalizationManager.localizedString("ContactViewController.rate.button"), "contact.button");

        // A null or empty contact mail hides the button and its spacer view, so no blank gap is
        // left behind.
        if (TextUtils.isEmpty(AppConfig.sharedInstance().contactMail())) {
            contactButton.setVisibility(View.GONE);
            contactGap.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(AppConfig.sharedInstance().shareApplicationUrl())) {
            shareButton.setVisibility(View.GONE);
            shareGap.setVisibility(View.GONE);
        }

        // The rate button stays only when the configured count is present and converts to a value
        // above zero. Null, zero or a negative value hides it.
        if (ConfigurationManager.get().getApplicationRatingStartsCount() == null || ValuesUtils.integerFromObject(ConfigurationManager.get().getApplicationRatingStartsCount()) <= 0) {
            rateButton.setVisibility(View.GONE);
            rateGap.setVisibility(View.GONE);
        }
    }

    /**
     * Any failure while reading or parsing returns null instead of a partial list, and that null
     * is what onViewCreated passes to configureWithBlocks.
     */
    private List<BlockInterface> contactsBlocks() {
        try {
            final String filePath = LocalizationManager.localizedFilePath(CONTACT_FILE);
            final String contactFileContent = FileUtils.stringContent(AssetsManager.Companion.sharedInstance().inputStreamForFile(filePath));

            final JSONArray jsonArray = new JSONArray(contactFileContent);
            final ArrayList<HashMap<String, Object>> contactsList = (ArrayList<HashMap<String, Object>>) JSONUtils.jsonObjectToJavaObject(jsonArray);
            List<BlockInterface> blocks = new ArrayList<>();
            for (final Map<String, Object> contactData : contactsList) {
                final BlockElement blockElement = BlockElement.blockElementFromMap(contactData, "contact.text", StyleManager.sharedInstance());
                blocks.add(blockElement);
            }

            addPlatformInformation(blocks);

            return blocks;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the same right-aligned bold details block as the about screen, styled with
     * "contact.text". The tags opened in the format string are closed at the end, so every
     * appended line stays inside them.
     */
    private void addPlatformInformation(List<BlockInterface> blocks) {
        blocks.add(BlockElement.gapBlockElement(20, StyleManager.sharedInstance()));

        String appInformation = String.format(Locale.getDefault(), "<right><b>%1$s %2$s - %3$s / %4$s", getString(R.string.app_name_override), "3.2.1", 13, 12);

        if (!ConfigurationManager.get().getMultiTrainings()) {
            appInformation += " - " + Training.currentTraining().getVersion();
        }

        appInformation += "\nRelease 19.7.9";

        if (BuildType.currentBuildType() == BuildType.ADHOC){
            appInformation += "\n";

            final Map<String, String> subsitutions = new HashMap<>();
            subsitutions.put("EXPIRATION_DATE", AppConfig.sharedInstance().dlcDate());
            appInformation += LocalizationManager.localizedStringWithPlaceholders("ContactViewController.expirationDate.caption", subsitutions);
        }

        appInformation += "</b></right>";
        blocks.add(BlockElement.textBlockElement(appInformation, "contact.text", StyleManager.sharedInstance()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The config flag and rocketAnimationPlayed are checked when the Runnable runs, one second
        // later, not when it is posted, so a flight that already started during an earlier resume
        // is not repeated.
        rocketImageView.postDelayed(rocketAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                if (!ConfigurationManager.get().getHideRocketInContact() && !rocketAnimationPlayed) {
                    executeAnimation();
                }
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        // Removing the pending Runnable stops a flight from starting once the fragment is no
        // longer resumed.
        rocketImageView.removeCallbacks(rocketAnimationRunnable);
        super.onPause();
    }

    /**
     * The listener shows the image only when the flight actually begins and hides it at the end.
     * The played flag is set at that start, not when the animation is requested.
     */
    private void executeAnimation() {
        final Animation animation = buildAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rocketImageView.setVisibility(View.VISIBLE);
                rocketAnimationPlayed = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rocketImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rocketImageView.startAnimation(animation);
    }

    private Animation buildAnimation() {
        // Reads the fragment view's current size, so the offsets are only meaningful once the view
        // is laid out. The deltas are relative to the image's own layout position: it starts
        // shifted down by the full view height and ends shifted up.
        final float viewHeight = getView().getHeight();
        //compute minimum and maximum horizontal offset to be sure the rocket does not hang off the screen
        final float minOffset = 20;
        // Example: a view width of 1000 and a rocket width of 100 give maxOffset = 1000 - 40 - 100
        // = 860. Each x offset then falls in [20, 880), so the rocket's right edge ends at most at
        // 980.
        final float maxOffset = getView().getWidth() - minOffset * 2 - rocketImageView.getWidth();

        //compute horizontal offset for start and end, semi rand with minimum and maximum offset
        final float horizontalOffsetFrom = (float) Math.random() * maxOffset + minOffset;
        final float horizontalOffsetTo = (float) Math.random() * maxOffset + minOffset;

        //400 is the offset for the destination of the rocket, because we want the rocket to disappear in the clouds :-)
        final float verticalOffsetDestination = -400;
        //create animation
        final TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, horizontalOffsetFrom, Animation.ABSOLUTE, horizontalOffsetTo, Animation.ABSOLUTE, viewHeight, Animation.ABSOLUTE, verticalOffsetDestination);
        // With a factor of 0.5, AccelerateInterpolator computes t^(2*0.5) = t, so the flight
        // advances at a steady rate.
        animation.setInterpolator(new AccelerateInterpolator(0.5f));
        animation.setDuration(ROCKET_ANIMATION_DURATION);
        // Keeps the end translation applied after the animation, so the image does not jump back
        // before onAnimationEnd hides it.
        animation.setFillAfter(true);

        //compute couple (origin,dest) angle and update rocket image with rotation
        final float angle = (float) (Math.atan2(viewHeight - verticalOffsetDestination, horizontalOffsetFrom - horizontalOffsetTo) - Math.PI / 2);
        updateRocketImageForRotation(angle);

        return animation;
    }

    private void updateRocketImageForRotation(float angle)
    {
        // The drawable returned for this asset must be a BitmapDrawable. The rotation is drawn
        // onto a new bitmap on every call, so rotations from earlier flights never add up.
        final Bitmap rocket = ((BitmapDrawable) AssetsManager.Companion.sharedInstance().imageForFile("ui/contact/tom_rocket.png")).getBitmap();
        rocket.setDensity(320);
        // The target size treats the source's pixel width and height as dp values. ARGB_8888 keeps
        // the corners left uncovered by the rotated image transparent.
        final Bitmap resultAnimation = Bitmap.createBitmap(Utils.INSTANCE.dpToPixel(getActivity(), rocket.getWidth()), Utils.INSTANCE.dpToPixel(getActivity(), rocket.getHeight()), Bitmap.Config.ARGB_8888);
        final Canvas resultCanvas = new Canvas(resultAnimation);
        final float degrees = (float) Math.toDegrees(angle);
        // Rotation pivots on the centre of the source bitmap as it is drawn at the origin.
        resultCanvas.rotate(degrees, rocket.getWidth() / 2, rocket.getHeight() / 2);
        resultCanvas.drawBitmap(rocket, 0, 0, null);
        rocketImageView.setImageBitmap(resultAnimation);
    }

    @OnClick(R.id.fragment_about_contact_us_button)
    protected void contactButtonClick() {
        // Only the contact click is reported to analytics before its event is posted; the share
        // and rate clicks post their events alone.
        EventsTrackingManager.sharedInstance().trackEvent("SupportContacted", "Social");
        EventBus.getDefault().post(new IntentEvent(IntentEvent.IntentEventType.SendContactMail));
    }

    @OnClick(R.id.fragment_about_share_button)
    protected void shareButtonClick() {
        EventBus.getDefault().post(new IntentEvent(IntentEvent.IntentEventType.ShareApplication));
    }


    @OnClick(R.id.fragment_about_rate_button)
    protected void rateButtonClick() {
        EventBus.getDefault().post(new IntentEvent(IntentEvent.IntentEventType.RateApplication));
    }
}
