package hzy.app.pickerview.wheelview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/**
 * The frame of the option and date pickers: a dialog at the bottom of the screen with a bar (取消, the
 * title, 确定 in the given colour) over a row of NumberPicker columns. 确定 hands the choice on and closes it.
 */
abstract class BasePickerView(protected val context: Context, title: String, colorRes: Int) {
    private val dialog = Dialog(context)
    private val columns = LinearLayout(context)

    init {
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val cancel = TextView(context).apply {
            text = "取消"
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dialog.dismiss() }
        }
        val titleView = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
        }
        val confirm = TextView(context).apply {
            text = "确定"
            setPadding(padding, padding, padding, padding)
            setTextColor(ContextCompat.getColor(context, colorRes))
            setOnClickListener {
                onConfirm(it)
                dialog.dismiss()
            }
        }
        bar.addView(cancel)
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(confirm)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(columns)
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** Adds a column, filling an equal share of the row. */
    protected fun addColumn(): NumberPicker {
        val picker = NumberPicker(context)
        picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        columns.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return picker
    }

    /** Shows the values from..to of a column under the given labels; the column's choice stays within them. */
    protected fun setRange(picker: NumberPicker, from: Int, to: Int, label: (Int) -> String) {
        picker.displayedValues = null
        picker.minValue = from
        picker.maxValue = to
        picker.displayedValues = Array(to - from + 1) { label(from + it) }
        picker.wrapSelectorWheel = false
    }

    /** Hands the columns' choice to the listener; v is the 确定 button. */
    protected abstract fun onConfirm(v: View)

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isShowing(): Boolean = dialog.isShowing
}
