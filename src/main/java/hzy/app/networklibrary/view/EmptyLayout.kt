/*
 * Shows a centred status box (spinner, optional picture, grey text) over a content view, and hides
 * it again. The constructor builds the box, hides itself and, when given a content view, attaches
 * through attachTo. From then on the show calls set the state, fill the box and make it visible
 * and on top, while showContent only hides it. The state drives the isShow queries and decides
 * whether a tap reaches the retry listener.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

/**
 * Covers a screen's content with its loading, no-data or failed state; tapping the failed state
 * retries. It lies inside the content view when relativeWho is 1 and that view can stack children,
 * otherwise over it, in a frame that takes the content's place in its parent.
 */
class EmptyLayout(context: Context, contentView: View?, relativeWho: Int) : FrameLayout(context) {

    interface onRetryListener {
        fun retry()
    }

    /**
     * Starts as content, which matches the GONE visibility that init sets.
     */
    private var state = STATE_CONTENT
    private var mRetryListener: onRetryListener? = null
    private var isWhiteBg = true
    private var defaultColor = Color.WHITE
    private val progressBar = ProgressBar(context)
    private val imageView = ImageView(context)
    private val textView = TextViewApp(context)

    init {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.addView(progressBar)
        box.addView(imageView)
        textView.setTextColor(Color.GRAY)
        textView.gravity = Gravity.CENTER
        box.addView(textView)
        addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setBackgroundColor(Color.WHITE)
        // while shown it takes the touches, so the content under it can't be used
        isClickable = true
        setOnClickListener {
            if (state == STATE_ERROR) mRetryListener?.retry()
        }
        visibility = View.GONE
        // With a null content view nothing is attached here.
        if (contentView != null) attachTo(contentView, relativeWho)
    }

    private fun attachTo(contentView: View, relativeWho: Int) {
        val parent = contentView.parent as? ViewGroup
        val stacks = contentView is FrameLayout || contentView is RelativeLayout
        // A stacking view with no parent becomes the host even when relativeWho isn't 1. A
        // non-stacking view with no parent leaves this view unattached.
        if (stacks && (relativeWho == 1 || parent == null)) {
            (contentView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } else if (parent != null) {
            // The frame takes the content's slot, with the same index and the content's own layout
            // params, so the parent's layout sees no change; the content then fills the frame.
            val index = parent.indexOfChild(contentView)
            val params = contentView.layoutParams
            parent.removeView(contentView)
            val frame = FrameLayout(context)
            frame.addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            frame.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            parent.addView(frame, index, params)
        }
    }

    fun setmRetryListener(listener: onRetryListener?) {
        mRetryListener = listener
    }

    fun isShowLoading() = state == STATE_LOADING

    fun isShowContent() = state == STATE_CONTENT

    fun isShowEmpty() = state == STATE_EMPTY

    /** The background is white, or else the colour setDefaultColor gives. */
    fun setWhiteBg(isWhite: Boolean) {
        isWhiteBg = isWhite
        setBackgroundColor(if (isWhite) Color.WHITE else defaultColor)
    }

    fun setDefaultColor(colorRes: Int) {
        defaultColor = ContextCompat.getColor(context, colorRes)
        // Reapplies the background, so the new colour shows at once only when the white background
        // is off.
        setWhiteBg(isWhiteBg)
    }

    fun showLoading() {
        // Resource 0 hides the picture, and the text is cleared.
        show(STATE_LOADING, 0, "")
    }

    fun showContent() {
        state = STATE_CONTENT
        // Text and picture are left as they were; the next show call overwrites them.
        visibility = View.GONE
    }

    fun showEmpty(imgResource: Int, text: String) {
        show(STATE_EMPTY, imgResource, text)
    }

    fun showError(imgResource: Int, text: String) {
        show(STATE_ERROR, imgResource, text)
    }

    private fun show(newState: Int, imgResource: Int, text: String) {
        state = newState
        progressBar.visibility = if (newState == STATE_LOADING) View.VISIBLE else View.GONE
        // A resource id of 0 means no picture; the previous image stays in the view but hidden.
        imageView.visibility = if (imgResource != 0) View.VISIBLE else View.GONE
        if (imgResource != 0) imageView.setImageResource(imgResource)
        textView.text = text
        visibility = View.VISIBLE
        // Raises it above siblings added after it, such as children the content view gains later.
        bringToFront()
    }

    companion object {
        private const val STATE_CONTENT = 0
        private const val STATE_LOADING = 1
        private const val STATE_EMPTY = 2
        private const val STATE_ERROR = 3
    }
}
