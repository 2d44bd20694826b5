/*
 * Holds a social comment that Gson fills from the SerializedName keys; the app then reads it
 * through getters and changes it in place. The two static merges copy server data into a comment
 * already in hand by mutating its fields and sharing list references, without building a new
 * object. Likes come from the entry of the counters list whose type is "Like". Parcelable support
 * writes and reads every field, the two app-set flags included, in one fixed order.
 */
package com.cylelix.lom.wsTom.services.response.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylelix.lom.comments.actions.CommentAction;
import com.cylelix.lom.comments.actions.CopyCommentAction;
import com.cylelix.lom.comments.actions.DeleteCommentAction;
import com.cylelix.lom.comments.actions.EditCommentAction;
import com.cylelix.lom.comments.actions.ReplyCommentAction;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A comment of a social thread (a communication's comments, or a comment's replies), as the server
 * sends it. isSubComment and isParentComment are set by the app to tell a reply and the comment
 * heading its replies from a plain comment.
 */
public class Comment implements Parcelable
{
    /**
     * likeCounter matches this type exactly, case included, to find the counter behind the like
     * count and the self-liked flag.
     */
    private static final String LIKE = "Like";

    @SerializedName("uid")
    private String identifier;
    @SerializedName("message")
    private String message;
    @SerializedName("attachments")
    private List<Attachments> attachments;
    @SerializedName("socialActivityId")
    private String socialActivityId;
    @SerializedName("author")
    private Author author;
    @SerializedName("moderated")
    private boolean moderated;
    @SerializedName("repliersCount")
    private int repliersCount;
    @SerializedName("lastReplier")
    private Author lastReplier;
    @SerializedName("creationDate")
    private String creationDate;
    /**
     * Gson fills an Object with a string, number, boolean, list or map, and Parcel.writeValue can
     * write each of these.
     */
    @SerializedName("revision")
    private Object revision;
    @SerializedName("counters")
    private List<Counters> counters;
    @SerializedName("deleted")
    private boolean deleted;
    private boolean subComment;
    private boolean parentComment;

    /**
     * deleted and parentComment are not parameters, so both start false until their setters run.
     */
    public Comment(String identifier, String message, List<Attachments> attachments, String socialActivityId, Author author,
                   boolean moderated, int repliersCount, Author lastReplier, String creationDate, Object revision,
                   List<Counters> counters, boolean subComment)
    {
        this.identifier = identifier;
        this.message = message;
        this.attachments = attachments;
        this.socialActivityId = socialActivityId;
        this.author = author;
        this.moderated = moderated;
        this.repliersCount = repliersCount;
        this.lastReplier = lastReplier;
        this.creationDate = creationDate;
        this.revision = revision;
        this.counters = counters;
        this.subComment = subComment;
    }

    /**
     * The listed comment brought up to the server's revision and counts; its message and
     * attachments being edited, and what only the app knows about it, are kept.
     */
    public static Comment mergeComments(Comment local, Comment remote)
    {
        // Only revision is copied here. Identifier, author, creation date, deleted and both flags
        // keep local's values, remote is not changed, and the very same local instance is
        // returned.
        local.revision = remote.revision;
        mergeSummaryComments(local, remote);
        return local;
    }

    /**
     * Updates a comment heading its replies with the reply count, last replier and reactions of
     * its summary.
     */
    public static void mergeSummaryComments(Comment comment, Comment summary)
    {
        // The counters list is assigned by reference, so both comments share one list and its
        // Counters, whose count and selfReacted are mutable. lastReplier becomes null when the
        // summary has none.
        comment.repliersCount = summary.repliersCount;
        comment.lastReplier = summary.lastReplier;
        comment.counters = summary.counters;
    }

    public List<CommentAction> actionList()
    {
        List<CommentAction> actions = new ArrayList<>();
        // The result keeps this order, so reply, copy, edit and delete appear in that sequence
        // among the actions whose isEnable accepts this comment; new action objects are made on
        // every call.
        for (CommentAction action : Arrays.asList(new ReplyCommentAction(), new CopyCommentAction(), new EditCommentAction(), new DeleteCommentAction()))
        {
            if (action.isEnable(this))
            {
                actions.add(action);
            }
        }
        return actions;
    }

    public void addReplyToComment(Author replier)
    {
        // Adds one to the local count (2 becomes 3) and replaces the last replier; a later
        // mergeSummaryComments overwrites both with the server's values.
        repliersCount++;
        lastReplier = replier;
    }

    public int numberOfLikes()
    {
        // Returns zero when no Like counter exists; with counters [Like, count 4] it returns 4.
        Counters like = likeCounter();
        return like == null ? 0 : like.getCount();
    }

    public int numberOfComments()
    {
        return repliersCount;
    }

    public boolean hasSelfLiked()
    {
        Counters like = likeCounter();
        // Returns false both when there is no Like counter and when its selfReacted is off.
        return like != null && like.getSelfReacted();
    }

    private Counters likeCounter()
    {
        // Going through getCounters replaces a null list with an empty stored one, so the loop
        // finds nothing instead of failing; the first match wins.
        for (Counters counter : getCounters())
        {
            if (LIKE.equals(counter.getReactionType()))
            {
                return counter;
            }
        }
        return null;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public List<Attachments> getAttachments()
    {
        // A null list is swapped for a new list kept in the field, so an item a caller adds to the
        // returned list stays on the comment.
        if (attachments == null)
        {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    public void setAttachments(List<Attachments> attachments)
    {
        this.attachments = attachments;
    }

    public String getSocialActivityId()
    {
        return socialActivityId;
    }

    public void setSocialActivityId(String socialActivityId)
    {
        this.socialActivityId = socialActivityId;
    }

    public Author getAuthor()
    {
        return author;
    }

    public boolean getModerated()
    {
        return moderated;
    }

    public boolean getDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public int getRepliersCount()
    {
        return repliersCount;
    }

    public Author getLastReplier()
    {
        return lastReplier;
    }

    public String getCreationDate()
    {
        // Never returns null: a missing date reads as an empty string, while the field and the
        // parcel still hold null.
        return creationDate == null ? "" : creationDate;
    }

    public Object getRevision()
    {
        return revision;
    }

    public List<Counters> getCounters()
    {
        if (counters == null)
        {
            counters = new ArrayList<>();
        }
        return counters;
    }

    public boolean isSubComment()
    {
        return subComment;
    }

    public void setSubComment(boolean subComment)
    {
        this.subComment = subComment;
    }

    public boolean isParentComment()
    {
        return parentComment;
    }

    public void setParentComment(boolean parentComment)
    {
        this.parentComment = parentComment;
    }

    // region Parcelable

    protected Comment(Parcel in)
    {
        // Reads fields in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field on only one side shifts every later read.
        identifier = in.readString();
        message = in.readString();
        attachments = in.createTypedArrayList(Attachments.CREATOR);
        socialActivityId = in.readString();
        // Author's class loader lets the parcel resolve the Author class and its creator.
        author = in.readParcelable(Author.class.getClassLoader());
        moderated = in.readByte() != 0;
        repliersCount = in.readInt();
        lastReplier = in.readParcelable(Author.class.getClassLoader());
        creationDate = in.readString();
        revision = in.readValue(Comment.class.getClassLoader());
        counters = in.createTypedArrayList(Counters.CREATOR);
        deleted = in.readByte() != 0;
        subComment = in.readByte() != 0;
        parentComment = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(identifier);
        dest.writeString(message);
        // The getters turn a null list into an empty one, because writeTypedList would otherwise
        // write a null marker that createTypedArrayList reads back as null.
        dest.writeTypedList(getAttachments());
        dest.writeString(socialActivityId);
        dest.writeParcelable(author, flags);
        dest.writeByte((byte) (moderated ? 1 : 0));
        dest.writeInt(repliersCount);
        dest.writeParcelable(lastReplier, flags);
        dest.writeString(creationDate);
        dest.writeValue(revision);
        dest.writeTypedList(getCounters());
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (subComment ? 1 : 0));
        dest.writeByte((byte) (parentComment ? 1 : 0));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild comments, and arrays of them, from a parcel.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>()
    {
        @Override
        public Comment createFromParcel(Parcel in)
        {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size)
        {
            return new Comment[size];
        }
    };

    // endregion
}
