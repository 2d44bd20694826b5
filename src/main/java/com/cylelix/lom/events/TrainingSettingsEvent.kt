package com.cylelix.lom.events

/**
 * Asks the training detail screen to open or close its settings panel.
 */
class TrainingSettingsEvent
