/*
 * Handles the server response to a comment sent for item objectId in a VodPhotoFragment. On
 * success it clears the fragment's content, passes the srl refresh layout to the shared success
 * handler, and, if a comment comes back, posts it on EventBus for PyqListFragment and attaches it
 * to the matching item. On failure it passes the error to the shared error handler with the same
 * layout.
 */
package telvibex.hzy.app.pyq

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import telvibex.hzy.app.R
import telvibex.hzy.app.main.PyqListFragment

class VodPhotoCommentObserver(
    private val fragment: VodPhotoFragment,
    private val objectId: Int,
    activity: BaseActivity
) : HttpObserver<DataInfoBean>(activity) {
    override fun next(t: BaseResponse<DataInfoBean>) {
        // Reset before the shared handler runs, and even when the response carries no data.
        fragment.content = ""
        BaseRequestUtil.nextInfoCommon(
            mContext,
            fragment,
            fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl),
            1
        )
        val dataInfoBean = t.data    //评论添加成功
        if (dataInfoBean != null) {
            //下队列事件
            val eventBean = AdapterRefreshEvent()
            // Receivers match on operateType together with operateId, so both must be set before
            // posting.
            eventBean.operateType = 8
            eventBean.operateId = objectId
            eventBean.eventType =
                PyqListFragment::class.java.getName()
            eventBean.dataInfoBean = dataInfoBean
            EventBusUtil.post(eventBean)
            // Linear scan that stops at the first item whose id equals objectId; if nothing
            // matches, the comment only goes out through the event.
            for (i in 0..<fragment.mList.size) {
                val itemBean: DataInfoBean = fragment.mList.get(i) as DataInfoBean
                if (itemBean.id == objectId) {
                    itemBean.commentList.add(dataInfoBean)
                    break
                }
            }
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(
            mContext,
            fragment,
            errorInfo,
            fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl),
            1
        )
    }
}
