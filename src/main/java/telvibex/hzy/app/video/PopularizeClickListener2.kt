/*
 * Opens the item's promotion page in WebViewActivity, using the context of the fragment that owns
 * the adapter, after the fast-click guard.
 */
package telvibex.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.common.WebViewActivity

class PopularizeClickListener2(val adapter: MainVideoAdapter, val info: DataInfoBean):View.OnClickListener{
    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // Both the URL and the page name must be non-empty; if either is null or empty, the tap
        // does nothing.
        if (!info.popularizeUrl.isNullOrEmpty()) {
            if (!info.popularizeName.isNullOrEmpty()) {
                WebViewActivity.newInstance(adapter.fragment.mContext, info.popularizeUrl, info.popularizeName)
            }
        }
    }
}
