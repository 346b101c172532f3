package telvibex.hzy.app.chat

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast

import telvibex.hzy.app.mine.LingquhbActivity

/**
 * The answer to taking the red packet `info` (lingquhongbao). Taken: the packet's row is brought up to
 * date and its sender is told with a note (msgType 3, shown only to them) unless the user took their
 * own packet. Not taken (taken up, expired): the row is brought up to date and the reason shown. Then
 * the packet's details open.
 */
class GetHongbaoObserver(private val activity: ChatActivity, private val info: RedPacketInfo,
                         baseActivity: BaseActivity) : HttpObserver<RedPacketInfo>(baseActivity) {
    override fun next(t: BaseResponse<RedPacketInfo>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null, 1)
        // The server answers a packet already taken up or expired with the packet, without the user's share.
        val taken = t.data?.receiveRecordInfo != null
        if (taken && info.userId != getUserId(mContext)) {
            activity.requestSendHongbao(info, 3, "${getName(mContext)}领取了你的红包")
        } else {
            activity.requestUpdateHongbaoStatus(info)
        }
        if (!taken) mContext.showToast(t.msg)
        LingquhbActivity.newInstance(mContext, info.id, activity.isGroup)
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null, 1)
    }
}
