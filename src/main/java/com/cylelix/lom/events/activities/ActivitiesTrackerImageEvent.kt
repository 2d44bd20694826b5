package com.cylelix.lom.events.activities

import com.cylelix.lom.data.interfaces.BlockInterface
import com.cylelix.lom.data.model.impl.Card

/**
 * Tells the sequence screen that an image block was shown on a card, for its session.
 */
class ActivitiesTrackerImageEvent(val block: BlockInterface, val card: Card)
