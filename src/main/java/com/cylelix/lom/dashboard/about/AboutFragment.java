/*
 * Shows a scrolling list of text blocks for an about screen, read from a per-language JSON asset
 * and followed by one block of application and build details. When the view is created,
 * aboutBlocks parses the file, turns each JSON object into a BlockElement styled with the
 * "about.text" key, and then calls addPlatformInformation to append a gap and the details text.
 * The resulting list is handed to the BlocksList bound from the layout, and configureStyle only
 * sets that list's background color.
 */
package com.cylelix.lom.dashboard.about;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class AboutFragment extends AbstractFragment {

    public static final String AboutFragment_DASHBOARD_KEY = "about";

    /**
     * The $(LANGUAGE) token is resolved by LocalizationManager.localizedFilePath before the asset
     * is opened.
     */
    private static final String ABOUT_FILE = "data/$(LANGUAGE)/about.json";

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @BindView(R.id.blocks_list)
    protected BlocksList blocksList;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        blocksList.configureWithBlocks(aboutBlocks(), 0, AssetsManager.Companion.sharedInstance(), StyleManager.sharedInstance(), false);
    }

    @Override
    protected void configureStyle() {
        final StyleManager styleManager = StyleManager.sharedInstance();
        blocksList.setBackgroundColor(styleManager.colorForKey("about.background"));
    }

    /**
     * Any exception while reading or parsing is printed and swallowed, and whatever blocks were
     * added before it are returned. A failure before the loop gives an empty list, and any failure
     * also skips the platform details block.
     */
    private List<BlockInterface> aboutBlocks() {
        List<BlockInterface> blocks = new ArrayList<>();
        try {
            final String filePath = LocalizationManager.localizedFilePath(ABOUT_FILE);
            final String aboutFileContent = FileUtils.stringContent(AssetsManager.Companion.sharedInstance().inputStreamForFile(filePath));

            final JSONArray jsonArray = new JSONArray(aboutFileContent);
            // The top-level JSON must be an array, and the unchecked cast assumes every element
            // converts to a map of keys to values.
            final ArrayList<HashMap<String, Object>> aboutList = (ArrayList<HashMap<String, Object>>) JSONUtils.jsonObjectToJavaObject(jsonArray);
            for (final Map<String, Object> aboutData : aboutList) {
                final BlockElement blockElement = BlockElement.blockElementFromMap(aboutData, "about.text", StyleManager.sharedInstance());
                blocks.add(blockElement);
            }

            addPlatformInformation(blocks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blocks;
    }

    /**
     * Builds one right-aligned bold text block, using inline <right> and <b> tags, after a gap
     * block of 20.
     */
    private void addPlatformInformation(List<BlockInterface> blocks) {
        blocks.add(BlockElement.gapBlockElement(20, StyleManager.sharedInstance()));

        String appInformation = String.format(Locale.getDefault(),
                "<right><b>%1$s %2$s - %3$s / %4$s",
                getString(R.string.app_name_override),
                "3.2.1",
                13,
                12);

        // Single-training configurations append the current training's version to the first line.
        if (!ConfigurationManager.get().getMultiTrainings()) {
            appInformation += " - " + Training.currentTraining().getVersion();
        }

        appInformation += "\nRelease 19.7.9";

        // Only ADHOC builds get an extra line with the expiration caption, whose EXPIRATION_DATE
        // placeholder is filled from AppConfig.dlcDate.
        if (BuildType.currentBuildType() == BuildType.ADHOC) {
            appInformation += "\n";

            final Map<String, String> subsitutions = new HashMap<>();
            subsitutions.put("EXPIRATION_DATE", AppConfig.sharedInstance().dlcDate());
            appInformation += LocalizationManager.localizedStringWithPlaceholders("ContactViewController.expirationDate.caption", subsitutions);
        }

        // Closes the tags opened in the format string, so every line appended above stays
        // right-aligned and bold.
        appInformation += "</b></right>";
        blocks.add(BlockElement.textBlockElement(appInformation, "about.text", StyleManager.sharedInstance()));
    }
}
