/*
 * Click handler that launches WebViewActivity on the item's promotion url, titled with its
 * promotion name, unless AppUtil.isFastClick rejects the tap.
 */
package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.common.WebViewActivity

/**
 * 跳转到活动网页监听器
 */
internal class WebViewClickListener2(
    private val adapter: VodPhotoMainAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (AppUtil.isFastClick()) {
            return
        }

        val popularizeUrl = info.popularizeUrl
        // Nothing opens unless popularizeUrl and popularizeName are both present and non-empty; if
        // either one is empty the click does nothing.
        if (!popularizeUrl.isNullOrEmpty()) {
            val popularizeName = info.popularizeName
            if (!popularizeName.isNullOrEmpty()) {
                WebViewActivity.newInstance(adapter.fragment.mContext, popularizeUrl, popularizeName)
            }
        }
    }
}
