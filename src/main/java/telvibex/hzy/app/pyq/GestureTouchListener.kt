/*
 * Passes every touch to the wrapped GestureDetector; the view consumes the event only when the
 * detector reports it handled.
 */
package telvibex.hzy.app.pyq

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * 手势触摸动作监听器
 */
internal class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
