package com.cylelix.lom.players.video

import android.net.Uri
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays the video of the intent's data URI in the layout's `exoView` once initialize() is called,
 * and releases the player when the screen stops.
 */
abstract class AbstractVideoPlayerActivity : AbstractActivity() {

    /** Fill the view, cropping the video, instead of fitting it. */
    var centerCrop = false
    var shouldDisplayControls = true
    var shouldLoopVideo = false

    var player: SimpleExoPlayer? = null
        private set

    protected fun initialize() {
        val uri = intent.data ?: return
        if (player != null) {
            return
        }
        val playerView = findViewById<PlayerView>(R.id.exoView)
        playerView.useController = shouldDisplayControls
        playerView.resizeMode = if (centerCrop) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
        player = SimpleExoPlayer.Builder(this).build().also {
            playerView.player = it
            it.addListener(object : Player.Listener {
                override fun onPlayerError(error: ExoPlaybackException) {
                    this@AbstractVideoPlayerActivity.onPlayerError(error)
                }
            })
            it.repeatMode = if (shouldLoopVideo) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            it.setMediaItem(mediaItem(uri))
            it.playWhenReady = true
            it.prepare()
        }
    }

    /**
     * What the player plays for the URI; subclasses add tracks such as subtitles.
     */
    protected open fun mediaItem(uri: Uri): MediaItem = MediaItem.fromUri(uri)

    open fun onPlayerError(error: ExoPlaybackException) {
        LogUtils.e(TAG, "Video playback failed: ${error.message}")
    }

    override fun onStop() {
        player?.release()
        player = null
        super.onStop()
    }

    companion object {
        private val TAG = AbstractVideoPlayerActivity::class.java.simpleName
    }
}
