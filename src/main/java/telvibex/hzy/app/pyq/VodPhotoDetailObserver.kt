/*
 * Handles the detail response for item id in a VodPhotoFragment. On success it calls the shared
 * success handler with no refresh layout, adds one to the returned viewNum and posts the new count
 * to PyqListFragment listeners. Unless isRefreshViewNum is set, it also replaces the fragment's
 * list with the returned item.
 */
package telvibex.hzy.app.pyq

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import telvibex.hzy.app.main.PyqListFragment

class VodPhotoDetailObserver(
    private val fragment: VodPhotoFragment,
    private val id: Int,
    private val isRefreshViewNum: Boolean,
    activity: BaseActivity
) : HttpObserver<DataInfoBean>(activity) {
    override fun next(t: BaseResponse<DataInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null)
        var dataInfoBean = t.data
        if (dataInfoBean != null) {
            val eventBean = PyqListFragment.AdapterRefreshViewNumEvent()
            eventBean.objectId = id
            // The increment is local: a server value of 41 is stored and broadcast as 42.
            dataInfoBean.viewNum = dataInfoBean.viewNum + 1
            eventBean.viewNum = dataInfoBean.viewNum
            EventBusUtil.post(eventBean)
            if (!isRefreshViewNum) {
                // Clearing first leaves the list holding only this one item before the adapter
                // redraws.
                fragment.mList.clear()
                fragment.mList.add(dataInfoBean)
                fragment.mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }
}
