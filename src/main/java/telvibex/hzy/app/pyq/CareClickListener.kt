/*
 * Turns a tap into an AdapterRefreshEvent posted on the event bus with the given event type,
 * operate type 2, the data item and the follow image button, so a bus subscriber can act on it;
 * taps that come too fast are dropped.
 */
package telvibex.hzy.app.pyq

import android.view.View
import android.widget.ImageButton
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import telvibex.hzy.app.R

/**
 * 关注按钮监听器
 */
internal class CareClickListener(
    private val view: View,
    private val eventType: String,
    private val adapter: VodPhotoMainAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(clickedView: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        AdapterRefreshEvent().apply {
            this.eventType = this@CareClickListener.eventType
            operateType = 2
            dataInfoBean = info
            // The icon is looked up in the view passed at construction rather than the tapped
            // view, so the event carries this row's follow icon.
            imageView = view.findViewById<ImageButton>(R.id.guanzhu_img_person)
        }.let {
            EventBusUtil.post(it)
        }
    }
}
