/*
 * Shows the user a toast on the given activity for each way a share can end: success, an error, or
 * cancellation.
 */
package hzy.app.networklibrary.util

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import hzy.app.networklibrary.base.BaseActivity

/**
 * Tells the user how a share ended.
 */
class MyUmShareListener(private val mContext: BaseActivity, private val web: UMWeb?) : UMShareListener {
    override fun onResult(platform: SHARE_MEDIA) {
        mContext.showToast("分享成功")
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
        // An error without a message falls back to the fixed failure text.
        mContext.showToast(t?.message ?: "分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        mContext.showToast("分享已取消")
    }
}
