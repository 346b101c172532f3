/*
 * Binds one feed item for a video or photo post: each row reads a DataInfoBean from the
 * constructor's `list`, sets up a MyVodPlayer with a gesture layer, and fills the author, caption,
 * counter and tag views. One item layout yields two forms, chosen by fragment.isLocalVod: a bare
 * player for local playback, or the full overlay with like, comment, share, follow and promotion
 * links. Clicks go to listener objects that receive this adapter and the bean, which lets them
 * reach back into the adapter and the VodPhotoFragment. The caller must assign mAdapter before the
 * first bind, because every bind reads it.
 */
package telvibex.hzy.app.pyq

import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRelative
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.MarqueeText
import hzy.app.networklibrary.view.MyRecyclerView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.vodlibrary.CustomMedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import telvibex.hzy.app.R

class VodPhotoMainAdapter(val fragment: VodPhotoFragment,private  val list:ArrayList<*>,
                           private val baseActivity: BaseActivity, layoutId: Int,
                           data: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(layoutId,data) {

    /**
     * Late-initialised, so a bind that runs before it is assigned throws
     * UninitializedPropertyAccessException. Its hash code becomes the `pos` string used in
     * initView.
     */
    public  lateinit var mAdapter:BaseRecyclerAdapter<DataInfoBean>
    /**
     * The holder type here matches the `is MainViewHolder` check in initView, so every holder this
     * adapter creates passes that check.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            val itemView = holder.itemView
            // The bean is indexed from `list` and cast, so an element that is not a DataInfoBean
            // throws ClassCastException at this point.
            val data = list[position] as DataInfoBean

            // This comes from the adapter object, not from the row, so every row bound by this
            // adapter gets the same string. It is only passed on as a key to the like, follow,
            // detail and @-mention helpers.
            val pos=mAdapter.hashCode().toString()
            // view_temp is the gesture surface. It is made clickable and given a touch listener
            // that feeds a GestureDetector, whose GestureListener holds this row's root view, its
            // bean and its like button.
            itemView.findViewById<View>(R.id.view_temp).isClickable=true
            val gestureDetector = GestureDetector(baseActivity,VodPhotoFragment.GestureListener(itemView.findViewById<RelativeLayout>(R.id.root_view), fragment,data,itemView.findViewById<TextViewApp>(R.id.dianzan_text_part)))
            itemView.findViewById<View>(R.id.view_temp).setOnTouchListener(GestureTouchListener(gestureDetector))

            // Long press is wired only for non-local feeds.
            if (!fragment.isLocalVod){
                itemView.findViewById<View>(R.id.view_temp).setOnLongClickListener(VodPhotoLongClickListener)
            }
            // The musical-note animation shows the author's avatar in both local and non-local
            // mode.
            itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(data.userInfo.headIcon)

            //拖动seekbar滑动回调
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).progressBar.setOnTouchListener(VodPhotoMainTouchListener(this@VodPhotoMainAdapter,data))
            // 隐藏全屏按钮和顶部栏
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).fullscreenButton.viewSetLayoutParamsWh(0,0)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).topContainer.viewSetLayoutParamsWh(0,0)
            // Adds 14dp of right padding, converted to pixels, to the player's total-time label.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).total.setPadding(0,0,StringUtil.dp2px(14f),0)
            //播放按钮
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setIsVideoPlay(true)
            // These two flags are set on every bind, before the state listener is attached with
            // this row's view, the adapter and the bean.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setIsAdapter(true)
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setVodStateListener(VodPhotoMainVodStateListener(itemView,this@VodPhotoMainAdapter,data))

            // Local mode hides the like column, the author block and the top time bar, and always
            // sets up the player, whether or not the photo is empty.
            if (fragment.isLocalVod){
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility= View.GONE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.GONE
                itemView.findViewById<FrameLayout>(R.id.time_more_layout).visibility = View.GONE
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(data.url)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(data.url, "", 2)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURL(if (data.photo.isNullOrEmpty()){
                    if (data.url.isNullOrEmpty()){
                        data.url
                    } else{
                        if (data.url.startsWith("http", true)) {
                            data.url + getOssVodThumb()
                        } else {
                            data.url
                        }
                    }
                }else{
                    data.photo
                },R.drawable.default_placeholder_black)
            }else{
                // The top margin equals the status bar height, which pushes the time bar below it,
                // and the bar is made visible again in case a local bind hid it on this holder.
                itemView.findViewById<FrameLayout>(R.id.time_more_layout).viewSetLayoutParamsMarginRelative(0, AppUtil.getStatusHeight(fragment.mContext),0,0)
                itemView.findViewById<FrameLayout>(R.id.time_more_layout).visibility=View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility=View.VISIBLE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.VISIBLE
                // The selected state reflects the bean's flags: any non-zero isPraise counts as
                // liked.
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).isSelected= data.isPraise != 0
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).setOnClickListener(VodPhotoMainLikeClickListener(itemView,pos,this,data))
                itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).setOnClickListener(CommentClickListener(this,data))
                // Share is hidden for promoted posts, meaning any non-zero popularizeId.
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).visibility = if (data.popularizeId != 0) View.GONE else View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).setOnClickListener(ShareClickListener(this,data))

                // A promoted post shows the promoter's logo and name, which open web links. The
                // VIP badge, the tip and the follow button are hidden.
                if (data.popularizeId != 0){
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(WebViewClickListener(this,data))
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility= View.GONE
                    itemView.findViewById<ImageView>(R.id.circle_vip_tip_person).visibility = View.GONE
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(data.popularizeLogo)
                    // INVISIBLE, unlike GONE, keeps the follow button's space, so the layout does
                    // not shift between rows.
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility= View.INVISIBLE
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).text = "@" + data.popularizeName
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).setOnClickListener(WebViewClickListener2(this,data))
                }else{
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(VodPhotoFastClickListener)
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(data.userInfo.headIcon)
                    // The VIP badge needs both a non-zero vipStatus and a non-empty vipUrl. The
                    // URL is still loaded when the badge is hidden.
                    if (data.userInfo.vipStatus != 0){
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = if (data.userInfo.vipUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).setCircleImageUrl(data.userInfo.vipUrl)
                    }else{
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = View.GONE
                    }
                    itemView.findViewById<ImageView>(R.id.circle_vip_tip_person).visibility = View.GONE
                    // The follow button is hidden only on the signed-in user's own posts. Its
                    // selected state still comes from isCare.
                    if (data.userInfo.userId==getUserId(fragment.mContext)){
                        itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility= View.INVISIBLE
                    }else{
                        itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility= View.VISIBLE
                    }
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = data.userInfo.isCare != 0
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener(CareClickListener(itemView,pos,this,data))
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).text = "@" + data.userInfo.nickname
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).setOnClickListener(NoOpClickListener)
                }


                // The caption falls back from title to content, and then to a fixed placeholder
                // literal when both are null or empty.
                val content=if (data.title.isNullOrEmpty()){
                    if (data.content.isNullOrEmpty()){
                        "视频标题"
                    }else{
                        data.content
                    }
                }else{
                 data.title
                }
                // The view count is written into a fixed phrase, so a viewNum of 12 shows that
                // count inside the text.
                itemView.findViewById<TextViewApp>(R.id.view_text_dongtai).text = "播放${data.viewNum}次"
                itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).text = content
                // Mentions build parallel arrays, so strings[i] ("@" plus a nickname) belongs to
                // ids[i]. The caption is then rebuilt through putStrMultiAte, and only this path
                // passes the text through StringUtil.decode.
                if(data.atInfo.isNotEmpty()){
                    val strings = ArrayList<String>()
                    val ids = ArrayList<Int>()
                    data.atInfo.forEach {
                        strings.add("@" + it.userInfo.nickname)
                        ids.add(it.userInfo.userId)
                    }
                    val arrayStrings = strings.toTypedArray()
                    val arrayIds = ids.toTypedArray()
                    itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).text = AppUtil.putStrMultiAte(itemView.findViewById(R.id.content_text_dongtai),baseActivity,arrayStrings,arrayIds, StringUtil.decode(content),pos,R.color.main_color)
                }
                // With no musicName, the label is the author's nickname plus a fixed suffix. The
                // whole label shows only when musicId is non-zero.
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).text = if (data.musicName.isNullOrEmpty()){
                    data.userInfo.nickname + "创作的视频原声"
                }else{
                    data.musicName
                }
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).visibility = if (data.musicId != 0) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).setOnClickListener(MusicClickListener(this,data))
                // Topic and tag each show only when both the id is non-zero and the name is
                // non-empty. An id of 5 with an empty name stays hidden.
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).visibility = if (data.topicId != 0 && !data.topicName.isNullOrEmpty()) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).text = data.topicName
                itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).setOnClickListener(VodPhotoMainTopicClickListener(this,data))
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).visibility = if (data.tagId != 0 && !data.tagName.isNullOrEmpty()) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).text = data.tagName
                itemView.findViewById<MarqueeText>(R.id.biaoqian_text_dongtai).setOnClickListener(VodPhotoMainTagClickListener(this,data))
                // The product link appears only on promoted posts, with the same condition that
                // hides share above.
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).visibility = if (data.popularizeId != 0) View.VISIBLE else View.GONE
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).text = data.popularizeName
                itemView.findViewById<MarqueeText>(R.id.good_text_dongtai).setOnClickListener(VodPhotoMainPopularizeClickListener(this,data))

                // Like and comment keep fixed labels while their numbers go into separate views.
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).text = "点赞"
                itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).text = "评论"
                // Counts are compared as strings. forwardNum "0" shows the share label instead of
                // a number, while "12" shows "12". A praise or comment count of "0" is blanked.
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).text = if (data.forwardNum=="0") "分享" else data.forwardNum
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_num).text = if (data.praiseNum=="0") "" else data.praiseNum
                itemView.findViewById<TextViewApp>(R.id.pinglun_text_num).text = if (data.commentNum=="0") "" else data.commentNum

                // The whole like and comment block opens the detail handler with the same `pos`
                // key.
                itemView.findViewById<LinearLayout>(R.id.pinglun_dianzan_layout).setOnClickListener(VodPhotoMainDetailClickListener(pos,this,data))
                // The city line collapses when localCity is null or empty.
                if (data.localCity.isNullOrEmpty()){
                    itemView.findViewById<TextViewApp>(R.id.address_text_dongtai).visibility = View.GONE
                }else{
                    itemView.findViewById<TextViewApp>(R.id.address_text_dongtai).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.address_text_dongtai).text = data.localCity
                }

                // With no video url the item is a photo post: the gesture layer and player are
                // hidden, and the photo grid shows only when photo is non-empty.
                if (data.url.isNullOrEmpty()){
                    itemView.findViewById<View>(R.id.view_temp).visibility = View.GONE
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).visibility = View.GONE

                    if (data.photo.isNullOrEmpty()){
                        itemView.findViewById<MyRecyclerView>(R.id.recycler_view_photo).visibility = View.GONE
                    }else{
                        itemView.findViewById<MyRecyclerView>(R.id.recycler_view_photo).visibility = View.VISIBLE
                        // The parsed list is cached on the bean, so a rebind of the same post
                        // skips AppUtil.getPhotoRealList.
                        if (data.photoList==null){
                            data.photoList = AppUtil.getPhotoRealList(data.photo)
                        }
                        fragment.initMainPhotoRecyclerAdapter(itemView.findViewById(R.id.recycler_view_photo),data.photoList)
                    }
                }else{
                    // Each video bind sets view_temp, the player and the photo grid explicitly,
                    // because a recycled holder may still carry the state of a photo row.
                    itemView.findViewById<View>(R.id.view_temp).visibility = View.VISIBLE
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).visibility = View.VISIBLE
                    itemView.findViewById<MyRecyclerView>(R.id.recycler_view_photo).visibility = View.GONE
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(data.url)
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(data.url, "", 2)
                    // Unlike local mode, there is no http prefix check here. The OSS thumbnail
                    // suffix is appended whenever photo is empty.
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURL(if (data.photo.isNullOrEmpty()){
                        data.url + getOssVodThumb()
                    }else{
                        data.photo
                    },R.drawable.default_placeholder_black)
                }



            }
        }
    }

}
