package com.cylelix.lom.comments.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

import com.cylelix.lom.markupParser.spans.MentionSpan

/**
 * EditText that treats MentionSpan ranges as whole units. The cursor is not left strictly inside a
 * mention, and a partial selection grows to cover whole mentions.
 */
class CommentEditText(context: Context?, attrs: AttributeSet?) : EditText(context, attrs) {

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // A collapsed selection is a cursor. When onCursorChanged has already moved it, the super
        // call is skipped.
        if (selStart == selEnd) {
            if (!onCursorChanged(selStart)) super.onSelectionChanged(selStart, selEnd)
            return
        }
        updateSelectionIfRequired(selStart, selEnd)
        super.onSelectionChanged(selStart, selEnd)
    }

    private fun updateSelectionIfRequired(selStart: Int, selEnd: Int) {
        var newSelectionStart = selStart
        var newSelectionEnd = selEnd
        var updated = false

        // sort by ascending order
        val startMentions = text.getSpans(selStart, selEnd, MentionSpan::class.java)
                .sortedWith(compareBy { text.getSpanStart(it) })

        // deselect previously selected mentions
        text.getSpans(0, text.length, MentionSpan::class.java)
                .filter { !startMentions.contains(it) }
                .forEach {
                    it.isSelected = false
                    MentionSpan.updateSpan(it, editableText)
                }

        // With no mention in the selection, the deselection above is all that is needed.
        if (startMentions.isEmpty()) return

        // get mentions at the start select and end select position, these two are different if the start and end are selecting multiple mentions containing some text inside
        val firstMention = startMentions.first()
        val lastMention = startMentions.last()

        // if it is start/end selecting some text inside a mention, expand the selection to cover the whole mention
        if (text.getSpanStart(firstMention) < newSelectionStart && newSelectionStart < text.getSpanEnd(firstMention)) {
            newSelectionStart = text.getSpanStart(firstMention)
            updated = true
        }
        if (text.getSpanStart(lastMention) < newSelectionEnd && newSelectionEnd < text.getSpanEnd(lastMention)) {
            newSelectionEnd = text.getSpanEnd(lastMention)
            updated = true
        }

        // setSelection comes back here with both ends on mention edges. There updated stays false,
        // so the expansion runs only once.
        if (updated) {
            // update mentions and editText selection
            startMentions.forEach {
                it.isSelected = true
                MentionSpan.updateSpan(it, editableText)
            }
            setSelection(newSelectionStart, newSelectionEnd)
        }
    }

    private fun onCursorChanged(newCursorPosition: Int): Boolean {
        text?.let {
            // deselect previously selected mentions
            it.getSpans(0, it.length, MentionSpan::class.java).forEach { span ->
                if (span.isSelected && (newCursorPosition < it.getSpanStart(span) || newCursorPosition > it.getSpanEnd(span))) {
                    span.isSelected = false
                    MentionSpan.updateSpan(span, editableText)
                }
            }

            val cursorMentions = it.getSpans(newCursorPosition, newCursorPosition, MentionSpan::class.java)
            if (cursorMentions.isNotEmpty()) {
                // Only the first span at the cursor is checked. A cursor on a span edge is not
                // strictly inside it, so it stays where it is.
                val mention = cursorMentions[0]
                val mentionStart = it.getSpanStart(mention)
                val mentionEnd = it.getSpanEnd(mention)
                // user is trying to set selection inside a mention
                if (newCursorPosition > mentionStart && newCursorPosition < mentionEnd) {
                    // move cursor to end of mention
                    super.setSelection(mentionEnd)
                    return true
                }
            }
        }
        // false lets onSelectionChanged pass the cursor position on to super.
        return false
    }
}
