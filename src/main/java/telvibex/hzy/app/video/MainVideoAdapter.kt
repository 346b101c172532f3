/*
 * Binds each DataInfoBean of a full-screen video feed to its row: it feeds touches on an overlay
 * view to a gesture detector, configures the MyVodPlayer, then either strips the row down to
 * playback for local videos or fills in the author, counts, caption, music, topic, tag and
 * promotion views for online ones. The bean comes from dataList by position, and every listener
 * gets this adapter plus that bean, so listeners can reach the fragment through `fragment`.
 * mAdapter must already hold an adapter before any row binds, because its hash code is read with a
 * non-null assertion.
 */
package telvibex.hzy.app.video

import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.MarqueeText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.vodlibrary.CustomMedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout
import kotlin.jvm.internal.Ref
import telvibex.hzy.app.R

/**
 * initView reads beans from dataList, not from the items list given to the base class, so both
 * lists must stay in step. mAdapter is a mutable holder whose element is read at bind time, not at
 * construction.
 */
class MainVideoAdapter(
        private val videoFragment: VideoPlayFragment,
        private val dataList: ArrayList<DataInfoBean>,
        private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>?>,
        private val baseActivity: BaseActivity,
        layout: Int,
        items: List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layout, items) {
    /** The fragment the row listeners act on. */
    val fragment: VideoPlayFragment get() = videoFragment

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Binding happens only for MainViewHolder, which getViewHolder always returns. Every view is
     * looked up by id again on each bind, and each listener is replaced with a fresh instance for
     * the current bean.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // position indexes dataList directly, so a dataList shorter than the base adapter's
            // item count throws IndexOutOfBoundsException here.
            val bean = dataList[position]
            val itemView = holder.itemView
            // The hash code of the held adapter, as a string, is handed to the like and follow
            // listeners and to the at-mention spans. The non-null assertion throws if the holder
            // is still empty when a row binds.
            val hashCode = mAdapter.element!!.hashCode().toString()
            //手势监听
            itemView.findViewById<View>(R.id.view_temp).isClickable = true
            // A new detector is built on every bind so it is tied to this row's root view, the
            // fragment, the current bean and the like counter view.
            val gestureDetector = GestureDetector(baseActivity,
                    VideoPlayFragment.GestureListener(
                            itemView.findViewById(R.id.root_view),
                            videoFragment,
                            bean,
                            itemView.findViewById(R.id.dianzan_text_part)))
            itemView.findViewById<View>(R.id.view_temp).setOnTouchListener(GestureTouchListener(gestureDetector))
            //长按事件
            if (!videoFragment.isLocalVod) {
                itemView.findViewById<View>(R.id.view_temp).setOnLongClickListener(LongClickConsumer)
            }
            //动画
            itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(bean.userInfo.headIcon)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).progressBar.setOnTouchListener(VideoPlayTouchListener(this@MainVideoAdapter,  bean))
            //设置播放控件
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).fullscreenButton.viewSetLayoutParamsWh(0, 0)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).topContainer.viewSetLayoutParamsWh(0, 0)
            // Right padding of 14dp, converted to pixels, on the player's total-time view.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).total.setPadding(0, 0, StringUtil.dp2px(14f), 0)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setIsVideoPlay(true)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).run {
                // FIT_CENTER scales the whole thumbnail to fit inside the view without cropping.
                thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            }
            //动画状态监听
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setVodStateListener(VideoPlayVodStateListener(itemView, this@MainVideoAdapter, bean))
            //播放链接
            if (videoFragment.isLocalVod) {
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.GONE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.GONE
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).urlReal = bean.url
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(bean.url, "", 2)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURL(if ((bean.photo.isNullOrEmpty())) {
                    // 本地视频路径不拼接缩略图参数
                    if (!bean.url.isNullOrEmpty() && bean.url.startsWith("http", true)) bean.url + getOssVodThumb() else bean.url
                } else bean.photo, R.drawable.default_placeholder_black)
            } else {
                // Both panels are set visible again explicitly, so a row never keeps the GONE
                // state from a local-mode bind.
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.VISIBLE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.VISIBLE
                //状态设置

                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).isSelected = bean.isPraise != 0
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).setOnClickListener(VideoPlayLikeClickListener(itemView, hashCode, this@MainVideoAdapter, bean))
                itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).setOnClickListener(NoopClickListener6)


                // Sharing is offered only for non-promoted items (popularizeId == 0). The click
                // listener is attached even when the button is hidden.
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).visibility = if ((bean.popularizeId == 0)) View.VISIBLE else View.GONE
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).setOnClickListener(ShareClickListener(this@MainVideoAdapter, bean))


                // Promoted item: the avatar shows popularizeLogo, both VIP marks are hidden, and
                // the follow button turns INVISIBLE, so it keeps its layout space. The name shows
                // "@" plus popularizeName.
                if ((bean.popularizeId != 0)) {
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(PopularizeClickListener(this@MainVideoAdapter, bean))
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.circle_vip_tip_person).visibility = View.GONE
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(bean.popularizeLogo)
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.INVISIBLE
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).text = "@${bean.popularizeName}"
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).setOnClickListener(PopularizeClickListener2(this@MainVideoAdapter, bean))
                } else {
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(NoopClickListener10)

                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(bean.userInfo.headIcon)
                    // The VIP avatar shows only when vipStatus is non-zero and vipUrl is
                    // non-empty.
                    if (bean.userInfo.vipStatus != 0) {
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = if (bean.userInfo.vipUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).setCircleImageUrl(bean.userInfo.vipUrl)
                    } else itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.circle_vip_tip_person).visibility = View.GONE
                    // The follow button is made INVISIBLE on the current user's own videos,
                    // compared by userId, and VISIBLE on anyone else's.
                    if (bean.userInfo.userId == getUserId(videoFragment.mContext)) itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.INVISIBLE else itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.VISIBLE
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = bean.userInfo.isCare != 0
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener(LikeClickListener(itemView, hashCode, this@MainVideoAdapter, bean))
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).text = "@${bean.userInfo.nickname}"
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).setOnClickListener(NoopClickListener12)
                }

                // Caption fallback: title first, then content, then a fixed placeholder. For
                // example, an empty title with content "abc" gives "abc".
                val title = if (!bean.title.isNullOrEmpty()) bean.title else if (!bean.content.isNullOrEmpty()) bean.content else "视频标题"

                // The play count is shown as 播放<viewNum>次.
                itemView.findViewById<TextViewApp>(R.id.view_text_dongtai).text = "播放${bean.viewNum}次"

                itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).text = title
                // With mentions present, the plain caption set above is replaced by
                // AppUtil.putStrMultiAte's result. It gets "@nickname" strings and userIds as two
                // parallel arrays in atInfo order, so index i of one matches index i of the other.
                // Only this path passes the caption through StringUtil.decode.
                if (bean.atInfo.isNotEmpty()) {
                    val listZi = arrayListOf<String>()
                    val listId = arrayListOf<Int>()
                    bean.atInfo.forEach { listZi.add("@${it.userInfo.nickname}");listId.add(it.userInfo.userId) }
                    itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).text = AppUtil.putStrMultiAte(itemView.findViewById<TextViewApp>(R.id.content_text_dongtai), baseActivity, listZi.toTypedArray(), listId.toTypedArray(), StringUtil.decode(title), hashCode, R.color.main_color)
                }
                // With no musicName, the label falls back to the author's nickname followed by
                // 创作的视频原声. The label shows only when musicId is non-zero.
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).text = if (!bean.musicName.isNullOrEmpty()) bean.musicName else "${bean.userInfo.nickname}创作的视频原声"
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).visibility = if (bean.musicId != 0) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).setOnClickListener(MusicClickListener(this@MainVideoAdapter, bean))

                // The topic needs both a non-zero topicId and a non-empty topicName to show. The
                // text and listener are set even when it is hidden.
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).visibility = if ((bean.topicId != 0 && !bean.topicName.isNullOrEmpty())) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).text = bean.topicName
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).setOnClickListener(TopicClickListener(this@MainVideoAdapter, bean))

                // Tag visibility follows the same rule as the topic, using tagId and tagName.
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).visibility = if ((bean.tagId != 0 && !bean.tagName.isNullOrEmpty())) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).text = bean.tagName
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).setOnClickListener(VideoPlayTagClickListener(this@MainVideoAdapter, bean))

                // The promotion label shows only for promoted items and carries popularizeName.
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).visibility = if ((bean.popularizeId != 0)) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).text = bean.popularizeName
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).setOnClickListener(VideoPlayPopularizeClickListener(this@MainVideoAdapter, bean))

                // Counts arrive as strings and are shown as they are.
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).text = bean.praiseNum
                itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).text = bean.commentNum
                // Only the exact string "0" is replaced by the 分享 label. A value such as "00" or
                // "" is displayed unchanged.
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).text = if ((bean.forwardNum == "0")) "分享" else bean.forwardNum

                // The city line is hidden when localCity is null or empty.
                if (bean.localCity.isNullOrEmpty()) {
                    itemView.findViewById<TextViewApp>(R.id.address_text_dongtai).visibility = View.GONE
                } else {
                    itemView.findViewById<TextViewApp>(R.id.address_text_dongtai).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.address_text_dongtai).text = bean.localCity
                }
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).urlReal = bean.url
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(bean.url, "", 2)
                // Unlike local mode, a missing photo here always gets getOssVodThumb() appended to
                // the url, with no http check.
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURL(if ((bean.photo.isNullOrEmpty())) bean.url + getOssVodThumb() else bean.photo, R.drawable.default_placeholder_black)
            }
        }
    }


}
