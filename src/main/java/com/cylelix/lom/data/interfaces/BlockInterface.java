package com.cylelix.lom.data.interfaces;

import android.text.SpannableString;

import com.cylelix.lom.data.types.BlockType;

/**
 * A block of content as the blocks list shows it: a Block of a card, or a BlockElement built by a
 * screen.
 */
public interface BlockInterface {

    BlockType blockType();

    String getText();

    /**
     * The text with its markup applied.
     */
    SpannableString spannableText();

    /**
     * Structured value of the block (a quote's author and source…), an ArchivableMap or null.
     */
    Object getValue();

    String getImage();

    boolean isZoomable();

    String getFile();

    String getUrl();

    boolean is3DVideo();

    boolean is360Video();

    boolean hasSubtitles();

    /**
     * The subtitles of a video: an ArchivableList of subtitle maps, or null.
     */
    Object getSubtitles();

    /**
     * Whether the block is a right answer of a quiz card.
     */
    boolean isRight();

    /**
     * The training a training block presents.
     */
    String trainingID();

    String trainingDescription();
}
