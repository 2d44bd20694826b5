/*
 * Shows a dashboard page with at most one styled text block. onViewCreated reads the text entry of
 * the configuration map, localizes it, and passes it to the layout's BlocksList on the about
 * background colour. The configuration field is read only in onViewCreated, so it must be set
 * before the view is created.
 */
package com.cylelix.lom.dashboard.dashboardText;

import android.os.Bundle;
import android.view.View;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A text page of the dashboard, described by its configuration entry: {"type": "text", "text":
 * localization key or markup}. Without a configuration the page is empty.
 */
public class DashboardTextFragment extends AbstractFragment {

    private static final String TEXT_KEY = "text";

    /**
     * An untyped map. A map whose text entry is missing also gives a page with no blocks.
     */
    public HashMap configuration;

    public static DashboardTextFragment newInstance() {
        return new DashboardTextFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<BlockInterface> blocks = new ArrayList<>();
        // stringFromObject turns whatever value the key holds into a string. That string goes
        // through localizedString before it is parsed in the about.text style.
        String text = configuration == null ? null : ValuesUtils.stringFromObject(configuration.get(TEXT_KEY));
        if (text != null) {
            blocks.add(BlockElement.textBlockElement(LocalizationManager.localizedString(text), "about.text", StyleManager.sharedInstance()));
        }
        BlocksList blocksList = view.findViewById(R.id.blocks_list);
        // The background colour is set whether or not a block was added, so an empty page still
        // shows the about background.
        blocksList.setBackgroundColor(StyleManager.sharedInstance().colorForKey("about.background"));
        blocksList.configureWithBlocks(blocks, 0, AssetsManager.Companion.sharedInstance(), StyleManager.sharedInstance(), false);
    }
}
