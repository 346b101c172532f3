/*
 * newInstance passes the conversation id as an intent extra. The id is read before the base
 * class's onCreate runs, so it is set before the views are built. initView fills the pin and mute
 * switches from local state and binds each row's action, then loads the group's name from the
 * server. The pin and mute switches only change local state: the conversation ext and the device's
 * mute list. Renaming goes through the server first. After any change, a MessageEvent tells open
 * screens to update.
 */
package telvibex.hzy.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.setGroupIdMiandarao
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.chat_activity_chat_group_setting.*

import org.greenrobot.eventbus.EventBus

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.common.InputContentDialogFragment

/**
 * The settings of a group chat (ChatActivity's "more" in a group): its members
 * (ChatGroupPersonListActivity), its name (groupInfo; changed with updateGroup, and the open chat takes
 * the new one through MessageEvent's nameAlias), do-not-disturb (the device's comma-joined list of muted
 * conversation ids, as ChatSettingActivity keeps it), pinning (the conversation ext's isTop) and deleting
 * the conversation with its messages.
 */
class ChatGroupSettingActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(Intent(mContext, ChatGroupSettingActivity::class.java)
                    .putExtra("conversationId", conversationId))
        }
    }

    private var conversationId = ""
    private var conversation: EMConversation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without the extra, the id is "" and the conversation lookup below finds nothing.
        conversationId = intent.getStringExtra("conversationId") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.chat_activity_chat_group_setting

    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()
        layout_header.setTitle("聊天信息")
        // The conversation is looked up once. It may be null, and every later use of it is
        // null-safe.
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        zhiding_tip_img.isSelected = conversationExt()?.isTop == true
        // Muting is switched on only when this exact id appears among the comma-separated entries,
        // so a different id that merely contains it does not count.
        miandarao_tip_img.isSelected = getGroupMiandarao(mContext).split(",").contains(conversationId)
        qunchengyuan.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ChatGroupPersonListActivity.newInstance(mContext, conversationId, "群成员")
        }
        qunmingcheng.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val fragment = InputContentDialogFragment.newInstance("请输入群聊名称", qunmingcheng.contentTextStr, 20, false, false)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(inputContentStr: String) {
                    // An empty name is rejected with a toast before any request is sent.
                    if (inputContentStr.isEmpty()) {
                        showToast("群聊名称不能为空")
                        return
                    }
                    requestUpdateName(inputContentStr)
                }
            })
            fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
        miandarao_tip_img.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The list is rebuilt rather than edited in place. Blank entries and this id are
            // dropped, then the id is added back if mute is on, so it never appears twice. With
            // "a,b" and this id b, turning mute off gives "a", and turning it on again gives
            // "a,b".
            miandarao_tip_img.isSelected = !miandarao_tip_img.isSelected
            val ids = getGroupMiandarao(mContext).split(",").filter { it.isNotEmpty() && it != conversationId }
            setGroupIdMiandarao(mContext, (if (miandarao_tip_img.isSelected) ids + conversationId else ids).joinToString(","))
            // An empty MessageEvent is enough to make the conversation list read itself again.
            EventBus.getDefault().post(MessageEvent())
        }
        zhiding_tip_layout.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            zhiding_tip_img.isSelected = !zhiding_tip_img.isSelected
            // The existing ext is reused when there is one, so fields other than isTop keep their
            // values. Otherwise a new bean is started.
            val bean = conversationExt() ?: ConversationExtBean()
            bean.isTop = zhiding_tip_img.isSelected
            conversation?.extField = Gson().toJson(bean)
            EventBus.getDefault().post(MessageEvent())
        }
        delete_conversation.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val dialog = AppTipDialogFragment.newInstance("确定删除对话和聊天记录吗？")
            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // The true flag removes the stored messages along with the conversation.
                    EMClient.getInstance().chatManager().deleteConversation(conversationId, true)
                    // isDelete is set so that subscribers can tell a deletion from other changes.
                    // The screen then closes, since its conversation no longer exists.
                    EventBus.getDefault().post(MessageEvent().apply { isDelete = true })
                    finish()
                }
            })
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun conversationExt(): ConversationExtBean? {
        val json = conversation?.extField
        // Uses the same guard as the conversation list: an empty ext, or one with no "{", counts
        // as no ext.
        if (json.isNullOrEmpty() || !json.contains("{")) return null
        return try {
            Gson().fromJson<ConversationExtBean>(json, ConversationExtTypeToken().type)
        } catch (e: Exception) {
            null
        }
    }

    private fun requestData() {
        // The shown name comes from the server's group info and not from the local conversation. A
        // missing name is shown as empty.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().groupInfo(conversationId), mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatGroupSettingActivity, null)
                        qunmingcheng.setContentStr(t.data?.name ?: "")
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatGroupSettingActivity, errorInfo, null)
                    }
                })
    }

    private fun requestUpdateName(name: String) {
        // A loading dialog covers the screen until the update request answers.
        showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateGroup(conversationId, name, ""), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatGroupSettingActivity, null, 1)
                        // The new name is shown and broadcast only after the server accepts it, so
                        // a failed request leaves the old name on every screen.
                        qunmingcheng.setContentStr(name)
                        EventBus.getDefault().post(MessageEvent().apply { nameAlias = name })
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatGroupSettingActivity, errorInfo, null, 1)
                    }
                })
    }
}
