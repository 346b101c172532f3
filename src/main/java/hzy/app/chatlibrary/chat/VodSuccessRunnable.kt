/*
 * Finishes a successful download on the UI thread. It clears isClickRetry, marks the message
 * SUCCESS, redraws its row, then opens the video under code 4 with the same DataInfoBean that
 * VodClickListener builds for a local file, so no second tap is needed.
 */
package hzy.app.chatlibrary.chat

import com.hyphenate.chat.EMMessage
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.DataInfoBean

class VodSuccessRunnable(val callback: VodMessageCallback) : Runnable {
    override fun run() {
        callback.click.info.isClickRetry = false
        callback.click.info.emMessage.setStatus(EMMessage.Status.SUCCESS)
        callback.click.parent.chatRecyclerData.mAdapter?.notifyItemChanged(callback.click.position)
        val bean = DataInfoBean()
        bean.photo = callback.click.info.vodThumbPath
        bean.url = callback.click.info.vodPath
        val params = BaseParams(4)
        params.valueDataList.add(bean)
        callback.click.parent.listener.clickItem(params)
    }

}
