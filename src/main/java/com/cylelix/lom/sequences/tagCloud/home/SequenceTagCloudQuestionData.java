package com.cylelix.lom.sequences.tagCloud.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A tag cloud question as the server gives it: its text, its images and the learners' answers
 * with their votes. Parcelled as that JSON.
 */
public class SequenceTagCloudQuestionData implements Parcelable {

    public String question;
    public List<TagCloudImage> images;
    public List<TagCloudAnswer> answers;

    public static SequenceTagCloudQuestionData fromJson(String json) {
        return new Gson().fromJson(json, SequenceTagCloudQuestionData.class);
    }

    public static class TagCloudImage {
        public String title;
        public String image;
    }

    /**
     * An answer; learner is null for the trainer's own entries. created is a timestamp.
     */
    public static class TagCloudAnswer {
        public TagCloudLearner learner;
        public String id;
        public String item;
        public int votesCount;
        public long created;
    }

    public static class TagCloudLearner {
        public String avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SequenceTagCloudQuestionData> CREATOR = new Creator<SequenceTagCloudQuestionData>() {
        @Override
        public SequenceTagCloudQuestionData createFromParcel(Parcel source) {
            return fromJson(source.readString());
        }

        @Override
        public SequenceTagCloudQuestionData[] newArray(int size) {
            return new SequenceTagCloudQuestionData[size];
        }
    };
}
