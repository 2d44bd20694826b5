package com.cylelix.lom.events.tos

/**
 * The learner declined the terms of service.
 */
class TosDeclinedEvent
