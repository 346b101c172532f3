package telvibex.hzy.app.chat

/**
 * A transfer message went out (SendZhuanzhangCallback, on the UI thread): its row and the transfer
 * learn the message's id, which the transfer's taps and status updates look it up by, and the row is
 * drawn again with its new status. A note about a transfer (no row) changes nothing.
 */
internal class SendZhuanzhangSuccessTask(private val callback: SendZhuanzhangCallback) : Runnable {
    override fun run() {
        val row = callback.activity.mList.getOrNull(callback.position) ?: return
        if (row.emMessage !== callback.message) return
        row.msgId = callback.message.msgId
        row.transferInfo?.msgId = callback.message.msgId
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
    }
}

/** A transfer message failed (on the UI thread): its row is drawn again and shows the failure. */
internal class SendZhuanzhangErrorTask(private val callback: SendZhuanzhangCallback) : Runnable {
    override fun run() {
        if (callback.activity.mList.getOrNull(callback.position)?.emMessage !== callback.message) return
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
    }
}
