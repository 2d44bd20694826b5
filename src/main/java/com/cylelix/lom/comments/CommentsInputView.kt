/*
 * Provides the comment input bar: it inflates its own layout, styles it, and turns what the user
 * types into comment events sent over EventBus. Typing is watched by two helpers that wrap the
 * same edit text: a mentions manager and a link URL manager, and the link manager is given the
 * mentions manager. While attached, the view receives events that start edit mode, add or close
 * attachments and switch between mention and text state. The send button posts a NewCommentEvent,
 * or an EditCommentEvent when a comment is being edited. Both helpers exist only after
 * onFinishInflate has run, and the event handlers and detach code rely on them.
 */
package com.cylelix.lom.comments

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.core.view.ViewCompat

import butterknife.internal.DebouncingOnClickListener

import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.comments.utils.CommentEditText
import com.cylelix.lom.comments.utils.InputLinkURLManager
import com.cylelix.lom.comments.utils.InputMentionsManager
import com.cylelix.lom.comments.utils.InputMentionsManager.MentionState
import com.cylelix.lom.comments.views.AttachmentPreviewView
import com.cylelix.lom.comments.views.EditModeView
import com.cylelix.lom.comments.views.MentionedUsersView
import com.cylelix.lom.events.comments.CloseEditModeEvent
import com.cylelix.lom.events.comments.ClosePreviewViewEvent
import com.cylelix.lom.events.comments.CommentMentionStateChangedEvent
import com.cylelix.lom.events.comments.EditCommentEvent
import com.cylelix.lom.events.comments.NewCommentEvent
import com.cylelix.lom.events.comments.NewCommentMediaEvent
import com.cylelix.lom.events.comments.mentions.CommentMentionBeginEvent
import com.cylelix.lom.events.comments.mentions.SelectMentionedUserEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wsTom.services.response.social.Attachments
import com.cylelix.lom.wsTom.services.response.social.Comment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentsInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both managers are assigned in configureEditText, so any use before onFinishInflate throws.
     */
    private lateinit var inputMentionsManager: InputMentionsManager
    private lateinit var inputLinkURLManager: InputLinkURLManager
    /**
     * List position taken from the incoming EditCommentEvent and sent back unchanged in the
     * outgoing one.
     */
    private var position: Int = 0
    /**
     * A non-null value means edit mode; it is set by EditCommentEvent and cleared by a send or by
     * removeEditMode.
     */
    private var commentForEdition: Comment? = null

    /**
     * Allows to check if the CommentsInputView is in editing mode
     * @return true if editing mode is activated, else false
     */
    fun editionModeActivated(): Boolean {
        // Edit mode is not a separate flag, only whether a comment is held for editing.
        return commentForEdition != null
    }

    /**
     * Delegates to the mentions manager, so reading it before onFinishInflate throws.
     */
    val mentionState: MentionState
        get() = inputMentionsManager.mentionState

    private val styleManager = StyleManager.sharedInstance()

    init {
        // Inflates the children into this LinearLayout itself, which is why every later
        // findViewById on this view resolves.
        View.inflate(context, R.layout.view_comment_input, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribers are declared with ThreadMode.MAIN, so every handler below may touch views
        // directly.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistering comes before dispose, so no further event can reach the managers once they
        // are disposed.
        EventBus.getDefault().unregister(this)
        inputLinkURLManager.dispose()
        inputMentionsManager.dispose()
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditCommentEvent) {
        // Stores both values before configureEditMode, which reads commentForEdition.
        commentForEdition = event.comment
        position = event.position
        configureEditMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClosePreviewViewEvent) {
        // The preview is hidden here, then the link manager gets the same event for its own
        // handling.
        findViewById<AttachmentPreviewView>(R.id.attachmentPreviewView).visibility = View.GONE
        inputLinkURLManager.closePreviewViewEventAction(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseEditModeEvent) {
        removeEditMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectMentionedUserEvent) {
        inputMentionsManager.selectMentionedUserEventAction(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewCommentMediaEvent) {
        // Media is added first and the preview shown afterwards, so it never appears empty.
        findViewById<AttachmentPreviewView>(R.id.attachmentPreviewView).addMedia(event.mediaData)
        findViewById<AttachmentPreviewView>(R.id.attachmentPreviewView).visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentMentionBeginEvent) {
        findViewById<MentionedUsersView>(R.id.mentionedUsersView).setMentionHelp()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentMentionStateChangedEvent) {
        // The mentioned users list and the attachment preview never show together: MENTION shows
        // the list and hides the preview, and TEXT does the reverse. The preview is only touched
        // when the link manager holds media, so with no media it keeps its current visibility.
        when (val state = event.state) {
            MentionState.TEXT -> {
                findViewById<MentionedUsersView>(R.id.mentionedUsersView).visibility = View.GONE
                if (inputLinkURLManager.mediaData != null) {
                    findViewById<AttachmentPreviewView>(R.id.attachmentPreviewView).visibility = View.VISIBLE
                }
            }
            MentionState.MENTION -> {
                findViewById<MentionedUsersView>(R.id.mentionedUsersView).visibility = View.VISIBLE
                if (inputLinkURLManager.mediaData != null) {
                    findViewById<AttachmentPreviewView>(R.id.attachmentPreviewView).visibility = View.GONE
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // configureStyle sets up the send click listener, which reads the managers only when
        // clicked, so creating them afterwards in configureEditText is fine.
        configureStyle()
        configureEditText()
    }

    private fun configureEditMode() {
        // A ClosePreviewViewEvent-style no-op: without a held comment there is nothing to load.
        if (commentForEdition == null) {
            return
        }

        // Puts the held comment's message into the input with the input text style; the message
        // must be non-null or the !! throws.
        findViewById<CommentEditText>(R.id.inputView).styleWithParser(commentForEdition?.message!!, "wall.comments.input.message.text")
        findViewById<EditModeView>(R.id.editModeView).visibility = View.VISIBLE

        val txtColor = styleManager.colorForKey("wall.comments.input.icon")
        // In edit mode the send button shows a check icon, tinted with the same icon colour as the
        // normal arrow.
        findViewById<ImageButton>(R.id.sendButton).setImageResource(R.drawable.ic_check)
        DrawableUtils.tintImageDrawable(findViewById<ImageButton>(R.id.sendButton), txtColor)
    }

    fun removeEditMode() {
        // Only the icon reset waits 400 ms; the rest of the edit state below is cleared at once.
        findViewById<ImageButton>(R.id.sendButton).postDelayed({
            val txtColor = styleManager.colorForKey("wall.comments.input.icon")
            findViewById<ImageButton>(R.id.sendButton).setImageResource(R.drawable.ic_right_arrow)
            DrawableUtils.tintImageDrawable(findViewById<ImageButton>(R.id.sendButton), txtColor)
        }, 400)

        findViewById<AttachmentPreviewView>(R.id.attachmentPreviewView).visibility = View.GONE
        // Drops any attached media so it is not carried into the next comment.
        inputLinkURLManager.mediaData = null
        findViewById<CommentEditText>(R.id.inputView).text.clear()
        findViewById<EditModeView>(R.id.editModeView).visibility = View.GONE
        commentForEdition = null
    }

    fun sendSocialActivityIdToMentions(socialActivityId: String?) {
        // Stored on the mentions manager, which keeps it for its own mention handling.
        inputMentionsManager.socialActivityId = socialActivityId
    }

    private fun configureStyle() {
        styleManager.configureTextView(findViewById<CommentEditText>(R.id.inputView), "wall.comments.input.message.text")

        // The message background radius is half the measured input height, so it is built now only
        // if the input is laid out with no layout pending; otherwise it waits for the next layout
        // change. Example: a measured height of 96 px gives a corner radius of 48, which rounds
        // both ends fully.
        if (ViewCompat.isLaidOut(findViewById<CommentEditText>(R.id.inputView)) && !findViewById<CommentEditText>(R.id.inputView).isLayoutRequested) {
            val inputBackground = DrawableUtils.getGradientDrawable(styleManager.colorForKey("wall.comments.input.background1"), styleManager.colorForKey("wall.comments.input.background2"), GradientDrawable.Orientation.LEFT_RIGHT)
            val commentMessageBackground = DrawableUtils.getRoundedRectangleDrawable(findViewById<CommentEditText>(R.id.inputView).measuredHeight / 2, styleManager.colorForKey("wall.comments.input.message.background"))
            findViewById<LinearLayout>(R.id.inputViewRoot).background = inputBackground
            findViewById<CommentEditText>(R.id.inputView).background = commentMessageBackground
            val txtColor = styleManager.colorForKey("wall.comments.input.icon")
            findViewById<ImageButton>(R.id.mediaButton).setImageResource(R.drawable.ic_tabs_search)
            DrawableUtils.tintImageDrawable(findViewById<ImageButton>(R.id.mediaButton), txtColor)
            findViewById<ImageButton>(R.id.sendButton).setImageResource(R.drawable.ic_right_arrow)
            DrawableUtils.tintImageDrawable(findViewById<ImageButton>(R.id.sendButton), txtColor)
        } else {
            findViewById<CommentEditText>(R.id.inputView).addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removing the listener first makes this styling run just once, on the first
                    // layout change.
                    v.removeOnLayoutChangeListener(this)
                    val inputBackground = DrawableUtils.getGradientDrawable(styleManager.colorForKey("wall.comments.input.background1"), styleManager.colorForKey("wall.comments.input.background2"), GradientDrawable.Orientation.LEFT_RIGHT)
                    val commentMessageBackground = DrawableUtils.getRoundedRectangleDrawable(findViewById<CommentEditText>(R.id.inputView).measuredHeight / 2, styleManager.colorForKey("wall.comments.input.message.background"))
                    findViewById<LinearLayout>(R.id.inputViewRoot).background = inputBackground
                    findViewById<CommentEditText>(R.id.inputView).background = commentMessageBackground
                    val txtColor = styleManager.colorForKey("wall.comments.input.icon")
                    findViewById<ImageButton>(R.id.mediaButton).setImageResource(R.drawable.ic_tabs_search)
                    DrawableUtils.tintImageDrawable(findViewById<ImageButton>(R.id.mediaButton), txtColor)
                    findViewById<ImageButton>(R.id.sendButton).setImageResource(R.drawable.ic_right_arrow)
                    DrawableUtils.tintImageDrawable(findViewById<ImageButton>(R.id.sendButton), txtColor)
                }
            })
        }

        // DebouncingOnClickListener ignores taps that arrive in quick succession, so one tap posts
        // one event.
        findViewById<ImageButton>(R.id.sendButton).setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                UIUtils.hideSoftKeyboard(findViewById<CommentEditText>(R.id.inputView))

                // The text with mention markups is what both branches send, not the raw input
                // text.
                val markup = inputMentionsManager.addMentionMarkups()

                if (commentForEdition != null) {
                    // The attachments list is replaced, not merged: with no media it becomes
                    // empty, so an edited comment keeps only the media now in the link manager.
                    val listAttachments: MutableList<Attachments> = arrayListOf()
                    if (inputLinkURLManager.mediaData != null) {
                        listAttachments.add(inputLinkURLManager.mediaData!!.createAttachment())
                    }
                    commentForEdition!!.attachments = listAttachments
                    EventBus.getDefault().post(EditCommentEvent(commentForEdition!!, markup, position))
                    // Edit mode ends here before the shared cleanup below runs.
                    commentForEdition = null
                    findViewById<EditModeView>(R.id.editModeView).visibility = View.GONE

                    findViewById<ImageButton>(R.id.sendButton).postDelayed({
                        val txtColor = styleManager.colorForKey("wall.comments.input.icon")
                        findViewById<ImageButton>(R.id.sendButton).setImageResource(R.drawable.ic_right_arrow)
                        DrawableUtils.tintImageDrawable(findViewById<ImageButton>(R.id.sendButton), txtColor)
                    }, 400)
                } else {
                    // The media may be null, in which case the new comment carries text only.
                    EventBus.getDefault().post(NewCommentEvent(markup, inputLinkURLManager.mediaData))
                }

                // Cleanup shared by both branches: empty input, hidden preview, no media held.
                findViewById<CommentEditText>(R.id.inputView).text.clear()
                findViewById<AttachmentPreviewView>(R.id.attachmentPreviewView).visibility = View.GONE
                inputLinkURLManager.mediaData = null
            }
        })
    }

    private fun configureEditText() {
        // Tapping the mentions list switches the input back to plain text state.
        findViewById<MentionedUsersView>(R.id.mentionedUsersView).setOnClickListener {
            removeMentionsView()
        }

        findViewById<CommentEditText>(R.id.inputView).setHintTextColor(styleManager.colorForKey("wall.comments.input.message.placeholder.text.color"))
        findViewById<CommentEditText>(R.id.inputView).hint = "wall.comment.input.placeholder".localized()

        // Both managers wrap the same edit text, and the link manager is given the mentions
        // manager.
        inputMentionsManager = InputMentionsManager(findViewById(R.id.inputView))
        inputLinkURLManager = InputLinkURLManager(findViewById(R.id.inputView))
        inputLinkURLManager.setInputMentionsManager(inputMentionsManager)

        // The mention watcher is added only when mentions are enabled in the configuration; the
        // URL watcher below is always added.
        if (ConfigurationManager.get().mentionsEnabled) {
            findViewById<CommentEditText>(R.id.inputView).addTextChangedListener(inputMentionsManager.configureMentionTextWatcher())
        }

        findViewById<CommentEditText>(R.id.inputView).addTextChangedListener(inputLinkURLManager.configureURLTextWatcher())

        // Align the send button container height with the input once it has been measured
        findViewById<CommentEditText>(R.id.inputView).post(object : Runnable {
            override fun run() {
                // Posted so it runs after the input has a height; the send button container then
                // matches it and sits at the bottom.
                val sendButtonRootViewLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, findViewById<CommentEditText>(R.id.inputView).height)
                sendButtonRootViewLayout.gravity = Gravity.BOTTOM
                findViewById<LinearLayout>(R.id.sendButtonRootView).layoutParams = sendButtonRootViewLayout
            }
        })

        findViewById<CommentEditText>(R.id.inputView).addTextChangedListener(object:TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so the send button shows only while there is text to
                // send.
                if (canSendComment()) {
                    findViewById<ImageButton>(R.id.sendButton).visibility = View.VISIBLE
                } else {
                    findViewById<ImageButton>(R.id.sendButton).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

        })
    }

    private fun canSendComment(): Boolean {
        // Whitespace is trimmed first: "   " counts as empty and hides the send button, while " hi
        // " shows it.
        return !TextUtils.isEmpty(findViewById<CommentEditText>(R.id.inputView).text.trim())
    }

    fun removeMentionsView() {
        // Sets the manager's state directly; the view's own visibility changes follow only from a
        // CommentMentionStateChangedEvent.
        inputMentionsManager.mentionState = MentionState.TEXT
    }
}
