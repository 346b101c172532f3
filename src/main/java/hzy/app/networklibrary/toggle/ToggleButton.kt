/*
 * A Checkable view drawn wholly in onDraw: mChecked picks the track colour and the side the knob
 * sits on. A click runs toggle, which sets the flag, redraws and then notifies the listener. The
 * wanted size is 50×30 dp unless the layout sets another.
 */
package hzy.app.networklibrary.toggle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.StringUtil

/**
 * An on/off switch of the settings screens: a rounded track (main colour when on, grey when off)
 * with a white knob at its end. A tap flips it and tells OnToggleChanged; setChecked only sets it.
 */
class ToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), Checkable {

    interface OnToggleChanged {
        fun onToggle(checked: Boolean)
    }

    private var mChecked = false
    private var mListener: OnToggleChanged? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val onColor = ContextCompat.getColor(context, R.color.main_color)
    private val offColor = Color.parseColor("#E1E1E1")

    init {
        isClickable = true
        setOnClickListener { toggle() }
    }

    fun setOnToggleChanged(listener: OnToggleChanged?) {
        mListener = listener
    }

    override fun isChecked(): Boolean = mChecked

    override fun setChecked(checked: Boolean) {
        // Setting the same value returns early without a redraw; toggle always passes the opposite
        // value, so it never stops here.
        if (mChecked == checked) return
        mChecked = checked
        invalidate()
    }

    override fun toggle() {
        setChecked(!mChecked)
        // The listener runs only from toggle and after the change, so it receives the new state;
        // setChecked from code never calls it.
        mListener?.onToggle(mChecked)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize treats 50×30 dp as the wanted size: an exact spec replaces it and an AT_MOST
        // spec caps it.
        setMeasuredDimension(resolveSize(StringUtil.dp2px(50f), widthMeasureSpec),
            resolveSize(StringUtil.dp2px(30f), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0 || h <= 0) return
        // A corner radius of half the height gives the track semicircular ends; for example, a
        // height of 30 dp gives 15 dp.
        val radius = h / 2
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + w, paddingTop + h)
        paint.color = if (mChecked) onColor else offColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = Color.WHITE
        // The knob's centre sits one radius in from the track's right end when on and its left end
        // when off, so it lines up with the rounded end.
        val cx = if (mChecked) rect.right - radius else rect.left + radius
        // The knob is 2 dp smaller in radius than the track, leaving a 2 dp ring of track colour;
        // for example, 15 dp becomes 13 dp.
        canvas.drawCircle(cx, rect.centerY(), radius - StringUtil.dp2px(2f), paint)
    }
}
