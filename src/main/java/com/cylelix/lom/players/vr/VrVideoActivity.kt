package com.cylelix.lom.players.vr

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.players.video.AbstractVideoPlayerActivity

/**
 * Player of 360° and 3D videos. Their panoramic or stereoscopic rendering needs a device's VR
 * view, which this build has not: this screen stands in for it, playing the video flat under a
 * caption that says so.
 */
class VrVideoActivity : AbstractVideoPlayerActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_video_player

    override fun analyticsScreenViewName(): String = "VideoPlayerVR"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val caption = if (intent.getBooleanExtra(ARG_IS_3D, false)) "3D" else "360°"
        findViewById<TextView>(R.id.videoPlayerCaption).apply {
            visibility = View.VISIBLE
            text = "$caption — ${"globals.vrUnavailable.caption".localized()}"
        }
    }

    override fun onStart() {
        super.onStart()
        initialize()
    }

    companion object {
        private const val ARG_IS_360 = "arg_is_360"
        private const val ARG_IS_3D = "arg_is_3d"

        @JvmStatic
        fun newInstance(context: Context, videoUri: Uri, is360: Boolean, is3d: Boolean): Intent =
            Intent(context, VrVideoActivity::class.java).apply {
                data = videoUri
                putExtra(ARG_IS_360, is360)
                putExtra(ARG_IS_3D, is3d)
            }
    }
}
