/*
 * Renders one search result row for an article, a training or a toolbox. Each public configureWith
 * method installs an image placeholder, fills the title, subtitle, content and image fields
 * (highlighting the query through SearchUtils), sets separator visibility, and then calls
 * configure. configure pushes those fields into the bound views and loads the image. init inflates
 * the layout and binds the views at construction, and every configure step relies on those
 * bindings. A row can be reconfigured many times, because each configure method resets all four
 * fields before configure reads them.
 */
package com.cylelix.lom.search.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.search.SearchUtils;
import com.cylelix.lom.search.data.SearchData;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.BaseRippleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchItemView extends BaseRippleView {

    /**
     * Title, image, subtitle and content are staged by a configureWith method and read only by
     * configure. They may hold styled markup from query highlighting.
     */
    private String title;
    private String image;
    private String subtitle;
    private String content;
    /**
     * Created lazily on the first article. After that it is reused with the pattern and locale
     * that were read at that moment.
     */
    private SimpleDateFormat dateFormatter;
    @BindView(R.id.search_item_title) TextView titleTextView;
    @BindView(R.id.search_item_subtitle) TextView subtitleTextView;
    @BindView(R.id.search_item_content) TextView contentTextView;
    @BindView(R.id.search_item_image) SimpleDraweeView imageView;
    @BindView(R.id.search_item_separator) View separatorView;

    public SearchItemView(Context context) {
        super(context);
        init(context);
    }

    public SearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated before ButterKnife.bind, because binding looks up the ids in the
     * inflated hierarchy. Applying the default text styles here gives the rows a base style before
     * any data arrives.
     */
    protected void init(Context context) {
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(titleTextView, "search.item.title.default.text");
        styleManager.configureTextView(subtitleTextView, "search.item.subtitle.default.text");
        styleManager.configureTextView(contentTextView, "search.item.content.default.text");
        separatorView.setBackgroundColor(styleManager.colorForKey("search.separator"));
    }

    /**
     * Subclasses may return another layout, but it must contain every id bound above or binding
     * will not find them.
     */
    protected int getLayout() {
        return R.layout.view_search_item;
    }

    /**
     * Builds a round tinted background with the toolbox icon inset by the toolbox padding. The
     * placeholder is center-cropped, unlike the one set for trainings.
     */
    private void setPlaceholderForToolbox(StyleManager styleManager) {
        imageView.setBackground(DrawableUtils.getRoundDrawable(styleManager.colorForKey("training.image.background")));
        int iconInset = getResources().getDimensionPixelSize(R.dimen.toolboxes_placeholder_padding);
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_training_toolbox);
        InsetDrawable insetDrawable = new InsetDrawable(drawable, iconInset);
        DrawableUtils.tintDrawable(insetDrawable, styleManager.colorForKey("training.image.picto"));
        imageView.getHierarchy().setPlaceholderImage(insetDrawable, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * Same construction with the no-image icon and the search padding. The placeholder uses the
     * hierarchy's default scale type.
     */
    private void setPlaceholderForTraining(StyleManager styleManager) {
        imageView.setBackground(DrawableUtils.getRoundDrawable(styleManager.colorForKey("training.image.background")));
        int iconInset = getResources().getDimensionPixelSize(R.dimen.search_item_placeholder_padding);
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_no_image);
        InsetDrawable insetDrawable = new InsetDrawable(drawable, iconInset);
        DrawableUtils.tintDrawable(insetDrawable, styleManager.colorForKey("training.image.picto"));
        imageView.getHierarchy().setPlaceholderImage(insetDrawable);
    }

    /**
     * The subtitle is the short date, optionally followed by a view count. For example, 0 views
     * gives only the date, 1 view appends the single-view caption, and 5 views appends the
     * many-views caption with NUMBER replaced.
     */
    public void configureWithArticleData(SearchData.ArticleData articleData, String query, boolean hideSeparator) {
        setPlaceholderForTraining(StyleManager.sharedInstance());

        if (dateFormatter == null)
            dateFormatter = new SimpleDateFormat(LocalizationManager.localizedString("globals.dateFormatShort"), new Locale(Learner.currentLearner().getDefaultLanguageCode()));

        this.title = SearchUtils.highlightQueryInText(articleData.getTitle(), query);
        // Articles never show a content line, so configure hides it.
        this.content = null;
        int nbViews = articleData.getViews();
        StringBuilder subtitleText = new StringBuilder();
        Date date = new Date();
        // The timestamp is in seconds and Date expects milliseconds. For example, 60 becomes
        // 60000.
        date.setTime(articleData.getTimestamp()*1000L);
        subtitleText.append(dateFormatter.format(date));

        if(nbViews == 1) {
            subtitleText.append(" | ");
            subtitleText.append(LocalizationManager.localizedString("WallViewController.views.one.caption"));
        }
        else if(nbViews > 1) {
            Map<String, String> replacements = new HashMap<>();
            // The count is formatted by StringUtils before it is substituted for the NUMBER
            // placeholder.
            replacements.put("NUMBER", StringUtils.getHumanReadableNumber(nbViews));
            subtitleText.append("  |  ");
            subtitleText.append(LocalizationManager.localizedStringWithPlaceholders("WallViewController.views.many.caption", replacements));
        }
        this.subtitle = subtitleText.toString();
        image = DrawableUtils.getImageDownloadUrl(articleData.getImage());
        separatorView.setVisibility(hideSeparator ? View.GONE : View.VISIBLE);

        configure(AssetsManager.Companion.sharedInstance());
    }

    public void configureWithTraining(Training training, String query, boolean hideSeparator) {
        setPlaceholderForTraining(StyleManager.sharedInstance());
        this.title = SearchUtils.highlightQueryInText(training.getTitle(), query);
        // A sandbox training gets the test caption in parentheses. Demo is checked only when
        // sandbox is false, so at most one suffix is added.
        if (training.isSandbox())
            this.title = this.title + " (" + LocalizationManager.localizedString("CatalogueViewController.training.test.caption") + ")";
        else if (training.isDemo())
            this.title = this.title + " (" + LocalizationManager.localizedString("CatalogueViewController.training.demo.caption") + ")";
        // Cleared first, so a training with no root category leaves the subtitle empty and
        // configure hides it.
        this.subtitle = null;
        this.content = null;
        if(training.getRootCategory() != null)
            this.subtitle = SearchUtils.highlightQueryInText(training.getRootCategory().getTitle(), query);
        image = training.getThumbnailImageDownloadUrl();
        separatorView.setVisibility(hideSeparator ? View.GONE : View.VISIBLE);

        configure(AssetsManager.Companion.sharedInstance());
    }

    public void configureWithToolbox(SequenceToolbox toolbox, String query, boolean hideSeparator) {
        setPlaceholderForToolbox(StyleManager.sharedInstance());
        this.title = SearchUtils.highlightQueryInText(toolbox.getTitle(), query);
        if (toolbox.getTraining().isSandbox())
            this.title = this.title + " (" + LocalizationManager.localizedString("CatalogueViewController.training.test.caption") + ")";
        this.subtitle = SearchUtils.highlightQueryInText(toolbox.getTraining().getTitle(), query);
        // Unlike the other kinds, this image comes from the toolbox category rather than from the
        // item's own download URL.
        image = toolbox.getToolboxCategory().getBackgroundImage();
        separatorView.setVisibility(hideSeparator ? View.GONE : View.VISIBLE);
        // Content becomes the first non-empty sentence matching the query, scanning cards in order
        // and then blocks in order. The labeled break leaves both loops at the first match. If
        // nothing matches, content stays null and the content line is hidden.
        this.content = null;
        cardsLoop:
        for (Card card : toolbox.getCards()) {
            for (Block block : card.getCardBlocks()) {
                // skip the block at position 0
                if (block.getPosition() != 0) {
                    String sentence = SearchUtils.extractSentenceFrom(block.getText(), query);
                    if (!TextUtils.isEmpty(sentence)) {
                        this.content = sentence;
                        break cardsLoop;
                    }
                }
            }
        }

        // Images are resolved through the training's own assets manager. Articles and trainings
        // use the shared one.
        configure(AssetsManager.Companion.forTraining(toolbox.getTraining()));
    }

    /**
     * Applies the staged fields to the views. The title is always styled. The subtitle view is
     * hidden when its text is empty, and styled only otherwise. Content is styled even when null
     * and then hidden, so a recycled row never shows stale content.
     */
    private void configure(AssetsManager assetsManager) {
        StyleManager styleManager = StyleManager.sharedInstance();
        TextViewExtensionsKt.styleWithParser(titleTextView, this.title, "search.item.title.default.text", styleManager, null, false, true);

        if(TextUtils.isEmpty(this.subtitle))
            subtitleTextView.setVisibility(View.GONE);
        else {
            subtitleTextView.setVisibility(View.VISIBLE);
            TextViewExtensionsKt.styleWithParser(subtitleTextView, this.subtitle, "search.item.subtitle.default.text", styleManager, null, false, true);
        }
        TextViewExtensionsKt.styleWithParser(contentTextView, this.content, "search.item.content.default.text", styleManager, null, false, true);
        contentTextView.setVisibility(TextUtils.isEmpty(this.content) ? View.GONE : View.VISIBLE);

        assetsManager.setImageFromFileFresco(image, imageView);
    }
}
