package com.cylelix.lom.events

/**
 * The featured communications or the home sections changed in Realm.
 */
class HomeUpdatedEvent
