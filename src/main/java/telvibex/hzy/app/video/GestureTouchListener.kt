/*
 * Lets a GestureDetector decide how each touch on the attached view is handled, passing every
 * MotionEvent through unchanged.
 */
package telvibex.hzy.app.video

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // The detector's result is returned as-is, so a touch counts as consumed only when the
        // detector reports it handled.
        return gestureDetector.onTouchEvent(event)
    }
}
