package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard over an activity whose own window is not resized for it: an invisible,
 * zero-width popup window that is resized takes the keyboard's place, and its height change tells the
 * observer whether the keyboard is up and how high it is.
 */
class KeyboardHeightProvider(private val activity: Activity, private val observer: KeyboardHeightObserver?) :
    PopupWindow(activity) {

    interface KeyboardHeightObserver {
        fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
    }

    private val popupView = View(activity)
    private var lastHeight = -1

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { measure() }
    }

    /** Starts measuring once the activity's window is attached. */
    fun start() {
        val parent = activity.findViewById<View>(android.R.id.content) ?: return
        parent.post {
            if (!isShowing && parent.windowToken != null && !activity.isFinishing) {
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    fun close() {
        dismiss()
    }

    private fun measure() {
        val frame = Rect()
        popupView.getWindowVisibleDisplayFrame(frame)
        val screenHeight = activity.window.decorView.rootView.height
        val keyboard = Math.max(screenHeight - frame.bottom, 0)
        val height = if (keyboard > screenHeight / 4) keyboard else 0
        if (height != lastHeight) {
            lastHeight = height
            observer?.onKeyboardHeightChanged(height > 0, height)
        }
    }
}
