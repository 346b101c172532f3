/*
 * Receives the send result for a transfer message, logs each event and, on success or error, posts
 * a matching task that reads activity, position and message from this callback. Progress is only
 * logged and changes nothing on screen.
 */
package telvibex.hzy.app.chat

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import hzy.app.networklibrary.util.LogUtil

/**
 * @Description:  发送转账的消息回调
 */
class SendZhuanzhangCallback internal constructor(internal val activity: ChatActivity, internal val position: Int, internal val message: EMMessage) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        // runOnUiThread lets the task run on the UI thread whatever thread the callback arrives
        // on.
        activity.runOnUiThread(SendZhuanzhangSuccessTask(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread(SendZhuanzhangErrorTask(this))
    }

}
