/*
 * Paints a divider under each list row. Builder gathers the sizes and colour and hands them to the
 * private constructor. getItemOffsets reserves span pixels under a row, and onDraw fills that same
 * gap with paint. Both ask hasLine, so a row that gets space always gets its line, and a row
 * without space gets none.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The divider line between the rows of a vertical list: span thick, inset by the left and right
 * paddings, in one colour; under the last row only when showLastLine. Made with Builder.
 */
class LinearItemDecoration private constructor(
    private val span: Int,
    private val leftPadding: Int,
    private val rightPadding: Int,
    private val isShowLastLine: Boolean,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    /**
     * A child with no adapter position, such as one leaving during an animation, gets no line. For
     * 5 items, positions 0 to 3 always get a line, and position 4 gets one only when
     * isShowLastLine is set.
     */
    private fun hasLine(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        return isShowLastLine || position < state.itemCount - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasLine(view, parent, state)) span else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Spans the list's inner width, minus the extra insets.
        val left = parent.paddingLeft + leftPadding
        val right = parent.width - parent.paddingRight - rightPadding
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(child, parent, state)) continue
            // Includes the bottom margin and translationY, so the line stays under its row while
            // the row animates.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + span).toFloat(), paint)
        }
    }

    /** Sizes are dimension resources (Int) or pixels (Float). */
    class Builder(private val context: Context) {
        /**
         * By default the line is 1 px thick, has no insets and also shows under the last row.
         */
        private var span = 1
        private var leftPadding = 0
        private var rightPadding = 0
        private var isShowLastLine = true
        private var color = 0xFFE1E1E1.toInt()

        /**
         * An Int argument is read as a dimension resource id, so a pixel size must be passed as
         * Float, such as 2f. The Float overloads truncate, so 1.9f gives 1 px.
         */
        fun setSpan(dimenRes: Int): Builder = apply { span = context.resources.getDimensionPixelSize(dimenRes) }

        fun setSpan(px: Float): Builder = apply { span = px.toInt() }

        fun setLeftPadding(dimenRes: Int): Builder = apply { leftPadding = context.resources.getDimensionPixelSize(dimenRes) }

        fun setLeftPadding(px: Float): Builder = apply { leftPadding = px.toInt() }

        fun setRightPadding(dimenRes: Int): Builder = apply { rightPadding = context.resources.getDimensionPixelSize(dimenRes) }

        fun setRightPadding(px: Float): Builder = apply { rightPadding = px.toInt() }

        fun setShowLastLine(isShow: Boolean): Builder = apply { isShowLastLine = isShow }

        fun setColorResource(colorRes: Int): Builder = apply { color = ContextCompat.getColor(context, colorRes) }

        fun build() = LinearItemDecoration(span, leftPadding, rightPadding, isShowLastLine, color)
    }
}
