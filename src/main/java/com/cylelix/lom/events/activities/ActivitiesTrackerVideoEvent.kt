package com.cylelix.lom.events.activities

import com.cylelix.lom.data.interfaces.BlockInterface
import com.cylelix.lom.data.model.impl.Card

/**
 * Tells the sequence screen that a video block was played on a card, for its session.
 */
class ActivitiesTrackerVideoEvent(val block: BlockInterface, val card: Card)
