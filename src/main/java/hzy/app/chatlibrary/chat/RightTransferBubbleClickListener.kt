/*
 * Handles a tap on a right-side transfer bubble. Unless AppUtil.isFastClick() reports true, it
 * passes the MessageBean to the screen listener under code 8, the same code
 * RightTransferCardClickListener sends.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil

class RightTransferBubbleClickListener(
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
        val params = BaseParams(8)
        params.valueDataList.add(info)
        parent.listener.clickItem(params)
    }
}
