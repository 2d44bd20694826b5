package com.cylelix.lom.events

/**
 * Posted once the learner's new avatar is stored and the profile reloaded.
 */
class AvatarUpdatedEvent
