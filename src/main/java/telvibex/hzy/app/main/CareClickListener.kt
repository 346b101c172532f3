/*
 * Handles a tap on a feed item's follow icon. It sends a follow request for the item's author and
 * fades care_img out over 260 ms. When the fade stops, it marks the cached user as followed, hides
 * the icon and posts a RefreshCareEvent so that other parts of the list can update.
 */
package telvibex.hzy.app.main

import android.view.View
import android.widget.ImageView

import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.requestCare

import telvibex.hzy.app.R

class  CareClickListener(
    private val view: View,
    private val owner: PyqListMainAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that AppUtil.isFastClick reports as too quick are dropped, so a double tap sends
        // only one request.
        if (AppUtil.isFastClick()) {
            return
        }

        requestCare(
            owner.fragment.mContext,
            info.userInfo!!.userId,
            view.findViewById<ImageView>(R.id.care_img),
            owner.eventType
        )
        ViewAnimator
            .animate(view.findViewById<ImageView>(R.id.care_img)).alpha(1f, 0f).alpha(1f, 0f)
            .accelerate()
            .duration(260)
            .onStop {
                // This runs only after the animation ends, and isCare is set before the event is
                // built so that event.isCare carries 1.
                info.userInfo!!.isCare = 1
                //刷新view样式
                view.findViewById<ImageView>(R.id.care_img).visibility = View.GONE

                val event = PyqListFragment.RefreshCareEvent()
                event.userId = info.userInfo!!.userId
                event.isCare = info.userInfo!!.isCare
                EventBusUtil.post(event)
            }
            .start()
    }
}
