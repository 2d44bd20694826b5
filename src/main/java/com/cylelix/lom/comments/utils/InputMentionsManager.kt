/*
 * Tracks '@' mentions while the user types a comment and turns a chosen user into styled,
 * clickable text. The TextWatcher from configureMentionTextWatcher enters MENTION mode when '@' is
 * typed, records the query range in startIndex/endIndex, and runs a 500 ms debounced user search.
 * When a user is picked, selectMentionedUserEventAction swaps '@query' for the display name and
 * attaches MentionSpan plus size and font spans. Backspace right after a mention first selects it,
 * then deletes it as a whole. addMentionMarkups turns those spans into mention tags when the text
 * is read out.
 */
package com.cylelix.lom.comments.utils

import android.graphics.Color
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection

import androidx.lifecycle.ViewModelProviders

import com.cylelix.lom.markupParser.ColorUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.AbstractActivityWithOptions
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.comments.MentionUserViewModel
import com.cylelix.lom.events.comments.CommentMentionStateChangedEvent
import com.cylelix.lom.events.comments.mentions.CommentMentionBeginEvent
import com.cylelix.lom.events.comments.mentions.SelectMentionedUserEvent
import com.cylelix.lom.markupParser.spans.MentionSpan
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan
import com.cylelix.lom.utils.typefaces.TypefacesManager
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

class InputMentionsManager(var inputView: CommentEditText?) {

    private val styleManager = StyleManager.sharedInstance()
    val mentionUserViewModel: MentionUserViewModel

    enum class MentionState {
        TEXT,
        MENTION
    }

    private var timerForMentions: Timer? = null
    /**
     * Offset just after the '@' that began the current mention, or -1 when in TEXT mode.
     */
    private var startIndex = -1
    /**
     * Exclusive end of the query typed so far, or -1 when in TEXT mode.
     */
    private var endIndex = -1

    /**
     * Searches run only while this is non-null; it is passed with the query to
     * retrieveMentionedUsers.
     */
    var socialActivityId: String? = null

    /**
     * Leaving mention mode cancels any pending search and clears the query range. The state event
     * is posted on every change, including MENTION.
     */
    private fun processState(state: MentionState){
        if (state == MentionState.TEXT) {
            timerForMentions?.cancel()
            timerForMentions = null
            startIndex = -1
            endIndex = -1
        }
        EventBus.getDefault().post(CommentMentionStateChangedEvent(state))
    }

    /**
     * Every assignment runs processState, even when the value is unchanged, so listeners may get
     * repeated events.
     */
    var mentionState: MentionState = MentionState.TEXT
        set(value) {
            field = value
            processState(value)
        }


    init {
        // The view's context must be a MultiMainActivity; otherwise this cast throws while the
        // object is being built.
        mentionUserViewModel = ViewModelProviders.of(this.inputView?.context as MultiMainActivity).get(MentionUserViewModel::class.java)
    }

    /**
     * Runs block once on the Timer's own background thread after timeInMs. The debounce effect
     * comes from callers cancelling the previous Timer before scheduling a new one.
     */
    private fun debounce(timer: Timer, timeInMs: Long, block: () -> Unit) {
        val task = object : TimerTask() {
            override fun run() {
                block()
            }
        }
        timer.schedule(task, timeInMs)
    }

    fun configureMentionTextWatcher(): TextWatcher {
        return object : TextWatcher {
            //remove the full span in the edit text by removing only a part, check if we deleting the span
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val textWatcher = this
                inputView ?: return
                // after < count means characters are being removed. Only a removal whose range
                // ends exactly at a mention's end counts, e.g. a backspace right after the name.
                if (after < count && inputView != null) {
                    val listMentionSpan = inputView!!.text.getSpans(0, inputView!!.text.length, MentionSpan::class.java)
                    var span: MentionSpan? = null
                    for (s: MentionSpan in listMentionSpan) {
                        if (inputView!!.text.getSpanEnd(s) == start + count) {
                            span = s
                            break
                        }
                    }
                    span?.apply {
                        val spanStart = inputView!!.text.getSpanStart(span)
                        val spanEnd = inputView!!.text.getSpanEnd(span)
                        val spannableString = inputView!!.text.subSequence(spanStart, spanEnd)
                        // Second backspace on a selected mention removes what is left of it. For
                        // "hi Anna" with the span at 3..7, backspace gives start=6, count=1,
                        // after=0. Once "hi Ann" is committed, the posted delete of 3..6 leaves
                        // "hi ".
                        if (span.isSelected) {
                            inputView!!.post {
                                //split mode
                                inputView!!.removeTextChangedListener(textWatcher)
                                inputView!!.text.delete(inputView!!.text.getSpanStart(span), after + start)
                                span.isSelected = false
                                inputView!!.addTextChangedListener(textWatcher)
                            }
                        } else {
                            // First backspace doesn't shorten the mention. After the edit lands,
                            // the span range is replaced with the text copied before the deletion
                            // and the span is marked selected.
                            inputView!!.post {
                                if (inputView!!.text.isNotEmpty()) {
                                    inputView!!.removeTextChangedListener(textWatcher)
                                    val spanStart2 = inputView!!.text.getSpanStart(span)
                                    val spanEnd2 = inputView!!.text.getSpanEnd(span)
                                    inputView!!.text.replace(spanStart2, spanEnd2, spannableString)
                                    span.isSelected = true
                                    inputView!!.setSelection(inputView!!.text.getSpanEnd(span))
                                    inputView!!.addTextChangedListener(textWatcher)
                                }
                            }
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    return
                }
                //check if we are in mention mode
                if (mentionState == MentionState.MENTION) {
                    // start + count is the end of the text just inserted. If it falls before
                    // startIndex, the '@' area was deleted, so mention mode ends.
                    endIndex = start + count
                    if (endIndex < startIndex) {
                        mentionState = MentionState.TEXT
                        return
                    } else if (endIndex - startIndex < 2) {
                        return
                    }
                    timerForMentions?.cancel()
                    val query = s!!.subSequence(startIndex, endIndex).toString()
                    // A fresh Timer per keystroke, with the old one cancelled, means only the last
                    // keystroke within 500 ms triggers retrieveMentionedUsers.
                    timerForMentions = Timer()
                    timerForMentions?.let {
                        debounce(it, 500) {
                            socialActivityId?.let {
                                (inputView?.context as? AbstractActivityWithOptions)?.manageObservable(
                                        mentionUserViewModel.retrieveMentionedUsers(it, query)
                                                .subscribeWith(SimpleDisposableObserver<Any>())
                                )
                            }
                        }
                    }
                //check if we need to enter in mention mode
                } else if (before == 0) {
                    val mentionTriggerString = "@"
                    if (s!![start].toString() == mentionTriggerString) {
                        mentionState = MentionState.MENTION
                        startIndex = start + 1
                        EventBus.getDefault().post(CommentMentionBeginEvent())
                    }
                }
            }
        }
    }

    /**
     * Applies the "mention" custom style over [startIndex, endIndex). Color defaults to black.
     * INCLUSIVE_EXCLUSIVE means text typed right after the name isn't absorbed into the spans.
     */
    fun addMentionStyleSpans(selectedEvent: SelectMentionedUserEvent, startIndex: Int, endIndex: Int) {
        inputView ?: return
        val mentionStyle = styleManager.customStyle("mention")
        var mentionColor = Color.BLACK
        mentionStyle["color"]?.let { c ->
            mentionColor = ColorUtils.representedColorProtected(c as String)
        }
        inputView!!.text.setSpan(
                MentionSpan(selectedEvent.mentionedUser.identifier, selectedEvent.mentionedUser.displayName, mentionColor, View.OnClickListener { }),
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mentionStyle["size"]?.let {
            var size = ValuesUtils.integerFromObject(it).toFloat()
            // Size is treated as dip and scaled by 1.2 on tablets, e.g. 14 becomes 16.8, truncated
            // to 16.
            if (StyleManager.isTablet()) size *= 1.2f
            inputView!!.text.setSpan(AbsoluteSizeSpan(size.toInt(), true), startIndex, endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        val fontName = mentionStyle["font"]
        fontName?.let {
            val typeface = TypefacesManager.sharedInstance().typefaceForName(it as String)
            // A missing font is only logged; the span is still set with the null typeface.
            if (typeface == null) {
                LogUtils.e("MentionMarkup", "Font $it not specified in fonts.json")
            }
            inputView!!.text.setSpan(CustomTypefaceSpan(typeface, it),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        } ?: run {
            val typeface = TypefacesManager.sharedInstance().typefaceForName(StyleManager.sharedInstance().defaultTypefaceName)
            if (typeface == null) {
                LogUtils.e("MentionMarkup", "Default font ${StyleManager.sharedInstance().defaultTypefaceName} not specified in fonts.json")
            }
            inputView!!.text.setSpan(CustomTypefaceSpan(typeface, StyleManager.sharedInstance().defaultTypefaceName),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        }
    }

    /**
     * Writes the tags into the input's own Editable, so the view's text changes too, and returns
     * the result. "hi Anna" with a span at 3..7 and learnerID 5 becomes hi <mention
     * id="5">Anna</mention>.
     */
    fun addMentionMarkups(): String {
        inputView ?: return ""
        val textEditable =  inputView!!.text
        val mentionSpans = textEditable.getSpans(0, textEditable.length, MentionSpan::class.java)
        //sort our list in desc order
        val array: List<MentionSpan> = mentionSpans.sortedByDescending { textEditable.getSpanStart(it) }
        for (span: MentionSpan in array) {
            // The closing tag goes in first so the span start read next is still where the name
            // begins.
            textEditable.insert(textEditable.getSpanEnd(span), "</mention>")
            textEditable.insert(textEditable.getSpanStart(span), "<mention id=\"${span.learnerID}\">")
        }
        return textEditable.toString()
    }

    fun selectMentionedUserEventAction(event: SelectMentionedUserEvent) {
        inputView ?: return
        if (event.mentionedUser.displayName != null) {
            // get current mention range, remove the current mention and add the selected one
            val startIndex = this.startIndex - 1
            val endIndex = this.endIndex
            mentionState = MentionState.TEXT
            // For example "@an" is replaced by "Anna", and the cursor moves to the end of the new
            // name.
            inputView!!.text.replace(startIndex, endIndex, event.mentionedUser.displayName)
            // Add style
            this.addMentionStyleSpans(event, startIndex, startIndex + event.mentionedUser.displayName.length)
            inputView!!.setSelection(startIndex + event.mentionedUser.displayName.length)
            // enable the click on mention
            inputView!!.movementMethod = LinkMovementMethod.getInstance()
            // Sends a space key down through an input connection, so a space follows the inserted
            // mention.
            BaseInputConnection(inputView, true).sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE))
        }
    }

    /**
     * Stops any pending search and drops the view. Afterwards, methods that first check inputView
     * return early.
     */
    fun dispose() {
        timerForMentions?.cancel()
        timerForMentions = null
        inputView = null
    }
}
