package com.cylelix.lom.markupParser.spans;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

/**
 * Clickable mention span inside an EditText. The selected flag swaps its colours. onClick clears
 * every other selected span before selecting one, so a click leaves at most one selected.
 */
public class MentionSpan extends ClickableSpan {

    private String learnerID;
    private String displayName;
    private int linkColor;
    private View.OnClickListener clickListener;
    private boolean isSelected = false;

    public MentionSpan(
        String learnerID,
        String displayName,
        int linkColor,
        View.OnClickListener clickListener
    ) {
        super();
        this.displayName = displayName;
        this.learnerID = learnerID;
        this.linkColor = linkColor;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        // Clicks only act inside an editable field. For other widgets nothing is selected and the
        // click listener is not called.
        if (!(widget instanceof EditText)) return;

        EditText editText = (EditText) widget;
        Editable editable = editText.getText();

        if (editable == null) return;

        // Put the cursor at the end of the mention user once the widget has handled the click
        int index = editable.getSpanEnd(this);
        // Posted so the cursor moves only after the widget has finished handling the click. The
        // span end is read now; the later remove and re-add keeps the same range.
        widget.post(() -> editText.setSelection(index));

        // If not already selected, unselect every mention users before selecting the new one
        if (!isSelected()) deselectAllSpans(editable);

        // Invert the select property of the mention user
        setSelected(!isSelected());

        // Update span in text
        updateSpan(this, editable);

        // If a click listener is set on the span, trigger it
        if (clickListener != null) clickListener.onClick(widget);
    }

    public static void deselectAllSpans(Editable editable) {
        // For each MentionSpan in this Editable, select = false
        for (MentionSpan mentionSpan : editable.getSpans(0, editable.length(), MentionSpan.class)) {
            if (mentionSpan.isSelected()) {
                mentionSpan.setSelected(false);
                updateSpan(mentionSpan, editable);
            }
        }
    }

    public static void updateSpan(MentionSpan span, Editable editable) {
        int start = editable.getSpanStart(span);
        int end = editable.getSpanEnd(span);
        // Skips spans that are not attached (start is -1), empty or out of range.
        // SPAN_EXCLUSIVE_EXCLUSIVE needs a positive length.
        if (start < 0 || end <= start || end > editable.length()) {
            return;
        }

        // Removing and re-adding the same span over the same range makes the text redraw it with
        // the colours updateDrawState now picks.
        editable.removeSpan(span);
        // SPAN_EXCLUSIVE_EXCLUSIVE specifies that a span is exclusive (disallows appending at the ends) and must have positive length.
        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        // If mention user is selected, his text color is white, else, his text color is the given linkColor
        // If mention user is selected, the background is the given linkColor, else the background is white
        if (isSelected()) {
            ds.setColor(Color.WHITE);
            ds.bgColor = linkColor;
        } else {
            ds.setColor(linkColor);
            ds.bgColor = Color.WHITE;
        }
        // Applied after super, which underlines link text.
        ds.setUnderlineText(false);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public String getLearnerID() {
        return learnerID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
