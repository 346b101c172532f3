/*
 * Handles the server reply to a request made for a PyqListFragment. A success runs the shared
 * success handling on the fragment's srl refresh layout and posts an AdapterRefreshEvent for the
 * item. A failure forwards the error text to the shared error handling with the same layout.
 */
package telvibex.hzy.app.main

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil

import telvibex.hzy.app.R

class PyqDeleteDataObserver(private val fragment: PyqListFragment, private val info: DataInfoBean, activity: BaseActivity) : HttpObserver<String>(activity) {
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl), 1)
        val adapterRefreshEvent = AdapterRefreshEvent()
        adapterRefreshEvent.operateId = info.id
        // PyqDeleteCommentObserver sends 7 with the same eventType, so only this value tells the
        // two events apart.
        adapterRefreshEvent.operateType = 4
        // The event carries PyqListFragment's class name as its eventType.
        adapterRefreshEvent.eventType = PyqListFragment::class.java.name
        EventBusUtil.post(adapterRefreshEvent)
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl), 1)
    }
}
