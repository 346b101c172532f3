package telvibex.hzy.app.video

import android.view.View
import android.widget.ImageButton
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import telvibex.hzy.app.R

/**
 * The follow button's tap (operateType 2 is a follow in VideoPlayFragment.eventInfo). The
 * constructor view is the item root. The image is looked up there, not in the clicked view.
 */
class LikeClickListener(val view: View, val eventType: String, val adapter: MainVideoAdapter, val info: DataInfoBean):View.OnClickListener{
        override fun onClick(view: View) {
            if (AppUtil.isFastClick()) {
                return
            }
            val event = AdapterRefreshEvent()
            event.eventType = eventType
            event.operateType = 2
            event.dataInfoBean = info
            // Null if the item root has no such ImageButton; the event is posted regardless.
            event.imageView = this.view.findViewById<ImageButton>(R.id.guanzhu_img_person)
            EventBusUtil.post(event)
        }
    }
