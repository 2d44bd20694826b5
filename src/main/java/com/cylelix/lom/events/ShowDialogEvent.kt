package com.cylelix.lom.events

import androidx.fragment.app.DialogFragment

/**
 * Asks the screen in front to show the dialog.
 */
class ShowDialogEvent(val dialogFragment: DialogFragment)
