/*
 * Runs on a worker thread once a transfer status reply arrives. It serializes the returned info
 * into the stored message's transferInfo ext field, saves the message, deletes it when isDelete is
 * set, updates the newest matching MessageBean in mList and messageListTemp, and then refreshes
 * the adapter on the UI thread. It works like the red-packet runnable but writes transferInfo
 * instead of redPacketInfo, and it does nothing when no stored message has observer.info.msgId.
 */
package telvibex.hzy.app.chat

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.bean.RedPacketInfo

internal class ZhuanzhangStatusUpdateRunnable internal constructor(private val observer: UpdateZhuanzhangStatusObserver, private val data: RedPacketInfo) : Runnable {
    override fun run() {
        val message = observer.activity.getChatMessage(observer.info.msgId)
        if (message != null) {
            // The msgId from the request is copied onto the reply, so the serialized JSON and the
            // list entries refer to that message.
            data.setMsgId(observer.info.msgId)
            val redPacketInfo = observer.activity.toJsonRedPacketExt(data)
            val messageExtJson = observer.activity.getMessageExtJson(message)
            val messageExt = observer.activity.getMessageExt(messageExtJson)

            // When the ext does not parse, the attribute write is skipped, but the save, optional
            // delete and list updates still happen.
            if (messageExt != null) {
                messageExt?.transferInfo = redPacketInfo
                val json = observer.activity.toJsonMessageExt(messageExt)
                observer.activity.messageSetAttr(message, json)
            }
            observer.activity.updateChatMessage(message)
            if (observer.isDelete) {
                observer.activity.deleteMessage(observer.info.msgId)
            }

            //更新mList
            for (i in observer.activity.mList.size - 1 downTo 0) {
                // Walks backwards and breaks at the first match, so only the last entry with this
                // msgId has its transferInfo replaced.
                val item: MessageBean = observer.activity.mList.get(i)
                if (item.msgId == observer.info.msgId) {
                    item.transferInfo = data
                    break
                }
            }
            //更新messageListTemp
            for (i in observer.activity.messageListTemp.size - 1 downTo 0) {
                val item: MessageBean = observer.activity.messageListTemp.get(i)
                if (item.msgId == observer.info.msgId) {
                    item.transferInfo = data
                    break
                }
            }

            // The lists are already changed on the worker thread, so only notifyDataSetChanged is
            // posted to the UI thread.
            observer.mContext.runOnUiThread target@{
                observer.activity.notifyDataSetChanged()
            }
        }
    }

}
