package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.clickSinglePhoto

/**
 * Forwards a tap on a chat row to the screen listener as code, with the message attached; rapid
 * repeat taps are ignored. The listeners below are the rows' taps by their codes.
 */
open class ChatCodeClickListener(private val parent: ChatRecyclerInitDataAdapter, private val info: MessageBean,
                                 private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        val params = BaseParams(code)
        params.valueDataList.add(info)
        parent.listener.clickItem(params)
    }
}

/** The sender's avatar: code 1, the sender's profile. */
class HeadIconClickListener(parent: ChatRecyclerInitDataAdapter, info: MessageBean, position: Int,
                             holder: RecyclerView.ViewHolder) : ChatCodeClickListener(parent, info, 1)

/** Someone else's red packet (the old bubble): code 5. */
class LeftRedPacketBubbleClickListener(parent: ChatRecyclerInitDataAdapter, info: MessageBean, position: Int,
                             holder: RecyclerView.ViewHolder) : ChatCodeClickListener(parent, info, 5)

/** Someone else's red packet (the card): code 5. */
class LeftRedPacketCardClickListener(parent: ChatRecyclerInitDataAdapter, info: MessageBean, position: Int,
                             holder: RecyclerView.ViewHolder) : ChatCodeClickListener(parent, info, 5)

/** The user's own red packet (the old bubble): code 6, as RightRedPacketCardClickListener for the card. */
class RightRedPacketBubbleClickListener(parent: ChatRecyclerInitDataAdapter, info: MessageBean, position: Int,
                             holder: RecyclerView.ViewHolder) : ChatCodeClickListener(parent, info, 6)

/** A place: code 2, the map. */
class LocationClickListener(parent: ChatRecyclerInitDataAdapter, info: MessageBean, position: Int,
                              holder: RecyclerView.ViewHolder) : ChatCodeClickListener(parent, info, 2)

/** A picture message: opens the picture in the preview. */
class PhotoClickListener(private val container: View, private val parent: ChatRecyclerInitDataAdapter,
                              private val info: MessageBean, private val position: Int,
                              private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        clickSinglePhoto(parent.mContext, container.findViewById(R.id.photo_chat), info.imagePath)
    }
}
