/*
 * Binds chat messages to RecyclerView rows. getItemViewType sorts each MessageBean in list into
 * one of 22 numeric row types, by whether it is a system tip, who sent it and what it carries, and
 * initView fills the views of the row that type selects. initView first forces a fixed set of root
 * layouts visible. It then sets the parts shared by all rows: avatar, time divider, read receipts
 * and send-status icon. Last, it branches on the same type to fill text, image, voice, video,
 * location, name card, article, gift, red packet or transfer content. Clicks and long presses go
 * to listener objects and ChatRecyclerData, each given this adapter, the bean, the position and
 * the holder.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.gson.Gson
import com.hyphenate.chat.EMMessage

import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.image.setImageURLGif
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import kotlin.math.abs

/**
 * Every entry of list is cast to MessageBean when it is classified or bound, so any other element
 * throws ClassCastException. dataList and context1 to context22 are passed unchanged to
 * ChatRecyclerAdapter, while this class reads only list. radius rounds avatars, isGroup controls
 * read receipts and red packet amounts, eventType goes to the link and @ helpers, and
 * conversationId goes to the long-press handler.
 */
class ChatRecyclerInitDataAdapter(val chatRecyclerData: ChatRecyclerData,
                                   private val list: ArrayList<Any>,
                                   val mContext: BaseActivity,
                                   private val radius: Int,
                                   val listener: ChatRecyclerData.ChatDataListener,
                                   private val isGroup: Boolean,
                                   private val eventType: String,
                                   private val conversationId: String,
                                   val mediaManager: MediaManager?,//录音相关
                                   context1: Int, context2: Int,
                                   context3: Int, context4: Int,
                                   context5: Int, context6: Int,
                                   context7: Int, context8: Int,
                                   context9: Int, context10: Int,
                                   context11: Int, context12: Int,
                                   context13: Int, context14: Int,
                                   context15: Int, context16: Int,
                                   context17: Int, context18: Int,
                                   context19: Int, context20: Int,
                                   context21: Int, context22: Int, dataList: MutableList<Any> ) : ChatRecyclerAdapter(context1, context2, context3, context4, context5,
    context6, context7, context8, context9, context10,
    context11, context12, context13, context14, context15,
    context16, context17, context18, context19, context20,
    context21, context22, dataList) {


    /**时间超过限定时间显示时间样式*/
    private val overtimeItem = 180000L//180秒

    // Order of the checks sets precedence. System tips come first, then the sender decides the
    // side, then voice beats video, image, location, name card, article, gift, red packet,
    // transfer and red-packet tip, and plain text is the fallback. Own messages get 3, 5, 7, 9,
    // 11, 13, 15, 17, 19 or 22, others get 2, 4, 6, 8, 10, 12, 14, 16, 18 or 21, and 20 is shared.
    // For example, an own message with voiceSeconds 5 and an imagePath returns 7, because voice is
    // tested first.
    override fun getItemViewType(position: Int): Int {
        // Throws IndexOutOfBoundsException if position is past the end of list, and
        // ClassCastException if the entry is not a MessageBean.
        val bean = list[position] as MessageBean
        when {
            //系统提示
            (bean.fromId == (-999).toString() || bean.msgType == 1) -> {

                // The fixed sender id "-999" or msgType 1 marks a system tip whoever sent it, so
                // this check must stay ahead of the own-user comparison.
                return 1
            }
            //自己发的消息
            bean.fromId == getUserId(mContext).toString() -> {
                // This condition is the negation of "is voice". A message counts as voice when
                // either voicePath is non-empty or voiceSeconds is above zero. For example, a null
                // path with voiceSeconds 3 still yields type 7.
                if (bean.voicePath.isNullOrEmpty() && bean.voiceSeconds <= 0) {//语音
                    // Video uses the same rule as voice: a non-empty vodPath or a positive
                    // vodSeconds is enough to give type 9.
                    if (bean.vodPath.isNullOrEmpty() && bean.vodSeconds <= 0) {//视频
                        if (!bean.imagePath.isNullOrEmpty()) {//图片
                            return 5
                        }
                        // A location needs both coordinates non-zero and a non-empty address. A
                        // latitude of exactly 0.0 skips this branch and is tested against the
                        // later payload kinds.
                        if (bean.latitude != 0.toDouble() && bean.longitude != 0.toDouble()) {//地理位置
                            if (!bean.address.isNullOrEmpty()) {
                                return 11
                            }
                        }
                        // personInfoBean, dataInfoBean and giftInfoBean are dereferenced without a
                        // null check, so they must be non-null for every message reaching this
                        // point. An id or userId of 0 means "not this kind".
                        if (bean.personInfoBean.userId != 0) {//名片
                            return 13
                        }
                        if (bean.dataInfoBean.id != 0) {//资讯
                            return 15
                        }
                        if (bean.giftInfoBean.id != 0) {//礼物
                            return 17
                        }
                        // redPacketInfo and transferInfo are nullable, and their mere presence
                        // picks the type. A message carrying both shows as a red packet.
                        if (bean.redPacketInfo!=null){
                            return 19
                        }
                        if (bean.transferInfo!=null){
                            return 22
                        }
                        // The red-packet tip returns the same type, 20, on both sides, because it
                        // is laid out as a centred notice, not a bubble.
                        if (bean.msgType == 3) {//红包提示
                            return 20
                        }
                        // Nothing matched, so the message renders as own plain text.
                        return 3
                    } else {
                        // Own video. Reached only when the message is not voice.
                        return 9
                    }
                } else {
                    // Own voice, which wins over every other payload.
                    return 7
                }
            }
            //别人发的消息
            else -> {
                // Same decision chain as for own messages, with the other-sender codes.
                if (bean.voicePath.isNullOrEmpty() && bean.voiceSeconds <= 0) {//语音
                    if (bean.vodPath.isNullOrEmpty() && bean.vodSeconds <= 0) {//视频
                        if (!bean.imagePath.isNullOrEmpty()) {//图片
                            return 4
                        }
                        if (bean.latitude != 0.toDouble() && bean.longitude != 0.toDouble()) {//地理位置
                            if (!bean.address.isNullOrEmpty()) {
                                return 10
                            }
                        }
                        if (bean.personInfoBean.userId != 0) {//名片
                            return 12
                        }
                        if (bean.dataInfoBean.id != 0) {//资讯
                            return 14
                        }
                        if (bean.giftInfoBean.id != 0) {//礼物
                            return 16
                        }
                        if (bean.redPacketInfo!=null){
                            return 18
                        }
                        if (bean.transferInfo!=null){
                            return 21
                        }
                        if (bean.msgType == 3) {//红包提示
                            return 20
                        }
                        // Other sender's plain text fallback.
                        return 2
                    } else {
                        return 8
                    }
                } else {
                    return 6
                }
            }
        }
    }


    // Rows are wrapped in MainViewHolder. initView binds nothing for any other holder type.
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    // Binds one row. Shared parts are set first and the content branch last, and the content
    // branch re-derives the type from the same position. The bean is mutated here: imgResources is
    // reassigned, and addressEvent may be cached.
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Same cast as in getItemViewType. The bean is captured by every listener created
            // below.
            val bean = list[position] as MessageBean

            //规定初始显示
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_tip_final)?.visibility = View.VISIBLE//系统提示
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_left_final)?.visibility = View.VISIBLE//文本
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_right_final)?.visibility = View.VISIBLE//文本
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_photo_left_final)?.visibility = View.VISIBLE//图片
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_photo_right_final)?.visibility = View.VISIBLE//图片
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_voice_left_final)?.visibility = View.VISIBLE//录音
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_voice_right_final)?.visibility = View.VISIBLE//录音
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_vod_right_final)?.visibility = View.VISIBLE//视频
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_vod_left_final)?.visibility = View.VISIBLE//视频
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_location_left_final)?.visibility = View.VISIBLE//地理位置
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_location_right_final)?.visibility = View.VISIBLE//地理位置
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_mingpian_left_final)?.visibility = View.VISIBLE//名片
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_mingpian_right_final)?.visibility = View.VISIBLE//名片
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_zixun_left_final)?.visibility = View.VISIBLE//资讯
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_zixun_right_final)?.visibility = View.VISIBLE//资讯
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_gift_right_final)?.visibility = View.VISIBLE//礼物
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_gift_left_final)?.visibility = View.VISIBLE//礼物
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_left_final)?.visibility = View.VISIBLE//红包
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_right_final)?.visibility = View.VISIBLE//红包
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_zhuanzhang_left_final)?.visibility = View.VISIBLE//转账
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_zhuanzhang_right_final)?.visibility = View.VISIBLE//转账
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_hongbao_tip_final)?.visibility = View.VISIBLE//个人发红包提示
            //显示头像
            if (holder.itemView.findViewById<ImageView>(R.id.url_image_head_chat) != null) {
                // The avatar is loaded with the adapter-wide corner radius. Clicking it is handled
                // by HeadIconClickListener with this position.
                holder.itemView.findViewById<ImageView>(R.id.url_image_head_chat).setImageURLRound(bean.fromHeadIcon, radius)
                //头像点击
                holder.itemView.findViewById<ImageView>(R.id.url_image_head_chat).setOnClickListener(HeadIconClickListener(this, bean, position, holder))
            }
            //超过三分钟显示时间，或者是第一个
            if (holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat) != null) {
                // The time text is always filled and only its visibility varies. Position 0 always
                // shows it. Other rows show it when the gap to the previous message is over
                // overtimeItem: with lastTime values 1,000,000 and 1,200,000 the gap is 200,000 >
                // 180,000, so it shows, while a gap of 150,000 hides it. abs makes the test work
                // whichever way the list is ordered.
                holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).text = toSumTime2(bean.lastTime)
                if (position == 0) {
                    holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.VISIBLE
                } else {
                    // Reads the previous entry, which is why position 0 is handled separately.
                    // That entry must also be a MessageBean.
                    val bean2 = list[position - 1] as MessageBean
                    if (abs(bean.lastTime - bean2.lastTime) > overtimeItem) {
                        holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.VISIBLE
                    } else {
                        holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility = View.GONE
                    }
                }
            }
            //是否已读
            if (holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left) != null) {
                // The left receipt is always hidden, though its text is still set from isAcked.
                holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left).visibility = View.GONE
                holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left).text = mContext.getString(if (bean.isAcked) R.string.chat_yidu else R.string.chat_weidu)
            }

            if (holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right) != null) {
                // The right receipt shows only in one-to-one chats, on messages sent by the
                // current user whose EMMessage status is SUCCESS. Group chats, pending or failed
                // sends and beans with no emMessage hide it.
                holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right).visibility = if (!isGroup && bean.fromId == getUserId(mContext).toString() && bean.emMessage?.status() == EMMessage.Status.SUCCESS) View.VISIBLE else View.GONE
                holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right).text = mContext.getString(if (bean.isAcked) R.string.chat_yidu  else R.string.chat_weidu )
            }
            //聊天失败，加载动画显示
            bean.imgResources = if (bean.emMessage != null) (if (bean.emMessage?.status() == EMMessage.Status.FAIL) R.drawable.ic_chat_fail else if (bean.emMessage?.status() == EMMessage.Status.SUCCESS) 0 else R.drawable.anim_chat_loading) else 0
            // imgResources is computed on the line above, before dealMessageStatus receives the
            // bean: the fail drawable for FAIL, 0 for SUCCESS or no emMessage, and the loading
            // animation for any other status. The button argument is null in layouts without
            // fail_tip_imgbtn_chat_right.
            chatRecyclerData.dealMessageStatus(mContext,holder.itemView.findViewById<ImageButton>(R.id.fail_tip_imgbtn_chat_right),bean,position)
            //显示内容
            when (getItemViewType(position)) {
                // Each branch first checks that a view unique to its layout exists, so a holder
                // inflated for another layout is left untouched rather than throwing on missing
                // ids.
                1 -> {//系统提示
                    if (holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat) != null) {
                        // System tips show lastMessage as is, with no decoding or emoji
                        // conversion.
                        holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).text=bean.lastMessage
                    }
                }
                2 -> {//别人的-文本
                    if (holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_left) != null) {
                        holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_left).text = bean.fromName
                        //显示表情+链接
                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).movementMethod = null
                        // Text pipeline: lastMessage is decoded with StringUtil.decode, and
                        // EmojiUtils turns it into a spannable with emoji images. putUrlClick then
                        // styles links in url_color. movementMethod is cleared on the line before,
                        // so the helper sets it again each bind.
                        val msgContent = EmojiUtils.getSmiledText(mContext, StringUtil.decode(bean.lastMessage))
                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).text = AppUtil.putUrlClick(holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left), mContext, msgContent, R.color.url_color, eventType)
                        //长按监听
                        chatRecyclerData.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left), bean, list, holder,true)
                        //@高亮
                        if (bean.listAte!=null&&bean.listAte.isNotEmpty()){
                            // Builds two parallel arrays, with "@userName" and userId at the same
                            // index. For example, one entry with userName "A" and userId 7 gives
                            // ["@A"] and [7]. The highlight runs on the text already produced by
                            // putUrlClick, so link and @ spans are both kept.
                            val listStr=ArrayList<String>()
                            val listId=ArrayList<Int>()
                            bean.listAte.forEach {
                                listStr.add("@${it.userName}")
                                listId.add(it.userId)
                            }
                            holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).text=AppUtil.putStrMultiAte(holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left),mContext,listStr.toTypedArray(),listId.toTypedArray(),holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).text,eventType,R.color.url_color)
                        }
                    }
                }
                // Same as type 2 on the right side, but links are drawn in white and false is
                // passed as the last dealLongClickListener argument where type 2 passes true.
                3 -> {//自己的-文本
                    if (holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_right) != null) {
                        holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_right).text = bean.fromName
                        //显示表情+链接
                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).movementMethod = null
                        val msgContent = EmojiUtils.getSmiledText(mContext, StringUtil.decode(bean.lastMessage))
                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).text = AppUtil.putUrlClick(holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right), mContext, msgContent, R.color.white, eventType)
                        chatRecyclerData.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right), bean, list, holder,false)
                        //@高亮
                        if (bean.listAte!=null&&bean.listAte.isNotEmpty()){
                            val listStr=ArrayList<String>()
                            val listId=ArrayList<Int>()
                            bean.listAte.forEach {
                                listStr.add("@${it.userName}")
                                listId.add(it.userId)
                            }
                            holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).text=AppUtil.putStrMultiAte(holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right),mContext,listStr.toTypedArray(),listId.toTypedArray(),holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).text,eventType,R.color.white)
                        }
                    }
                }
                // Image and video rows use the same fixed box, whatever the source's own size.
                // Width is min(120dp, half the screen width) and height is a quarter of the screen
                // height. For example, on a 1080x1920 screen at density 3, 120dp is 360px,
                // min(360, 540) is 360 and the height is 480.
                4, 5 -> {//别人,自己的-图片
                    if (holder.itemView.findViewById<ImageView>(R.id.photo_chat) != null) {
                        // The last argument is true when the message came from someone else, which
                        // matches the true/false used by the left and right text rows.
                        chatRecyclerData.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<ImageView>(R.id.photo_chat), bean, list, holder,bean.fromId != getUserId(mContext).toString())
                        //计算宽高
                        val maxHeight = AppUtil.getDisplayH() / 4
                        val maxWidth = StringUtil.dp2px(120f).coerceAtMost(AppUtil.getDisplayW() / 2)
                        val videoWidthPx = StringUtil.dp2px(6f)
                        val w = maxWidth
                        holder.itemView.findViewById<ImageView>(R.id.photo_chat).viewSetLayoutParamsWh(w, maxHeight)
                        // Loads through the GIF-capable loader, with default_placeholder shown
                        // until the image arrives.
                        holder.itemView.findViewById<ImageView>(R.id.photo_chat).setImageURLGif(bean.imagePath, false, R.drawable.default_placeholder)
                        //点击监听
                        holder.itemView.findViewById<ImageView>(R.id.photo_chat).setOnClickListener(PhotoClickListener(holder.itemView, this, bean, position, holder))
                    }
                }
                // Bubble width comes from voiceSeconds through getRecorderViewWidth, so longer
                // clips draw wider. The red unread dot shows only while isReadedVoice is 0. The
                // v_anim3_left background is reset on each bind, so a recycled row does not keep
                // playback state.
                6 -> {//别人-语音
                    if (holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left) != null) {
                        holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).viewSetLayoutParamsWh(StringUtil.getRecorderViewWidth(bean.voiceSeconds), ViewGroup.LayoutParams.WRAP_CONTENT)
                        holder.itemView.findViewById<View>(R.id.voice_view_chat_left).setBackgroundResource(R.drawable.v_anim3_left)
                        holder.itemView.findViewById<TextViewApp>(R.id.voice_time_text_chat_left).text = bean.voiceSeconds.toString() + "″"
                        holder.itemView.findViewById<View>(R.id.voice_unread_tip_chat_left).visibility = if (bean.isReadedVoice != 0) View.INVISIBLE else View.VISIBLE
                        //长按监听
                        chatRecyclerData.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left), bean, list, holder,true)
                        //语音提示监听
                        holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).setOnClickListener(LeftVoiceClickListener(holder.itemView, this, bean, position, holder))
                    }
                }
                // Mirror of type 6 for the own side, without the unread dot, since the current
                // user recorded the clip.
                7 -> {//自己-语音
                    if (holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right) != null) {
                        holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).viewSetLayoutParamsWh(StringUtil.getRecorderViewWidth(bean.voiceSeconds), ViewGroup.LayoutParams.WRAP_CONTENT)
                        holder.itemView.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.v_anim3)
                        holder.itemView.findViewById<TextViewApp>(R.id.voice_time_text_chat_right).text = bean.voiceSeconds.toString() + "″"
                        //长按监听
                        chatRecyclerData.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right), bean, list, holder,false)
                        //语音提示监听
                        holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).setOnClickListener(RightVoiceClickListener(holder.itemView, this, bean, position, holder))
                    }
                }
                // Video rows reuse the image box size. The thumbnail is drawn into it with 6dp
                // rounded corners, and the duration label is hidden when vodSeconds is 0.
                8, 9 -> {//别人,自己-视频
                    if (holder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat) != null) {
                        chatRecyclerData.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat), bean, list, holder,bean.fromId != getUserId(mContext).toString())
                        // Debug log of thumbnail path, duration and video path, under the "camera"
                        // tag.
                        LogUtil.show("=======vodthumb==========" + bean.vodThumbPath + "=======" + bean.vodSeconds + "=======" + bean.vodPath, "camera")
                        holder.itemView.findViewById<TextViewApp>(R.id.vod_time_chat_text).visibility = if (bean.vodSeconds > 0) View.VISIBLE else View.GONE
                        // Formats vodSeconds as minutes and seconds. The text is set even when the
                        // label was hidden on the line above.
                        holder.itemView.findViewById<TextViewApp>(R.id.vod_time_chat_text).text = FormatTimeUtil.formatTimeMinuteAndSecond(bean.vodSeconds)

                        //计算宽高
                        val maxHeight = AppUtil.getDisplayH() / 4
                        val maxWidth = StringUtil.dp2px(120f).coerceAtMost(AppUtil.getDisplayW() / 2)
                        val videoWidthPx = StringUtil.dp2px(6f)
                        val w = maxWidth
                        holder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat).viewSetLayoutParamsWh(w, maxHeight)
                        holder.itemView.findViewById<ImageView>(R.id.vod_chat_img).viewSetLayoutParamsWh(w, maxHeight)
                        holder.itemView.findViewById<ImageView>(R.id.vod_chat_img).setImageURLRound(bean.vodThumbPath, videoWidthPx, true, w, maxHeight, R.drawable.default_placeholder)
                        //点击监听
                        holder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat).setOnClickListener(VodClickListener(this, bean, position, holder))
                    }
                }
                // address may hold JSON. It is parsed once into addressEvent and cached on the
                // bean, so later binds of the same message skip Gson.
                10, 11 -> {//别人,自己-地理位置
                    if (holder.itemView.findViewById<LinearLayout>(R.id.location_chat_root_layout) != null) {
                        //转换位置
                        if (bean.addressEvent == null) {
                            try {
                                // Only strings containing "{" are parsed. Plain text or malformed
                                // JSON leaves addressEvent null, and the parse exception is only
                                // printed.
                                if (bean.address.contains("{")) {
                                    bean.addressEvent = Gson().fromJson(bean.address, SearchAddressEvent::class.java)

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // A parsed event supplies name and address. Without one, both lines show
                        // the same fallback string resource.
                        if (bean.addressEvent != null) {
                            holder.itemView.findViewById<TextViewApp>(R.id.location_chat_name).text = bean.addressEvent.addressName
                            holder.itemView.findViewById<TextViewApp>(R.id.location_chat_address).text = bean.addressEvent.address
                        } else {
                            holder.itemView.findViewById<TextViewApp>(R.id.location_chat_name).text =  mContext.getString(R.string.chat_weizhi_weizhi)
                            holder.itemView.findViewById<TextViewApp>(R.id.location_chat_address).text = mContext.getString(R.string.chat_weizhi_weizhi)
                        }
                        //点击监听
                        holder.itemView.findViewById<LinearLayout>(R.id.location_chat_root_layout).setOnClickListener(LocationClickListener(this, bean, position, holder))
                    }
                }
                // The certification and store views are hidden and emptied on every bind, so a
                // recycled row shows none of them. An empty nickname falls back to the app name.
                // The avatar is loaded into a 60dp square with 6dp corners.
                12, 13 -> {//别人,自己-名片
                    if (holder.itemView.findViewById<LinearLayout>(R.id.renzheng_layout) != null) {
                        holder.itemView.findViewById<LinearLayout>(R.id.renzheng_layout).visibility = View.GONE
                        holder.itemView.findViewById<TextViewApp>(R.id.renzheng_text).visibility = View.GONE
                        holder.itemView.findViewById<TextViewApp>(R.id.mendian_text).visibility = View.GONE
                        holder.itemView.findViewById<TextViewApp>(R.id.renzheng_text).text = ""
                        holder.itemView.findViewById<TextViewApp>(R.id.mendian_text).text = ""

                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_mingpian).text = if (bean.personInfoBean.nickname.isNullOrEmpty()) mContext.getString(R.string.app_name) else bean.personInfoBean.nickname
                        holder.itemView.findViewById<ImageView>(R.id.mianpian_text_header_img).setImageURLRound(bean.personInfoBean.headIcon, StringUtil.dp2px(6f), false, StringUtil.dp2px(60f), StringUtil.dp2px(60f))
                        //点击监听
                        holder.itemView.findViewById<LinearLayout>(R.id.mingpian_root_layout).setOnClickListener(NameCardClickListener(this, bean, position, holder))
                    }
                }
                // Articles with no photo hide the image. Otherwise getPhotoRealList splits the
                // photo field, and only the first entry is shown, with 6dp corners. Inside this
                // block the local list shadows the adapter's list.
                14, 15 -> {//别人,自己-资讯
                    if (holder.itemView.findViewById<ImageView>(R.id.img_wz_single) != null) {
                        //显示图
                        if (bean.dataInfoBean.photo.isNullOrEmpty()) {
                            holder.itemView.findViewById<ImageView>(R.id.img_wz_single).visibility = View.GONE
                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.img_wz_single).visibility = View.VISIBLE
                            val list = AppUtil.getPhotoRealList(bean.dataInfoBean.photo)
                            // An empty result from getPhotoRealList leaves the image visible but
                            // not reloaded for this bind.
                            if (list.isNotEmpty()) {
                                holder.itemView.findViewById<ImageView>(R.id.img_wz_single).setImageURLRound(list[0], StringUtil.dp2px(6f))
                            }
                        }
                        //内容
                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_wz_single).text = if (bean.dataInfoBean.title.isNullOrEmpty()) mContext.getString(R.string.chat_zixun_text) else bean.dataInfoBean.title
                        //点击监听
                        holder.itemView.findViewById<LinearLayout>(R.id.wenzhang_root_layout).setOnClickListener(ArticleClickListener(this, bean, position, holder))
                    }
                }
                // Gift rows show the image, name, price with a unit suffix and a fixed label. This
                // branch sets no click listener.
                16, 17 -> {//别人,自己的-礼物
                    if (holder.itemView.findViewById<ImageView>(R.id.img_photo_chat_gift) != null) {
                        //显示图

                            holder.itemView.findViewById<ImageView>(R.id.img_photo_chat_gift).setImageURL( bean.giftInfoBean.url, 0)
                        holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat_gift).text = bean.giftInfoBean.name
                        holder.itemView.findViewById<TextViewApp>(R.id.price_text_chat_gift).text = AppUtil.formatPrice( bean.giftInfoBean.price)+"婚币"
                        holder.itemView.findViewById<TextViewApp>(R.id.chat_gift_tip_text).text = "礼物"

                    }
                }
                // A red packet counts as opened when status is 1 or a receive record exists. The
                // opened state selects the bubble and icon, uses the lt_fhb_ylq background and
                // shows the amount. Otherwise the lt_fhb background is used and both amount views
                // are hidden. For example, status 0 with no record gives the unopened look.
                18 ->{//别人的-红包
                    if (holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout)!=null){
                        // The plain chat-bubble form is hidden and the card form is shown, so only
                        // the card appears for this type.
                        holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_left).visibility=View.GONE//隐藏聊天样式布局
                        holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).visibility=View.VISIBLE//红包外面的布局
                        if (bean.redPacketInfo!=null){
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).isSelected = if (bean.redPacketInfo.status==1||bean.redPacketInfo.receiveRecordInfo!=null)true else false
                            holder.itemView.findViewById<ImageView>(R.id.hongbao_tip_img).isSelected = if (bean.redPacketInfo.status==1||bean.redPacketInfo.receiveRecordInfo!=null)true else false
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text).text = bean.redPacketInfo.remark
                            // The bubble and the card get separate listeners, so each area can
                            // react differently.
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).setOnClickListener(LeftRedPacketBubbleClickListener(this, bean, position, holder))
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setOnClickListener(LeftRedPacketCardClickListener(this, bean, position, holder))

                            if (bean.redPacketInfo.status==1||bean.redPacketInfo.receiveRecordInfo!=null){
                                holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setBackgroundResource(R.drawable.lt_fhb_ylq)
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).visibility=View.VISIBLE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_danwei_tip_text2).visibility=View.VISIBLE
                                // In group chats the amount shown prefers the receive record's
                                // money over the red packet's own money. One-to-one chats always
                                // show the red packet's money.
                                if (isGroup){//如果是群聊
                                    if (bean.redPacketInfo.receiveRecordInfo!=null){
                                        holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).text =AppUtil.formatPrice( bean.redPacketInfo.receiveRecordInfo.money,true)
                                    }
                                    else{
                                        holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).text =AppUtil.formatPrice( bean.redPacketInfo.money,true)
                                    }
                                }
                                else{
                                    holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).text =AppUtil.formatPrice( bean.redPacketInfo.money,true)
                                }
                            }
                            else{
                                holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setBackgroundResource(R.drawable.lt_fhb)
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).visibility=View.GONE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_danwei_tip_text2).visibility=View.GONE
                            }
                        }
                    }
                }
                // Mirrors type 18 with the right-side ids and RightRedPacketBubbleClickListener and
                // RightRedPacketCardClickListener. The selected state and amount rules are identical.
                19 ->{//自己的-红包
                    if (holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout)!=null){
                        holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_right).visibility=View.GONE
                        holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).visibility=View.VISIBLE
                        if (bean.redPacketInfo!=null){
                            // hongbao_tip_img and hongbao_tip_text have the same ids on both
                            // sides, so the views found depend only on which layout this holder
                            // inflated.
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).isSelected = if (bean.redPacketInfo.status==1||bean.redPacketInfo.receiveRecordInfo!=null)true else false
                            holder.itemView.findViewById<ImageView>(R.id.hongbao_tip_img).isSelected = if (bean.redPacketInfo.status==1||bean.redPacketInfo.receiveRecordInfo!=null)true else false
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text).text = bean.redPacketInfo.remark
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).setOnClickListener(RightRedPacketBubbleClickListener(this, bean, position, holder))
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setOnClickListener(RightRedPacketCardClickListener(this, bean, position, holder))

                            if (bean.redPacketInfo.status==1||bean.redPacketInfo.receiveRecordInfo!=null){
                                holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setBackgroundResource(R.drawable.lt_fhb_ylq)
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).visibility=View.VISIBLE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_danwei_tip_text2).visibility=View.VISIBLE
                                if (isGroup){//如果是群聊
                                    if (bean.redPacketInfo.receiveRecordInfo!=null){
                                        holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).text =AppUtil.formatPrice( bean.redPacketInfo.receiveRecordInfo.money,true)
                                    }
                                    else{
                                        holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).text =AppUtil.formatPrice( bean.redPacketInfo.money,true)
                                    }
                                }
                                else{
                                    holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).text =AppUtil.formatPrice( bean.redPacketInfo.money,true)
                                }
                            }
                            else{
                                holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setBackgroundResource(R.drawable.lt_fhb)
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).visibility=View.GONE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_danwei_tip_text2).visibility=View.GONE
                            }
                        }
                    }
                }
                //自己或别人-发了一个红包
                20 ->{
                    // putStrSearch colours each match of a fixed keyword inside the decoded
                    // lastMessage with yellow_hongbao. Both sides share this centred notice.
                    if (holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text_chat)!=null){
                        holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text_chat).text = AppUtil.putStrSearch(mContext,"红包",StringUtil.decode(bean.lastMessage),R.color.yellow_hongbao)
                    }
                }
                //别人的-转账
                21->{
                    // The bubble form is hidden on every bind but still filled, with selection,
                    // amount and status text. The card form below is what is shown.
                    if (holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout)!=null){
                        holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).visibility=View.GONE
                        if (bean.transferInfo!=null){
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).isSelected = bean.transferInfo.status==1
                            holder.itemView.findViewById<ImageView>(R.id.zhuangzhang_tip_img).isSelected = bean.transferInfo.status==1
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text).text = AppUtil.formatPriceWithRmb(bean.transferInfo.money).toString()
                            // Status mapping: 1 gives the received label, 2 gives the returned
                            // label, and any other value, 0 included, gives the waiting label.
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text).text = if (bean.transferInfo.status==1)"已收款" else if (bean.transferInfo.status==2)"已退还" else "等待收款"
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).setOnClickListener(LeftTransferBubbleClickListener(this, bean, position, holder))
                        }
                    }
                    if (holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_root_layout2)!=null){
                        // The card form shows the amount through formatPrice with a separate unit
                        // view and a fixed footer label. The bubble form uses formatPriceWithRmb
                        // instead.
                        holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_root_layout2).visibility=View.VISIBLE
                        if (bean.transferInfo!=null){
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text2).text = AppUtil.formatPrice(bean.transferInfo.money).toString()
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_danwei_tip_text2).text = "元"
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_tip_text_bot2).text = "八年转账"
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text2).visibility = View.GONE
                            // The status text is filled while its view is set GONE on the line
                            // above, so it stays hidden until something else makes it visible.
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text2).text = if (bean.transferInfo.status==1)"已收款" else if (bean.transferInfo.status==2)"已退还" else "等待收款"
                            // The card's click listener is attached to zhuangzhang_tip_img2 inside
                            // the card, not to the card root.
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuangzhang_tip_img2).setOnClickListener(LeftTransferCardClickListener(this, bean, position, holder))
                        }
                    }
                }
                //自己-转账
                22->{
                    // Mirror of type 21 with the right-side bubble id and the Right* transfer
                    // listeners. Status, selection and formatting rules are the same.
                    if (holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout)!=null){
                        holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).visibility=View.GONE
                        if (bean.transferInfo!=null){
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).isSelected = bean.transferInfo.status==1
                            holder.itemView.findViewById<ImageView>(R.id.zhuangzhang_tip_img).isSelected = bean.transferInfo.status==1
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text).text = AppUtil.formatPriceWithRmb(bean.transferInfo.money).toString()
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text).text = if (bean.transferInfo.status==1)"已收款" else if (bean.transferInfo.status==2)"已退还" else "等待收款"
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).setOnClickListener(RightTransferBubbleClickListener(this, bean, position, holder))
                        }
                    }
                    if (holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_root_layout2)!=null){
                        holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_root_layout2).visibility=View.VISIBLE
                        if (bean.transferInfo!=null){
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text2).text = AppUtil.formatPrice(bean.transferInfo.money).toString()
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_danwei_tip_text2).text = "元"
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_tip_text_bot2).text = "八年转账"
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text2).visibility = View.GONE
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text2).text = if (bean.transferInfo.status==1)"已收款" else if (bean.transferInfo.status==2)"已退还" else "等待收款"
                            // The own-side card click goes to RightTransferCardClickListener, on
                            // the same inner view id used by type 21.
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuangzhang_tip_img2).setOnClickListener(RightTransferCardClickListener(this, bean, position, holder))
                        }
                    }
                }
            }
        }
    }
}
