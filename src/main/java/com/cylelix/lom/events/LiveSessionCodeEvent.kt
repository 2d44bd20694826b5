package com.cylelix.lom.events

/**
 * Posted when the learner joined a training's live session.
 */
class LiveSessionCodeEvent
