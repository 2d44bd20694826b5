/*
 * Base card view that shows a list of blocks in blocks_list. It reports each image shown and each
 * video played in those blocks as a tracker event on the default EventBus, together with the
 * current card. Subclasses change what is shown by overriding listOfBlocks, cellsBackgroundColor
 * and getLayoutResource. configure passes all of these to the list, along with the training's
 * assets manager and the style manager.
 */
package com.cylelix.lom.cards.simple;

import android.content.Context;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.blocksList.blocks.BlockItemView;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.events.activities.ActivitiesTrackerImageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerVideoEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Card shown as a scrolling list of blocks; by default the card's own blocks.
 */
public class CardSimpleView extends CardView {

    protected BlocksList blocksList;

    public CardSimpleView(Context context) {
        this(context, null);
    }

    public CardSimpleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // blocks_list must be found here. If it is null, the next line throws a
        // NullPointerException.
        blocksList = findViewById(R.id.blocks_list);
        blocksList.setBlockActionListener(new BlockItemView.BlockActionListener() {
            @Override
            public void blockDidDisplayImage(BlockInterface block) {
                // card is read when the event fires, so the event names the card that is bound at
                // that moment, not the card bound when the listener was made.
                EventBus.getDefault().post(new ActivitiesTrackerImageEvent(block, card));
            }

            @Override
            public void blockDidPlayVideo(BlockInterface block) {
                EventBus.getDefault().post(new ActivitiesTrackerVideoEvent(block, card));
            }
        });
    }

    protected List<? extends BlockInterface> listOfBlocks() {
        return card.getCardBlocks().list();
    }

    protected int cellsBackgroundColor() {
        return styleManager.colorForKey("sequence.cards.background");
    }

    @Override
    protected void configure() {
        // card must already be set when this runs. Each call rebuilds the whole list from
        // listOfBlocks.
        blocksList.configureWithBlocks(listOfBlocks(), cellsBackgroundColor(), AssetsManager.Companion.forTraining(card.getTraining()), styleManager, false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_simple;
    }
}
