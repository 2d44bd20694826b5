/*
 * Plays the intent's video full screen with WebVTT subtitles, which travel in the intent as two
 * parallel string arrays, and tracks a VideoPlayed event each time the screen starts. getIntent
 * builds those arrays, mediaItem reads them back when the base class initializes the player, and a
 * playback error shows an alert and closes the screen.
 */
package com.cylelix.lom.players.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.util.MimeTypes

/**
 * Full-screen player of a content video, with its subtitles.
 */
class VideoPlayerActivity : AbstractVideoPlayerActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_video_player

    override fun analyticsScreenViewName(): String = "VideoPlayer"

    override fun onStart() {
        super.onStart()
        // onStop in the base class releases the player, so each return to the screen rebuilds it
        // here and tracks the event again.
        initialize()
        EventsTrackingManager.sharedInstance().trackEvent("VideoPlayed", "media",
            CollectionUtils.orderedMapFromPairs("training", intent.getStringExtra(ARG_TRAINING_ID), "media", intent.data.toString()), false)
    }

    override fun mediaItem(uri: Uri): MediaItem {
        // Missing extras become empty arrays, which means no subtitles. For subtitles [fr at
        // a.vtt, en at b.vtt], index 0 pairs fr with a.vtt and index 1 pairs en with b.vtt. The
        // two arrays must have equal length, as getIntent makes them.
        val languages = intent.getStringArrayExtra(ARG_SUBTITLE_LANGUAGES) ?: arrayOf()
        val uris = intent.getStringArrayExtra(ARG_SUBTITLE_URIS) ?: arrayOf()
        return MediaItem.Builder()
            .setUri(uri)
            .setSubtitles(languages.indices.map { MediaItem.Subtitle(Uri.parse(uris[it]), MimeTypes.TEXT_VTT, languages[it]) })
            .build()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        AlertsUtils.alertInfo("globals.error.videoPlayback.message".localized())
        finish()
    }

    companion object {
        private const val ARG_SUBTITLE_LANGUAGES = "arg_subtitle_languages"
        private const val ARG_SUBTITLE_URIS = "arg_subtitle_uris"
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun getIntent(context: Context, videoUri: Uri, subtitles: List<Subtitle>?, trainingID: String?): Intent =
            Intent(context, VideoPlayerActivity::class.java).apply {
                data = videoUri
                // A null subtitles list becomes two empty arrays rather than missing extras.
                putExtra(ARG_SUBTITLE_LANGUAGES, subtitles.orEmpty().map { it.languageCode }.toTypedArray())
                putExtra(ARG_SUBTITLE_URIS, subtitles.orEmpty().map { it.uri.toString() }.toTypedArray())
                putExtra(ARG_TRAINING_ID, trainingID)
            }
    }
}
