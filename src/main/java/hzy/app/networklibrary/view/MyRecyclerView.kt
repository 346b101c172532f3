package hzy.app.networklibrary.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A list inside a scrolling parent (a photo pager inside a paging feed): with
 * setDisallowInterceptTouchEvent(true) a gesture that starts on it stays with it, so the parent
 * doesn't take the swipe.
 */
class MyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private var isDisallowIntercept = false

    fun setDisallowInterceptTouchEvent(isDisallow: Boolean) {
        isDisallowIntercept = isDisallow
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isDisallowIntercept && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }
}
