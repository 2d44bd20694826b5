/*
 * Turns Google Play billing into app events and unlocked content, through one shared instance that
 * initialize creates and that opens the store connection once. getSKUDetails fetches prices and
 * caches them for purchase tracking. buy launches the store flow, whose answer comes back to
 * onPurchasesUpdated as InAppPurchaseEvent posts on the default EventBus. restorePurchases hands
 * each owned product to registerPurchase, which unlocks matching conditions in Realm, appends a
 * server request to a JSON queue in SharedPreferences and calls uploadData. uploadData trims the
 * queue only after the server accepts it, so requests outlive failed uploads and restarts.
 */
package com.cylelix.lom.utils.inAppBilling;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.inAppBilling.helper.Purchase;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.wsTom.services.api.Others;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * In-app purchases through Google Play: product prices, purchases, restoring what the account
 * owns. Each registered purchase unlocks the purchase conditions of its product and is sent to
 * the server (kept until sent).
 */
public class InAppBillingManager implements PurchasesUpdatedListener {

    private static final String TAG = InAppBillingManager.class.getSimpleName();
    /**
     * SharedPreferences file and key under which the pending server requests are kept as one JSON
     * array string.
     */
    private static final String PREFERENCES_NAME = "in_app_billing";
    private static final String PENDING_REQUESTS_KEY = "pending_requests";

    /**
     * Each restorePurchases call posts exactly one of the three restore states, on every path
     * through it.
     */
    public enum InAppPurchaseState {
        PURCHASE_SUCCESSFUL, PURCHASE_FAILED, PURCHASES_RESTORED_SUCCESSFUL, PURCHASES_RESTORED_FAILED, NO_PURCHASES_RESTORED
    }

    /**
     * sku and purchase are set for a successful purchase only.
     */
    public static class InAppPurchaseEvent {
        public InAppPurchaseState state;
        public String sku;
        public Purchase purchase;

        public InAppPurchaseEvent(InAppPurchaseState state, String sku, Purchase purchase) {
            this.state = state;
            this.sku = sku;
            this.purchase = purchase;
        }
    }

    /**
     * Both callbacks run from the billing client's asynchronous query callback.
     */
    public interface SkuDetailListener {
        void onError(Exception e);

        void onSuccess(Map<String, SkuDetails> skuDetails);
    }

    /**
     * Assigned only by initialize; sharedInstance returns null until then.
     */
    private static InAppBillingManager instance;

    private final SharedPreferences preferences;
    private final BillingClient billingClient;
    /**
     * Filled by onPurchasesUpdated and restorePurchases; nothing in this class removes entries,
     * and getOwnedSKUs hands out this live set.
     */
    private final Set<String> ownedSKUs = new HashSet<>();
    /**
     * Filled by getSKUDetails and read by registerPurchase for tracking; a product never fetched
     * here gives null.
     */
    private final Map<String, SkuDetails> knownSkuDetails = new HashMap<>();

    private InAppBillingManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The library requires enablePendingPurchases before build; setListener(this) routes every
        // purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        // The connection is started once here and its callbacks only log; later calls read
        // readiness through isNotInitialized.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "Billing setup finished: " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.d(TAG, "Billing service disconnected");
            }
        });
    }

    public static void initialize(Context context) {
        // The application context keeps the statically held instance from holding on to an
        // activity.
        instance = new InAppBillingManager(context.getApplicationContext());
    }

    public static InAppBillingManager sharedInstance() {
        return instance;
    }

    /**
     * A readable line for logs, for example "0.99 EUR".
     */
    public static String logPurchase(SkuDetails skuDetails) {
        // Example: 990000 micros / 1000000.0 = 0.99, giving "0.99 EUR"; the double divisor keeps
        // the fraction that long division would drop.
        return skuDetails.getPriceAmountMicros() / 1000000.0 + " " + skuDetails.getPriceCurrencyCode();
    }

    public boolean isNotInitialized() {
        return !billingClient.isReady();
    }

    /**
     * Queries in-app items only. A non-OK code reports the debug message. Each returned item is
     * rewrapped from its JSON, and one unreadable item fails the whole call with nothing cached.
     * Otherwise the results are merged into knownSkuDetails before onSuccess. A SKU the store does
     * not know is simply absent from the map.
     */
    public void getSKUDetails(List<String> skus, SkuDetailListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onError(new Exception(billingResult.getDebugMessage()));
                return;
            }
            Map<String, SkuDetails> skuDetails = new HashMap<>();
            try {
                for (com.android.billingclient.api.SkuDetails details : skuDetailsList) {
                    skuDetails.put(details.getSku(), new SkuDetails(details.getOriginalJson()));
                }
            } catch (JSONException e) {
                listener.onError(e);
                return;
            }
            knownSkuDetails.putAll(skuDetails);
            listener.onSuccess(skuDetails);
        });
    }

    /**
     * The SKUs found owned by the last restore or bought since.
     */
    public Collection<String> getOwnedSKUs() {
        return ownedSKUs;
    }

    /**
     * Success is not reported here; it arrives later through onPurchasesUpdated. A client that is
     * not ready short-circuits before launchBillingFlow, and both that case and a rejected launch
     * post PURCHASE_FAILED with the product's SKU.
     */
    public void buy(Activity activity, Product product, SkuDetails skuDetails, String payload) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(new com.android.billingclient.api.SkuDetails(skuDetails.getJson()))
                .build();
        if (isNotInitialized() || billingClient.launchBillingFlow(activity, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
            EventBus.getDefault().post(new InAppPurchaseEvent(InAppPurchaseState.PURCHASE_FAILED, product.getSku(), null));
        }
    }

    /**
     * A non-OK code or a null list posts one PURCHASE_FAILED without a SKU. Otherwise each
     * purchase gets its own event, and an unreadable one fails alone while the others still go
     * through. Nothing here calls registerPurchase; subscribers receive the Purchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            EventBus.getDefault().post(new InAppPurchaseEvent(InAppPurchaseState.PURCHASE_FAILED, null, null));
            return;
        }
        for (com.android.billingclient.api.Purchase storePurchase : purchases) {
            try {
                Purchase purchase = new Purchase(storePurchase.getOriginalJson());
                ownedSKUs.add(purchase.getSku());
                EventBus.getDefault().post(new InAppPurchaseEvent(InAppPurchaseState.PURCHASE_SUCCESSFUL, purchase.getSku(), purchase));
            } catch (JSONException e) {
                EventBus.getDefault().post(new InAppPurchaseEvent(InAppPurchaseState.PURCHASE_FAILED, null, null));
            }
        }
    }

    /**
     * Registers again every purchase the store account owns, which unlocks their content.
     */
    public void restorePurchases() {
        // Synchronous query of the items the store account owns.
        com.android.billingclient.api.Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            EventBus.getDefault().post(new InAppPurchaseEvent(InAppPurchaseState.PURCHASES_RESTORED_FAILED, null, null));
            return;
        }
        if (result.getPurchasesList().isEmpty()) {
            EventBus.getDefault().post(new InAppPurchaseEvent(InAppPurchaseState.NO_PURCHASES_RESTORED, null, null));
            return;
        }
        // An unreadable purchase stops the loop: purchases handled before it stay registered, and
        // PURCHASES_RESTORED_FAILED is posted instead of the success event.
        try {
            for (com.android.billingclient.api.Purchase storePurchase : result.getPurchasesList()) {
                Purchase purchase = new Purchase(storePurchase.getOriginalJson());
                ownedSKUs.add(purchase.getSku());
                // A SKU with no local Product still counts as owned but is not registered.
                Product product = Product.forSKU(purchase.getSku());
                if (product != null) {
                    registerPurchase(product, purchase);
                }
            }
        } catch (JSONException e) {
            EventBus.getDefault().post(new InAppPurchaseEvent(InAppPurchaseState.PURCHASES_RESTORED_FAILED, null, null));
            return;
        }
        EventBus.getDefault().post(new InAppPurchaseEvent(InAppPurchaseState.PURCHASES_RESTORED_SUCCESSFUL, null, null));
    }

    /**
     * Unlocks the purchase conditions the product answers and queues the purchase for the server.
     */
    public void registerPurchase(Product product, Purchase purchase) {
        // All matching conditions are unlocked in one commit. Only untriggered conditions of
        // purchase type are read, so conditions already unlocked are skipped. Each condition asks
        // StoreManager for its products, which are compared to this product by uid.
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        for (RealmUnlockCondition row : realm.where(UnlockCondition.REALM_CLASS).equalTo("type", UnlockConditionType.PURCHASE.getValue())
                .equalTo("triggered", false).findAll()) {
            UnlockCondition unlockCondition = new UnlockCondition(row);
            if (containsProduct(StoreManager.sharedInstance().productsForUnlockCondition(unlockCondition), product)) {
                unlockCondition.forceUnlock(realm);
            }
        }
        realm.commitTransaction();

        // learnerId is stored as null when there is no current learner. The request goes to the
        // tail of the queue, the order that uploadData's trimming depends on.
        Map<String, Object> request = new HashMap<>();
        Learner learner = Learner.currentLearner();
        request.put("learnerId", learner == null ? null : learner.getUid());
        request.put("productId", product.getUid());
        request.put("sku", product.getSku());
        request.put("orderId", purchase.getOrderId());
        request.put("purchaseToken", purchase.getToken());
        List<Map<String, Object>> requests = pendingRequests();
        requests.add(request);
        savePendingRequests(requests);

        EventsTrackingManager.sharedInstance().trackPurchase(product, purchase, knownSkuDetails.get(product.getSku()));
        // A failed upload leaves the request queued for a later uploadData call.
        uploadData();
    }

    /**
     * Compares by uid because StoreManager builds new Product wrappers for every query.
     */
    private static boolean containsProduct(List<Product> products, Product product) {
        for (Product candidate : products) {
            if (candidate.getUid().equals(product.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the purchases not sent yet; they are dropped once the server has them.
     */
    public void uploadData() {
        // Snapshot of the queue as it is when the upload starts.
        List<Map<String, Object>> requests = pendingRequests();
        if (requests.isEmpty()) {
            return;
        }
        Others.uploadIabRequests(requests).subscribe(response -> {
            List<Map<String, Object>> remaining = pendingRequests();
            // The queue is read again so that requests appended during the upload (at the tail)
            // survive, and only as many head entries as were sent are removed. Example: 2 sent, 3
            // now queued, so the first 2 are dropped and 1 is kept. min covers a queue that shrank
            // meanwhile. On error nothing is removed.
            remaining.subList(0, Math.min(requests.size(), remaining.size())).clear();
            savePendingRequests(remaining);
        }, error -> LogUtils.e(TAG, "In-app purchases upload failed: " + error.getMessage()));
    }

    /**
     * After endConnection the client is no longer ready, so isNotInitialized reports true.
     */
    public void release() {
        billingClient.endConnection();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> pendingRequests() {
        List<Map<String, Object>> requests = new ArrayList<>();
        try {
            for (Object request : JSONUtils.jsonArrayToList(new JSONArray(preferences.getString(PENDING_REQUESTS_KEY, "[]")))) {
                requests.add((Map<String, Object>) request);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "Unreadable pending purchases: " + e.getMessage());
        }
        return requests;
    }

    private void savePendingRequests(List<Map<String, Object>> requests) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next pendingRequests call already sees the change.
        preferences.edit().putString(PENDING_REQUESTS_KEY, JSONUtils.javaListToJSONArray(requests).toString()).apply();
    }
}
