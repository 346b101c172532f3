/*
 * Shows one feed post in detail and lets the viewer like it, comment, reply, send a reward, follow
 * the author, open an order screen for a goods post, and delete their own post or comment. A
 * caller may pass an already loaded DataInfoBean through a sticky PyqInfoEvent, so the screen
 * draws at once and then refreshes quietly; otherwise it shows a loading state and fetches the
 * post by objectId. Every successful load ends in initViewData, which rebuilds all views and click
 * listeners from the current bean. Actions then either change that bean in place and patch the
 * views (like, follow) or reload the whole post (comment added or deleted). The changes are also
 * posted on the event bus as AdapterRefreshEvent, AdapterRefreshViewNumEvent or RefreshCareEvent,
 * so the feed lists can apply them to their own copies.
 */
package telvibex.hzy.app.pyq

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.ClickableImageSpan
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import kotlinx.android.synthetic.main.pyq_activity_pyq_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.AppShangDialogFragment
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.common.PhotoListRecyclerData
import telvibex.hzy.app.main.PyqListFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.order.OrderSureActivity
import telvibex.hzy.app.pyq.comment.PinglunDialogFragment

/**
 * 动态详情界面
 */
class PyqInfoActivity : AppBaseActivity() {

    /**
     * Id of the shown post, read from the intent. Every load and like request uses it, and so does
     * the view-count event; it stays 0 when the extra is missing.
     */
    var objectId = 0

    /**
     * Read from the intent and passed to putStrMultiAte for both link texts. The
     * ClickLinkTextViewEvent subscriber compares incoming events against it, so only links tagged
     * with this value, or this value plus "comment", open a profile from here.
     */
    var eventType = ""

    /**
     * The post being shown. It is set by the sticky event before initView and replaced by each
     * successful load. Listeners built in initViewData capture the bean they were given, not this
     * field.
     */
    var info: DataInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.pyq_activity_pyq_info
    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    /**
     * Carries a preloaded bean to the new screen; newInstance posts it only when it has non-null
     * info.
     */
    class PyqInfoEvent {
        var info: DataInfoBean? = null
    }

    companion object {

        /**
         * With info, posts it as a sticky event first so the new screen can draw without waiting.
         * With null, nothing is posted and the screen loads from scratch. Only objectId and
         * eventType travel in the intent itself.
         */
        fun newInstance(mContext: Context, objectId: Int, eventType: String, info: DataInfoBean?) {
            if (info != null) {
                val event = PyqInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, PyqInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("eventType", eventType)
            )
        }
    }

    /**
     * Sticky, so an event posted before this activity exists still reaches it; the stored bean is
     * what initView checks to choose instant display.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PyqInfoEvent) {
        this.info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Sticky events are removed once the screen starts, so a later launch of this activity
        // without info is not handed the old PyqInfoEvent.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so objectId and eventType already hold their
        // values during whatever the base class does there; a missing objectId extra keeps 0.
        objectId = intent.getIntExtra("objectId", objectId)
        eventType = intent.getStringExtra("eventType")
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {

        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()

        layout_header.setTitle("详情")

        // With a preloaded bean, the screen draws it at once and fetches the server copy with
        // isRefreshViewNum true and no loading overlay; the reply then replaces info and redraws.
        // Without one, the loading state shows until the first reply.
        if (info != null) {
            requestData(true)
            initViewData(info!!)
        } else {
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry takes the same path as the first load without preloaded data: loading state, then a
     * plain fetch.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 请求信息
     */
    private class RequestDataObserver(private val mActivity: PyqInfoActivity, private val isRefreshViewNum: Boolean, mContext: BaseActivity) : HttpObserver<DataInfoBean>(mContext) {
        /**
         * Replaces info wholesale with the server copy and rebuilds the screen from it. It passes
         * 0 to nextInfoCommon, as its error path does, while the action requests below pass 1.
         */
        override fun next(t: BaseResponse<DataInfoBean>) {

            BaseRequestUtil.nextInfoCommon(mActivity.mContext, mActivity, null, 0)

            mActivity.info = t.getData()
            mActivity.initViewData(mActivity.info!!)
            // The silent refresh after an instant display carries the new view count to the feeds.
            if (isRefreshViewNum) {
                EventBusUtil.post(PyqListFragment.AdapterRefreshViewNumEvent().apply {
                    objectId = mActivity.objectId
                    viewNum = mActivity.info!!.viewNum
                })
            }
        }

        override fun error(errorInfo: String) {
            BaseRequestUtil.errorInfoCommon(mActivity.mContext, mActivity, errorInfo, null, 0)
        }
    }

    /**
     * The flag defaults to false. Only initView's instant-display branch passes true, so the
     * reloads after a comment, a delete or a failed like never post the view count.
     */
    private fun requestData(isRefreshViewNum: Boolean = false) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().dataInfo(objectId), mContext, this
                , RequestDataObserver(this, isRefreshViewNum, mContext)
        )
    }

    /**
     * Both branches open the same profile for event.objectId. Events with any other eventType fall
     * through, so link clicks raised by other screens do not navigate from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (event.eventType == eventType) {
            UserInfoActivity.newInstance(mContext, event.objectId)
        } else if (event.eventType == "${eventType}comment") {
            UserInfoActivity.newInstance(mContext, event.objectId)
        }
    }

    /** Tells the feeds (PyqListFragment) what changed here: 1 like, 4 post deleted, 7 comment deleted, 8 comment added. */
    private fun postRefreshEvent(operateType: Int, operateId: Int, bean: DataInfoBean? = null) {
        EventBusUtil.post(AdapterRefreshEvent().apply {
            // The sender's class name is used as the event type, so receivers can tell that the
            // change came from this screen.
            eventType = PyqInfoActivity::class.java.name
            this.operateType = operateType
            this.operateId = operateId
            dataInfoBean = bean
        })
    }

    /**
     * 消失的动画结束
     */
    private class HideActionLayoutStop(private val action_layout: View, private val info: DataInfoBean) : AnimationListener.Stop {
        /**
         * Leaves the view INVISIBLE rather than GONE, so it keeps its laid-out width, which both
         * animations use as the slide distance. translationX is reset to 0 so the next show starts
         * from a known position.
         */
        override fun onStop() {
            action_layout.visibility = View.INVISIBLE
            action_layout.translationX = 0f
        }
    }

    /**
     * 隐藏点赞评论控件
     */
    fun hideActionLayout(action_layout: View, info: DataInfoBean) {
        // Acts only when the flag says the layout is shown and the view is not already hidden. The
        // flag is cleared before animating, so a second call during the 200 ms slide does nothing.
        // The view slides from its current offset to one width to the right while fading out.
        if (info.isShowAction && action_layout.visibility != View.INVISIBLE) {
            info.isShowAction = false
            ViewAnimator.animate(action_layout)
                    .translationX(action_layout.translationX, action_layout.width.toFloat())
                    .alpha(1f, 0f)
                    .accelerate()
                    .duration(200)
                    .onStop(HideActionLayoutStop(action_layout, info))
                    .start()
        }
    }

    /**
     * The hidden state is INVISIBLE, so the view must become visible when the slide-in starts.
     */
    private class ShowActionLayoutStart(private val action_layout: View) : AnimationListener.Start {
        override fun onStart() {
            action_layout.visibility = View.VISIBLE
        }
    }

    private class ShowActionLayoutStop(private val action_layout: View, private val info: DataInfoBean) : AnimationListener.Stop {
        override fun onStop() {
        }
    }

    /**
     * 显示点赞评论控件
     */
    private fun showActionLayout(action_layout: View, info: DataInfoBean) {
        // The flag is set before animating, so repeated taps do not restart the slide. The view
        // enters from one width to the right, moving to offset 0 while fading in.
        if (info.isShowAction) return
        info.isShowAction = true
        ViewAnimator.animate(action_layout)
                .translationX(action_layout.width.toFloat(), 0f)
                .alpha(0f, 1f)
                .accelerate()
                .duration(200)
                .onStart(ShowActionLayoutStart(action_layout))
                .onStop(ShowActionLayoutStop(action_layout, info))
                .start()
    }


    /**
     * 删除提醒
     */
    private fun deleteTip(info: DataInfoBean, isComment: Boolean = false) {
        // isComment chooses both the prompt text and the request. info is the comment's bean when
        // deleting a comment and the post's bean otherwise.
        val fragment = AppTipDialogFragment.newInstance("确定删除${if (isComment) "评论" else "动态"}吗？")
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                if (isComment) {
                    requestDeleteComment(info)
                } else {
                    requestDeleteData(info)
                }
            }
        })
        fragment.show(getSupportFragmentManager(), AppTipDialogFragment::class.java.getName())
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * 请求删除信息
     */
    private class RequestDeleteDataObserver(private val mActivity: PyqInfoActivity, private val info: DataInfoBean, mContext: BaseActivity) : HttpObserver<String>(mContext) {

        override fun next(t: BaseResponse<String>) {
            BaseRequestUtil.nextInfoCommon(mActivity.mContext, mActivity, null, 1)
            mActivity.mContext.showToastCenterText(t.getMsg())

            // Tells the feeds the post is gone, then closes this screen.
            mActivity.postRefreshEvent(4, info.id)
            mActivity.finish()
        }

        override fun error(errorInfo: String) {
            BaseRequestUtil.errorInfoCommon(mActivity.mContext, mActivity, errorInfo, null, 1)
        }
    }

    /**
     * 请求删除评论信息
     */
    private class RequestDeleteCommentObserver(private val mActivity: PyqInfoActivity, private val info: DataInfoBean, mContext: BaseActivity) : HttpObserver<String>(mContext) {
        override fun next(t: BaseResponse<String>) {
            BaseRequestUtil.nextInfoCommon(mActivity.mContext, mActivity, null, 1)
            mActivity.mContext.showToastCenterText(t.getMsg())

            // Tells the feeds the comment is gone and reloads the post so this screen drops it too.
            mActivity.postRefreshEvent(7, info.id)
            mActivity.requestData()
        }

        override fun error(errorInfo: String) {
            BaseRequestUtil.errorInfoCommon(mActivity.mContext, mActivity, errorInfo, null, 1)
        }
    }

    /**
     * Shows the loading dialog; the observer's nextInfoCommon and errorInfoCommon calls pass 1, as
     * the other action requests do.
     */
    private fun requestDeleteData(info: DataInfoBean) {

        mContext.showDialogLoading(true)
        // deleteContent takes the id as a string, while deleteComment below takes the Int itself.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteContent(info.id.toString()), mContext, this
                , RequestDeleteDataObserver(this, info, this.mContext)
        )
    }

    private fun requestDeleteComment(info: DataInfoBean) {

        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteComment(info.id), mContext, this
                , RequestDeleteCommentObserver(this, info, this.mContext)
        )
    }

    /**
     * Rebuilds the whole screen from info. It runs on first display and again after every load, so
     * each visibility is set in both directions, and each click listener is replaced by one that
     * captures this bean, so taps act on the current data rather than a stale copy.
     */
    fun initViewData(info: DataInfoBean) {

        view_num_text.text = AppUtil.getFormatNumber(info.viewNum)

        // The same value is passed to setImageURLRound for the author avatar here and for the
        // avatars in the like list.
        val head_img_size = StringUtil.dp2px(6f)

        //图片显示的宽度
        val img_w = AppUtil.getDisplayW() - StringUtil.dp2px(60f) * 2

        // img_w above feeds the photo grid, and content_width here feeds content_text.initWidth.
        // For example, on a 1080-pixel-wide display where dp2px(60f) is 180 and dp2px(12f) is 36,
        // img_w = 1080 − 360 = 720 and content_width = 1080 − 180 − 36 = 864.
        val content_width = AppUtil.getDisplayW() - StringUtil.dp2px(60f) - StringUtil.dp2px(12f)

        val drawable = resources.getDrawable(R.drawable.zan_1)
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        //如果转发不为空
        if (info.forwardId != 0) {

            // For the forwarded item, the title wins, then the content; when both are missing, the
            // text is empty.
            val str = if (info.forwardBaseInfo.title.isNullOrEmpty()) {
                if (info.forwardBaseInfo.content.isNullOrEmpty()) "" else info.forwardBaseInfo.content
            } else info.forwardBaseInfo.title

            zhuanfa_content_text.text = str

            zhuanfa_layout.visibility = View.VISIBLE

            // The image row is hidden when the forwarded item has neither photo nor url.
            if (info.forwardBaseInfo.photo.isNullOrEmpty() && info.forwardBaseInfo.url.isNullOrEmpty()) {
                img_tip_layout_zhuanfa.visibility = View.GONE
            } else {
                // The first image source is the photo string if set; otherwise it is the url with
                // getOssVodThumb() appended.
                val sequence2 = if (info.forwardBaseInfo.photo.isNullOrEmpty()) {
                    if (info.forwardBaseInfo.url.isNullOrEmpty()) "" else info.forwardBaseInfo.url + getOssVodThumb()
                } else info.forwardBaseInfo.photo

                if (sequence2.isNullOrEmpty()) {
                    img_tip_layout_zhuanfa.visibility = View.GONE
                } else {
                    // photoList is parsed only when null and then stays on the bean, so redrawing
                    // the same bean reuses it.
                    if (info.forwardBaseInfo.photoList == null) info.forwardBaseInfo.photoList = AppUtil.getPhotoRealList(sequence2)

                    if (info.forwardBaseInfo.photoList.isNotEmpty()) {
                        //不为空
                        img_tip_layout_zhuanfa.visibility = View.VISIBLE

                        // The overlay is shown only when forwardBaseInfo.url is set; INVISIBLE
                        // keeps its space in the layout.
                        vod_tip_img_zhuanfa.visibility = if (info.forwardBaseInfo.url.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

                        //加载第一张图片
                        img_tip_zhuanfa.setImageURLRound(info.forwardBaseInfo.photoList[0])
                    } else {
                        //为空隐藏
                        img_tip_layout_zhuanfa.visibility = View.GONE
                    }
                }
            }
        } else {
            zhuanfa_layout.visibility = View.GONE
        }

        address_text.visibility = if (info.address.isNullOrEmpty()) View.GONE else View.VISIBLE
        address_text.text = info.address

        time_text.text = info.createTime.toSumTime2()

        // The delete control appears only on the viewer's own post.
        delete_text.visibility = if (info.userInfo.userId == getUserId(mContext)) View.VISIBLE else View.GONE
        delete_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return

                deleteTip(info)
            }
        })

        head_img.setImageURLRound(info.userInfo.headIcon, head_img_size)
        head_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return

                UserInfoActivity.newInstance(mContext, info.userInfo.userId)
            }
        })

        //认证图标
        when (info.userInfo.authenticationType) {
            // Only authenticationType 1 and 2 get an icon, each its own drawable; any other value
            // hides it.
            1 -> {
                renzheng_tip_img.visibility = View.VISIBLE
                renzheng_tip_img.setImageResource(R.drawable.rz_biaoshi_1)
            }
            2 -> {
                renzheng_tip_img.visibility = View.VISIBLE
                renzheng_tip_img.setImageResource(R.drawable.rz_biaoshi_2)
            }
            else -> {
                renzheng_tip_img.visibility = View.GONE
            }
        }

        // Alpha is reset to 1 on every redraw. The follow button shows only when the viewer does
        // not follow the author and the author is not the viewer.
        care_img.alpha = 1f
        care_img.visibility = if (info.userInfo.isCare == 0 && getUserId(mContext) != info.userInfo.userId) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A new listener holding this bean is set on each redraw, so a follow toggles the current
        // info's userInfo.
        care_img.setOnClickListener(CareClickListener(this@PyqInfoActivity, info))

        name_text.setText(info.userInfo.nickname)
        name_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return

                UserInfoActivity.newInstance(mContext, info.userInfo.userId)
            }
        })

        //是否是商品
        val isGoods = info.type == 3

        // Goods posts get a left badge on the name, chosen by authenticationType == 1; a 0
        // resource clears the badge on other posts.
        name_text.setCompoundDrawablesWithIntrinsicBounds(
                if (isGoods) if (info.userInfo.authenticationType == 1) R.drawable.fb_dd_2 else R.drawable.fb_dd else 0,
                0, 0, 0)

        goumai.visibility = if (isGoods) View.VISIBLE else View.GONE
        goumai_view_temp.visibility = if (isGoods) View.VISIBLE else View.GONE
        price_text.visibility = if (isGoods) View.VISIBLE else View.GONE
        beizhu_text.visibility = if (isGoods) View.VISIBLE else View.GONE

        // The price text is filled even on non-goods posts, where the line above hides it.
        price_text.text = "${AppUtil.formatPrice(info.goodsPrice)}元/件"
        beizhu_text.text = info.remark ?: ""
        // An empty remark stays hidden on a goods post too.
        beizhu_text.visibility = if (!isGoods || info.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
        beizhu_text.maxLines = Int.MAX_VALUE

        // This text is always hidden here; likes are shown as the avatar list further down.
        dianzan_list_text.visibility = View.GONE
        pinglun_tip_img.visibility = View.VISIBLE
        if (info.rewardList.isEmpty()) {
            dashang_list_text.visibility = View.GONE
        } else {
            val drawable = resources.getDrawable(R.drawable.das_q)
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            dashang_list_text.visibility = View.VISIBLE
            var s = ""
            val stringList = ArrayList<String>()
            val userIdList = ArrayList<Int>()
            info.rewardList.forEach {

                // Amounts are joined with a full-width comma. For example, rewards formatted as
                // "5" and "10" give s = "5，10", stringList ["5", "10"], and userIdList holding
                // each giver's id in the same order.
                s = if (s.isEmpty()) {
                    "${AppUtil.formatPrice(it.money)}"
                } else {
                    "$s，${AppUtil.formatPrice(it.money)}"
                }

                stringList.add("${AppUtil.formatPrice(it.money)}")
                userIdList.add(it.userInfo.userId)
            }

            // Two leading spaces: the span covers index 0 to 1, so the das_q drawable sits on the
            // first space, and the second space separates it from the amounts.
            val spannable = SpannableString("  $s")
            spannable.setSpan(ClickableImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            dashang_list_text.text = spannable

            // putStrMultiAte gets the amounts and the giver ids as parallel arrays, plus
            // eventType; the link color depends on isDefaultSelector.
            dashang_list_text.text = AppUtil.putStrMultiAte(dashang_list_text, mContext, stringList.toTypedArray()
                    , userIdList.toTypedArray(), dashang_list_text.text, eventType,
                    if (mContext.isDefaultSelector()) R.color.gray_5b698c else R.color.white)
        }

        // Cleared on every redraw, so the like handler can tell whether this redraw built a like
        // adapter. One left from an earlier bean would be bound to that bean's old list.
        mAdapterDianzan = null
        // The shared section is hidden only when there are neither likes nor comments; otherwise
        // each part shows or hides on its own.
        if (info.praiseList.isEmpty() && info.commentList.isEmpty()) {
            dianzan_comment_layout.visibility = View.GONE
            dianzan_layout.visibility = View.GONE
            comment_layout.visibility = View.GONE
            recycler_view_comment.visibility = View.GONE
        } else {
            dianzan_comment_layout.visibility = View.VISIBLE
            if (info.praiseList.isEmpty()) {
                dianzan_layout.visibility = View.GONE
            } else {
                dianzan_layout.visibility = View.VISIBLE
                mAdapterDianzan = initDianzanListRecyclerAdapter(recycler_view_dianzan, info.praiseList)
            }
            if (info.commentList.isEmpty()) {
                comment_layout.visibility = View.GONE
                recycler_view_comment.visibility = View.GONE
            } else {
                comment_layout.visibility = View.VISIBLE
                recycler_view_comment.visibility = View.VISIBLE
                // Assigned only after the call returns, which is what lets
                // initCommentListRecyclerAdapter add its divider only on the first build.
                mAdapterComment = initCommentListRecyclerAdapter(recycler_view_comment, info.commentList, info)
            }
        }

        // A tap anywhere on the post closes the action layout.
        item_root_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return

                hideActionLayout(action_layout, info)
            }
        })

        // Matches the visibility to the bean's flag without animating, since a redraw may come
        // with a fresh bean.
        action_layout.visibility = if (info.isShowAction) View.VISIBLE else View.INVISIBLE
        more_img_pyq.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return

                // The more button toggles the action layout according to the bean's flag.
                if (info.isShowAction) {
                    hideActionLayout(action_layout, info)
                } else {
                    showActionLayout(action_layout, info)
                }
            }
        })

        //是否点赞 有值点赞了 无值没有点赞
        if (info.isPraise != 0) {
            zan.text = "取消"
        } else {
            zan.text = "赞"
        }
        zan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return

                // Optimistic update. The request result is ignored, and the flag, text and list
                // change at once below; the feeds toggle their copy the same way.
                requestLikeContent(info.id)
                postRefreshEvent(1, info.id)

                //是否点赞 有值点赞了 无值没有点赞
                if (info.isPraise != 0) {
                    // Any nonzero value counts as liked: nonzero becomes 0, and 0 becomes 1.
                    info.isPraise = 0
                } else {
                    info.isPraise = 1
                }

                if (info.isPraise != 0) {
                    zan.text = "取消"
                } else {
                    zan.text = "赞"
                }

                hideActionLayout(action_layout, info)

                // On like, a PersonInfoBean built from the stored id, name and avatar is put at
                // index 0. The sections are shown, and an adapter is built if this redraw had
                // none, because the list had been empty.
                if (info.isPraise != 0) {
                    val userInfo = PersonInfoBean()
                    userInfo.userId = getUserId(mContext)
                    userInfo.nickname = mContext.getName()
                    userInfo.headIcon = mContext.getUrl()
                    info.praiseList.add(0, userInfo)

                    dianzan_comment_layout.visibility = View.VISIBLE
                    dianzan_layout.visibility = View.VISIBLE
                    if (mAdapterDianzan == null) {
                        mAdapterDianzan = initDianzanListRecyclerAdapter(recycler_view_dianzan, info.praiseList)
                    } else {
                        mAdapterDianzan?.notifyDataSetChanged()
                    }

                } else {
                    // Unliking when the list is already empty returns early and leaves the
                    // sections as they are.
                    if (info.praiseList.isEmpty()) return

                    // Scans from the end and removes only the first match found; for example, ids
                    // [7, me, 9] become [7, 9].
                    for (i in info.praiseList.size - 1 downTo 0) {
                        val userInfo = info.praiseList[i]
                        if (userInfo.userId == getUserId(mContext)) {
                            info.praiseList.removeAt(i)
                            break
                        }
                    }

                    mAdapterDianzan?.notifyDataSetChanged()

                    // When the last like is removed, the like row hides, and the whole section
                    // hides too if there are no comments.
                    if (info.praiseList.isEmpty()) {
                        dianzan_layout.visibility = View.GONE
                        if (info.commentList.isEmpty()) {
                            dianzan_comment_layout.visibility = View.GONE
                        }
                    }
                }
            }
        })

        //购买
        goumai.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return

                hideActionLayout(action_layout, info)

                // The order screen gets the post id and the bean itself.
                OrderSureActivity.newInstance(mContext, info.id, info)
            }
        })

        //评论
        pinglun.setOnClickListener(CommentClickListener(this@PyqInfoActivity, info))

        //打赏
        shang.setOnClickListener(ShangClickListener(this@PyqInfoActivity, info))

        // The same rule as for the forwarded item: photo first, then url plus getOssVodThumb(),
        // else no photo list.
        val sequence = if (info.photo.isNullOrEmpty()) {
            if (info.url.isNullOrEmpty()) "" else info.url + getOssVodThumb()
        } else info.photo

        if (sequence.isNullOrEmpty()) {
            recycler_view_photo.visibility = View.GONE
        } else {
            // photoList is cached on the bean, as for the forwarded item. The grid gets img_w as
            // its width and 6 dp as a spacing argument.
            if (info.photoList == null) info.photoList = AppUtil.getPhotoRealList(sequence)
            recycler_view_photo.visibility = View.VISIBLE
            PhotoListRecyclerData().initMainPhotoRecyclerAdapter(mContext, recycler_view_photo, info.photoList, info, img_w, 0, AppUtil.dp2px(6f), 0)
        }

        // The title wins over the content; when both are empty, the text is empty.
        val content = if (info.title.isNullOrEmpty()) {
            if (info.content.isNullOrEmpty()) {
                ""
            } else {
                info.content
            }
        } else info.title

        // The width must be given to content_text before setCloseText lays out the text. The text
        // is selectable and not limited in lines.
        content_text.initWidth(content_width)
        content_text.maxLines = Int.MAX_VALUE
        content_text.setTextIsSelectable(true)
        content_text.setCloseText(content)

        //@的人信息
        if (info.atInfo.isNotEmpty()) {
            // Each mentioned user becomes an "@nickname" string paired with their id, for example
            // "@Amy" with 12. putStrMultiAte then works on content_text's current text in
            // main_color.
            val stringList = ArrayList<String>()
            val userIdList = ArrayList<Int>()
            info.atInfo.forEach {
                stringList.add("@" + it.userInfo.nickname)
                userIdList.add(it.userInfo.userId)
            }
            content_text.text = AppUtil.putStrMultiAte(content_text, mContext, stringList.toTypedArray()
                    , userIdList.toTypedArray(), content_text.text, eventType, R.color.main_color)
        }

        // Checked after the mentions are applied, so the final text decides visibility.
        content_text.visibility = if (content_text.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        val offset = AppUtil.dp2px(16f)
        val longClickListener = LongClickListener(this@PyqInfoActivity, offset)
        // Long-pressing the text copies it.
        content_text.setOnLongClickListener(longClickListener)
    }

    private fun requestLikeContent(objectId: Int) {
        // The 0 argument is passed as given. The UI was already updated, so a failure reloads the
        // post to show the server's state.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().likeContent(objectId, 0), mContext, this
                , object : HttpObserver<ResultBean>(mContext) {
            override fun error(errorInfo: String) {
                mContext.showToastCenterText(errorInfo)
                requestData()
            }

            override fun next(t: BaseResponse<ResultBean>) {
            }
        })
    }

    /**
     * 请求添加评论
     */
    private class RequestAddCommentObserver(private val mActivity: PyqInfoActivity, private val objectId: Int, mContext: BaseActivity) : HttpObserver<DataInfoBean>(mContext) {
        override fun next(t: BaseResponse<DataInfoBean>) {
            BaseRequestUtil.nextInfoCommon(mActivity.mContext, mActivity, null, 1)

            // Clears the saved draft, hands the new comment to the feeds, then reloads the whole
            // post so the new comment comes from the server.
            mActivity.content = ""
            t.data?.let { mActivity.postRefreshEvent(8, objectId, it) }
            mActivity.requestData()
        }

        override fun error(errorInfo: String) {
            BaseRequestUtil.errorInfoCommon(mActivity.mContext, mActivity, errorInfo, null, 1)
        }
    }

    /**
     * Used by both comment dialogs. objectId and replyId come back through the
     * PinglunDialogFragment callback; dealLongClick builds its dialog with the comment's id where
     * CommentClickListener passes 0.
     */
    fun requestAddComment(objectId: Int, replyId: Int, content: String) {
        this.mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().addComment(objectId, replyId, content), mContext, this
                , RequestAddCommentObserver(this, objectId, mContext)
        )
    }

    /**
     * money is the string entered in the reward dialog and is passed on unchanged. Success only
     * shows a toast; the reward list on screen is not reloaded here.
     */
    fun requestDashang(objectId: Int, money: String) {
        this.mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().dashang(money, objectId), mContext, this
                , object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@PyqInfoActivity, null, 1)
                mContext.showToastCenterText(t.getMsg())
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PyqInfoActivity, errorInfo, null, 1)
            }

        })
    }

    /**
     * The most recent comment adapter. Its null check decides whether the divider decoration still
     * has to be added.
     */
    var mAdapterComment: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * 初始化评论适配器
     */
    fun initCommentListRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>, outInfo: DataInfoBean): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is off, so the list moves with the page instead of scrolling on its
        // own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val head_img_size = StringUtil.dp2px(6f)
        val mAdapter: BaseRecyclerAdapter<DataInfoBean> = CommentListAdapter(this, list, head_img_size, outInfo, R.layout.pyq_item_comment_list, list)

        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        val dimen = R.dimen.dp_05
        // The divider is added only while no comment adapter exists. initViewData calls this
        // method on every redraw that has comments, and adding the decoration each time would
        // stack dividers on the same RecyclerView.
        if (mAdapterComment == null) recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(dimen).setLeftPadding(0f).setRightPadding(0f)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_ed)
                .build())

        // Setting changeDuration to 0 removes the item-change animation, so refreshed rows are
        // redrawn without a crossfade.
        recyclerView.itemAnimator.changeDuration = 0

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * 长按控件
     */
    private class LongClickListener(private val mActivity: PyqInfoActivity, private val offset: Int) : View.OnLongClickListener {
        /**
         * Copies content_text's current text, mentions included, as a plain clip labelled
         * "content". Returning true consumes the long press.
         */
        override fun onLongClick(v: View): Boolean {
            //复制内容到剪贴板
            val clipboard = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.primaryClip = ClipData.newPlainText("content", mActivity.content_text.text)
            mActivity.mContext.showToastCenterText("已复制")

            return true
        }
    }

    /**
     * 评论的点击事件
     */
    private class CommentClickListener(private val mActivity: PyqInfoActivity, private val info: DataInfoBean) : View.OnClickListener {
        /**
         * Closes the action layout, then opens the comment dialog preloaded with the saved draft.
         */
        override fun onClick(v: View) {
            if (AppUtil.isFastClick()) return

            mActivity.hideActionLayout(mActivity.action_layout, info)

            val fragment = PinglunDialogFragment.newInstance(0, info.id, 0, mActivity.content, "评论", false)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                // This callback saves the typed draft, so reopening the dialog restores it; a
                // successful add clears it.
                override fun onConfirmClick(content: String) {
                    mActivity.content = content
                }

                override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                    mActivity.requestAddComment(objectId, replyId, content)
                }

            })
            fragment.show(mActivity.supportFragmentManager, PinglunDialogFragment::class.java.getName())
        }
    }

    /**
     * 打赏的点击事件
     */
    private class ShangClickListener(private val mActivity: PyqInfoActivity, private val info: DataInfoBean) : View.OnClickListener {
        /**
         * Closes the action layout and opens the reward dialog; the entered string goes to
         * requestDashang with the post id.
         */
        override fun onClick(v: View) {
            if (AppUtil.isFastClick()) return

            mActivity.hideActionLayout(mActivity.action_layout, info)

            val fragment = AppShangDialogFragment.newInstance()
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    mActivity.requestDashang(info.id, content)
                }

            })
            fragment.show(mActivity.supportFragmentManager, AppShangDialogFragment::class.java.getName())
        }

    }

    private class CareClickListener(private val mActivity: PyqInfoActivity, private val info: DataInfoBean) : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppUtil.isFastClick()) return

            //发起关注请求
            mActivity.mContext.showDialogLoading(true)
            // The local flag only flips after success.
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().careUser(info.userInfo.userId), mActivity.mContext, mActivity
                    , RequestCareInfoObserver(mActivity, info, mActivity.mContext)
            )
        }
    }

    /**
     * 请求关注、取消关注
     */
    private class RequestCareInfoObserver(private val mActivity: PyqInfoActivity, private val info: DataInfoBean, mContext: BaseActivity) : HttpObserver<ResultBean>(mContext) {

        /**
         * isCare flips only after the server succeeds. Because the button is shown only when
         * isCare is 0, a tap here turns 0 into 1 and hides the button.
         */
        override fun next(t: BaseResponse<ResultBean>) {
            BaseRequestUtil.nextInfoCommon(mActivity.mContext, mActivity, null, 1)

            if (info.userInfo.isCare == 0) {
                info.userInfo.isCare = 1
            } else {
                info.userInfo.isCare = 0
            }

            mActivity.care_img.visibility = if (info.userInfo.isCare == 0 && getUserId(mActivity.mContext) != info.userInfo.userId) View.VISIBLE else View.GONE

            // The feeds update the follow button on every post by this user.
            EventBusUtil.post(PyqListFragment.RefreshCareEvent().apply {
                userId = info.userInfo.userId
                isCare = info.userInfo.isCare
            })
        }

        override fun error(errorInfo: String) {
            BaseRequestUtil.errorInfoCommon(mActivity.mContext, mActivity, errorInfo, null, 1)
        }

    }

    /**
     * The comment draft shared by the comment dialog and the reply dialog; it is cleared after a
     * comment is added successfully.
     */
    var content = ""

    /**
     * info is a comment and outInfo is the post it belongs to. For someone else's comment, it
     * opens a reply dialog titled with their nickname and carrying the comment's id; for the
     * viewer's own comment, it asks to delete it.
     */
    fun dealLongClick(info: DataInfoBean, outInfo: DataInfoBean) {

        if (info.userInfo.userId != getUserId(mContext)) {

            val fragment = PinglunDialogFragment.newInstance(0, outInfo.id, info.id, content, "回复${info.userInfo.nickname}：", true)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    this@PyqInfoActivity.content = content
                }

                override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                    this@PyqInfoActivity.requestAddComment(objectId, replyId, content)
                }

            })
            fragment.show(getSupportFragmentManager(), PinglunDialogFragment::class.java.getName())
        } else {
            deleteTip(info, true)
        }
    }

    /**
     * The like-avatar adapter built during the current redraw, or null when none was built.
     */
    private var mAdapterDianzan: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * 初始化点赞适配器
     */
    private fun initDianzanListRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // A horizontal row of like avatars. No decoration is added, so building it again on each
        // redraw stacks nothing.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val head_img_size = StringUtil.dp2px(6f)
        val mAdapter: BaseRecyclerAdapter<PersonInfoBean> = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.pyq_item_dianzan_list, list) {
            override fun initView(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
                // Reads from the list that was passed in, which is info.praiseList itself, so the
                // like handler's in-place add or remove followed by notifyDataSetChanged shows at
                // once.
                val info = list[position]
                holder.itemView.findViewById<ImageView>(R.id.head_img_dianzan)?.setImageURLRound(info.headIcon, head_img_size)
                holder.itemView.setOnClickListener {
                    if (!AppUtil.isFastClick()) {
                        UserInfoActivity.newInstance(mContext, info.userId)
                    }
                }
            }
        }

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        recyclerView.itemAnimator.changeDuration = 0

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = mAdapter

        return mAdapter
    }
}
