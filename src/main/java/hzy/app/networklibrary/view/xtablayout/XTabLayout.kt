package hzy.app.networklibrary.view.xtablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import hzy.app.networklibrary.R
import hzy.app.networklibrary.view.TextViewApp

/**
 * A tab bar: one tab per page of the ViewPager given to setupWithViewPager, titled by the pager's
 * page titles or showing a customView. One tab is selected at a time; its view (and the custom
 * view in it) is in the selected state, a line (attributes xTabIndicatorColor / xTabIndicatorHeight)
 * marks it, and the pager shows its page. Selecting another tab tells the OnTabSelectedListener
 * onTabUnselected(old) then onTabSelected(new); tapping the selected tab, onTabReselected.
 * tabMode MODE_FIXED shares the width among the tabs, MODE_SCROLLABLE lets them scroll.
 */
class XTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    companion object {
        const val MODE_SCROLLABLE = 0
        const val MODE_FIXED = 1
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)

        fun onTabUnselected(tab: Tab)

        fun onTabReselected(tab: Tab)
    }

    /** One tab: its place in the bar, its view and what that shows. */
    class Tab internal constructor(parent: XTabLayout) {
        var position = -1
            internal set

        internal val mView = TabView(parent.context)

        internal var text: CharSequence? = null
            set(value) {
                field = value
                mView.textView.text = value
            }

        /** Shown in place of the title. */
        var customView: View? = null
            set(value) {
                mView.removeAllViews()
                field = value
                if (value == null) {
                    mView.addView(mView.textView)
                } else {
                    (value.parent as? ViewGroup)?.removeView(value)
                    mView.addView(value)
                    value.isSelected = mView.isSelected
                }
            }

        fun getmView(): View = mView

        init {
            mView.setOnClickListener { parent.selectTab(this) }
        }
    }

    internal class TabView(context: Context) : FrameLayout(context) {
        val textView = TextViewApp(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }

        init {
            addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    private val tabs = ArrayList<Tab>()
    private var selectedTab: Tab? = null
    private var mListener: OnTabSelectedListener? = null
    private var mViewPager: ViewPager? = null
    private val indicatorPaint = Paint()
    private var indicatorHeight = 0
    private var textColor = 0
    private var selectedTextColor = 0

    private val strip = object : LinearLayout(context) {
        init {
            setWillNotDraw(false)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val view = selectedTab?.mView ?: return
            if (indicatorHeight <= 0) return
            canvas.drawRect(view.left.toFloat(), (height - indicatorHeight).toFloat(), view.right.toFloat(), height.toFloat(), indicatorPaint)
        }
    }

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            val tab = getTabAt(position)
            if (tab != null && tab != selectedTab) selectTab(tab)
        }
    }

    var tabMode = MODE_FIXED
        set(value) {
            field = value
            isFillViewport = value == MODE_FIXED
            for (tab in tabs) tab.mView.layoutParams = tabLayoutParams()
        }

    init {
        isHorizontalScrollBarEnabled = false
        val a = context.obtainStyledAttributes(attrs, R.styleable.XTabLayout)
        indicatorPaint.color = a.getColor(R.styleable.XTabLayout_xTabIndicatorColor, ContextCompat.getColor(context, R.color.main_color))
        indicatorHeight = a.getDimensionPixelSize(R.styleable.XTabLayout_xTabIndicatorHeight,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt())
        textColor = a.getColor(R.styleable.XTabLayout_xTabTextColor, 0xFF646464.toInt())
        selectedTextColor = a.getColor(R.styleable.XTabLayout_xTabSelectedTextColor, ContextCompat.getColor(context, R.color.main_color))
        a.recycle()
        isFillViewport = true
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun tabLayoutParams() = if (tabMode == MODE_FIXED)
        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
    else LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        mListener = listener
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    /** Makes the tabs from the pager's pages and keeps the selection and the pager's page together. */
    fun setupWithViewPager(viewPager: ViewPager?) {
        mViewPager?.removeOnPageChangeListener(pageListener)
        mViewPager = viewPager
        tabs.clear()
        strip.removeAllViews()
        selectedTab = null
        val adapter = viewPager?.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = Tab(this)
            tab.position = i
            tab.text = adapter.getPageTitle(i)
            tabs.add(tab)
            strip.addView(tab.mView, tabLayoutParams())
        }
        viewPager.addOnPageChangeListener(pageListener)
        getTabAt(viewPager.currentItem)?.let { selectTab(it) }
    }

    private fun selectTab(tab: Tab) {
        val old = selectedTab
        if (old == tab) {
            mListener?.onTabReselected(tab)
            return
        }
        selectedTab = tab
        for (t in tabs) {
            val isSelected = t == tab
            t.mView.isSelected = isSelected
            t.mView.textView.setTextColor(if (isSelected) selectedTextColor else textColor)
        }
        strip.invalidate()
        if (old != null) mListener?.onTabUnselected(old)
        mListener?.onTabSelected(tab)
        // after the listener, which may have moved the pager its own way
        mViewPager?.let { if (it.currentItem != tab.position) it.currentItem = tab.position }
    }
}
