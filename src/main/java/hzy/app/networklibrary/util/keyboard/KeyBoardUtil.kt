package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import hzy.app.networklibrary.util.StringUtil

/**
 * Watches a window for the soft keyboard: when it comes up (with its height) or goes down, the
 * listener's showKeyBoard is called once per change.
 */
class KeyBoardUtil {

    interface OnSoftKeyBoardVisibleListener {
        fun showKeyBoard(isShow: Boolean, height: Int)
    }

    private var view: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /** Starts watching the activity's window through view (any view of it); one watch at a time. */
    fun addOnSoftKeyBoardVisibleListener(activity: Activity, view: View, listener: OnSoftKeyBoardVisibleListener) {
        removeListener()
        var isShown = false
        val decorView = activity.window.decorView
        val onLayout = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            decorView.getWindowVisibleDisplayFrame(frame)
            val screenHeight = decorView.rootView.height
            val height = screenHeight - frame.bottom
            val show = screenHeight > 0 && height > screenHeight / 4
            if (show != isShown) {
                isShown = show
                if (show) StringUtil.setKeyboardHeight(height)
                listener.showKeyBoard(show, if (show) height else 0)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(onLayout)
        this.view = view
        layoutListener = onLayout
    }

    fun removeListener() {
        val listener = layoutListener ?: return
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        layoutListener = null
        view = null
    }
}
