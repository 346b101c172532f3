/*
 * Draws a text that folds to its line limit, measured at the width given by initWidth. mText keeps
 * the text as the caller gave it; setCloseText and setExpandText each rebuild what is shown from
 * it. The appended 全文 or 收起 button is a ClickableSpan that calls the other setter with mText and
 * then tells the listener. mFoldLines remembers the limit even while unfolded. Until initWidth
 * gets a positive width, nothing counts as foldable, so both setters show the plain text.
 */
package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import hzy.app.networklibrary.R
import hzy.app.networklibrary.view.TextViewApp

/**
 * A text shown folded to its maxLines with "...全文" at the end, or unfolded with "收起" after
 * it (only when it is longer than maxLines); tapping either switches and tells
 * OnButtonClickListener. The fold is measured at the width given to initWidth.
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    TextViewApp(context, attrs, defStyleAttr) {

    interface OnButtonClickListener {
        fun onButtonClick(isExpand: Boolean)

        fun onClickTag(position: Int, tag: String?)
    }

    private var mButtonClickListener: OnButtonClickListener? = null
    /**
     * Stays 0 until initWidth is called, and while it is 0 isFoldable returns false.
     */
    private var mWidth = 0
    /** The lines the folded text keeps: what maxLines was last set to. */
    private var mFoldLines = if (maxLines >= 0) maxLines else Int.MAX_VALUE
    private var mText: CharSequence = ""

    fun initWidth(width: Int) {
        mWidth = width
    }

    fun setmButtonClickListener(listener: OnButtonClickListener?) {
        mButtonClickListener = listener
    }

    /**
     * Records the caller's limit as the fold limit. The class's own code calls super.setMaxLines,
     * so unfolding to Int.MAX_VALUE never overwrites mFoldLines.
     */
    override fun setMaxLines(maxLines: Int) {
        mFoldLines = maxLines
        super.setMaxLines(maxLines)
    }

    /**
     * Measures with the view's paint, spacing and font padding at mWidth minus the horizontal
     * padding, so the line counts match what is drawn. The width is floored at 1, so StaticLayout
     * never gets zero or less.
     */
    private fun layoutOf(text: CharSequence): StaticLayout =
        StaticLayout(text, paint, Math.max(mWidth - paddingLeft - paddingRight, 1), Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)

    /**
     * Int.MAX_VALUE stands for no limit set, so such text never folds.
     */
    private fun isFoldable(text: CharSequence) =
        mWidth > 0 && mFoldLines != Int.MAX_VALUE && layoutOf(text).lineCount > mFoldLines

    private fun button(label: String, isExpand: Boolean): CharSequence {
        val builder = SpannableStringBuilder(label)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Works from mText rather than the shown text, so the old button is never carried
                // into the new text.
                if (isExpand) setExpandText(mText) else setCloseText(mText)
                mButtonClickListener?.onButtonClick(isExpand)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.main_color)
                ds.isUnderlineText = false
            }
        }, 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /** The text folded to maxLines. */
    fun setCloseText(text: CharSequence?) {
        mText = text ?: ""
        super.setMaxLines(mFoldLines)
        if (!isFoldable(mText)) {
            super.setText(mText, BufferType.NORMAL)
            return
        }
        val more = button("全文", true)
        val layout = layoutOf(mText)
        // Starts at the end of the last kept line and cuts one character per pass until the text
        // plus "...全文" fits. For example, with a limit of 2, if the button spills onto a third
        // line, the prefix shrinks until it fits. The loop stops when the prefix is empty.
        var end = layout.getLineEnd(mFoldLines - 1)
        var folded: CharSequence
        do {
            folded = SpannableStringBuilder(mText.subSequence(0, end)).append("...").append(more)
            end--
        } while (end > 0 && layoutOf(folded).lineCount > mFoldLines)
        // Without LinkMovementMethod the ClickableSpan would get no taps.
        movementMethod = LinkMovementMethod.getInstance()
        super.setText(folded, BufferType.NORMAL)
    }

    /** The whole text, with "收起" after it when it is longer than maxLines. */
    fun setExpandText(text: CharSequence?) {
        mText = text ?: ""
        if (!isFoldable(mText)) {
            super.setText(mText, BufferType.NORMAL)
            return
        }
        // Lifts the line limit so the whole text and 收起 show.
        super.setMaxLines(Int.MAX_VALUE)
        movementMethod = LinkMovementMethod.getInstance()
        super.setText(SpannableStringBuilder(mText).append("  ").append(button("收起", false)), BufferType.NORMAL)
    }
}
