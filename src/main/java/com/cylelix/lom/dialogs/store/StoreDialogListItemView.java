/*
 * Renders one store product as a clickable row: a styled title, then either the store price or
 * three coloured dots when no price details exist for it. Each constructor inflates the layout,
 * binds the views and applies style colours. configureWithProduct must then be called to fill the
 * row and keep the product and its details. A click posts a StoreDialogShowDetailEvent carrying
 * those kept values on the default EventBus, so the row opens nothing itself and leaves that to
 * whoever subscribes.
 */
package com.cylelix.lom.dialogs.store;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.extensions.TextViewExtensionsKt;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import org.greenrobot.eventbus.EventBus;

/**
 * Item of the store in the dialog
 */
public class StoreDialogListItemView extends LinearLayout implements View.OnClickListener
{

    // region Variables

    private Product product;
    /**
     * Null when the store returned no details for this product's SKU; that switches the row to the
     * dots display, and the null is passed on unchanged in the click event.
     */
    private SkuDetails skuDetails;

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.price)
    TextView priceTextView;

    @BindView(R.id.more)
    LinearLayout moreView;

    @BindView(R.id.bubble1)
    View bubble1;
    @BindView(R.id.bubble2)
    View bubble2;
    @BindView(R.id.bubble3)
    View bubble3;

    // endregion

    // region Constructors

    // region android.view.View

    public StoreDialogListItemView(Context context)
    {
        super(context);
        // All three constructors share init, so the row looks and behaves the same whether it is
        // built in code or from XML.
        init(context);
    }

    public StoreDialogListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public StoreDialogListItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // endregion

    private void init(Context context)
    {
        // Inflation must come before binding, because the bound fields are looked up among the
        // inflated children and would not exist yet otherwise.
        this.inflate(context, R.layout.view_store_dialog_list_item, this);
        ButterKnife.bind(this);
        // The whole row is the click target, not only its title or price.
        this.setOnClickListener(this);
        configureStyle();
    }

    // endregion

    // region Style

    private void configureStyle()
    {
        StyleManager sharedInstance = StyleManager.sharedInstance();

        sharedInstance.configureTextView(priceTextView, "training.popup.button.text", "storeCellTitle");
        titleTextView.setBackgroundColor(sharedInstance.colorForKey("storePopup.cell.background"));
        priceTextView.setBackgroundColor(sharedInstance.colorForKey("training.popup.button.background"));
        moreView.setBackgroundColor(sharedInstance.colorForKey("training.popup.button.background"));
    }

    // endregion

    // region Getters/Setters

    public void configureWithProduct(Product product, SkuDetails skuDetails)
    {
        this.product = product;
        this.skuDetails = skuDetails;

        // The name goes through the markup parser extension rather than plain setText, so styling
        // markup in a product name is rendered.
        TextViewExtensionsKt.styleWithParser(this.titleTextView, product.getName(), null);

        // With no details there is no price to show, so the price is hidden and the dots row takes
        // its place; with details the dots are hidden instead.
        if (skuDetails == null)
        {
            priceTextView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);

            drawBubble(bubble1);
            drawBubble(bubble2);
            drawBubble(bubble3);
        }
        else
        {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText(skuDetails.getPrice());
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new oval drawable on each call and uses one dimension resource for both width and
     * height, so every dot is a circle of that size in the style's text colour.
     */
    protected void drawBubble(View view)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);

        int size = getResources().getDimensionPixelSize(R.dimen.store_dialog_list_item_point_size);
        shape.setSize(size, size);

        shape.setColor(StyleManager.sharedInstance().colorForKey("training.popup.button.text.color"));

        view.setBackground(shape);
    }

    // endregion

    // region OnClickListener

    @Override
    public void onClick(View v)
    {
        // If configureWithProduct was never called, both values in the event are null.
        EventBus.getDefault().post(new StoreDialogFragment.StoreDialogShowDetailEvent(product, skuDetails));
    }

    // endregion
}
