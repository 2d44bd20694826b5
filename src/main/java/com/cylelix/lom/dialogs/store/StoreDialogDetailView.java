/*
 * Displays one store product's name and description, with buttons to buy, restore, go back or
 * cancel. configureWithProduct stores the product, the optional SKU details and the back flag. It
 * then takes one of three paths: it flags billing as not initialised, fetches SKU details
 * asynchronously behind a progress bar, or renders straight away. Every path ends in refreshUI,
 * which picks an error layout, a "buy from the web" layout when there are no SKU details, or a
 * buy/restore layout. Clicks either post dismiss or show-previous events on the default EventBus
 * or call the billing manager directly.
 */
package com.cylelix.lom.dialogs.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.dialogs.AbstractDialogFragment;
import com.cylelix.lom.dialogs.PictoDialogFragment;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class StoreDialogDetailView extends LinearLayout {

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.cancel_button) Button cancelButton;
    @BindView(R.id.spacer) View spacer;
    @BindView(R.id.spacer2) View spacer2;
    @BindView(R.id.action_button) Button actionButton;
    @BindView(R.id.back_button) Button backButton;
    @BindView(R.id.loading) ProgressBar loading;
    @BindView(R.id.main_content) ViewGroup mainContent;

    protected Product product;
    protected SkuDetails skuDetails;
    /**
     * Controls the back button and its spacer; it is applied only in the non-error layouts.
     */
    protected boolean showBack;
    /**
     * Set once billing is found uninitialised and never reset here, so every later refreshUI keeps
     * showing the error layout.
     */
    protected boolean inAppNotInitialized;

    public StoreDialogDetailView(Context context) {
        super(context);
        init(context);
    }

    public StoreDialogDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StoreDialogDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout must be inflated before binding, and binding must finish before
        // configureStyle, which touches the bound views.
        inflate(context, R.layout.view_store_dialog_detail, this);
        ButterKnife.bind(this);

        configureStyle();
    }

    private void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "training.popup.title.text", "storeCellTitle");
        styleManager.configureTextView(descriptionTextView, "training.popup.description.text", "body");
        styleManager.configureButton(actionButton, "training.popup.button");
        styleManager.configureButton(cancelButton, "training.popup.button");

        // configureForWeb and configureForError later overwrite this label with the "OK" text.
        cancelButton.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.cancel")));
    }

    public void configureWithProduct(Product product, SkuDetails skuDetails, boolean loadSkuDetails, boolean showBack) {
        this.product = product;
        this.skuDetails = skuDetails;
        this.showBack = showBack;

        String sku = product.getSku();
        // The billing check comes first, so no SKU lookup happens while billing is uninitialised,
        // even when loadSkuDetails is true.
        if(InAppBillingManager.sharedInstance().isNotInitialized()){
            inAppNotInitialized = true;
            refreshUI();
        }
        else if(!TextUtils.isEmpty(sku) && loadSkuDetails){
            loading.setVisibility(View.VISIBLE);
            mainContent.setVisibility(GONE);

            List<String> skus = new ArrayList<>();
            skus.add(product.getSku());
            // On error the previously stored skuDetails is kept; when the store dialog opens this
            // view it passes null, so the web layout appears.
            InAppBillingManager.sharedInstance().getSKUDetails(skus, new InAppBillingManager.SkuDetailListener() {
                @Override
                public void onError(Exception e) {
                    loading.setVisibility(View.GONE);
                    mainContent.setVisibility(VISIBLE);

                    refreshUI();
                }

                @Override
                public void onSuccess(Map<String, SkuDetails> skuDetails) {
                    // The result map is keyed by SKU; if the requested SKU is absent, get returns
                    // null and refreshUI shows the web layout.
                    StoreDialogDetailView.this.skuDetails = skuDetails.get(sku);

                    refreshUI();

                    loading.setVisibility(View.GONE);
                    mainContent.setVisibility(VISIBLE);
                }
            });
        }
        else{
            refreshUI();
            loading.setVisibility(GONE);
            mainContent.setVisibility(VISIBLE);
        }
    }

    private void refreshUI() {
        if(inAppNotInitialized){
            configureForError();
        }
        else {
            backButton.setVisibility(showBack ? VISIBLE : GONE);
            spacer.setVisibility(showBack ? VISIBLE : GONE);

            titleTextView.setText(product.getName());
            descriptionTextView.setText(product.getProductDescription());

            // Without SKU details the product cannot be offered for in-app purchase here, so the
            // web message is shown instead of a price.
            if (skuDetails == null) {
                configureForWeb();
            } else {
                configureForBuy();
            }
        }
    }

    private void configureForWeb() {
        backButton.setText(LocalizationManager.localizedString("globals.back").toUpperCase(Locale.getDefault()));
        actionButton.setVisibility(GONE);
        spacer2.setVisibility(GONE);
        cancelButton.setText(LocalizationManager.localizedString("globals.ok").toUpperCase(Locale.getDefault()));
        // For example, font size 18, caption "C" and description "D" give <font
        // size="18"><center><b>C</b></center>\n\nD</font>; an empty description leaves nothing
        // after the line breaks.
        String description = String.format(Locale.getDefault(),
                "<font size=\"%d\"><center><b>%s</b></center>\n\n%s</font>",
                StyleManager.sharedInstance().applicationUIFontSizeForKey("storeCellTitle"),
                LocalizationManager.localizedString("ProductDetailViewController.mustBePurchasedFromWeb.caption"),
                TextUtils.isEmpty(product.getProductDescription()) ? "" : product.getProductDescription());
        TextViewExtensionsKt.styleWithParser(descriptionTextView, description, "training.popup.description.text", StyleManager.sharedInstance(), "mediumText");
    }

    private void configureForBuy(){
        String description;
        // Ownership is checked against the billing manager's owned SKUs at render time; an owned
        // product gets the restore label and message instead of a price.
        boolean alreadyOwned = InAppBillingManager.sharedInstance().getOwnedSKUs().contains(product.getSku());
        if(alreadyOwned){
            description = String.format(Locale.getDefault(),
                    "<font size=\"%d\"><center><b>%s</b></center>\n\n%s</font>",
                    StyleManager.sharedInstance().applicationUIFontSizeForKey("storeCellTitle"),
                    LocalizationManager.localizedString("IAPManager.alreadyPurchasedError.message"),
                    TextUtils.isEmpty(product.getProductDescription()) ? "" : product.getProductDescription());
        }
        else{
            description = String.format(Locale.getDefault(),
                    "<font size=\"%d\">%s</font>",
                    StyleManager.sharedInstance().applicationUIFontSizeForKey("storeCellTitle"),
                    TextUtils.isEmpty(product.getProductDescription()) ? "" : product.getProductDescription());
        }

        TextViewExtensionsKt.styleWithParser(descriptionTextView, description, null);

        if(alreadyOwned){
            actionButton.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("SettingsViewController.restore.button.caption")));
        } else{
            // skuDetails is non-null here because refreshUI calls configureForBuy only when it is
            // set.
            actionButton.setText(skuDetails.getPrice());
        }
    }

    /**
     * Leaves only the cancel button visible, clears the title and shows the no-store message.
     */
    private void configureForError(){
        loading.setVisibility(GONE);
        actionButton.setVisibility(GONE);
        spacer.setVisibility(GONE);
        backButton.setVisibility(GONE);
        spacer2.setVisibility(GONE);

        cancelButton.setText(LocalizationManager.localizedString("globals.ok"));
        titleTextView.setText("");
        String description = String.format(Locale.getDefault(),
                "<font size=\"%d\"><center><b>%s</b></center></font>",
                StyleManager.sharedInstance().applicationUIFontSizeForKey("storeCellTitle"),
                LocalizationManager.localizedString("IAPManager.noPlayStoreError.message"));
        TextViewExtensionsKt.styleWithParser(descriptionTextView, description, null);
    }

    @OnClick(R.id.cancel_button)
    public void onCancelButtonClick() {
        EventBus.getDefault().post(new AbstractDialogFragment.DismissEvent());
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClick() {
        EventBus.getDefault().post(new PictoDialogFragment.ShowPreviousEvent());
    }

    @OnClick(R.id.action_button)
    public void onActionButtonClick() {
        // Ownership is checked again at click time, so the action follows the current owned list
        // even if the label was rendered earlier.
        if (InAppBillingManager.sharedInstance().getOwnedSKUs().contains(product.getSku())) {
            InAppBillingManager.sharedInstance().restorePurchases();

            EventsTrackingManager.sharedInstance().trackEvent("SettingsPurchasesRestored", "Action");
        } else {
            // The view's context is cast to Activity because buy takes an Activity.
            InAppBillingManager.sharedInstance().buy((Activity)getContext(), product, skuDetails, "developer_payload");
        }
    }
}
