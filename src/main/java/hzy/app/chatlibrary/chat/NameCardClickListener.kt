package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil

/**
 * Forwards a tap on this name card to the screen listener as code 1 (a profile), with the card's
 * person attached; rapid repeat taps are ignored.
 */
class NameCardClickListener(
    private val parent: ChatRecyclerInitDataAdapter,
    private val info: MessageBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        val params = BaseParams(1)
        params.valueDataList.add(info.personInfoBean)
        parent.listener.clickItem(params)
    }
}
