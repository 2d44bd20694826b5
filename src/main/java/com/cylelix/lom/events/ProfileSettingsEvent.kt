package com.cylelix.lom.events

/**
 * Asks the profile screen to open or close its settings panel.
 */
class ProfileSettingsEvent
