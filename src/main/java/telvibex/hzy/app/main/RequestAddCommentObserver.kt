/*
 * HttpObserver for PyqListFragment's add-comment request. On success it clears the saved draft and
 * runs BaseRequestUtil's common handling on the srl layout. When the response carries data, it
 * also posts an AdapterRefreshEvent with operateType 8 for objectId, holding the returned bean. On
 * error the same helper reports the failure on that layout.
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
import org.jetbrains.anko.find
import telvibex.hzy.app.R

class RequestAddCommentObserver(
        private val fragment: PyqListFragment,
        private val objectId: Int,//对象id
        activity: BaseActivity
) : HttpObserver<DataInfoBean>(activity) {

    override fun next(t: BaseResponse<DataInfoBean>) {
        // Emptying content makes the next comment dialog open blank after a successful post.
        fragment.content = ""
        BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.find<SmartRefreshLayout>(R.id.srl), 1)
        // With null data no refresh event is posted, so the list row is not updated from this
        // response.
        t.data?.let { data ->
            EventBusUtil.post(AdapterRefreshEvent().apply {
                operateType = 8
                operateId = objectId
                eventType = PyqListFragment::class.java.name
                dataInfoBean = data
            })
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(
            mContext, fragment, errorInfo,
            fragment.mView.find<SmartRefreshLayout>(R.id.srl),
            1
        )
    }
}
