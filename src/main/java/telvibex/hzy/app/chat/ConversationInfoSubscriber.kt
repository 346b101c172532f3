package telvibex.hzy.app.chat

import com.hyphenate.chat.EMClient

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.ExecutorObj

import kotlinx.android.synthetic.main.chat_activity_chat.*

/**
 * The partner's profile of a single chat (userInfo): their name and picture become the chat's, the
 * header shows the remark the user gave the chat or else the name, and the device's user cache keeps
 * them. A failure leaves what the chat shows.
 */
class ConversationInfoSubscriber(private val activity: ChatActivity, baseActivity: BaseActivity) :
        HttpObserver<PersonInfoBean>(baseActivity) {
    override fun next(t: BaseResponse<PersonInfoBean>) {
        val data = t.data ?: return
        activity.conversationInfoSeq++
        activity.toUserName = data.nickname ?: ""
        activity.toUserHeadIcon = data.headIcon ?: ""
        val conversation = EMClient.getInstance().chatManager().getConversation(activity.conversationId)
        val alias = activity.getConversationExt(conversation?.extField)?.nameAlias
        activity.layout_header.setTitle(if (alias.isNullOrEmpty()) activity.toUserName else alias)
        ExecutorObj.newExecutorService().execute {
            PersonInfoLitePal().apply {
                userId = data.userId.toString()
                headIcon = data.headIcon
                nickname = data.nickname
                vipStatus = data.vipStatus
            }.saveOrUpdate("userId=?", data.userId.toString())
        }
    }

    override fun error(errorInfo: String) {
    }
}
