package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.hyphenate.chat.EMClient
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import org.greenrobot.eventbus.EventBus

/**
 * The chat list's data work. initData puts the chat's rows (ChatRecyclerInitDataAdapter) over the
 * screen's own list; dealMessageStatus shows an own message's send status (sending, or failed with a
 * tap to send it again); dealLongClickListener gives message rows their long-press menu (copy a text,
 * favourite through CollectMessageEvent, delete). The voice bubbles animating while their clip plays
 * are kept in mLastAnimViewLeft/Right; stopPlay puts them back to still.
 */
class ChatRecyclerData {

    var mAdapter: ChatRecyclerAdapter? = null
    var mLastAnimViewLeft: View? = null
    var mLastAnimViewRight: View? = null

    /** The screen's answer to a tap on a row: requestType is the row's code, valueDataList[0] its item. */
    interface ChatDataListener {
        fun clickItem(params: BaseParams)
    }

    /** Asks the chat screen to add the message to the user's favourites. */
    class CollectMessageEvent(var info: MessageBean? = null)

    /**
     * Shows list (the screen keeps and changes it, then notifies) in recyclerView, oldest first.
     * Links in the rows are reported with mContext's hashCode as their event type.
     */
    fun initData(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<MessageBean>,
                 conversationId: String, listener: ChatDataListener, mediaManager: MediaManager?,
                 isGroup: Boolean): ChatRecyclerAdapter {
        @Suppress("UNCHECKED_CAST")
        val rows = list as ArrayList<Any>
        val adapter = ChatRecyclerInitDataAdapter(this, rows, mContext, StringUtil.dp2px(4f), listener, isGroup,
            mContext.hashCode().toString(), conversationId, mediaManager,
            R.layout.chat_row_tip, R.layout.chat_row_text_left, R.layout.chat_row_text_right,
            R.layout.chat_row_photo_left, R.layout.chat_row_photo_right,
            R.layout.chat_row_voice_left, R.layout.chat_row_voice_right,
            R.layout.chat_row_vod_left, R.layout.chat_row_vod_right,
            R.layout.chat_row_location_left, R.layout.chat_row_location_right,
            R.layout.chat_row_card_left, R.layout.chat_row_card_right,
            R.layout.chat_row_info_left, R.layout.chat_row_info_right,
            R.layout.chat_row_gift_left, R.layout.chat_row_gift_right,
            R.layout.chat_row_hongbao_left, R.layout.chat_row_hongbao_right, R.layout.chat_row_hongbao_tip,
            R.layout.chat_row_transfer_left, R.layout.chat_row_transfer_right, rows)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        mAdapter = adapter
        return adapter
    }

    /** Stops the voice bubbles' animations. */
    fun stopPlay() {
        stopAnim(mLastAnimViewLeft, R.drawable.v_anim3_left)
        stopAnim(mLastAnimViewRight, R.drawable.v_anim3)
    }

    private fun stopAnim(view: View?, stillRes: Int) {
        view ?: return
        (view.background as? AnimationDrawable)?.stop()
        view.setBackgroundResource(stillRes)
    }

    /**
     * Shows bean.imgResources (the row's send status: sending or failed, 0 for neither) on the row's
     * status button, if it has one. A tap on a failed message sends it again.
     */
    fun dealMessageStatus(mContext: BaseActivity, statusView: ImageButton?, bean: MessageBean, position: Int) {
        statusView ?: return
        statusView.setOnClickListener(null)
        if (bean.imgResources == 0) {
            statusView.visibility = View.GONE
            return
        }
        statusView.visibility = View.VISIBLE
        statusView.setImageResource(bean.imgResources)
        (statusView.drawable as? AnimationDrawable)?.start()
        if (bean.imgResources == R.drawable.ic_chat_fail) {
            statusView.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                val message = bean.emMessage ?: return@setOnClickListener
                //重发
                EMClient.getInstance().chatManager().sendMessage(message)
                mAdapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * A long press on view (the message's bubble) opens the menu beside it: copy (a text only),
     * favourite and delete. isLeft: the message is someone else's, its bubble on the left.
     */
    fun dealLongClickListener(mContext: BaseActivity, conversationId: String, view: View, bean: MessageBean,
                              list: ArrayList<Any>, holder: RecyclerView.ViewHolder, isLeft: Boolean) {
        view.setOnLongClickListener {
            val isCopy = view is TextView
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val menuWidth = StringUtil.dp2px(MENU_ITEM_DP * (if (isCopy) 3 else 2))
            val x = if (isLeft) location[0] else (location[0] + view.width - menuWidth).coerceAtLeast(0)
            val top = location[1] - AppUtil.getStatusBarReal(mContext)
            //放不下时显示在气泡下面
            val y = if (top >= StringUtil.dp2px(MENU_HEIGHT_DP)) top - StringUtil.dp2px(MENU_HEIGHT_DP) else top + view.height
            val dialogFragment = MessageMoreDialogFragment.newInstance(x, y, bean, isCopy)
            dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int) {
                    when (type) {
                        MessageMoreDialogFragment.TYPE_COPY -> AppUtil.copy(mContext, StringUtil.decode(bean.lastMessage), "已复制")
                        MessageMoreDialogFragment.TYPE_COLLECT -> EventBus.getDefault().post(CollectMessageEvent(bean))
                        MessageMoreDialogFragment.TYPE_DELETE -> deleteMessage(conversationId, bean, list)
                    }
                }
            }
            dialogFragment.show(mContext.supportFragmentManager, MessageMoreDialogFragment::class.java.name)
            true
        }
    }

    /** Removes the message from the conversation and its row from the list. */
    private fun deleteMessage(conversationId: String, bean: MessageBean, list: ArrayList<Any>) {
        val msgId = bean.emMessage?.msgId ?: bean.msgId
        if (!msgId.isNullOrEmpty()) {
            EMClient.getInstance().chatManager().getConversation(conversationId)?.removeMessage(msgId)
        }
        if (list.remove(bean)) mAdapter?.notifyDataSetChanged()
    }

    companion object {
        private const val MENU_ITEM_DP = 56f
        private const val MENU_HEIGHT_DP = 48f
    }
}
