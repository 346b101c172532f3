package telvibex.hzy.app.chat

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.LogUtil

/**
 * How sending a chat message ends: the row at position (its index in ChatActivity.mList, taken when
 * the row was added) is drawn again on the UI thread, so it shows the message's new status (sent, or
 * failed with a tap to send it again). Progress is only logged.
 */
open class SendMessageCallback(internal val activity: ChatActivity, internal val position: Int) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        activity.runOnUiThread { sent() }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==$error", "环信")
        activity.runOnUiThread { activity.mAdapter?.notifyItemChanged(position) }
    }

    /** The message went out (on the UI thread). */
    open fun sent() {
        activity.mAdapter?.notifyItemChanged(position)
    }
}

/** A text message. */
class SendTextCallback(activity: ChatActivity, position: Int) : SendMessageCallback(activity, position)

/** A picture message. */
class SendImgCallback(activity: ChatActivity, position: Int) : SendMessageCallback(activity, position)

/** A voice message. */
class SendVoiceCallback(activity: ChatActivity, position: Int) : SendMessageCallback(activity, position)

/** A video message. */
class SendVideoCallback(activity: ChatActivity, position: Int) : SendMessageCallback(activity, position)

/** A place. */
class SendLocationCallback(activity: ChatActivity, position: Int) : SendMessageCallback(activity, position)

/** A name card. */
class SendMingpianCallback(activity: ChatActivity, position: Int) : SendMessageCallback(activity, position)

/**
 * A red packet (msgType 2) or a note about one (3: someone took it). Once a packet is sent, its row and
 * the packet learn the message's id, which the packet's taps and status updates look it up by; a note
 * has no row.
 */
class SendHongbaoCallback(activity: ChatActivity, position: Int, private val message: EMMessage,
                          private val msgType: Int, private val info: RedPacketInfo) : SendMessageCallback(activity, position) {
    override fun sent() {
        if (msgType != 2) return
        val row = activity.mList.getOrNull(position)
        if (row != null && row.emMessage === message) {
            row.msgId = message.msgId
            info.msgId = message.msgId
        }
        super.sent()
    }
}
