package com.cylelix.lom.events

import android.os.Bundle

import com.cylelix.lom.data.model.impl.Training

/**
 * What changed in an updated training, shown before the training is opened.
 */
class ChangelogEvent(val changelog: String?, val training: Training?, val options: Bundle?)
