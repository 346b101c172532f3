package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A LinearLayoutManager for full-page rows that pages one row at a time (PagerSnapHelper) and
 * tells its OnViewPagerListener: onInitComplete once the first page is laid out,
 * onPageSelected(position, isBottom) when the list comes to rest on a page (also while it moves,
 * after setAllowScrollSelect(true)), and onPageRelease(isNext, position) when a page leaves the
 * screen. Scrolling can be turned off per direction.
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {

    private val mPagerSnapHelper = PagerSnapHelper()
    private var mOnViewPagerListener: OnViewPagerListener? = null
    /** The last scroll step: >= 0 moves on to later pages. */
    private var mDrift = 0
    private var isInitComplete = false
    private var isAllowScrollSelect = false
    private var isCanScrollHor = true
    private var isCanScrollVertical = true
    private var lastSelected = RecyclerView.NO_POSITION

    /** Drops the list's fling listener before the snap helper takes its place (it allows only one). */
    var isSetFlingNull = false

    fun setOnViewPagerListener(listener: OnViewPagerListener?) {
        mOnViewPagerListener = listener
    }

    fun setAllowScrollSelect(isAllow: Boolean) {
        isAllowScrollSelect = isAllow
    }

    fun setIsCanScrollHor(isCan: Boolean) {
        isCanScrollHor = isCan
    }

    fun setIsCanScrollVertical(isCan: Boolean) {
        isCanScrollVertical = isCan
    }

    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {}

        override fun onChildViewDetachedFromWindow(view: View) {
            val position = getPosition(view)
            if (position != RecyclerView.NO_POSITION) mOnViewPagerListener?.onPageRelease(mDrift >= 0, position)
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        if (isSetFlingNull) view.onFlingListener = null
        mPagerSnapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(childAttachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnChildAttachStateChangeListener(childAttachListener)
        mPagerSnapHelper.attachToRecyclerView(null)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (itemCount == 0) {
            isInitComplete = false
        } else if (!isInitComplete && childCount > 0) {
            isInitComplete = true
            mOnViewPagerListener?.onInitComplete()
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) selectSnapPage(true)
    }

    /** Reports the page the list rests on; while moving, only when it changes. */
    private fun selectSnapPage(isIdle: Boolean) {
        val snapView = mPagerSnapHelper.findSnapView(this) ?: return
        val position = getPosition(snapView)
        if (!isIdle && position == lastSelected) return
        lastSelected = position
        mOnViewPagerListener?.onPageSelected(position, position == itemCount - 1)
    }

    override fun canScrollHorizontally(): Boolean = isCanScrollHor && super.canScrollHorizontally()

    override fun canScrollVertically(): Boolean = isCanScrollVertical && super.canScrollVertically()

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        mDrift = dx
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        if (isAllowScrollSelect) selectSnapPage(false)
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        mDrift = dy
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        if (isAllowScrollSelect) selectSnapPage(false)
        return scrolled
    }
}
