/*
 * Turns off horizontal paging in the fragment's pager layout manager while a finger is down on the
 * attached view, and turns it back on at release or cancel.
 */
package telvibex.hzy.app.pyq

import android.view.MotionEvent
import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

class VodPhotoMainTouchListener(var adapter: VodPhotoMainAdapter,var info: DataInfoBean) :
    View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if(event.action== MotionEvent.ACTION_DOWN){
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollHor(false)
        }
        if(event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL){
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollHor(true)
        }
        // Returning false leaves the event to the view, so the view's own click and scroll
        // handling still run.
        return false
    }
}
