package telvibex.hzy.app.chat

import android.support.v7.widget.LinearLayoutManager

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.db.PersonInfoLitePal

import kotlinx.android.synthetic.main.chat_activity_chat.*

import org.litepal.LitePal

/**
 * Runs on a worker thread: a batch of chat rows whose message carried no sender name or picture takes
 * them from the users cached on the device (PersonInfoLitePal). Then, on the UI thread, the batch is
 * shown: new messages (isReceiver) after the rows shown, scrolled to; a page of history before them,
 * the first page scrolled to its end, a later one kept where the rows shown were.
 */
class MessageUserinfoRunnable(private val activity: ChatActivity, private val info: List<MessageBean>,
                              private val isReceiver: Boolean, private val isFirst: Boolean) : Runnable {
    override fun run() {
        info.forEach {
            if (it.fromName.isNullOrEmpty() || it.fromHeadIcon.isNullOrEmpty()) {
                val person = LitePal.where("userId=?", it.fromId).findFirst(PersonInfoLitePal::class.java)
                if (person != null) {
                    if (it.fromName.isNullOrEmpty()) it.fromName = person.nickname
                    if (it.fromHeadIcon.isNullOrEmpty()) it.fromHeadIcon = person.headIcon
                }
            }
        }
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            activity.srl.finishRefresh()
            activity.srl.finishLoadmore()
            activity.showEmptyContentView()
            if (isReceiver) activity.mList.addAll(info) else activity.mList.addAll(0, info)
            activity.mAdapter?.notifyDataSetChanged()
            val manager = activity.recycler_view.layoutManager as? LinearLayoutManager
            if (isReceiver || isFirst) {
                activity.recycler_view.scrollToPosition(activity.mList.size - 1)
            } else {
                manager?.scrollToPositionWithOffset(info.size, 0)
            }
        }
    }
}
