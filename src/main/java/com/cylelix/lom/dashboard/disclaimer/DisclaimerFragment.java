/*
 * Shows the dashboard's disclaimer page. onViewCreated resolves the per-language disclaimer.json
 * through LocalizationManager and reads it with the shared AssetsManager, where a downloaded copy
 * wins over the shipped one. It turns each array entry into a BlockElement in the about.text style
 * and shows them on the about background. Screen views are reported as DashboardDisclaimer.
 */
package com.cylelix.lom.dashboard.disclaimer;

import android.os.Bundle;
import android.view.View;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Shows the disclaimer: one block per entry of the localized disclaimer.json array.
 */
public class DisclaimerFragment extends AbstractFragment {

    /**
     * The $(LANGUAGE) part is left for LocalizationManager.localizedFilePath to resolve before the
     * file is opened.
     */
    private static final String DISCLAIMER_FILE = "data/$(LANGUAGE)/disclaimer.json";

    public static DisclaimerFragment newInstance() {
        return new DisclaimerFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BlocksList blocksList = view.findViewById(R.id.blocks_list);
        blocksList.setBackgroundColor(StyleManager.sharedInstance().colorForKey("about.background"));
        blocksList.configureWithBlocks(disclaimerBlocks(), 0, AssetsManager.Companion.sharedInstance(), StyleManager.sharedInstance(), false);
    }

    @Override
    protected String analyticsScreenViewName() {
        return "DashboardDisclaimer";
    }

    /**
     * A missing or unreadable file gives no blocks.
     */
    private List<BlockInterface> disclaimerBlocks() {
        List<BlockInterface> blocks = new ArrayList<>();
        try {
            // Any exception from reading, parsing, casting or building a block jumps to the catch.
            // Blocks added before the failure are still returned.
            String content = FileUtils.stringContent(AssetsManager.Companion.sharedInstance().inputStreamForFile(LocalizationManager.localizedFilePath(DISCLAIMER_FILE)));
            // Each array entry must be a JSON object, which becomes the Map whose type, text,
            // value and other keys blockElementFromMap reads.
            for (Map<String, Object> data : (List<Map<String, Object>>) JSONUtils.jsonObjectToJavaObject(new JSONArray(content))) {
                blocks.add(BlockElement.blockElementFromMap(data, "about.text", StyleManager.sharedInstance()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blocks;
    }
}
