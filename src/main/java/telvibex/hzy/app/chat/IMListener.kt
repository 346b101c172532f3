package telvibex.hzy.app.chat

import android.content.Context

import com.google.gson.Gson
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMContactListener
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil

/**
 * The IM client's listeners of the logged-in user (MainActivity adds them after the IM login,
 * LoginUtil removes them on logout). Each is made once, so the one added is the one removed.
 * They pass what the IM client reports to the screens as MessageEvent: the received messages
 * (ChatActivity takes those of its conversation; a group message that @-mentions the user marks its
 * conversation first), or an empty one when a group the user is in changed, so the conversation
 * lists load again. Called on the IM client's thread; the screens subscribe on the main thread.
 */
object IMListener {

    private val msgListener = object : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            LogUtil.show("收到消息：${messages.size}条", "环信")
            messages.forEach { markAte(it) }
            EventBusUtil.post(MessageEvent().apply { messageList = ArrayList(messages) })
        }
    }

    /** A group message whose @-info names the user marks the group's conversation ext isAte ("[有人@我]" in the list). */
    private fun markAte(message: EMMessage) {
        if (message.chatType != EMMessage.ChatType.GroupChat) return
        try {
            val ext = Gson().fromJson(message.getStringAttribute("isMsgExt", ""), MessageExtBean::class.java)
            val ateList = Gson().fromJson<ArrayList<MessageExtBean.AteInfoBean>>(ext?.ateInfo ?: return, MessageAteInfoTypeToken().type)
            if (ateList?.any { it.userId.toString() == EMClient.getInstance().currentUser } != true) return
            val conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId()) ?: return
            val bean = Gson().fromJson(conversation.extField, ConversationExtBean::class.java) ?: ConversationExtBean()
            bean.isAte = true
            conversation.extField = Gson().toJson(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val connectionListener = object : EMConnectionListener {
        override fun onConnected() {
            LogUtil.show("已连接聊天服务器", "环信")
        }
    }

    private val groupChangeListener = object : EMGroupChangeListener {
        override fun onAutoAcceptInvitationFromGroup(groupId: String, inviter: String, inviteMessage: String?) {
            LogUtil.show("加入群聊：$groupId", "环信")
            EventBusUtil.post(MessageEvent())
        }

        override fun onUserRemoved(groupId: String, groupName: String?) {
            LogUtil.show("被移出群聊：$groupId", "环信")
            EventBusUtil.post(MessageEvent())
        }
    }

    /** The app's friends live on its own backend, so the IM client's contact events need no handling. */
    private val friendListener = object : EMContactListener {}

    fun getMsgListener(context: Context): EMMessageListener = msgListener

    fun getConnectionListener(context: Context): EMConnectionListener = connectionListener

    fun getGroupChangeListener(context: Context): EMGroupChangeListener = groupChangeListener

    fun getFriendListener(context: Context): EMContactListener = friendListener
}
