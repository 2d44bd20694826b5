/*
 * Draws one category cell in the catalog grid: a cover image with the category's name over a
 * colored band. Construction inflates the layout into the view itself, binds its child views and
 * applies style colors once. bind then sets the upper-cased title, hides it when configuration
 * disables category titles, and loads the image through AssetsManager.
 */
package com.cylelix.lom.catalog.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class CatalogCategoryView extends RelativeLayout
{

    @BindView(R.id.catalog_category_image) SimpleDraweeView categoryImageView;
    @BindView(R.id.catalog_category_name) TextView categoryNameTextView;

    public CatalogCategoryView(Context context)
    {
        // Every constructor passes through the three-argument one, with textViewStyle as the
        // default style attribute, so init runs exactly once.
        this(context, null);
    }

    public CatalogCategoryView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CatalogCategoryView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    // Init

    private void init(Context context)
    {
        // Inflating with this view as the root attaches the layout as children. ButterKnife.bind
        // must follow, or the bound fields stay unset.
        inflate(context, R.layout.view_catalog_category, this);
        ButterKnife.bind(this);

        // Styling happens once at construction, not on each bind.
        configureStyle();
    }

    // Style

    private void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();

        setBackgroundColor(styleManager.colorForKey("catalog.category.background"));

        styleManager.configureTextView(categoryNameTextView, "catalog.category.title.text");
        // The title's background uses the ribbon color key, so it matches the training cells.
        categoryNameTextView.setBackgroundColor(styleManager.colorForKey("catalog.training.ribbon.background"));
        FrescoUtils.INSTANCE.configurePlaceholderAndBackground(categoryImageView, styleManager);
    }

    public void bind(TrainingCategory category)
    {
        categoryNameTextView.setText(StringUtils.toUpperCase(category.getTitle()));
        // The title is set even when configuration hides it.
        UIUtils.hideViewsOnCondition(!ConfigurationManager.get().getShowCategoryTitle(),categoryNameTextView);

        AssetsManager.Companion.sharedInstance().setImageFromFileFresco(category.getImageDownloadUrl(), categoryImageView);
    }
}
