/*
 * A clickable text row that shows the localized see-more label with the search see-more style. All
 * setup happens in init, which each constructor calls.
 */
package com.cylelix.lom.search.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class SearchSeeMoreView extends AppCompatTextView {

    public SearchSeeMoreView(Context context) {
        super(context);
        init(context);
    }

    public SearchSeeMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchSeeMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(this, "search.seeMore.text");
        this.setText(LocalizationManager.localizedString("TrainingDetailViewControllerBottomHeader.seeMore.button"));

        // The vertical padding dimension is applied to both top and bottom, and the horizontal
        // padding to both sides.
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.search_item_see_more_vertical_padding);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.search_item_horizontal_padding);
        this.setPadding(horizontalPadding, bottomPadding, horizontalPadding, bottomPadding);
        // Makes the view accept clicks so a listener or pressed state can work without extra
        // setup.
        this.setClickable(true);
    }
}
