package com.cylelix.lom.events

/**
 * A sequence introduction started its countdown.
 */
class StartCountdownEvent
