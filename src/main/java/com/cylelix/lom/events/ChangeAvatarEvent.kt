package com.cylelix.lom.events

/**
 * The learner asked to change the avatar: the main screen opens the image picker.
 */
class ChangeAvatarEvent
