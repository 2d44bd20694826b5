/*
 * Shows the store's product list inside the dialog: a styled caption, a loading spinner and a
 * container that gets one StoreDialogListItemView per product. configureWithProducts collects
 * every product's SKU, asks the in-app billing manager for their details, and shows the spinner in
 * place of the main content while it waits. On success the products are sorted by price and the
 * rows rebuilt; on error the spinner goes away and the content returns with whatever rows it
 * already held. If billing is not initialized, the list and spinner are hidden and the caption is
 * replaced by an error message.
 */
package com.cylelix.lom.dialogs.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.localization.LocalizationManager;

import convalida.ktx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * List of the store in the dialog
 */
public class StoreDialogListView extends LinearLayout
{

    @BindView(com.cylelix.lom.R.id.description)
    TextView descriptionTextView;

    /**
     * This id is resolved through the imported R class, while every other id here is written with
     * the app's full R path.
     */
    @BindView(R.id.content)
    LinearLayout contentLayout;

    @BindView(com.cylelix.lom.R.id.loading)
    ProgressBar loading;

    @BindView(com.cylelix.lom.R.id.main_content)
    ViewGroup mainContent;

    // region Constructors

    // region android.view.View

    public StoreDialogListView(Context context)
    {
        super(context);
        init(context);
    }

    public StoreDialogListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public StoreDialogListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // endregion

    private void init(Context context)
    {
        this.inflate(context, com.cylelix.lom.R.layout.view_store_dialog_list, this);
        ButterKnife.bind(this);
        configureStyle();
    }

    // endregion

    // region Style

    private void configureStyle()
    {
        StyleManager.sharedInstance().configureTextView(descriptionTextView, "training.popup.title.text", "storeCellTitle");

        descriptionTextView.setText(LocalizationManager.localizedString("ProductsListViewController.message.caption"));
    }

    // endregion

    // region Getters/Setters

    public void configureWithProducts(final Map<String, Product> products)
    {
        // Returns before any request is made, so neither the spinner nor the rows are touched
        // after the error layout is applied.
        if (InAppBillingManager.sharedInstance().isNotInitialized())
        {
            configureForError();
            return;
        }

        // Hides the previous content while the request is pending, so stale rows are not shown
        // during loading.
        loading.setVisibility(View.VISIBLE);
        mainContent.setVisibility(View.GONE);

        // Only the products' own SKUs are sent; the map keys are ignored, and later lookups also
        // go by product.getSku().
        final List<String> list = new ArrayList<>();
        for (Product product : products.values())
        {
            list.add(product.getSku());
        }

        InAppBillingManager.sharedInstance().getSKUDetails(list, new InAppBillingManager.SkuDetailListener() {
            @Override
            public void onError(Exception e)
            {
                // Rows are not rebuilt on error, so the container keeps the rows of an earlier
                // successful call or stays empty.
                loading.setVisibility(View.GONE);
                mainContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Map<String, SkuDetails> skuDetails)
            {
                // The rows are built before the content is revealed, so the list appears complete
                // rather than filling in while visible.
                populateList(products, skuDetails);
                loading.setVisibility(View.GONE);
                mainContent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Removes existing rows first, so repeated calls replace the list instead of appending to it.
     * A product with no entry in skuDetails gets null and is drawn as a dots row.
     */
    private void populateList(Map<String, Product> products, final Map<String, SkuDetails> skuDetails)
    {
        List<Product> sortedProducts = sortedProducts(products, skuDetails);
        contentLayout.removeAllViews();
        for (Product product : sortedProducts)
        {
            SkuDetails details = skuDetails.get(product.getSku());
            StoreDialogListItemView storeDialogListItemView = new StoreDialogListItemView(getContext());
            storeDialogListItemView.configureWithProduct(product, details);
            contentLayout.addView(storeDialogListItemView);
        }
    }

    private void configureForError()
    {
        // Only the row container and spinner are hidden; the caption stays visible and is reused
        // for the error text.
        contentLayout.setVisibility(GONE);
        loading.setVisibility(GONE);

        // The font size from the style key fills %d and the localized message fills %s, and the
        // result is rendered through the markup parser.
        String message = String.format(Locale.getDefault(), "<font size=\"%d\"><center><b>%s</center></font>",
                StyleManager.sharedInstance().applicationUIFontSizeForKey("storeCellTitle"),
                LocalizationManager.localizedString("IAPManager.noPlayStoreError.message"));

        TextViewExtensionsKt.styleWithParser(descriptionTextView, message, null);
    }

    /**
     * Orders products that have details from highest to lowest price and breaks price ties by
     * ascending title. Products without details go last, and because Collections.sort is stable
     * they keep their order among themselves.
     */
    private List<Product> sortedProducts(Map<String, Product> products, final Map<String, SkuDetails> skuDetails)
    {
        List<Product> sorted = new ArrayList<>(products.values());

        Collections.sort(sorted, new Comparator<Product>()
        {
            @Override
            public int compare(Product a, Product b)
            {
                SkuDetails aDetails = skuDetails.get(a.getSku());
                SkuDetails bDetails = skuDetails.get(b.getSku());
                if ((aDetails == null) && (bDetails == null))
                {
                    return 0;
                }
                else if (aDetails == null)
                {
                    return 1;
                }
                else if (bDetails == null)
                {
                    return -1;
                }

                // The difference is b minus a, so higher prices sort first; for example, a at
                // 2,990,000 micros and b at 990,000 gives -2,000,000, so a comes first. Mapping
                // the long to its sign instead of casting it keeps large differences from
                // overflowing int.
                long result = bDetails.getPriceAmountMicros() - aDetails.getPriceAmountMicros();
                if (result == 0)
                {
                    return aDetails.getTitle().compareTo(bDetails.getTitle());
                }
                else
                {
                    return result > 0 ? 1 : -1;
                }
            }
        });
        return sorted;
    }

    // endregion
}
