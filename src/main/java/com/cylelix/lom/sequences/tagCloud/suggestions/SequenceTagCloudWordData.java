package com.cylelix.lom.sequences.tagCloud.suggestions;

/**
 * A row of the tag cloud's word list.
 */
public class SequenceTagCloudWordData {
    public String avatar;
    public String id;
    public String word;
    public boolean isOwnWord;
    public boolean isLiked;
    public boolean isResults;
    public boolean showAvatar;
    public boolean isFromTrainer;
    public int likesCount;
    public long created;
}
