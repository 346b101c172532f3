/*
 * Turns a tap on a post's like button into an AdapterRefreshEvent with operateType 1 and posts it
 * on the event bus. The like itself is handled by whatever subscribes to eventType. Rapid repeat
 * taps are dropped.
 */
package telvibex.hzy.app.pyq

import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.TextViewApp
import telvibex.hzy.app.R

class VodPhotoMainLikeClickListener(
    var thisWith:View,
    var eventType: String,
    var adapter: VodPhotoMainAdapter,
    var info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(AppUtil.isFastClick()){
            return
        }
        //点击点赞
        val event = AdapterRefreshEvent()
        event?.eventType = eventType
        event?.operateType = 1
        event?.dataInfoBean = info
        // The like-count TextView found inside thisWith is carried in the event for the
        // subscriber.
        event?.textView = thisWith.findViewById<TextViewApp>(R.id.dianzan_text_part) as TextView
        EventBusUtil.post(event)
    }
}
