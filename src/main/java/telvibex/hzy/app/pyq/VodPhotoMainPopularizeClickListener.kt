/*
 * Opens a post's promotion link in the in-app WebViewActivity when tapped, ignoring rapid repeat
 * taps.
 */
package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.common.WebViewActivity

class VodPhotoMainPopularizeClickListener(
    var adapter: VodPhotoMainAdapter,
    var info: DataInfoBean?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(AppUtil.isFastClick()){
            return
        }
        //点击推广
        info?.apply {
            val popularizeUrl = this.popularizeUrl
            // Nothing opens unless info is present and both popularizeUrl and popularizeName are
            // non-empty; the name is passed along with the URL.
            if(!popularizeUrl.isNullOrEmpty()){
                val popularizeName = this.popularizeName
                if(!popularizeName.isNullOrEmpty()){
                    WebViewActivity.newInstance(adapter.fragment.mContext, popularizeUrl, popularizeName)
                }
            }
        }
    }
}
