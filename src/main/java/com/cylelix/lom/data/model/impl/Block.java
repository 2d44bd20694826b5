/*
 * Wraps a stored RealmBlock and serves its fields to readers. The archived value and subtitles are
 * turned back into objects, and the markup text is turned into styled text. configuredBlocks
 * builds the rows from a list of server maps, and Card puts them into its block lists. Because it
 * creates rows, it must run inside a write transaction of the realm it is given. Each getter reads
 * the row directly, so a Block is usable only while its row exists.
 */
package com.cylelix.lom.data.model.impl;

import android.text.SpannableString;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.markupParser.MarkupParser;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A block of content of a card or of a sequence's title.
 * <p>
 * Server map: "uid", "type" (BlockType value), "position", "text" (markup), "value" (map, e.g. a
 * quote's), "image", "file", "url", "subtitles" (list), "right", "zoomable", "video3D",
 * "video360", "trainingId", "trainingDescription".
 */
public class Block extends AbstractEntity<RealmBlock> implements BlockInterface {
    public static final Class<RealmBlock> REALM_CLASS = RealmBlock.class;

    public Block(RealmBlock realmObject) {
        super(realmObject);
    }

    /**
     * Creates one new row per map, in list order, and never reuses an existing row. Card deletes a
     * card's old blocks before calling this.
     */
    static List<RealmBlock> configuredBlocks(Object maps, Realm realm) {
        List<RealmBlock> blocks = new ArrayList<>();
        for (Map<String, Object> map : maps(maps)) {
            RealmBlock block = realm.createObject(REALM_CLASS);
            block.uid = string(map, "uid");
            block.type = string(map, "type");
            block.position = ValuesUtils.integerFromObject(map.get("position"));
            block.text = string(map, "text");
            // The value map is stored archived. getValue decodes it again on every call.
            block.value = archive(map.get("value"));
            block.image = string(map, "image");
            block.file = string(map, "file");
            block.url = string(map, "url");
            // hasSubtitles tests this stored archive without decoding it.
            block.subtitles = archive(map.get("subtitles"));
            block.right = ValuesUtils.booleanFromObject(map.get("right"));
            block.zoomable = ValuesUtils.booleanFromObject(map.get("zoomable"));
            block.video3D = ValuesUtils.booleanFromObject(map.get("video3D"));
            block.video360 = ValuesUtils.booleanFromObject(map.get("video360"));
            block.trainingId = string(map, "trainingId");
            block.trainingDescription = string(map, "trainingDescription");
            blocks.add(block);
        }
        return blocks;
    }

    public String getUid() {
        return realmObject.uid;
    }

    public int getPosition() {
        return realmObject.position;
    }

    @Override
    public BlockType blockType() {
        // The type string is parsed on every call rather than stored as an enum.
        return BlockType.fromString(realmObject.type);
    }

    @Override
    public String getText() {
        return realmObject.text;
    }

    @Override
    public SpannableString spannableText() {
        // Parses the markup on every call and caches nothing, using the shared style manager.
        return MarkupParser.INSTANCE.spannedString(null, getText(), StyleManager.sharedInstance(), false, null);
    }

    @Override
    public Object getValue() {
        return ArchivableObject.unarchive(realmObject.value);
    }

    @Override
    public String getImage() {
        return realmObject.image;
    }

    @Override
    public boolean isZoomable() {
        return realmObject.zoomable;
    }

    @Override
    public String getFile() {
        return realmObject.file;
    }

    @Override
    public String getUrl() {
        return realmObject.url;
    }

    @Override
    public boolean is3DVideo() {
        return realmObject.video3D;
    }

    @Override
    public boolean is360Video() {
        return realmObject.video360;
    }

    @Override
    public boolean hasSubtitles() {
        // Checks only whether an archive was stored. Decoding it is left to getSubtitles.
        return realmObject.subtitles != null;
    }

    @Override
    public Object getSubtitles() {
        return ArchivableObject.unarchive(realmObject.subtitles);
    }

    @Override
    public boolean isRight() {
        return realmObject.right;
    }

    @Override
    public String trainingID() {
        return realmObject.trainingId;
    }

    @Override
    public String trainingDescription() {
        return realmObject.trainingDescription;
    }
}
