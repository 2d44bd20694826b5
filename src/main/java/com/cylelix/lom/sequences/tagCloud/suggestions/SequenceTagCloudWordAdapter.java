/*
 * Lists tag cloud words in a RecyclerView. setData replaces the whole list and redraws every row;
 * each bound row styles its word by whether it came from the trainer, shows the like count only on
 * result rows, and loads the avatar from its server download URL only when the row asks for one
 * and has one.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag cloud's words, each with its author's avatar when shown and, for results, its votes.
 */
public class SequenceTagCloudWordAdapter extends RecyclerView.Adapter<SequenceTagCloudWordAdapter.WordViewHolder> {

    private final StyleManager styleManager;
    /**
     * Starts empty so getItemCount is 0 before setData; setData keeps the given list itself rather
     * than a copy.
     */
    private List<SequenceTagCloudWordData> data = new ArrayList<>();

    /**
     * The avatars are server images; the assets manager and sequence are not needed for results.
     */
    public SequenceTagCloudWordAdapter(StyleManager styleManager, AssetsManager assetsManager, Sequence sequence) {
        // Only the style manager is kept; the other two arguments are not stored.
        this.styleManager = styleManager;
    }

    public void setData(List<SequenceTagCloudWordData> data) {
        this.data = data;
        // Notifies a change of the whole data set, so every visible row is bound again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sequence_tag_cloud_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WordViewHolder holder, int position) {
        SequenceTagCloudWordData wordData = data.get(position);
        // Styles are set on every bind because rows are recycled: a row that last showed a trainer
        // word would otherwise keep the trainer style for a learner word.
        styleManager.configureTextView(holder.wordTextView, wordData.isFromTrainer ? "sequence.tagCloud.question.text" : "sequence.cards.body.text");
        holder.wordTextView.setText(wordData.word);
        styleManager.configureTextView(holder.likesTextView, "sequence.cards.body.text");
        holder.likesTextView.setText(String.valueOf(wordData.likesCount));
        // Visibility is set both ways for the same recycling reason, so a results row reused for a
        // non-results word hides its count.
        holder.likesTextView.setVisibility(wordData.isResults ? View.VISIBLE : View.GONE);
        // A null avatar hides the image even when showAvatar is true.
        if (wordData.showAvatar && wordData.avatar != null) {
            holder.avatarImageView.setVisibility(View.VISIBLE);
            holder.avatarImageView.setImageURI(Uri.parse(ServerURLBuilder.getImageDownloadUrl(wordData.avatar)));
        } else {
            holder.avatarImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's three child views, looked up once when the holder is created, so binding
     * does not search the view tree.
     */
    static class WordViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatarImageView;
        final TextView wordTextView;
        final TextView likesTextView;

        WordViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.avatar_image_view);
            wordTextView = itemView.findViewById(R.id.word_text_view);
            likesTextView = itemView.findViewById(R.id.likes_text_view);
        }
    }
}
