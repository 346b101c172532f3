/*
 * Receives the Hyphenate download result for a video tapped through VodClickListener and passes it
 * to the UI thread, where VodSuccessRunnable or VodFailRunnable update the row.
 */
package hzy.app.chatlibrary.chat

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMVideoMessageBody
import hzy.app.networklibrary.util.LogUtil
import java.io.File

class VodMessageCallback(val click: VodClickListener) : EMCallBack {

    override fun onSuccess() {
        val body = click.info.emMessage.body
        if (body is EMVideoMessageBody) {
            LogUtil.show(
                "=" + "视频" + "===" + "onSuccess==" + body.localUrl + "===setMessageStatusCallback===",
                "环信"
            )
            // Only a video body supplies localUrl. For any other body, vodPath keeps its old
            // value, yet the success runnable still runs.
            click.info.vodPath = body.localUrl
            LogUtil.show(
                "==视频==" + "onSuccess==" + (click.info.vodPath)
                        + "==" + File(click.info.vodPath).exists() + "====" + "setMessageStatusCallback===",
                "环信"
            )
        }
        click.parent.mContext.runOnUiThread(VodSuccessRunnable(this))//执行runnable
    }

    /**
     * Progress is only logged, and the row keeps its INPROGRESS status until onSuccess or onError.
     */
    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback====" + error + "=", "环信")
        click.parent.mContext.runOnUiThread(VodFailRunnable(this))//执行runnable
    }

}
