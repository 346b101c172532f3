/*
 * Binds one feed post, a DataInfoBean, to a recycled list row: the author header, an optional
 * forwarded-post card, photos or a video cover, the body text, a price block for type 3 posts, and
 * the reward, like and comment sections. Each call of initView sets visibility and text again from
 * the bean, because rows are reused for other positions. Each click is wired to a listener object
 * built from the row view, this adapter and the bean, so the listener receives the same bean the
 * row shows. Parsed photo lists and flags such as isExpand and isShowAction are kept on the bean,
 * so they outlive the row that showed them. The hosting PyqListFragment supplies the context and
 * builds the nested comment list.
 */
package telvibex.hzy.app.main

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.ClickableImageSpan

import kotlinx.android.synthetic.main.main_item_pyq_list.view.*

import telvibex.hzy.app.R
import telvibex.hzy.app.common.PhotoListRecyclerData

/**
 * Display settings come from the fragment: radius rounds the avatar, the two drawables become the
 * leading icons of the reward and like lines, maxWidth sizes the photo grid, maxContentWidth sizes
 * the body text, and isDetail switches the body between a full, selectable view and a capped,
 * expandable one.
 */
class PyqListMainAdapter(val fragment: PyqListFragment,
                         private val list: ArrayList<*>,
                         val eventType: String,
                         private var radius: Int,
                         private val bitmapDrawableDashang: Drawable,
                         private val bitmapDrawable: Drawable,
                         private var mAdapter: Any?,
                         val topHeight: Int,
                         val recyclerView: RecyclerView,
                         private val maxWidth: Int,
                         private val maxContentWidth: Int,
                         private val isDetail: Boolean,
                         val dp16: Int,
                         layoutId: Int, dataList: MutableList<DataInfoBean>)
    : BaseRecyclerAdapter<DataInfoBean>(layoutId, dataList) {

    /**
     * Each inflated row is wrapped in MainViewHolder; initView binds only holders of that type and
     * leaves any other holder untouched.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Reads the bean at position from the constructor's list, casts it to DataInfoBean, and binds
     * it from top to bottom; each branch sets both the shown and the hidden state, so nothing from
     * an earlier bean stays on the reused row.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            val itemView = holder.itemView
            val bean = list[position] as DataInfoBean
            //左上角观看数量显示
            itemView.view_num_text.text = AppUtil.getFormatNumber(bean.viewNum)

            //转发标题和封面显示
            if(bean.forwardId!=0){
                // A nonzero forwardId marks a forwarded post; the card text falls back from title
                // to content to empty, so a null title with content "hi" gives "hi".
                val title = if(bean.forwardBaseInfo.title.isNullOrEmpty()){
                    if(bean.forwardBaseInfo.content.isNullOrEmpty()){
                        ""
                    }else{
                        bean.forwardBaseInfo.content
                    }
                }else{
                    bean.forwardBaseInfo.title
                }
                itemView.zhuanfa_content_text.text = title
                itemView.zhuanfa_layout.visibility = View.VISIBLE
                // The card cover is the photo string, or else the video url plus the thumbnail
                // suffix from getOssVodThumb, or empty when both are missing, which hides the
                // cover.
                val cover = if(bean.forwardBaseInfo.photo.isNullOrEmpty()) {
                    if (bean.forwardBaseInfo.url.isNullOrEmpty()) {
                        ""
                    } else {
                        bean.forwardBaseInfo.url + getOssVodThumb()
                    }
                }else{
                    bean.forwardBaseInfo.photo
                }
                if(cover.isNullOrEmpty()){
                    itemView.img_tip_layout_zhuanfa.visibility = View.GONE
                }else{
                    // The photo list is built from the cover string once and stored on the
                    // forwarded info, so later binds of the same bean reuse it.
                    if(bean.forwardBaseInfo.photoList==null){
                        bean.forwardBaseInfo.photoList = AppUtil.getPhotoRealList(cover)
                    }
                    if (bean.forwardBaseInfo.photoList.isNotEmpty()) {
                        itemView.img_tip_layout_zhuanfa.visibility = View.VISIBLE
                        // 4 is View.INVISIBLE and 0 is View.VISIBLE: the video tip icon shows only
                        // when the forwarded post has a url, and otherwise stays invisible rather
                        // than gone, so it keeps its space.
                        itemView.vod_tip_img_zhuanfa.visibility =  if (bean.forwardBaseInfo.url.isNullOrEmpty()){
                            4
                        }else{
                            0
                        }
                        // Only the first photo is shown as the card thumbnail.
                        itemView.img_tip_zhuanfa.setImageURLRound(bean.forwardBaseInfo.photoList[0])
                    }else{
                        itemView.img_tip_layout_zhuanfa.visibility = View.GONE
                    }
                }
            }else{
                itemView.zhuanfa_layout.visibility = View.GONE
            }

            // 8 is View.GONE, so a row with no address drops that line entirely.
            itemView.address_text.visibility = if (bean.address.isNullOrEmpty()){
                8
            }else{
                0
            }
            itemView.address_text.text = bean.address

            //删除
            itemView.delete_text.visibility = if (bean.userInfo.userId==getUserId(fragment.mContext)) 0 else 8
            // Delete shows only when the author id equals the signed-in id from getUserId; the
            // listener is attached either way, but a gone view receives no clicks.
            itemView.delete_text.setOnClickListener(PyqMainDeleteClickListener(this,bean))


            itemView.time_text.text = bean.createTime.toSumTime2()

            // Alpha is reset to 1 on every bind, so a recycled row starts fully opaque whatever
            // alpha it was left with.
            itemView.care_img.alpha = 1F
            // The follow button shows only when isCare and isFans are both 0 and the author is not
            // the signed-in user.
            itemView.care_img.visibility = if (bean.userInfo.isCare==0&&bean.userInfo.isFans==0&&getUserId(fragment.mContext)!=bean.userInfo.userId)
                0 else 8
            itemView.care_img.setOnClickListener(CareClickListener(itemView,this,bean))
            itemView.head_img.apply {
                setImageURLRound(bean.userInfo.headIcon, radius)
            }
            itemView.head_img.setOnClickListener(UserInfoClickListener(this, bean))

            // authenticationType 1 and 2 each pick their own badge; any other value hides the
            // badge.
            when (bean.userInfo.authenticationType) {
                1 -> {
                    itemView.renzheng_tip_img.visibility = View.VISIBLE
                    itemView.renzheng_tip_img.setImageResource(R.drawable.rz_biaoshi_1)
                }
                2 -> {
                    itemView.renzheng_tip_img.visibility = View.VISIBLE
                    itemView.renzheng_tip_img.setImageResource(R.drawable.rz_biaoshi_2)
                }
                else->{
                    itemView.renzheng_tip_img.visibility = View.GONE
                }
            }

            itemView.name_text.text = bean.userInfo.nickname
            itemView.name_text.setOnClickListener(UserInfoClickListener(this,bean))
            // Type 3 posts get a leading badge on the name, chosen by whether authenticationType
            // is 1; passing 0 as the drawable id clears the badge for all other types.
            var isAdmin = bean.type==3
            itemView.name_text.setCompoundDrawablesWithIntrinsicBounds(if (isAdmin){
                if (bean.userInfo.authenticationType==1){
                    R.drawable.fb_dd_2
                } else{
                    R.drawable.fb_dd
                }
            }else{
                0
            },0,0,0)
            itemView.goumai.visibility = if (isAdmin) 0 else 8
            itemView.goumai_view_temp.visibility = if (isAdmin) 0 else 8
            itemView.price_text.visibility = if (isAdmin) 0 else 8
            itemView.beizhu_text.visibility = if (isAdmin) 0 else 8
            // The price always gets its text, formatPrice of goodsPrice with the 元/件 suffix, even
            // while the view is hidden.
            itemView.price_text.text = "${AppUtil.formatPrice(bean.goodsPrice)}元/件"
            itemView.beizhu_text.text = bean.remark ?: ""
            // An empty remark stays hidden on a type 3 post too.
            itemView.beizhu_text.visibility = if (!isAdmin || bean.remark.isNullOrEmpty()) 8 else 0

            // The like block and the comment tip icon are always hidden here; likes and comments
            // appear in dianzan_comment_layout below.
            itemView.dianzan_layout.visibility = View.GONE
            itemView.pinglun_tip_img.visibility = View.GONE
            // The reward line lists formatted amounts, not names: two rewards that format as 5 and
            // 10 give "  5，10", joined by a full-width comma.
            if (bean.rewardList.isEmpty()){
                itemView.dashang_list_text.visibility = View.GONE
            }else{
                itemView.dashang_list_text.visibility = View.VISIBLE
                val nicknameList = ArrayList<String>()
                val userIdList = ArrayList<Int>()
                var nickName = ""

                for (userBean in bean.rewardList) {
                    if (nickName.isEmpty()) {
                        nickName = "${AppUtil.formatPrice(userBean.money)}"
                    }else{
                        nickName += "，${AppUtil.formatPrice(userBean.money)}"
                    }
                    nicknameList.add("${AppUtil.formatPrice(userBean.money)}")
                    userIdList.add(userBean.userInfo.userId)
                }
                val users = nicknameList.toTypedArray()
                val userIds = userIdList.toTypedArray()
                // 使String支持变成可识别 特殊的文本
                val spannableString = SpannableString("  $nickName")
                val iconSpan = ClickableImageSpan(bitmapDrawableDashang)
                // The span covers index 0 to 1 and replaces the first of the two leading spaces
                // with the reward icon; the second space separates the icon from the amounts.
                spannableString.setSpan(iconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                itemView.dashang_list_text.text = spannableString
                // putStrMultiAte gets the icon-prefixed text and parallel arrays of the shown
                // strings and their user ids in the same order; its return value replaces the
                // text, and the color follows isDefaultSelector.
                itemView.dashang_list_text.text = AppUtil.putStrMultiAte(
                        itemView.dashang_list_text, fragment.mContext,
                        users,
                        userIds,
                        itemView.dashang_list_text.text, eventType,
                        if (fragment.mContext.isDefaultSelector()) R.color.gray_5b698c else R.color.white
                )
            }

            // The shared box is gone only when likes and comments are both empty; inside it, each
            // part hides on its own.
            if (bean.praiseList.isEmpty()&&bean.commentList.isEmpty()){
                itemView.dianzan_comment_layout.visibility = View.GONE
            }else{
                itemView.dianzan_comment_layout.visibility = View.VISIBLE

                if (bean.praiseList.isEmpty()){
                    itemView.dianzan_list_text.visibility = View.GONE
                }else{
                    itemView.dianzan_list_text.visibility = View.VISIBLE
                    var nickName = ""
                    val nicknameList = ArrayList<String>()
                    val userIdList = ArrayList<Int>()

                    // Built the same way as the reward line but from nicknames, so likes by A and
                    // B give "  A，B" behind the like icon.
                    for (userBean in bean.praiseList) {
                        if (nickName.isEmpty()) {
                            nickName = "${userBean.nickname}"
                        }else{
                            nickName += "，${userBean.nickname}"
                        }
                        nicknameList.add(userBean.nickname)
                        userIdList.add(userBean.userId)
                    }
                    val users = nicknameList.toTypedArray()
                    val userIds = userIdList.toTypedArray()
                    // 使String支持变成可识别 特殊的文本
                    val spannableString = SpannableString("  $nickName")
                    val iconSpan = ClickableImageSpan(bitmapDrawable)
                    spannableString.setSpan(iconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    itemView.dianzan_list_text.text = spannableString
                    itemView.dianzan_list_text.text = AppUtil.putStrMultiAte(
                            itemView.dianzan_list_text, fragment.mContext,
                            users,
                            userIds,
                            itemView.dianzan_list_text.text, eventType,
                            if (fragment.mContext.isDefaultSelector()) R.color.gray_5b698c else R.color.white
                    )
                }

                if (bean.commentList.isEmpty()) {
                    itemView.comment_layout.visibility = View.GONE
                    itemView.recycler_view_comment.visibility = View.GONE
                }else{
                    itemView.comment_layout.visibility = View.VISIBLE
                    itemView.recycler_view_comment.visibility = View.VISIBLE
                    // The nested comment list is built by the fragment from this bean's comments
                    // on every bind.
                    fragment.initCommentListRecyclerAdapter(itemView.recycler_view_comment, bean.commentList,bean)
                }
            }

            // The action bar is invisible rather than gone, so it keeps its space; its open state
            // is read from the bean, not from the reused view.
            itemView.action_layout.visibility = if(bean.isShowAction) View.VISIBLE else View.INVISIBLE
            itemView.more_img_pyq.setOnClickListener(ActionToggleClickListener(itemView, this, bean))
            itemView.item_root_layout.setOnClickListener(HideActionClickListener(itemView, this, bean))

            // isPraise 0 means not yet liked, so the button offers 赞; any other value makes it
            // offer 取消.
            if ((bean.isPraise)==0){
                itemView.zan.text = "赞"
            }else {
                itemView.zan.text = "取消"
            }
            itemView.zan.setOnClickListener(LikeClickListener(itemView, this, bean))
            itemView.goumai.setOnClickListener(OrderClickListener(itemView, this, bean))
            itemView.pinglun.setOnClickListener(CommentClickListener(itemView, this, bean))
            itemView.shang.setOnClickListener(DashangClickListener(itemView, this, bean))

            // Uses the same fallback as the forwarded cover: photo, then url plus the video
            // thumbnail suffix, then empty, which hides the photo grid.
            val datas = if(bean.photo.isNullOrEmpty()){
                if(bean.url.isNullOrEmpty()){
                    ""
                } else {
                    bean.url + getOssVodThumb()
                }
            }else{
                bean.photo
            }
            if (datas.isNullOrEmpty()) {
                itemView.recycler_view_photo.visibility = View.GONE
            }else{
                if(bean.photoList==null){
                    bean.photoList = AppUtil.getPhotoRealList(datas)
                }
                itemView.recycler_view_photo.visibility = View.VISIBLE
                // The grid gets the cached photo list, maxWidth and a 6dp gap converted to pixels.
                PhotoListRecyclerData().initMainPhotoRecyclerAdapter(fragment.mContext,itemView.recycler_view_photo,bean.photoList,bean, maxWidth,0,AppUtil.dp2px(6F))
            }

            val title = if (bean.title.isNullOrEmpty()) {
                if (bean.content.isNullOrEmpty()) {
                    ""
                } else {
                    bean.content
                }
            } else {
                bean.title
            }

            itemView.content_text.initWidth(maxContentWidth)
            // The detail view shows every line and allows text selection; the list caps the body
            // at 5 lines.
            if(isDetail){
                itemView.content_text.maxLines = Integer.MAX_VALUE
                itemView.content_text.setTextIsSelectable(true)
            }else{
                itemView.content_text.maxLines = 5
            }
            if(isDetail){
                itemView.content_text.setCloseText(title)
            }else{
                // In the list, bean.isExpand picks the expanded or the closed text, and the expand
                // button's listener receives the same bean.
                if (bean.isExpand) {
                    itemView.content_text.setExpandText(title)
                } else {
                    itemView.content_text.setCloseText(title)
                }
                itemView.content_text.setmButtonClickListener(ExpandButtonClickListener(itemView, this, bean))
            }
            // Mentions are applied after the text is set, because putStrMultiAte is passed
            // content_text's current text; each name gets an @ prefix, such as "@A", and its user
            // id sits at the same index.
            if (bean.atInfo.isNotEmpty()){
                val nicknameList = ArrayList<String>()
                val userIdList = ArrayList<Int>()

                for (user in bean.atInfo) {
                    nicknameList.add("@${user.userInfo.nickname}")
                    userIdList.add(user.userInfo.userId)
                }
                val users = nicknameList.toTypedArray()
                val userIds = userIdList.toTypedArray()
                itemView.content_text.text = AppUtil.putStrMultiAte(
                        itemView.content_text, fragment.mContext,
                        users,
                        userIds,
                        itemView.content_text.text,
                        eventType,
                        R.color.main_color
                )
            }

            // Visibility is checked against the final text, after title, content and mentions, so
            // a body that ends up empty is gone.
            itemView.content_text.visibility = if (itemView.content_text.text.isNullOrEmpty()) 8 else 0
            // A long press on the body goes to its own listener, which receives the same row view
            // and bean.
            itemView.content_text.setOnLongClickListener(MoreLongClickListener(itemView, this, bean))
        }
    }
}
