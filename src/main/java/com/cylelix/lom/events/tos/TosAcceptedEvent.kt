package com.cylelix.lom.events.tos

/**
 * The learner accepted the terms of service.
 */
class TosAcceptedEvent
