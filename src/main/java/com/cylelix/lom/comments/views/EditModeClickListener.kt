package com.cylelix.lom.comments.views

import android.view.View
import com.cylelix.lom.events.comments.CloseEditModeEvent
import org.greenrobot.eventbus.EventBus

/**
 * Close button of the edit mode bar: leaves the edit mode.
 */
object EditModeClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(CloseEditModeEvent())
    }
}
