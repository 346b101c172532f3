/*
 * On a click, posts an AdapterRefreshEvent through EventBusUtil. The event carries the given event
 * type, operateType 1, the item's data and its like-count text view. Whatever subscribes to that
 * event does the handling.
 */
package telvibex.hzy.app.video

import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.TextViewApp
import telvibex.hzy.app.R

class VideoPlayLikeClickListener(
    private val rootView: View,
    private val eventType: String,
    private val adapter: MainVideoAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Rapid repeat clicks are dropped as AppUtil.isFastClick decides.
        if (AppUtil.isFastClick()) {
            return
        }
        var event = AdapterRefreshEvent()
        event.eventType = eventType
        event.operateType = 1
        event.dataInfoBean = info
        // findViewById gives null if rootView has no such view, and the nullable cast passes that
        // null on.
        event.textView =
            rootView.findViewById<TextViewApp>(R.id.dianzan_text_part) as TextView?
        EventBusUtil.post(event)
    }
}
