/*
 * Opens a video message when tapped, downloading its attachment first if no local file exists. The
 * download path gives the Hyphenate message a VodMessageCallback, whose success or failure
 * runnables finish the work on the UI thread. isClickRetry stays true in between, so further taps
 * are ignored.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.record.FileUtils
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class VodClickListener(
    val parent: ChatRecyclerInitDataAdapter,
    val info: MessageBean,
    val position: Int,
    private val holder: RecyclerView.ViewHolder
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (info.isClickRetry) {
            return
        }
        if (AppUtil.isFastClick()) {
            return
        }
        // 本地没有视频文件时先下载附件，否则直接播放
        if (info.vodPath.isNullOrEmpty() || !FileUtils.isFileExists(info.vodPath)) {
            // Blocks taps until VodSuccessRunnable or VodFailRunnable clears it.
            info.isClickRetry = true
            info.emMessage.setMessageStatusCallback(VodMessageCallback(this))
            info.emMessage.setStatus(EMMessage.Status.INPROGRESS)
            // Redraws the row so it reflects the INPROGRESS status set just above.
            parent.chatRecyclerData.mAdapter?.notifyItemChanged(position)
            EMClient.getInstance().chatManager().downloadAttachment(info.emMessage)
        } else {
            info.isClickRetry = false
            val bean = DataInfoBean()
            bean.photo = info.vodThumbPath
            bean.url = info.vodPath
            val params = BaseParams(4)
            params.valueDataList.add(bean)
            parent.listener.clickItem(params)
        }
    }
}
