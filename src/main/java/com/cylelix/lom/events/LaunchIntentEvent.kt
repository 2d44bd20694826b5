package com.cylelix.lom.events

import android.net.Uri

/**
 * A deep link for the main screen to open.
 */
class LaunchIntentEvent(val uri: Uri?)
