/*
 * A vertical cell that inflates its title and image layout once; each configure call then styles
 * and sets the title and loads the image through the shared assets manager into the drawee view.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * Cell of the tag cloud images: the image and its title.
 */
public class SequenceTagCloudResultImagesItemView extends LinearLayout {

    public SequenceTagCloudResultImagesItemView(Context context) {
        super(context);
        // Orientation is set on this layout itself, which becomes the parent of the inflated
        // children.
        setOrientation(VERTICAL);
        inflate(context, R.layout.item_sequence_tag_cloud_image, this);
    }

    public void configure(String title, String image, StyleManager styleManager) {
        // Views are looked up again on every configure call rather than kept in fields.
        TextView titleTextView = findViewById(R.id.title_text_view);
        styleManager.configureTextView(titleTextView, "sequence.cards.body.text");
        titleTextView.setText(title);
        AssetsManager.Companion.sharedInstance().setImageFromFileFresco(image, (SimpleDraweeView) findViewById(R.id.image_view));
    }
}
