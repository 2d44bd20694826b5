/*
 * Grid adapter that binds each image of the question to an item view showing its title and
 * picture; tapping an item opens that image full screen. setData swaps in the question data and
 * the sequence and refreshes the list. getItemCount returns 0 until data with a non-null images
 * list has been set, so onBindViewHolder is only asked for indexes inside that list.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SequenceTagCloudResultImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SequenceTagCloudQuestionData data;
    private Sequence sequence;

    /**
     * Both fields are replaced before notifyDataSetChanged so a rebind never mixes new data with
     * the old sequence.
     */
    public void setData(SequenceTagCloudQuestionData data, Sequence sequence) {
        this.sequence = sequence;
        this.data = data;
        notifyDataSetChanged();
    }

    //
    // RecyclerView.Adapter
    //
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SequenceTagCloudResultImagesItemView itemView = new SequenceTagCloudResultImagesItemView(parent.getContext());
        RecyclerView.ViewHolder vh = new CellViewHolder(itemView);
        // The item fills the width of its grid cell and takes the height its content needs.
        itemView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The index is always below data.images.size() because getItemCount bounds it.
        SequenceTagCloudQuestionData.TagCloudImage imageData = data.images.get(i);
        ((SequenceTagCloudResultImagesItemView) holder.itemView).configure(imageData.title, imageData.image, StyleManager.styleManagerForSequence(sequence));
        ((CellViewHolder) holder).setData(imageData.image);
    }

    @Override
    public int getItemCount() {
        if (data == null || data.images == null) {
            return 0;
        }
        return data.images.size();
    }

    //
    // Cell ViewHolder
    //
    private static class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Image path of the item currently bound to this holder; holders are reused, so setData
         * overwrites it on every bind and a click opens the image shown now.
         */
        private String image;

        private CellViewHolder(View itemView) {
            super(itemView);
            // The holder itself is the click listener, set once when the holder is created.
            itemView.setOnClickListener(this);
        }

        public void setData(String image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            NavigationUtils.INSTANCE.showFullScreenImage(AssetsManager.Companion.sharedInstance(), image);
        }

    }

}
