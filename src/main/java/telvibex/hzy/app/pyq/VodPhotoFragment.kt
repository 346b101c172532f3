/*
 * Shows posts as full-screen horizontal pages, one VodPhotoMainAdapter row per post, and plays the
 * MyVodPlayer on the selected page; visibility, lifecycle and taps pause and resume it. Rows come
 * from one of two paths. Either a paged photoList request (requestData, then initViewData, which
 * also posts each page as an AddVodEvent), or, when opened from an activity, a sticky VodEvent
 * list or a single dataInfo lookup (requestDetailData). Like, follow and collect flip the bean and
 * its view first, then call the server and flip back on error. Rows reach the fragment through
 * AdapterRefreshEvent, tagged with the adapter's hash or with eventType. A double tap, counted in
 * mHits, shows a floating heart and likes the post, while a Timer briefly blocks single-tap
 * pausing and horizontal paging.
 */
package telvibex.hzy.app.pyq

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.OrientationHelper
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.MyRecyclerView
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.CustomMedia.JZMediaManager
import hzy.app.vodlibrary.CustomMedia.Jzvd
import hzy.app.vodlibrary.CustomMedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.pyq_fragment_vod_photo.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.util.isNoLoginToLogin

class VodPhotoFragment : BaseFragment() {
    /**
     * Built by initMainRecyclerAdapter over mList in initView; its hashCode string is the tag that
     * AdapterRefreshEvent handling and postDeleteEvent compare against.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * The player last started by playVideo, kept so releaseAnim can stop its loading animation;
     * releaseAnim sets it back to null.
     */
    private var myVodPlayer: MyVodPlayer? = null
    /**
     * onResume skips resumeVideo on the first pass, since first playback comes from onInitComplete
     * or from the posted playVideo in requestDetailData and requestVodDetail.
     */
    private var isFirstResume = true
    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    /**
     * Filled by the sticky VodEvent; requestDetailData copies it into mList, which is the list the
     * adapter actually shows.
     */
    private val mListInfo = ArrayList<DataInfoBean>()
    /**
     * Single post from the VodEvent, shown alone when mListInfo is empty.
     */
    private var infoBean: DataInfoBean? = null
    /**
     * When not 0, requestDetailData loads this post from the server, either to refresh infoBean's
     * row or as the only source.
     */
    private var vodId: Int = 0
    private var entryType = 0
    private var isFromActivity = false
    /**
     * Index that requestDetailData scrolls to and selects after copying mListInfo into mList.
     */
    private var positionInfo = 0
    /**
     * When true, GestureListener.onDown does not feed touches to continuousClick, so a double tap
     * neither shows a heart nor likes the post.
     */
    internal var isLocalVod = false
    private var isSelectVod = false
    /**
     * Second tag the AdapterRefreshEvent handler accepts besides the adapter hash; it is also
     * copied into every AddVodEvent and can become the delete event's tag.
     */
    private var eventType = ""
    private var categoryId: Int = 0
    private var userId = 0
    /**
     * continuousClick returns at once while this is false.
     */
    private var isAllowDouble = false
    private var viewAnimatorRotation: ViewAnimator? = null
    private var viewAnimMusic1: ValueAnimator? = null
    private var viewAnimMusic2: ValueAnimator? = null
    private var viewAnimMusic3: ValueAnimator? = null
    private var musicNoteLayout: MusicalNoteLayout? = null
    /**
     * Length of mHits, so it is the number of touch-downs that must fall inside DURATION.
     */
    private val COUNTS = 2//点击次数
    /**
     * 500 ms: the window for the taps counted in mHits, and the delay before multiClickTimer
     * allows single taps and paging again.
     */
    private val DURATION = (0.5 * 1000).toLong()//规定有效时间
    /**
     * Touch-down times from SystemClock.uptimeMillis, oldest first; all start at 0.
     */
    private var mHits = LongArray(COUNTS)//记录每次点击屏幕的时间，动态赋值

    override fun getEmptyLayout(): View? {
        return mView?.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Sticky, so a VodEvent posted before this fragment registered is still delivered; each
     * delivery replaces mListInfo rather than appending to it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VodPhotoFragmentActivity.VodEvent) {
        infoBean = event.info
        mListInfo.clear()
        mListInfo.addAll(event.listInfo)
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event on the default bus, of all types, so a subscriber registering
        // later gets none of them.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * True after a tap paused the video; resumeVideo then leaves it paused. playVideo and a tap
     * that resumes set it back to false.
     */
    private var isClicked = false

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
            return
        }
        // Jumps to the first page and refreshes. The drag rate is dropped to 1 only for
        // autoRefresh and then put back to 2.5 for manual pulls.
        if (mView!!.srl.isEnableRefresh) {
            mView!!.recycler_view.scrollToPosition(0)
            mView!!.srl.setHeaderMaxDragRate(1f)
            mView!!.srl.autoRefresh(0)
            mView!!.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the base class has set up its views, visibility changes are ignored; onCreateView
        // handles the case where the page starts visible.
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            // The root is built lazily, on the first time the page becomes visible.
            if (!isInitRoot) {
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root here only when already visible; otherwise setUserVisibleHint builds it
        // later.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    private fun requestDetailData() {
        // The sources are tried in order: the VodEvent list, then infoBean, then vodId alone. For
        // example, 10 posts with positionInfo 4 fill mList with all 10, scroll to index 4 and
        // select it. playVideo is posted because it finds the row with getChildAt, which only
        // works after the next layout pass.
        if (mListInfo.isNotEmpty()) {
            showEmptyContentView()
            mList.clear()
            mList.addAll(mListInfo)
            mAdapter.notifyDataSetChanged()
            mView!!.recycler_view.scrollToPosition(positionInfo)
            mCurrentPostion = positionInfo
            mView!!.recycler_view.post {
                playVideo(mView!!.recycler_view)
            }
        } else if (infoBean != null) {
            showEmptyContentView()
            mList.clear()
            mList.add(infoBean!!)
            mAdapter.notifyDataSetChanged()
            // infoBean is shown at once; the lookup by id then replaces it with isRefreshViewNum
            // true, so the row updates without playback being restarted.
            if (vodId != 0) {
                requestVodDetail(vodId, true)
            }
        } else if (vodId != 0) {
            requestVodDetail(vodId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pyq_fragment_vod_photo
    }

    override fun initView(mView: View) {
        emptyLayout()?.setWhiteBg(false)
        emptyLayout()?.setDefaultColor(R.color.black)
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isFromActivity, false)
        // A pull reloads from the same source initData used: the detail sources when opened from
        // an activity, otherwise page 1 of the list.
        mView.srl.setOnRefreshListener {
            if (isFromActivity) {
                requestDetailData()
            } else {
                requestData(true)
            }
        }
    }

    override fun initData() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            setPageNum(1)
        }
        // The same list the opening screen showed: entryType 0 same city, 1 discover, 2 the posts
        // of userId; categoryId, when given, keeps those post types.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().photoList(entryType, getPageNum(), null,
                if (userId != 0) userId else null, null, if (categoryId != 0) categoryId else null),
                mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            // nextInfoCommon ends the refresh state on srl before the page is merged into mList.
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@VodPhotoFragment, mView.srl)
                t.data?.let { initViewData(it) }
            }

            // Errors go to the shared handler together with srl, so the refresh or load-more state
            // is ended there too.
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@VodPhotoFragment, errorInfo, mView.srl)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot) {
            return
        }
        if (!isUserVisible) {
            return
        }
        if (event.getEventType() == mAdapter.hashCode().toString()) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        // Only events tagged with this adapter's hash or with eventType are handled; any other
        // screen's events are ignored.
        if (event.getEventType() == mAdapter.hashCode().toString() || event.getEventType() == eventType) {
            when (event.getOperateType()) {
                // Like toggle from a row: flips the bean and its text view, then asks the server.
                1 -> {
                    requestLikeContent(event, event.getDataInfoBean(), event.getTextView())
                }
                // Follow toggle from a row: flips the bean and its button, then asks the server.
                2 -> {
                    requestCareUser(event, event.getDataInfoBean(), event.getImageView())
                }
                // Sets the comment count from result.no on the first post with the operated id;
                // later duplicates of that id are left as they are.
                3 -> {
                    for (index in 0 until mList.size) {
                        val dataInfoBean = mList[index]
                        if (dataInfoBean.getId() == event.getOperateId()) {
                            val result = event.getResultBean()
                            dataInfoBean.setCommentNum(result.no)
                            // The row is redrawn only when AppManager.isForeground reports the
                            // host activity's class as not in the foreground.
                            if (!AppManager.isForeground(mContext, mContext.javaClass.name)) {
                                mAdapter.notifyItemChanged(index)
                            }
                            break
                        }
                    }
                }
                // Removes the post by object identity. The full rebind 500 ms later refreshes the
                // rows after it once the removal animation has run.
                4 -> {
                    val pos = mList.indexOf(event.getDataInfoBean())
                    mList.remove(event.getDataInfoBean())
                    mAdapter.notifyItemRemoved(pos)
                    LogUtil.show("===notifyItemRemoved===thread:${Thread.currentThread().name}", "delete")
                    ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            mAdapter.notifyDataSetChanged()
                        }

                    })
                    mContext.showToastCenterText("删除成功")
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                    // When opened from an activity and the last post is gone, the whole screen
                    // closes rather than showing the empty view.
                    if (isFromActivity && mList.isEmpty()) {
                        mContext.finish()
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * 点击监听  两次操作 开启定时  不在有效事件关闭
     */
    private fun continuousClick(event: MotionEvent?, root_view: RelativeLayout, info: DataInfoBean, dianzan_text_part: TextView) {
        // Double-tap like. For example, touch-downs at 1000 and 1300 ms leave mHits as [1000,
        // 1300], and 1000 >= 1300 - 500 fires. Touch-downs at 1000 and 1600 do not fire, since
        // 1000 < 1100. mHits is not cleared after a hit, so every further touch-down within 500 ms
        // of the previous one fires again.
        if (!isAllowDouble) {
            return
        }
        // mHits会一直更新数组之中的所有记录
        //拷贝数组，当前数组索引1至当前数组末尾拷贝到新数组（mHits）的0位开始的位置 即从第2个起身后的都往前挪一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //为数组最后一位赋值
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()//记录一个时间
        //durations内连续点击Counts次
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")
            LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")
            // Stops here unless isNoLoginToLogin() returns true, so neither the heart nor the like
            // happens.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            val iv = ImageView(mContext)
            val layoutParams = RelativeLayout.LayoutParams(300, 300)
            // A 300x300 heart: left = x - 150 centres it on the touch, and top = y - 300 puts its
            // bottom edge at the touch. A tap at (500, 800) gives margins 350 and 500. A null
            // event throws here.
            layoutParams.leftMargin = (event?.x!! - 150).toInt()
            layoutParams.topMargin = (event.y - 300).toInt()
            iv.setImageDrawable(resources.getDrawable(R.drawable.xihuan_2))
            iv.layoutParams = layoutParams
            iv.alpha = 0.5f
            root_view.addView(iv)
            // Timeline: from 0 to 100 ms the heart shrinks from 2x to 0.9x and fades in to half
            // alpha, with a random tilt from num. From 150 to 200 ms it settles to 1x. From 400 ms
            // it rises 600 px over 800 ms, grows to 3x over 700 ms and fades out over 300 ms.
            ViewAnimator
                .animate(iv)
                .scaleX(2.0f, 0.9f)
                .duration(100)
                .startDelay(0)
                .interpolator(LinearInterpolator())
                .andAnimate(iv)
                .scaleY(2.0f, 0.9f)
                .duration(100)
                .startDelay(0)
                .interpolator(LinearInterpolator())
                .andAnimate(iv)
                .rotation(num[Random().nextInt(num.size)])
                .duration(0)
                .startDelay(0)
                .interpolator(LinearInterpolator())


                .andAnimate(iv)
                .alpha(0f, 0.5f)
                .duration(100)
                .startDelay(0)
                .interpolator(LinearInterpolator())//透明度

                .andAnimate(iv)
                .scaleX(0.9f, 1.0f)
                .duration(50)
                .startDelay(100 + 50)
                .interpolator(LinearInterpolator())
                .andAnimate(iv)
                .scaleY(0.9f, 1.0f)
                .duration(50)
                .startDelay(100 + 50)
                .interpolator(LinearInterpolator())//缩放

                .andAnimate(iv)
                .translationY(0f, -600f)
                .duration(800)
                .startDelay(400)
                .interpolator(LinearInterpolator())
                .andAnimate(iv)
                .alpha(0.5f, 0f)
                .duration(300)
                .startDelay(400)
                .interpolator(LinearInterpolator())
                .andAnimate(iv)
                .scaleX(1.0f, 3.0f)
                .duration(700)
                .startDelay(400)
                .interpolator(LinearInterpolator())
                .andAnimate(iv)
                .scaleY(1.0f, 3.0f)
                .duration(700)
                .startDelay(400)
                .interpolator(LinearInterpolator())
                .onStart(object : AnimationListener.Start {
                    override fun onStart() {
                        // Horizontal paging stays off for the whole animation, so a swipe cannot
                        // move the page out from under the heart.
                        viewPagerLayoutManager.setIsCanScrollHor(false)
                    }
                })
                .onStop(AnimationListener.Stop {

                    viewPagerLayoutManager.setIsCanScrollHor(true)
                    // The heart view is added per double tap and is taken off only here, when its
                    // animation stops.
                    root_view.removeViewInLayout(iv)
                })
                .start()
            // 双击点赞，仅在未点赞时处理
            if (info.getIsPraise() == 0) {
                requestLikeDouble(info.getId(), dianzan_text_part, info)
            }
        }
    }

    private fun requestLikeDouble(objectId: Int, textView: TextView, info: DataInfoBean) {
        // Sets the liked state directly instead of toggling, so a double tap never unlikes.
        // dealLike with isDoubleLike true then changes nothing. If the request fails,
        // resetLikeText toggles it back to 0.
        info.setIsPraise(1)
        textView.isSelected = true
        dealLike(info, textView, true)
        requestLikeContent(info, textView)
    }

    /**
     * 判断是否为双击事件
     */
    private fun multiClickTimer() {
        // A cancelled Timer cannot be scheduled again, so each double tap replaces it. This also
        // drops the pending task from an earlier double tap, so the 500 ms wait restarts.
        timer.cancel()
        timer = Timer()
        val timerTask = object : TimerTask() {
            // TimerTask runs on the timer's own thread, so the flag and the layout manager are
            // changed through the main-looper handler.
            override fun run() {
                TimerHandler.post {
                    isInvokeSingleClick = true
                    viewPagerLayoutManager.setIsCanScrollHor(true)
                }
            }
        }
        //设置执行的任务  和到达时间的时间差
        timer.schedule(timerTask, DURATION)
    }

    /**
     * One main-thread Handler shared by every instance of this fragment, used to get back from the
     * Timer thread.
     */
    object TimerHandler : Handler(Looper.getMainLooper())

    /**
     * 处理 加载出来的的数据
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        /**
         * The server's page number decides whether to replace or append, while the local counter
         * moves on to the next page to request. For example, a reply for page 1 clears mList and
         * leaves getPageNum() at 2.
         */
        val firstPage = data.getPageNum() <= 1
        setPageNum(getPageNum() + 1)

        setLastPage(data.isIsLastPage())

        /**
         * Load-more is turned off once the server reports the last page.
         */
        mView!!.srl.setEnableLoadmore(!isLastPage())

        if (firstPage) {
            mList.clear()
        }
        val lastPos = mList.size

        /**
         * Other screens receive each page as an AddVodEvent. Its pageNum is the already-advanced
         * next page, and it is posted before mList is changed.
         */
        val addEvent = AddVodEvent()
        addEvent.pageNum = getPageNum()
        addEvent.eventType = eventType
        addEvent.isLastPage = isLastPage()
        addEvent.addVodList.addAll(data.list)
        EventBus.getDefault().post(addEvent)
        mList.addAll(data.list)

        if (firstPage) {
            mAdapter.notifyDataSetChanged()
        } else {
            // Appends animate only the new range: with 10 rows and a page of 10, items 10 to 19
            // are inserted.
            mAdapter.notifyItemRangeInserted(lastPos, data.list.size)
        }

        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * Page payload broadcast by initViewData; pageNum is the next page to request, not the page
     * these posts came from.
     */
    class AddVodEvent() {
        val addVodList = ArrayList<DataInfoBean>()
        var pageNum = 1
        var eventType = ""
        var isLastPage = true
    }

    /** 获取视频资源 */
    private fun requestVodDetail(vodId: Int, isRefreshViewNum: Boolean = false) {
        // The reply replaces the whole list with this one post. With isRefreshViewNum true, the
        // existing page keeps playing, and a failed request leaves the shown content in place
        // instead of showing the empty view.
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().dataInfo(vodId)
                , mContext, this
                , object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        // A reply without data changes nothing, and the loading or current view
                        // stays as it was.
                        val info = t.data ?: return
                        showEmptyContentView()
                        mList.clear()
                        mList.add(info)
                        mAdapter.notifyDataSetChanged()
                        // 已展示详情时只刷新数据，不重新开始播放
                        if (!isRefreshViewNum) {
                            // The list now holds a single row, so the selection goes back to 0
                            // before playback starts after layout.
                            mCurrentPostion = 0
                            mView!!.recycler_view.post {
                                playVideo(mView!!.recycler_view)
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        if (!isRefreshViewNum) {
                            showEmptyNoDataView()
                        }
                    }
                })
    }

    /**
     * 关注
     */
    private fun requestCareUser(event: AdapterRefreshEvent, info: DataInfoBean?, view: ImageView?) {
        // Events without a bean or button are dropped; otherwise the button flips first and the
        // server call follows.
        if (info == null || view == null) {
            return
        }
        dealCare(info, view)
        requestCareUser(info, view)
    }

    private fun dealCare(info: DataInfoBean, view: ImageView) {
        // Any non-zero isCare counts as following, so it becomes 0; 0 becomes 1. The button's
        // selected state mirrors the result.
        if (info.getUserInfo().isCare != 0) {
            info.getUserInfo().setIsCare(0)
            view.isSelected = false
        } else {
            info.getUserInfo().setIsCare(1)
            view.isSelected = true
        }
    }

    /**
     * Undoes a failed follow by toggling once more, which restores the earlier state only if
     * nothing changed it in between.
     */
    private fun resetCareImg(info: DataInfoBean?, view: ImageView?) {
        if (info == null || view == null) {
            return
        }
        dealCare(info, view)
    }

    /**
     * Tilt angles in degrees; continuousClick picks one at random for each heart.
     */
    private val num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)
    /**
     * Toggles the like on the bean and the view, then sends the request; the other overload
     * reverts the toggle if the request fails.
     */
    private fun requestLikeContent(event: AdapterRefreshEvent, info: DataInfoBean?, view: TextView?, objectType: Int = 0) {
        if (info == null || view == null) {
            return
        }
        dealLike(info, view)
        requestLikeContent(info, view)
    }

    private fun dealLike(info: DataInfoBean, view: TextView, isDoubleLike: Boolean = false) {
        // With isDoubleLike true, nothing is changed, because requestLikeDouble has already forced
        // the liked state.
        if (!isDoubleLike) {
            if (info.getIsPraise() != 0) {
                info.setIsPraise(0)
                view.isSelected = false
            } else {
                info.setIsPraise(1)
                view.isSelected = true
            }
        }
    }

    /**
     * Toggles the like back after a failed request; this depends on the state not having been
     * changed again while the request was pending.
     */
    private fun resetLikeText(info: DataInfoBean?, view: TextView?) {
        if (info == null || view == null) {
            return
        }
        dealLike(info, view)
    }

    /**
     * 收藏
     */
    internal fun requestCollect(info: DataInfoBean, objectType: Int = 1) {
        // Flips only the bean's collect flag, with no view passed here. The server's message is
        // shown on success, and the flag is flipped back on error.
        dealCollect(info)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().collectContent(info.getId(), objectType), mContext, this,
                object : HttpObserver<ResultBean>(mContext) {
                    override fun next(t: BaseResponse<ResultBean>) {
                        mContext.showToastCenterText(t.msg)
                    }

                    override fun error(errorInfo: String) {
                        mContext.showToastCenterText(errorInfo)
                        resetCollect(info)
                    }
                })
    }

    private fun dealCollect(info: DataInfoBean) {
        // Any non-zero isCollect counts as collected and becomes 0; 0 becomes 1.
        if (info.getIsCollect() != 0) {
            info.setIsCollect(0)
        } else {
            info.setIsCollect(1)
        }
    }

    private fun resetCollect(info: DataInfoBean?) {
        if (info == null) {
            return
        }
        dealCollect(info)
    }

    private fun releaseAnim() {
        // Cancels the animators and then drops them, so nothing started for the previous page
        // keeps running on the next one.
        viewAnimatorRotation?.cancel()
        viewAnimMusic1?.cancel()
        viewAnimMusic2?.cancel()
        viewAnimMusic3?.cancel()
        musicNoteLayout?.cancel()
        myVodPlayer?.stopLoadingAnim()
        viewAnimatorRotation = null
        viewAnimMusic1 = null
        viewAnimMusic2 = null
        viewAnimMusic3 = null
        myVodPlayer = null
        musicNoteLayout = null
    }


    /**
     * 点赞内容
     *
     * @param info 内容
     */
    private fun requestLikeContent(info: DataInfoBean, view: TextView) {
        // Success needs no handling because the bean and the view already hold the new state; on
        // error, the message is shown and the toggle is undone.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().likeContent(info.getId(), 0), mContext, this,
                object : HttpObserver<ResultBean>(mContext) {
                    override fun next(t: BaseResponse<ResultBean>) {
                    }

                    override fun error(errorInfo: String) {
                        mContext.showToastCenterText(errorInfo)
                        resetLikeText(info, view)
                    }

                })
    }

    /**
     * 添加评论
     */
    internal fun requestAddComment(objectId: Int, replyId: Int, content: String) {
        // On success, the draft in content is cleared and the matching post's count goes up by
        // one: "7" becomes "8", and a count that is not a number becomes "1". Only the first post
        // with that id is updated.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().addComment(objectId, replyId, content), mContext, this,
                object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@VodPhotoFragment, null, 1)
                        this@VodPhotoFragment.content = ""
                        for (index in 0 until mList.size) {
                            val info = mList[index]
                            if (info.getId() == objectId) {
                                info.setCommentNum(((info.getCommentNum().toIntOrNull() ?: 0) + 1).toString())
                                mAdapter.notifyItemChanged(index)
                                break
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@VodPhotoFragment, errorInfo, null, 1)
                    }
                })
    }

    /**
     * 初始化动态列表
     */
    private fun initMainRecyclerAdapter(context: BaseActivity, recyclerView: HeaderRecyclerView, dataList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Keeps the screen awake while this list is attached; onDestroy turns it off again.
        recyclerView.keepScreenOn = true
        // The rows tag their events with this adapter's hash; eventInfo matches on that hash.
        val mAdapter = VodPhotoMainAdapter(this, dataList, context, R.layout.pyq_item_vod_photo, dataList)
        // Hands the adapter a reference to itself.
        mAdapter.mAdapter = mAdapter
        viewPagerLayoutManager = ViewPagerLayoutManager(context, OrientationHelper.HORIZONTAL)
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            // Fires once the first page is laid out, so it starts playback for the initial
            // selection.
            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
                playVideo(recyclerView)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:$position 下一页:$isNext")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:$position  是否是滑动到底部:$isBottom")
                // Playback restarts only when the page actually changes; re-selecting the current
                // page leaves the player alone.
                if (position != mCurrentPostion) {
                    LogUtil.show("选中位置:$position  是否是滑动到底部:$isBottom=======" + "position发生了变化", "video")
                    mCurrentPostion = position
                    playVideo(recyclerView)
                }
                if (this@VodPhotoFragment.mList.isEmpty()) {
                    return
                }
                // More posts load once the selection is within the last three rows, or the list
                // has reached the bottom. With 20 rows, position 17 loads and position 16 returns.
                if (position < this@VodPhotoFragment.mList.size - 3 && !isBottom) {
                    return
                }
                if (!isLastPage()) {
                    // Marks the list as ended before the request, so later page changes cannot
                    // start a duplicate request; initViewData sets the real value from the reply.
                    setLastPage(true)
                    if (isFromActivity) {
                        requestVodList()
                    } else {
                        requestData(false)
                    }
                }
            }
        })

        // A zero change duration redraws notifyItemChanged rows in place, with no cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Inner pager for one row's photos. Whether there is more than one photo is passed to
     * setDisallowInterceptTouchEvent. Its layout manager is a local value, so the field used for
     * the outer pager is not touched.
     */
    internal fun initMainPhotoRecyclerAdapter(recyclerView: MyRecyclerView, dataList: ArrayList<String>): BaseRecyclerAdapter<String> {
        recyclerView.setDisallowInterceptTouchEvent(dataList.size > 1)
        val mAdapter = VodPhotoListAdapter(this, dataList, R.layout.common_item_photo_list, dataList)
        val  viewPagerLayoutManager = ViewPagerLayoutManager(mContext, OrientationHelper.HORIZONTAL)
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.isSetFlingNull = true
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
            }
        })
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Adapter index of the selected page. Code that needs the row view converts it to a child
     * index by subtracting the first visible position.
     */
    private var mCurrentPostion = 0

    private fun playVideo(recyclerView: HeaderRecyclerView) {
        // Every player is released first, so at most one video plays even when the page is not
        // visible and nothing new starts.
        releaseVideo()
        if (!isUserVisible) {
            return
        }
        isClicked = false
        val firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===", "visiblePos")
        // The child index is the selected adapter index minus the first visible one. With
        // selection 5 and first visible 5, it is child 0. Before layout, -1 is treated as 0.
        val position = if (firstVisiblePos != -1) firstVisiblePos else 0
        val pos = mCurrentPostion - position
        LogUtil.show("==firstVisiblePos:$position=====mCurrentPostion:$mCurrentPostion=position:$pos====", "visiblePos")
        val itemView = recyclerView.getChildAt(pos)
        // Only a player whose currentState is 0 is started; a missing row or any other state
        // starts nothing.
        if (itemView != null && itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 0) {
            myVodPlayer = itemView.findViewById(R.id.vod_player)
            myVodPlayer?.startVideo()
            myVodPlayer?.setLoadingGravity()
            startAnim(itemView)
        }
    }

    private fun startAnim(itemView: View) {
        // Only the music note animation is started; it is kept so releaseAnim can cancel it.
        musicNoteLayout = itemView.findViewById(R.id.music_note_layout)
        musicNoteLayout?.start()
        LogUtil.show("viewAnimatorRotation:" + viewAnimatorRotation + "\n" +
                "viewAnimMusic1:" + viewAnimMusic1 + "\n" +
                "viewAnimMusic2:" + viewAnimMusic2 + "\n" +
                "viewAnimMusic3:" + viewAnimMusic3, "viewAnim")
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        // The first resume is skipped because the initial data load starts playback itself.
        if (!isFirstResume) {
            resumeVideo()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    fun getCurrentVod(): DataInfoBean? {
        if (!isInitRoot) {
            return null
        }
        // Returns null for an empty list or a selection outside it.
        if (mCurrentPostion in 0..(mList.size - 1)) {
            return mList[mCurrentPostion]
        }
        return null
    }

    fun pauseVideo() {
        if (!isInitRoot) {
            return
        }
        // Finds the selected row the same way playVideo does; if the row is missing or not
        // playing, nothing happens.
        val firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===", "visiblePos")
        val position = if (firstVisiblePos != -1) firstVisiblePos else 0
        val pos = mCurrentPostion - position
        LogUtil.show("==firstVisiblePos:$position=====mCurrentPostion:$mCurrentPostion=position:$pos====", "visiblePos")
        val itemView = mView!!.recycler_view.getChildAt(pos)
        if (itemView != null) {
            LogUtil.show("===pauseVideo---start======" + itemView.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
            // 状态 3 为播放中
            if (itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 3) {
                // The player's event, the shared media pause and the player's pause state are
                // applied together in this order, so the view and JZMediaManager agree.
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)
                JZMediaManager.pause()
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
            }
            LogUtil.show("====pauseVideo----end=====" + itemView.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
        }
    }

    /**
     * Single-tap toggle. isClicked records a pause made by the user, so a later visibility or
     * lifecycle resume does not restart it. Any state other than 3 or 5 goes through playVideo.
     */
    private fun pauseOrResumeVideo() {
        if (!isInitRoot) {
            return
        }
        val firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===", "visiblePos")
        val position = if (firstVisiblePos != -1) firstVisiblePos else 0
        val pos = mCurrentPostion - position
        LogUtil.show("==firstVisiblePos:$position=====mCurrentPostion:$mCurrentPostion=position:$pos====", "visiblePos")
        val itemView = mView!!.recycler_view.getChildAt(pos)
        if (itemView != null) {
            LogUtil.show("====pauseOrResumeVideo---start=====" + itemView.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
            // 状态 3 为播放中，5 为暂停
            if (itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 3) {
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)
                JZMediaManager.pause()
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
                isClicked = true
            } else if (itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 5) {
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)
                JZMediaManager.start()
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
                isClicked = false
            } else {
                playVideo(mView!!.recycler_view)
            }
            LogUtil.show("===pauseOrResumeVideo--end======" + itemView.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
        }
    }

    fun resumeVideo() {
        if (!isInitRoot) {
            return
        }
        // A video the user paused by tapping stays paused when the page becomes visible or
        // resumes.
        if (isClicked) {
            return
        }
        if (!isUserVisible) {
            return
        }
        val firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===", "visiblePos")
        val position = if (firstVisiblePos != -1) firstVisiblePos else 0
        val pos = mCurrentPostion - position
        LogUtil.show("==firstVisiblePos:$position=====mCurrentPostion:$mCurrentPostion=position:$pos====", "visiblePos")
        val itemView = mView!!.recycler_view.getChildAt(pos)
        LogUtil.show("==resumeVideo--start=======" + itemView?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
        // 状态 5 为暂停
        if (itemView != null && itemView.findViewById<MyVodPlayer>(R.id.vod_player).currentState == 5) {
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)
            JZMediaManager.start()
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
        } else {
            // A missing row or any state other than 5 goes through playVideo, which releases and
            // starts only a player in state 0.
            playVideo(mView!!.recycler_view)
        }
        LogUtil.show("====resumeVideo---end=====" + itemView?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
    }

    private fun releaseVideo() {
        releaseAnim()
        // Stops every Jzvd player, not only the one on the current page.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isInitRoot) {
            // The root and its list exist only after initRootLayout, so the screen flag is reset
            // only in that case.
            mView!!.recycler_view.keepScreenOn = false
        }
        // Cancels any pending double-tap timer so it cannot touch the destroyed view later.
        timer.cancel()
        releaseVideo()
    }

    internal fun deleteTip(info: DataInfoBean) {
        val dialogFragment = AppTipDialogFragment.newInstance("确定删除数据吗？")
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // The post is deleted only after the dialog is confirmed; dismissing it does nothing.
            override fun onConfirmClick() {
                requestDeleteData(info)
            }
        })
        dialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 删除数据
     */
    private fun requestDeleteData(info: DataInfoBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteContent(info.getId().toString()), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        // The row is not removed here; postDeleteEvent does that through the
                        // AdapterRefreshEvent handler, which removes it from mList.
                        BaseRequestUtil.nextInfoCommon(mContext, this@VodPhotoFragment, null, 1)
                        postDeleteEvent(info)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@VodPhotoFragment, errorInfo, null, 1)
                    }
                })
    }

    /** Once the server has deleted it, the post leaves the lists that show it. */
    private fun postDeleteEvent(info: DataInfoBean) {
        val adapterRefreshEvent = AdapterRefreshEvent()
        // Opened from an activity with a non-empty eventType, the tag is eventType; otherwise it
        // is the adapter hash. This fragment's handler accepts either tag.
        if (isFromActivity) {
            if (eventType.isEmpty()) {
                adapterRefreshEvent.setEventType(mAdapter.hashCode().toString())
            } else {
                adapterRefreshEvent.setEventType(eventType)
            }
        } else {
            adapterRefreshEvent.setEventType(mAdapter.hashCode().toString())
        }
        adapterRefreshEvent.setDataInfoBean(info)
        adapterRefreshEvent.setOperateType(4)
        EventBus.getDefault().post(adapterRefreshEvent)
    }

    /**
     * 关注 / 取消关注 the author. The server answers the new state; a failure puts back a button
     * that was flipped beforehand (the follow event flips it before asking, the share sheet does not).
     */
    internal fun requestCareUser(info: DataInfoBean, view: ImageView? = null) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().careUser(info.getUserInfo().userId), mContext, this,
                object : HttpObserver<ResultBean>(mContext) {
                    override fun next(t: BaseResponse<ResultBean>) {
                        mContext.showToastCenterText(t.msg)
                        val result = t.data ?: return
                        // The server's result, not a local toggle, becomes the new follow state.
                        info.getUserInfo().setIsCare(result.result)
                        // From the share sheet there is no button in hand: the shown row's is used.
                        val button = view ?: mView.recycler_view.layoutManager?.findViewByPosition(mList.indexOf(info))
                                ?.findViewById<ImageView>(R.id.guanzhu_img_person)
                        // The button may not be found when the row is not laid out; the bean is
                        // updated anyway.
                        button?.isSelected = result.result != 0
                    }

                    override fun error(errorInfo: String) {
                        mContext.showToastCenterText(errorInfo)
                        // Does nothing when no button was passed, so a share-sheet request leaves
                        // the bean unchanged on error.
                        resetCareImg(info, view)
                    }
                })
    }

    internal fun downloadVod(context: Context, url: String?) {
        LogUtil.show("==url==视频======" + url, "视频下载")
        // A null or empty URL is ignored without any message.
        if (url == null || url.isEmpty()) {
            return
        }
        val packageName = context.packageName
        // Saves to the root of external storage, with the name made from the package name, an
        // underscore, the current millis and ".mp4", so each download gets a new file.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val florderStr = Environment.getExternalStorageDirectory().absolutePath
            // The waiting toast is posted to the UI thread because downloadVod may be called from
            // another thread.
            mContext.runOnUiThread {
                mContext.showToast("等待下载中...")
            }

            val folderDir = florderStr
            val fileName = packageName + "_" + System.currentTimeMillis() + ".mp4"
            val path = folderDir + File.separator + fileName
            FileDownloader.getImpl().create(url).setPath(path).setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun completed(task: BaseDownloadTask?) {
                    // 通知系统相册扫描新文件
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
                    mContext.showToastCenterText("下载完成")
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    mContext.showToastCenterText("下载出错")
                }

                override fun warn(task: BaseDownloadTask?) {
                }
            }).start()
        } else {
            LogUtil.show("没有SD卡")
            mContext.showToastCenterText("下载出错\n没有存储位置")
        }
    }

    /**
     * Holds the fragment and the row layout only through weak references, so the row's detector
     * does not keep them reachable; if either is gone, the gesture is ignored.
     */
    internal class GestureListener(root_view: RelativeLayout, fragment: VodPhotoFragment, val info: DataInfoBean, val dianzan_text_part: TextView) : GestureDetector.SimpleOnGestureListener() {
        val weakReference = WeakReference<VodPhotoFragment>(fragment)
        val weakReferenceLayout = WeakReference<RelativeLayout>(root_view)
        override fun onDown(e: MotionEvent?): Boolean {
            val fra = weakReferenceLayout.get()
            val fragment = weakReference.get()
            if (fra != null && fragment != null && !fragment.isLocalVod) {
                // Every touch-down is counted, so the double-tap like comes from mHits timing
                // rather than from onDoubleTap.
                fragment.continuousClick(e, fra, info, dianzan_text_part)
            }
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        override fun onShowPress(e: MotionEvent?) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            val fragment = weakReference.get()
            // While a double-tap timer is pending, single taps do not pause or resume.
            if (fragment != null && fragment.isInvokeSingleClick) {
                fragment.pauseOrResumeVideo()
            }
            return super.onSingleTapConfirmed(e)
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            val fragment = weakReference.get()
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null) {
                // A double tap blocks paging and single taps until multiClickTimer's task allows
                // them again 500 ms later.
                fragment.viewPagerLayoutManager.setIsCanScrollHor(false)
                fragment.isInvokeSingleClick = false
                fragment.multiClickTimer()
            }
            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }
    }

    companion object {
        /**
         * Every argument goes into the bundle under the key onCreate reads back, so the two must
         * stay in step. Without explicit values, the list starts at page 1 marked as the last
         * page.
         */
        fun newInstance(entryType: Int, isFromActivity: Boolean = false, positionInfo: Int = 0
                        , pageNum: Int = 1, isLastPage: Boolean = true, eventType: String = "", categoryId: Int = 0, userId: Int = 0, vodId: Int = 0
                        , isLocalVod: Boolean = false, isSelectVod: Boolean = false): VodPhotoFragment {
            val newFragment = VodPhotoFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromActivity", isFromActivity)
            bundle.putInt("entryType", entryType)
            bundle.putInt("positionInfo", positionInfo)
            bundle.putInt("pageNum", pageNum)
            bundle.putBoolean("isLastPage", isLastPage)
            bundle.putBoolean("isLocalVod", isLocalVod)
            bundle.putBoolean("isSelectVod", isSelectVod)
            bundle.putString("eventType", eventType)
            bundle.putInt("categoryId", categoryId)
            bundle.putInt("userId", userId)
            bundle.putInt("vodId", vodId)
            newFragment.arguments = bundle
            return newFragment
        }
    }

    /**
     * The rows the adapter shows; initMainRecyclerAdapter hands the adapter this same list.
     */
    internal val mList = ArrayList<DataInfoBean>()
    /**
     * Replaced on each double tap by multiClickTimer and cancelled in onDestroy.
     */
    private var timer = Timer()                             //定时器
    internal var isInvokeSingleClick = true                 //单击事件标识 true时可响应单击事件
    /**
     * Comment draft; requestAddComment clears it after a successful post.
     */
    internal var content = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, every field keeps its default, which means list mode with entryType
        // 0.
        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
            isFromActivity = bundle.getBoolean("isFromActivity")
            positionInfo = bundle.getInt("positionInfo")
            setPageNum(bundle.getInt("pageNum"))
            setLastPage(bundle.getBoolean("isLastPage"))
            isLocalVod = bundle.getBoolean("isLocalVod")
            isSelectVod = bundle.getBoolean("isSelectVod")
            eventType = bundle.getString("eventType")
            categoryId = bundle.getInt("categoryId")
            userId = bundle.getInt("userId")
            vodId = bundle.getInt("vodId")
        }
    }

    /** The next page of the list handed over by the opening screen (pageNum came with it). */
    private fun requestVodList() {
        requestData(false)
    }
    private var lastRawX = 0f
}
