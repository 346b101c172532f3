/*
 * Runs on the UI thread after a failed download. It clears isClickRetry so the next tap retries,
 * sets the message to FAIL and redraws its row.
 */
package hzy.app.chatlibrary.chat

import com.hyphenate.chat.EMMessage

class VodFailRunnable(val callback: VodMessageCallback) : Runnable {
    override fun run() {
        callback.click.info.isClickRetry = false
        callback.click.info.emMessage.setStatus(EMMessage.Status.FAIL)
        callback.click.parent.chatRecyclerData.mAdapter?.notifyItemChanged(callback.click.position)
    }

}
