/*
 * Builds its view in onCreateView and initView, where the adapter is bound to mList. Every reload
 * goes through requestData: the first load, retry, a second tap on the tab, pull-to-refresh and
 * each MessageEvent. requestData turns each IM conversation into a ConversationItem through toItem
 * on a worker thread. It then replaces the contents of mList on the UI thread and notifies the
 * adapter, so mList is only changed on the UI thread. parse reads the JSON in a message attribute
 * or a conversation ext and gives null when the text is missing or cannot be read.
 */
package telvibex.hzy.app.chat

import android.os.Bundle
import android.text.TextUtils
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R

/**
 * The chat tab's conversation list: the user's conversations of the IM client, pinned ones first (the
 * conversation ext's isTop), then the latest first. Each shows the partner's or group's picture and name
 * (as the messages carry them, else the device's user cache; a remark the user gave the chat wins), the
 * last message, its time and the unread count (their sum on the main screen's tab). A tap opens the chat.
 * The list is read again on every MessageEvent (a message came, a chat was read, its settings changed) and
 * on pull-to-refresh.
 */
class ChatFragment : BaseFragment() {

    /** One conversation as the list shows it. */
    class ConversationItem(val id: String, val isGroup: Boolean, val name: String, val headIcon: String,
                           val content: CharSequence, val time: Long, val unread: Int, val isTop: Boolean)

    companion object {
        fun newInstance(): ChatFragment = ChatFragment()
    }

    private val mList = ArrayList<ConversationItem>()
    private var mAdapter: BaseRecyclerAdapter<ConversationItem>? = null

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is set up here, before the view is handed back.
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        ViewUtil.initSrlRecycler(srl, recyclerView, true, false)
        srl.setOnRefreshListener { requestData() }
        // Converted to pixels once, then shared by every row's rounded picture.
        val radius = StringUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<ConversationItem>(R.layout.chat_item_conversation, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val bean = mList[position]
                holder.itemView.apply {
                    // A pinned conversation gets a gray background that sets it apart from the
                    // white rows.
                    setBackgroundResource(if (bean.isTop) R.color.gray_f5 else R.color.white)
                    findViewById<ImageView>(R.id.header_img).setImageURLRound(bean.headIcon, radius)
                    findViewById<TextViewApp>(R.id.name_text).text = bean.name
                    findViewById<TextViewApp>(R.id.content_text).text = bean.content
                    findViewById<TextViewApp>(R.id.time_text).text = bean.time.toSumTime2()
                    findViewById<TextViewApp>(R.id.unread_text).apply {
                        visibility = if (bean.unread > 0) View.VISIBLE else View.GONE
                        // The count is capped in the label, so an unread count of 150 shows "99+".
                        // A count of 0 hides the badge.
                        text = if (bean.unread > 99) "99+" else bean.unread.toString()
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // A second tap that comes too quickly is ignored, so one tap opens the chat only
                // once.
                if (AppUtil.isFastClick()) return
                val bean = mList[position]
                // The prefix passed to ChatActivity is "gc_" for a group and "c_" for a one-to-one
                // chat.
                ChatActivity.newInstance(mContext, bean.name, bean.id, if (bean.isGroup) "gc_" else "c_")
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        mAdapter = adapter
    }

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        initData()
    }

    /** The tab tapped again: back to the top, read again. */
    override fun clickBottomRefresh() {
        // Does nothing before the root layout has been set up, because the recycler view has not
        // been built yet.
        if (!isInitRoot) return
        mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        // The event is delivered on the main thread, and events that arrive before the view exists
        // are dropped.
        if (isInitRoot) requestData()
    }

    /** Reads the conversations on a worker thread (the user cache is a database), shows them on the UI thread. */
    private fun requestData() {
        ExecutorObj.newExecutorService().execute {
            // A conversation with no last message is skipped. Sorting puts pinned conversations
            // first, then newer ones, so a pinned chat from last week comes before an unpinned one
            // from today.
            val list = EMClient.getInstance().chatManager().allConversations.values.mapNotNull { toItem(it) }
                    .sortedWith(compareByDescending<ConversationItem> { it.isTop }.thenByDescending { it.time })
            mContext.runOnUiThread {
                // The fragment may have been removed while the worker thread was reading. In that
                // case the result is thrown away instead of touching views that are gone.
                if (!isAdded) return@runOnUiThread
                mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                mList.clear()
                mList.addAll(list)
                mAdapter?.notifyDataSetChanged()
                (mContext as? MainActivity)?.setUnreadNum(list.sumOf { it.unread })
                // An empty list shows the 暂无消息 placeholder; otherwise the content view is shown
                // again.
                if (mList.isEmpty()) showEmptyNoDataView("暂无消息") else emptyLayout()?.showContent()
            }
        }
    }

    private fun toItem(conversation: EMConversation): ConversationItem? {
        val last = conversation.lastMessage ?: return null
        val id = conversation.conversationId()
        // Names and pictures come from a JSON attribute on the last message, stored under the key
        // "isMsgExt". A missing attribute gives "", which parse turns into null.
        val ext = parse(last.getStringAttribute("isMsgExt", ""), MessageExtBean::class.java)
        val conversationExt = parse(conversation.extField, ConversationExtBean::class.java)
        var name: String?
        var headIcon: String?
        when {
            conversation.isGroup -> {
                name = ext?.groupName
                // A group's picture field can hold several photos, and only the first one is used.
                headIcon = AppUtil.getPhotoRealList(ext?.groupHeadIcon).firstOrNull()
            }
            // When the partner sent the last message, the sender's name and picture in the ext
            // belong to the partner. When the user sent it, the recipient's fields do.
            last.from == id -> {
                name = ext?.userName
                headIcon = ext?.userHeadIcon
            }
            else -> {
                name = ext?.toUserName
                headIcon = ext?.toUserHeadIcon
            }
        }
        // A one-to-one chat still missing a name or picture falls back to the device's cached user
        // with the same id, and only the missing fields are filled in.
        if (!conversation.isGroup && (name.isNullOrEmpty() || headIcon.isNullOrEmpty())) {
            LitePal.where("userId=?", id).findFirst(PersonInfoLitePal::class.java)?.let {
                if (name.isNullOrEmpty()) name = it.nickname
                if (headIcon.isNullOrEmpty()) headIcon = it.headIcon
            }
        }
        val alias = conversationExt?.nameAlias
        // A remark the user gave the chat replaces any name found above, including one taken from
        // the cache.
        if (!alias.isNullOrEmpty()) name = alias
        // Image, voice, video and location messages show a bracketed tag. Any other message is
        // shown as its text body, decoded, with smiley codes turned into images.
        val content = when (last.type) {
            EMMessage.Type.IMAGE -> "[图片]"
            EMMessage.Type.VOICE -> "[语音]"
            EMMessage.Type.VIDEO -> "[视频]"
            EMMessage.Type.LOCATION -> "[位置]"
            else -> EmojiUtils.getSmiledText(mContext, StringUtil.decode((last.body as? EMTextMessageBody)?.message))
        }
        // With no name at all, the conversation id is shown. The "[有人@我]" tag goes in front of the
        // content when the conversation ext has isAte set.
        return ConversationItem(id, conversation.isGroup, if (name.isNullOrEmpty()) id else name!!, headIcon ?: "",
                if (conversationExt?.isAte == true) TextUtils.concat("[有人@我]", content) else content,
                last.msgTime, conversation.unreadMsgCount, conversationExt?.isTop == true)
    }

    private fun <T> parse(json: String?, type: Class<T>): T? {
        // Text that is empty or has no "{" is not passed to Gson. Text that Gson cannot parse also
        // gives null rather than an exception.
        if (json.isNullOrEmpty() || !json.contains("{")) return null
        return try {
            Gson().fromJson(json, type)
        } catch (e: Exception) {
            null
        }
    }
}
