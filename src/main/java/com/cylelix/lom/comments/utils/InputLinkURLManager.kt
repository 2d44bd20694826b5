/*
 * Watches a comment input and, once typing pauses, looks for a web link in it and requests a
 * preview for the first one. Each text change cancels the pending Timer and starts a new one, so
 * the check runs only after one second without edits. A preview is fetched only while no media is
 * held and the mentions manager reports the TEXT state. A successful reply is posted on the
 * EventBus as a NewCommentMediaEvent and kept in mediaData until closePreviewViewEventAction
 * clears it. dispose stops the timer and detaches the view.
 */
package com.cylelix.lom.comments.utils

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.EditText

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivityWithOptions
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.events.comments.ClosePreviewViewEvent
import com.cylelix.lom.events.comments.NewCommentMediaEvent
import com.cylelix.lom.wsTom.services.api.Social

import io.reactivex.rxkotlin.subscribeBy

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

class InputLinkURLManager(var inputView: EditText?) {
    /**
     * Holds only the timer for the latest edit and is replaced on every text change.
     */
    private var timerForPreviewLink: Timer? = null
    var mediaData: MediaData? = null
    /**
     * Until this is set, the mention state check compares null to TEXT and fails, so no preview is
     * requested.
     */
    private var inputMentionsManager: InputMentionsManager? = null

    fun setInputMentionsManager(inputMentionsManager: InputMentionsManager) {
        this.inputMentionsManager = inputMentionsManager
    }

    fun configureURLTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            /**
             * Example: edits at 0, 400 and 900 ms cancel the first two timers, so the check runs
             * once, at 1900 ms.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputView?.let { inputEditText ->
                    timerForPreviewLink?.cancel()
                    timerForPreviewLink = Timer().apply {
                        debounce(this, 1000) {
                            // Runs once typing has paused for one second
                            val url = pullFirstLink(inputEditText.text.toString())

                            // If there is mediaData already, don't ask again
                            if (url.isNotEmpty() && mediaData == null
                                    && inputMentionsManager?.mentionState == InputMentionsManager.MentionState.TEXT) {

                                LogUtils.i("[previewURL]", url)
                                configureLinksPreview(url)
                            }
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
    }

    /**
     * Schedules the closure on the given timer after the delay
     */
    private fun debounce(timer: Timer, delay: Long, closure: () -> Unit) {
        // java.util.Timer runs the task on its own background thread, not on the caller's thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                closure()
            }
        }, delay)
    }

    /**
     * Collects every Patterns.WEB_URL match in text order and returns the first. It returns an
     * empty string when nothing matches, which the caller treats as no link.
     */
    private fun pullFirstLink(input: String): String {
        val resultUrls = mutableListOf<String>()
        val regex = Patterns.WEB_URL
        val matcher = regex.matcher(input)
        matcher?.let {
            while (matcher.find()) {
                resultUrls.add(matcher.group())
            }
        }
        if(resultUrls.isEmpty()) return ""
        return resultUrls.first()
    }

    /**
     * Requests a preview of the link and posts it as the new comment media
     * @param url: link found in the input text
     */
    private fun configureLinksPreview(url: String) {

        // Only the url key is sent, and the request is made only when the view's context is an
        // AbstractActivityWithOptions.
        val params = HashMap<String, Any>()
        params["url"] = url

        (inputView?.context as? AbstractActivityWithOptions)?.manageObservable(Social.getLinkPreview(params)
                .subscribeBy(
                        onError = {
                            LogUtils.e("linkPreview ON ERROR : " + it.message)
                            it.printStackTrace()
                        },
                        onNext = {
                            LogUtils.i( "linkPreview ON NEXT : " + it.response.toString())

                            val showLinkPreviewCard = it.response.previewTitle?.isNotEmpty()
                            val mediaData = LinkMediaData(url,
                                    it.response.previewTitle,
                                    it.response.previewDescription,
                                    it.response.previewThumbnail)

                            EventBus.getDefault().post(NewCommentMediaEvent(mediaData))
                            this.mediaData = mediaData
                        }
                ))
    }

    /**
     * Clearing mediaData lets the next typing pause request a preview again; the event's contents
     * are not read.
     */
    fun closePreviewViewEventAction(event: ClosePreviewViewEvent) {
        mediaData = null
    }

    /**
     * Once inputView is null, the watcher's onTextChanged does nothing further.
     */
    fun dispose() {
        timerForPreviewLink?.cancel()
        timerForPreviewLink = null
        inputView = null
    }
}
