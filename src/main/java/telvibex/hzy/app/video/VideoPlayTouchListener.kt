/*
 * Locks vertical paging of the fragment's viewPagerLayoutManager while a touch is down on this
 * view and unlocks it when the touch ends.
 */
package telvibex.hzy.app.video

import android.view.MotionEvent
import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

class VideoPlayTouchListener(
    private val adapter: MainVideoAdapter,
    private val info: DataInfoBean
) : View.OnTouchListener {

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        // CANCEL also unlocks paging, so a gesture taken over by a parent view does not leave
        // paging locked.
        if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
        // Returning false leaves the event unconsumed, so the view still runs its own touch and
        // click handling.
        return false
    }
}
