/*
 * Handles the result of a single-item request for VideoPlayFragment. Errors and successes go
 * through BaseRequestUtil's common handlers. A non-null item gets its view count raised by one, is
 * broadcast with the requested id, and becomes the only entry in the fragment's list.
 */
package telvibex.hzy.app.video

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import telvibex.hzy.app.main.PyqListFragment

class VideoDetailObserver(val fragment: VideoPlayFragment, private val id: Int, activity: BaseActivity) : HttpObserver<DataInfoBean>(activity) {
    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }

    override fun next(t: BaseResponse<DataInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null)
        val data = t.data
        // When data is null, the list and adapter stay as they were.
        if (data != null) {
            val event = PyqListFragment.AdapterRefreshViewNumEvent()
            event.objectId = id
            // The bean is incremented before it is copied into the event, so the event and the
            // displayed item show the same count; a server value of 41 becomes 42 in both.
            data.viewNum++
            event.viewNum = data.viewNum
            EventBusUtil.post(event)
            // The list is cleared before the add, so it always holds just this one item before the
            // adapter redraws.
            fragment.mList.apply {
                clear()
                add(data)
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }
}
