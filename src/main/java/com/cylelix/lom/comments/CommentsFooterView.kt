/*
 * Renders the footer under a comment: a date label plus like and answer buttons showing counts and
 * icons. bind is the entry point; it stores the comment that the click handlers later read and
 * change, then picks which buttons to show and formats the date. configureButton is shared by the
 * initial bind and by onLikeClick, which updates the comment's Like counter locally and re-renders
 * the button. Taps also post a reaction event or open the replies list, and both buttons play a
 * short scale animation.
 */
package com.cylelix.lom.comments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.lom.R
import com.cylelix.lom.events.comments.PostReactionCommentEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.response.social.Comment
import com.cylelix.lom.wsTom.services.response.social.Counters
import io.realm.internal.android.ISO8601Utils
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.view_comments_item_footer.view.*
import org.greenrobot.eventbus.EventBus

class CommentsFooterView : LinearLayout {

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflates the footer layout into this LinearLayout; the layout supplies the view
        // references used below.
        View.inflate(context, R.layout.view_comments_item_footer, this)
        // Turning off clipping lets the 1.6x scale animation on the buttons draw past this view's
        // bounds instead of being cut off.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Set by bind; the click handlers read and change it, so they must not run before bind.
     */
    private lateinit var comment: Comment
    private val styleManager = StyleManager.sharedInstance()

    fun bind(comment: Comment) {
        this.comment = comment
        // Moderated comments keep only the date: both buttons are hidden.
        if (comment.moderated) {
            bindModeratedOrReported()
        } else {
            bindRegular(comment)
        }
        configureDate(comment)
    }

    // region Bind

    private fun bindRegular(comment: Comment) {
        // Sub-comments keep the like button but lose the answer button, and their answer button is
        // never configured.
        if (!comment.isSubComment()) {
            likeView.visibility = View.VISIBLE
            answerView.visibility = View.VISIBLE
        } else {
            likeView.visibility = View.VISIBLE
            answerView.visibility = View.GONE
        }

        configureLike(comment)
        if (!comment.isSubComment()) {
            configureAnswer(comment)
        }
    }

    private fun bindModeratedOrReported() {
        likeView.visibility = View.GONE
        answerView.visibility = View.GONE
    }

    // endregion

    // region Date

    private fun configureDate(comment: Comment) {
        // An empty creation date falls back to the current time, so the label reads as a very
        // recent post.
        val time = if (comment.creationDate.isEmpty())
            DateUtils.now().time
        else
            ISO8601Utils.parse(comment.creationDate, ParsePosition(0)).time
        // Comments older than a week show an absolute short date; newer ones show a relative time
        // string with its first letter capitalized.
        val dateForm = if (DateUtils.isMoreThanAWeekOld(time)) {
            simpleDateFormat.format(time)
        } else {
            StringUtils.capitalizeFirstLetter(LocalizationManager.getPrettyTimeString(time))
        }
        dateView.text = dateForm
        dateView.style("wall.communications.footer.default.text")
    }

    // endregion

    // region Like

    private fun configureLike(comment: Comment) {
        val count = comment.numberOfLikes()
        configureButton(
                likeView,
                comment.hasSelfLiked(),
                count,
                R.drawable.ic_wall_like_selected,
                R.drawable.ic_wall_like
        )
        // The listener is set on every bind, replacing the one from the previous comment.
        likeView.setOnClickListener { onLikeClick() }
    }

    // endregion

    // region Answer

    private fun configureAnswer(comment: Comment) {
        val status = comment.isSubComment()
        val count = comment.numberOfComments()
        configureButton(
                answerView,
                status,
                count,
                R.drawable.ic_wall_comment,
                R.drawable.ic_wall_comment
        )
        // The tap handler is attached only when isParentComment is false.
        if (!comment.isParentComment()) {
            answerView.setOnClickListener { onAnswerClick() }
        }
    }

    // endregion

    // region Buttons

    private fun configureButton(view: TextView,
                                status: Boolean,
                                count: Int,
                                drawableResIdSelected: Int,
                                drawableResIdNotSelected: Int) {

        // The status flag picks the icon, its tint key and the text style together, so selected
        // and default looks never mix.
        val image = if (status) {
            resources.getDrawable(drawableResIdSelected)
        } else {
            resources.getDrawable(drawableResIdNotSelected)
        }
        val tintKey = if (status) "wall.communications.footer.icon.selected" else "wall.communications.footer.icon.default"
        val tintColor = styleManager.colorForKey(tintKey)
        DrawableUtils.tintDrawable(image, tintColor)
        // The count is shown as a plain number, such as "0" when there are no reactions.
        view.text = count.toString()
        // The icon goes at the start (left) of the text, at its intrinsic size.
        view.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
        view.style(if (status) "wall.communications.footer.selected.text" else "wall.communications.footer.default.text")
    }

    private fun animateButton(view: View) {
        // Scales up to 1.6x over 200 ms, then one reversed repeat scales back, so the whole pulse
        // takes 400 ms and ends at normal size.
        val holderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f)
        val holderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f)

        val animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY).apply {
            this.repeatCount = 1
            this.repeatMode = ObjectAnimator.REVERSE
            this.duration = 200
        }

        animator.start()
    }

    // endregion

    // region Click

    fun onLikeClick() {

        // Guests are sent to login and return early, so no event is posted and no counter changes.
        if (LoginManager.sharedInstance().guestUserNotLogged()) {
            NavigationUtils.showLogin(context, null)
            return
        }
        EventBus.getDefault().post(PostReactionCommentEvent(comment, "Like"))
        animateButton(likeView)
        // Optimistic toggle: if the Like counter is 5 with selfReacted true, it becomes 4 and
        // false; if selfReacted is false it becomes 6 and true.
        if (comment.counters.any { it.reactionType == "Like" }) {
            comment.counters.firstOrNull { it.reactionType == "Like" }?.let { counter ->
                counter.count = if (counter.selfReacted) counter.count - 1 else counter.count + 1
                counter.selfReacted = !counter.selfReacted
            }
        } else {
            // A first reaction on a comment with no Like counter creates a Like counter of 1, marked
            // as self-reacted.
            comment.counters.add(Counters("Like", 1, true))
        }

        // Redraws the like button from the counters just changed, so the display updates without
        // waiting for the event's outcome.
        configureButton(
                likeView,
                comment.hasSelfLiked(),
                comment.numberOfLikes(),
                R.drawable.ic_wall_like_selected,
                R.drawable.ic_wall_like
        )
    }

    fun onAnswerClick() {
        animateButton(answerView)
        NavigationUtils.showRepliesList(comment, true)
    }

    // endregion

    companion object {

        // region Variables

        private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat(localized("globals.dateFormatShort"), Locale.getDefault())

        // endregion

    }

}
