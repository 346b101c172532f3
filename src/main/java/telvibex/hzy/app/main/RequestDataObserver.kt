/*
 * HttpObserver for loading a page of PyqListFragment entries. On both success and error,
 * BaseRequestUtil's common handling runs against the fragment's own srl layout. The optional
 * parent SmartRefreshLayout also has its refresh and load-more stopped, and on success with data
 * the page goes to fragment.initViewData.
 */
package telvibex.hzy.app.main

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import org.jetbrains.anko.find
import telvibex.hzy.app.R

class RequestDataObserver(
        private val fragment: PyqListFragment,

        private val parentSrl: SmartRefreshLayout?,
        mActivity: BaseActivity
) : HttpObserver<BasePageInfoBean<DataInfoBean>>(mActivity) {

    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
        // parentSrl may be null; the ?. calls then do nothing and only the inner srl is finished.
        parentSrl?.finishRefresh()
        parentSrl?.finishLoadmore()

        BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.find<SmartRefreshLayout>(R.id.srl))

        // A response without data skips initViewData, leaving the shown list unchanged.
        t.data?.apply {
            fragment.initViewData(this)
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(
            mContext, fragment, errorInfo,
            fragment.mView.find<SmartRefreshLayout>(R.id.srl)
        )

        parentSrl?.finishRefresh()
        parentSrl?.finishLoadmore()
    }
}
