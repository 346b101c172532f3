package telvibex.hzy.app.chat

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.showToast

/**
 * The answer to accepting the transfer `info` (lingZhuanzhang). Accepted: the transfer's row is brought
 * up to date and its sender is told with a note (msgType 6, shown only to them). Refused (returned,
 * taken already): the reason is shown.
 */
class GetZhuanzhangObserver(private val activity: ChatActivity, private val info: RedPacketInfo,
                            baseActivity: BaseActivity) : HttpObserver<RedPacketInfo>(baseActivity) {
    override fun next(t: BaseResponse<RedPacketInfo>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null, 1)
        mContext.showToast("已收款")
        activity.requestSendZhuanzhang(info, 6, "[转账信息]已收款")
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null, 1)
    }
}
