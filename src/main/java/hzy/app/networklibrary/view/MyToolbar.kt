package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A Toolbar that can let touches pass through it (setTouchEnable(false)) to the views under it,
 * as a collapsing header's toolbar does.
 */
class MyToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.support.v7.appcompat.R.attr.toolbarStyle) :
    Toolbar(context, attrs, defStyleAttr) {

    private var isTouchEnable = true

    fun setTouchEnable(isTouchEnable: Boolean) {
        this.isTouchEnable = isTouchEnable
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = isTouchEnable && super.onTouchEvent(ev)
}
