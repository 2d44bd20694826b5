/*
 * A ripple-backed card that shows one training in the catalog. Its three constructors share one
 * setup step, which inflates the layout, binds the child views and styles them once from
 * StyleManager keys. After that, `configureWithTraining` fills the card with a training's data. It
 * picks exactly one status branch, which shows either a pictogram with a caption or a progress bar
 * with a percentage. Because a card can be reused for another training, every status branch sets
 * the visibility of all four status views itself, so nothing is left over from the previous
 * training.
 */
package com.cylelix.lom.catalog.trainings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AppCompatProgressBar;
import com.cylelix.lom.views.BaseRippleView;

import java.util.List;

public class CatalogTrainingView extends BaseRippleView
{
    /**
     * Bound by ButterKnife in `init`, so these fields are only usable after the constructor has
     * returned.
     */
    @BindView(R.id.picto) ImageView pictoImageView;
    @BindView(R.id.progress_bar) AppCompatProgressBar progressView;
    @BindView(R.id.progress_text) TextView progressTextView;

    @BindView(R.id.category_layout) LinearLayout categoryLayout;

    @BindView(R.id.title) protected TextView titleTextView;
    @BindView(R.id.category) protected TextView categoryTextView;
    @BindView(R.id.action) protected TextView actionTextView;
    @BindView(R.id.image) protected SimpleDraweeView imageView;
    @BindView(R.id.banner) protected TextView bannerView;

    protected List<Training> trainings;

    public CatalogTrainingView(Context context)
    {
        super(context);
        init(context);
    }

    public CatalogTrainingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CatalogTrainingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this. The layout must be inflated into this view before
     * `ButterKnife.bind`, because binding looks up the ids among the children that were just
     * added.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_home_training_item_v2, this);
        ButterKnife.bind(this);

        final StyleManager styleManager = StyleManager.sharedInstance();

        setBackgroundColor(styleManager.colorForKey("catalog.training.background"));

        styleManager.configureTextView(titleTextView, "catalog.training.title.text");
        styleManager.configureAlignment(titleTextView, styleManager.alignmentForKey("catalog.training.title.text"));
        // Adds 0 extra pixels and scales line height by 0.8, so multi-line titles sit tighter than
        // the font's default spacing.
        titleTextView.setLineSpacing(0,0.8f);

        styleManager.configureTextView(categoryTextView, "catalog.training.category.text");
        styleManager.configureAlignment(categoryTextView, styleManager.alignmentForKey("catalog.training.category.text"));

        styleManager.configureTextView(actionTextView, "catalog.training.action.text");
        styleManager.configureAlignment(actionTextView, styleManager.alignmentForKey("catalog.training.action.text"));

        progressView.setProgressColor(styleManager.colorForKey("catalog.training.progress.bar.progress"));
        progressView.setProgressBackgroundColor(styleManager.colorForKey("catalog.training.progress.bar.track"));
        // A max of 100 lets `inProgress` pass its whole-number percentage straight to the bar.
        progressView.setMax(100);

        styleManager.configureTextView(progressTextView, "catalog.training.progress.text");
        styleManager.configureAlignment(progressTextView, styleManager.alignmentForKey("catalog.training.progress.text"));

        FrescoUtils.INSTANCE.configurePlaceholderAndBackground(imageView, styleManager);

        styleManager.configureTextView(bannerView, "catalog.training.ribbon.text");
        styleManager.configureAlignment(bannerView, styleManager.alignmentForKey("catalog.training.ribbon.text"));
        bannerView.setBackgroundColor(styleManager.colorForKey("catalog.training.ribbon.background"));
    }

    public void configureWithTraining(Training training, boolean showTrainingCategory) {
        // The category shows only when the caller asks for it and a root category exists.
        // Otherwise it is set to GONE, not INVISIBLE, so it takes no space.
        if (showTrainingCategory && training.getRootCategory() != null) {
            categoryTextView.setText(training.getRootCategory().getTitle());
            categoryTextView.setVisibility(VISIBLE);
        } else {
            categoryTextView.setVisibility(GONE);
        }

        titleTextView.setText(training.getTitle());

        // The image is loaded through the asset manager for this particular training, using the
        // training's thumbnail download URL as the source.
        AssetsManager.Companion
                .forTraining(training)
                .setImageFromFileFresco(training.getThumbnailImageDownloadUrl(), imageView);

        configurePictoForTraining(training);

        Utils.INSTANCE.showBannerOverlayIfNeeded(training, bannerView);
    }

    /**
     * The branches are checked in priority order. A training that is not accessible always takes
     * the not-downloaded branch. For an accessible one, an available update wins over completion,
     * completion wins over the recommendation quiz, and anything left counts as in progress. For
     * example, an accessible training that is both completed and has an update shows the update
     * pictogram.
     */
    private void configurePictoForTraining(Training training)
    {
        if (training.isAccessible()) {
            if (training.isUpdateAvailable()) {
                updateAvailable();
            } else {
                if (training.isCompleted()) {
                    completed();
                } else if (training.isRecommendationQuizEnabled()) {
                    recommendationQuiz();
                } else {
                    inProgress(training);
                }
            }
        } else {
            notDownloaded(training);
        }

        // Tinting runs after the branch so it colours whatever resource the branch just set. In
        // the in-progress case the pictogram is hidden, but it is still tinted.
        DrawableUtils.tintImageDrawable(pictoImageView, StyleManager.sharedInstance().colorForKey("catalog.training.action.picto"));

    }

    private void completed() {
        progressView.setVisibility(GONE);
        progressTextView.setVisibility(GONE);

        // picto
        pictoImageView.setVisibility(VISIBLE);
        pictoImageView.setImageResource(R.drawable.ic_status_completed);

        actionTextView.setVisibility(VISIBLE);
        actionTextView.setText(LocalizationManager.localizedString("CatalogueViewController.training.status.completed.caption"));
    }

    private void updateAvailable() {
        progressView.setVisibility(GONE);
        progressTextView.setVisibility(GONE);

        // picto
        pictoImageView.setVisibility(VISIBLE);
        pictoImageView.setImageResource(R.drawable.ic_status_update);

        actionTextView.setVisibility(VISIBLE);
        actionTextView.setText(LocalizationManager.localizedString("CatalogueViewController.training.status.update.caption"));
    }

    private void recommendationQuiz() {
        progressView.setVisibility(GONE);
        progressTextView.setVisibility(GONE);

        // picto
        pictoImageView.setVisibility(VISIBLE);
        pictoImageView.setImageResource(R.drawable.ic_status_recommended);

        actionTextView.setVisibility(VISIBLE);
        actionTextView.setText(LocalizationManager.localizedString("CatalogueViewController.training.status.recommendationQuiz.caption"));
    }

    private void inProgress(Training training) {
        progressView.setVisibility(VISIBLE);
        progressTextView.setVisibility(VISIBLE);

        pictoImageView.setVisibility(GONE);
        actionTextView.setVisibility(GONE);

        // The progress fraction is scaled to a percentage, and the int cast truncates it. For
        // example, 0.456 becomes 45.6 and then 45, so the bar is set to 45 of 100.
        final int progressValue = (int) (training.getProgress() * 100);
        progressView.setProgress(progressValue);
        // `%%` is a literal percent sign, so a value of 45 is shown as "45%".
        progressTextView.setText(String.format("%s%%", progressValue + ""));
    }

    /**
     * Both the recommended and the quiz cases use the recommended pictogram but different
     * captions. Because `isRecommended` is tested first, a training that is both recommended and
     * has a quiz gets the "recommended" caption.
     */
    private void notDownloaded(Training training) {
        progressView.setVisibility(GONE);
        progressTextView.setVisibility(GONE);

        // picto
        pictoImageView.setVisibility(VISIBLE);
        actionTextView.setVisibility(VISIBLE);

        if (training.isRecommended()) {
            pictoImageView.setImageResource(R.drawable.ic_status_recommended);
            actionTextView.setText(LocalizationManager.localizedString("CatalogueViewController.training.status.recommended.caption"));
        } else if (training.isRecommendationQuizEnabled()) {
            pictoImageView.setImageResource(R.drawable.ic_status_recommended);
            actionTextView.setText(LocalizationManager.localizedString("CatalogueViewController.training.status.recommendationQuiz.caption"));
        } else {
            pictoImageView.setImageResource(R.drawable.ic_status_download);
            actionTextView.setText(LocalizationManager.localizedString("CatalogueViewController.training.status.download.caption"));
        }
    }
}
