/*
 * Opens the item's popularizeUrl in WebViewActivity, titled with popularizeName, using the
 * adapter's fragment context, and drops rapid repeat clicks.
 */
package telvibex.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.common.WebViewActivity

class VideoPlayPopularizeClickListener(
    private val adapter: MainVideoAdapter,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }

        // The page opens only when both the URL and the name are non-null and non-empty.
        if (info.popularizeUrl.isNullOrEmpty() || info.popularizeName.isNullOrEmpty()) {
        } else {
            WebViewActivity.newInstance(
                adapter.fragment.mContext,
                info.popularizeUrl,
                info.popularizeName
            )
        }
    }
}
