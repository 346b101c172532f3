/*
 * Handles the reply to a transfer status request. When the reply has data, it runs
 * ZhuanzhangStatusUpdateRunnable on an executor from ExecutorObj, and that runnable reads
 * activity, info and isDelete from this observer. Null data or a failed request leaves the chat
 * untouched, because error does nothing.
 */
package telvibex.hzy.app.chat

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.ExecutorObj

class UpdateZhuanzhangStatusObserver internal constructor(internal val activity: ChatActivity, internal val info: RedPacketInfo, internal val isDelete: Boolean, baseActivity: BaseActivity) : HttpObserver<RedPacketInfo>(baseActivity) {
    override fun next(t: BaseResponse<RedPacketInfo>) {
        val redPacketInfo = t.data
        if (redPacketInfo != null) {
            ExecutorObj.newExecutorService().execute(ZhuanzhangStatusUpdateRunnable(this, redPacketInfo))
        }
    }

    override fun error(errorInfo: String) {
    }
}
