package hzy.app.networklibrary.util

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import hzy.app.networklibrary.base.BaseActivity

/**
 * Ends a third-party sign-in: the account, name and avatar the platform gives go to the screen's
 * requestWxLogin.
 */
class UMListener(private val mContext: BaseActivity) : UMAuthListener {
    override fun onComplete(platform: SHARE_MEDIA, data: Map<String, String>) {
        mContext.showDialogLoading(false)
        mContext.requestWxLogin(data["uid"] ?: "", data["name"] ?: "", data["iconurl"] ?: "")
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
        mContext.showDialogLoading(false)
        mContext.showToast(t?.message ?: "授权失败")
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        mContext.showDialogLoading(false)
    }
}
