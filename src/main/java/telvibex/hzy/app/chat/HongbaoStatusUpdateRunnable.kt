/*
 * Runs on a worker thread after a red-packet status request returns. It writes the returned
 * RedPacketInfo into the stored chat message's ext attribute and saves the message, deleting it if
 * isDelete is set. It then patches the matching MessageBean in mList and messageListTemp, and
 * posts an adapter refresh to the UI thread. Every step is keyed on observer.info.msgId, and if no
 * stored message has that id nothing is changed.
 */
package telvibex.hzy.app.chat

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.bean.RedPacketInfo

internal class HongbaoStatusUpdateRunnable internal constructor(private val observer: UpdateHongbaoStatusObserver, private val data: RedPacketInfo) : Runnable {
    override fun run() {
        val message = observer.activity.getChatMessage(observer.info.msgId)
        if (message != null) {
            // Stamps the request's msgId onto the returned info before serializing, so both the
            // JSON and the list entries carry that id.
            data.setMsgId(observer.info.msgId)
            val json = observer.activity.toJsonRedPacketExt(data)
            val extJson = observer.activity.getMessageExtJson(message)
            val messageExt = observer.activity.getMessageExt(extJson)
            // If the ext cannot be parsed, the attribute is left as it was, but the message is
            // still saved and the lists are still patched.
            if (messageExt != null) {
                messageExt?.redPacketInfo = json
                val extJson2 = observer.activity.toJsonMessageExt(messageExt)
                observer.activity.messageSetAttr(message, extJson2)
            }
            observer.activity.updateChatMessage(message)
            // Deletion comes after the update, so a deleted message has already been saved with
            // the new status.
            if (observer.isDelete) {
                observer.activity.deleteMessage(observer.info.msgId)
            }

            //更新mList
            for (i in observer.activity.mList.size - 1 downTo 0) {
                // Scans from the end and stops at the first match, so only the newest entry with
                // this msgId gets the same data object.
                val item: MessageBean = observer.activity.mList.get(i)
                if (item.msgId == observer.info.msgId) {
                    item.redPacketInfo = data
                    break
                }
            }
            //更新messageListTemp
            for (i in observer.activity.messageListTemp.size - 1 downTo 0) {
                val item: MessageBean = observer.activity.messageListTemp.get(i)
                if (item.msgId == observer.info.msgId) {
                    item.redPacketInfo = data
                    break
                }
            }

            // Both lists are changed on this worker thread, and only the adapter notification is
            // posted to the UI thread.
            observer.mContext.runOnUiThread target@{
                observer.activity.notifyDataSetChanged()
            }
        }
    }
}
