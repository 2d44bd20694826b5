/*
 * Builds blocks for a BlocksList through static factories: from scratch, as a copy of another
 * block, or from a server-style map. Screens then set a background, insets and a tap action on
 * them. The BlockInterface getters return the stored fields. spannableText() parses the text with
 * MarkupParser on its first call and keeps the result, while setText and setTextStyleKey drop it
 * so the next call parses again. executeAction prefers a custom Action over a registered action
 * code.
 */
package com.cylelix.lom.data.blockUtils;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.markupParser.MarkupParser;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.Map;

/**
 * A block a screen builds for the blocks list (a caption, a gap, a button, a restyled copy of a
 * card's block…), with its own text style, background and action. Its spannable text is made
 * once, so that spans a screen adds to it are shown.
 */
public class BlockElement implements BlockInterface {
    /**
     * Passed to MarkupParser when the text is parsed, and fixed for the element's lifetime.
     */
    private final StyleManager styleManager;
    private BlockType blockType;
    private String text;
    private String textStyleKey;
    /**
     * Holds content that depends on the type, such as a gap's height, a block's value, or the
     * archivable form of a map's value.
     */
    private Object value;
    private String image;
    private String file;
    private String url;
    /**
     * Stored untyped; hasSubtitles checks only that it is non-null.
     */
    private Object subtitles;
    private boolean right;
    private boolean zoomable;
    private boolean video3D;
    private boolean video360;
    private String trainingId;
    private String trainingDescription;
    private Integer backgroundColor;
    private Rect backgroundInsetsValue;
    private String action;
    /**
     * When both this and action are set, this takes precedence.
     */
    private Action blockElementAction;
    /**
     * Holds the cached result of spannableText(). Null means the text has not been parsed yet or a
     * setter cleared it.
     */
    private SpannableString spannableText;

    private BlockElement(BlockType blockType, StyleManager styleManager) {
        this.blockType = blockType;
        this.styleManager = styleManager;
    }

    public static BlockElement blockElement(BlockType blockType, StyleManager styleManager) {
        return new BlockElement(blockType, styleManager);
    }

    public static BlockElement textBlockElement(String text, StyleManager styleManager) {
        return textBlockElement(text, null, styleManager);
    }

    public static BlockElement textBlockElement(String text, String textStyleKey, StyleManager styleManager) {
        BlockElement element = new BlockElement(BlockType.TEXT, styleManager);
        element.text = text;
        element.textStyleKey = textStyleKey;
        return element;
    }

    /**
     * A space of that height (dp) between blocks.
     */
    public static BlockElement gapBlockElement(int height, StyleManager styleManager) {
        BlockElement element = new BlockElement(BlockType.GAP, styleManager);
        // The height is stored as a boxed Integer and returned by getValue().
        element.value = height;
        return element;
    }

    public static BlockElement blockElementFromBlock(BlockInterface block, StyleManager styleManager) {
        return blockElementFromBlock(block, null, styleManager);
    }

    /**
     * A copy of the block's content, its text in the given style.
     */
    public static BlockElement blockElementFromBlock(BlockInterface block, String textStyleKey, StyleManager styleManager) {
        // Background, insets and actions are not copied, and the new element starts with no cached
        // spannable text.
        BlockElement element = new BlockElement(block.blockType(), styleManager);
        element.text = block.getText();
        element.textStyleKey = textStyleKey;
        element.value = block.getValue();
        element.image = block.getImage();
        element.file = block.getFile();
        element.url = block.getUrl();
        element.subtitles = block.getSubtitles();
        element.right = block.isRight();
        element.zoomable = block.isZoomable();
        element.video3D = block.is3DVideo();
        element.video360 = block.is360Video();
        element.trainingId = block.trainingID();
        element.trainingDescription = block.trainingDescription();
        return element;
    }

    /**
     * From a map with the keys of a Block's server map (the about and contact files).
     */
    public static BlockElement blockElementFromMap(Map<String, Object> map, String textStyleKey, StyleManager styleManager) {
        BlockElement element = new BlockElement(BlockType.fromString(ValuesUtils.stringFromObject(map.get("type"))), styleManager);
        // Text, image, file, url and training fields are cast directly, so a non-string value
        // there throws ClassCastException.
        element.text = (String) map.get("text");
        element.textStyleKey = textStyleKey;
        // Nested maps and lists in value and subtitles become ArchivableMap and ArchivableList
        // copies; any other value is kept as it is.
        element.value = ArchivableObject.archivable(map.get("value"));
        element.image = (String) map.get("image");
        element.file = (String) map.get("file");
        element.url = (String) map.get("url");
        element.subtitles = ArchivableObject.archivable(map.get("subtitles"));
        // right, video3D and video360 are not read from the map and stay false.
        element.zoomable = ValuesUtils.booleanFromObject(map.get("zoomable"));
        element.trainingId = (String) map.get("trainingId");
        element.trainingDescription = (String) map.get("trainingDescription");
        return element;
    }

    /**
     * Runs its own action, else the registered block action of its action code; false when it
     * has neither.
     */
    public boolean executeAction(Context context) {
        // For example, with an Action and the code "x" both set, only the Action runs and true is
        // returned. With neither set, the method returns false without calling
        // BlocksActionsManager.
        if (blockElementAction != null) {
            blockElementAction.execute();
            return true;
        }
        // With only an action code, the result is whatever BlocksActionsManager returns for it.
        return action != null && BlocksActionsManager.sharedInstance().executeAction(action, context, this);
    }

    @Override
    public SpannableString spannableText() {
        if (spannableText == null) {
            // Parsed with the stored style key and styleManager. The same instance is returned on
            // each call until a setter clears it.
            spannableText = MarkupParser.INSTANCE.spannedString(textStyleKey, text, styleManager, false, null);
        }
        return spannableText;
    }

    public void setText(String text) {
        this.text = text;
        // Clearing the cache also drops any spans a screen added to the previous text.
        spannableText = null;
    }

    public void setTextStyleKey(String textStyleKey) {
        this.textStyleKey = textStyleKey;
        spannableText = null;
    }

    /**
     * Null when the list's background is kept.
     */
    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The setter takes a primitive, so once a colour is set it cannot be set back to null.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * How far the background is inset from the block's bounds; null for none.
     */
    public Rect getBackgroundInsetsValue() {
        return backgroundInsetsValue;
    }

    public void setBackgroundInsetsValue(Rect backgroundInsetsValue) {
        this.backgroundInsetsValue = backgroundInsetsValue;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBlockElementAction(Action blockElementAction) {
        this.blockElementAction = blockElementAction;
    }

    @Override
    public BlockType blockType() {
        return blockType;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean is3DVideo() {
        return video3D;
    }

    @Override
    public boolean is360Video() {
        return video360;
    }

    @Override
    public boolean hasSubtitles() {
        return subtitles != null;
    }

    @Override
    public Object getSubtitles() {
        return subtitles;
    }

    @Override
    public boolean isRight() {
        return right;
    }

    @Override
    public String trainingID() {
        return trainingId;
    }

    @Override
    public String trainingDescription() {
        return trainingDescription;
    }

    /**
     * What a tap on the element does, instead of a registered block action.
     */
    public abstract static class Action {
        /**
         * Called by executeAction in place of any registered action, and the tap is then reported
         * as handled.
         */
        protected abstract void execute();
    }
}
