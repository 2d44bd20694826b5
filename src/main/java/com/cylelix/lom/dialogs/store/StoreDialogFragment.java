/*
 * Store dialog that shows either a product list or a single product's detail view. It forwards
 * purchase requests to the billing manager and reports the result to an unlock strategy handler.
 * Callers supply the handler and products through setUnlockConditionStrategy before the view is
 * created, and onViewCreated chooses list or detail by product count. Purchase results arrive as
 * InAppPurchaseEvent through EventBus. A successful purchase or restore clears the not-purchased
 * flag and dismisses after a delay, while failures and dismissals without a purchase call
 * storeDialogDidNotPurchase.
 */
package com.cylelix.lom.dialogs.store;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.dialogs.PictoDialogFragment;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase.UnlockConditionManagerStrategyPurchaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class StoreDialogFragment extends PictoDialogFragment {

    /**
     * Request to buy or restore a chosen product; with null skuDetails it only triggers an info
     * alert.
     */
    public static class StoreDialogShowDetailEvent {
        public Product product;
        public SkuDetails skuDetails;
        public StoreDialogShowDetailEvent(Product product, SkuDetails skuDetails){
            this.product = product;
            this.skuDetails = skuDetails;
        }
    }


    @BindView(R.id.banner) ImageView bannerView;
    @BindView(R.id.root) LinearLayout rootLayout;
    @BindView(R.id.title) TextView titleTextView;

    private UnlockConditionManagerStrategyPurchaseHandler unlockStrategyHandler;

    /**
     * Keyed by product uid, so products sharing a uid collapse into the last one given.
     */
    private Map<String, Product> products;

    /**
     * True from view creation until a purchase or restore succeeds; while it is true, dismiss
     * reports a failure.
     */
    private boolean storeDidNotPurchase;

    public StoreDialogFragment() {
    }

    public static StoreDialogFragment newInstance() {
        return new StoreDialogFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dialog_store;
    }

    @Override
    protected Drawable getPictoDrawable() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StyleManager.sharedInstance().configureTextView(titleTextView, "training.popup.title.text", "title", "StorePopupViewController.title");

        rootLayout.setBackgroundColor(StyleManager.sharedInstance().colorForKey("training.popup.background"));

        Drawable image = AssetsManager.Companion.sharedInstance().imageForFile("ui/dialog/store.png");
        bannerView.setImageDrawable(image);


        storeDidNotPurchase = true;

        // When no products were set, only the title, background and banner are configured.
        if(products == null) return;

        // Two or more products show the list; exactly one goes straight to the detail view, which
        // loads SKU details and hides the back button; an empty map adds no content.
        if (products.size() > 1) {
            StoreDialogListView listView = new StoreDialogListView(getContext());

            listView.configureWithProducts(products);

            addContentView(listView);

        } else if (products.size() == 1) {
            // HashMap order is unspecified, but with a single entry this simply takes that
            // product.
            Product product = new ArrayList<>(products.values()).get(0);
            StoreDialogDetailView detailView = new StoreDialogDetailView(getContext());
            detailView.configureWithProduct(product, null, true, false);

            addContentView(detailView);
        }
    }

    private void dismissAfterDelay(){
        if(getView() == null) return;
        // Posting to the view delays dismissal by 200 ms and is skipped when the view no longer
        // exists.
        getView().postDelayed(() -> dismiss(), 200);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        purchaseFailed();
    }

    @Override
    public void dismiss() {
        if(storeDidNotPurchase){
            purchaseFailed();
        }
        super.dismiss();
    }

    @Override
    protected void resizeDialog() {
        // For example, a 1080 px screen with a 0.9 fraction gives width 972 and height (int)(972 *
        // 1.3) = 1263.
        int width = (int)(UIUtils.getScreenWidth(getActivity()) * getResources().getFraction(R.fraction.dialog_width_percentage, 1, 1));

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = width;
        params.height =  (int)(width * 1.3f);

        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Must be called before onViewCreated, which reads products; a null list would throw in the
     * loop.
     */
    public void setUnlockConditionStrategy(UnlockConditionManagerStrategyPurchaseHandler strategy, List<Product> products) {
        unlockStrategyHandler = strategy;

        this.products = new HashMap<>();
        for (Product product: products) {
            this.products.put(product.getUid(), product);
        }
    }

    private void purchaseFailed() {
        if(unlockStrategyHandler != null){
            unlockStrategyHandler.storeDialogDidNotPurchase();
        }
    }

    @Subscribe
    public void onEvent(StoreDialogShowDetailEvent event) {
        // Same three-way choice as the detail view's action button: web-only alert, restore when
        // owned, otherwise buy.
        if(event.skuDetails == null){
            AlertsUtils.alertInfo(LocalizationManager.localizedString("ProductDetailViewController.mustBePurchasedFromWeb.caption"));
        }
        else if (InAppBillingManager.sharedInstance().getOwnedSKUs().contains(event.product.getSku())) {
            InAppBillingManager.sharedInstance().restorePurchases();
        } else{
            InAppBillingManager.sharedInstance().buy((Activity) getContext(), event.product, event.skuDetails, "developer_payload");
        }
    }

    @Subscribe
    public void onEvent(InAppBillingManager.InAppPurchaseEvent event) {
        switch (event.state) {
            case PURCHASE_SUCCESSFUL:
            case PURCHASES_RESTORED_SUCCESSFUL:
                if (unlockStrategyHandler != null) {
                    // The product is looked up by the event's SKU and handed to the handler before
                    // the delayed dismissal.
                    Product product = Product.forSKU(event.sku);
                    unlockStrategyHandler.storeDialogDidSucceedPurchase(product, event.purchase);
                }
                // Cleared before dismissing so that dismiss does not also report a failure.
                storeDidNotPurchase = false;
                dismissAfterDelay();
                break;
            case PURCHASE_FAILED:
                // The dialog stays open here; a later dismissal reports the failure again because
                // the flag is still true.
                purchaseFailed();
                break;
            case PURCHASES_RESTORED_FAILED:
                // The restore failure is not reported directly, but dismiss reports it because
                // storeDidNotPurchase is still true.
                dismissAfterDelay();
                break;
            default:
                break;
        }
    }
}
