/*
 * Shows a vertical, page-at-a-time feed of short videos in a RecyclerView and plays only the video
 * on the current page. Rows come from a paged server feed, from a list or single video handed over
 * by an opening activity through a sticky VodEvent, or from a detail request by vodId. Page
 * changes from the ViewPagerLayoutManager update mCurrentPostion and call playVideo, which
 * releases every player before starting the current row's; visibility and lifecycle callbacks go
 * through pauseVideo and resumeVideo. A per-row GestureListener toggles playback on a single tap,
 * and on rapid repeated taps it plays a heart animation and sends a like. Like, follow,
 * comment-count and delete changes arrive as AdapterRefreshEvents tagged with the adapter's hash
 * or with eventType; they are applied to the DataInfoBean before the request and undone if it
 * fails, while each appended page is rebroadcast as an AddVodEvent.
 */
package telvibex.hzy.app.video

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.liulishuo.filedownloader.FileDownloader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.BaseResponse
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.TextViewApp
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
import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.video_fragment_video_play.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

import telvibex.hzy.app.R
import telvibex.hzy.app.common.AppTipDialogFragment
import telvibex.hzy.app.util.isNoLoginToLogin

/**
 * 短视频首页fragment
 */
class VideoPlayFragment : BaseFragment() {

    /**
     * Drives the double-tap cooldown. multiClickTimer swaps in a new Timer on each double tap
     * because a cancelled java.util.Timer cannot schedule again, and onDestroy cancels it.
     */
    private var timer = Timer()

    //是否是点击暂停
    private var isClicked = false
    /**
     * Adapter position of the current page. playVideo, pauseVideo and resumeVideo turn it into a
     * child index of the RecyclerView by subtracting the first visible position.
     */
    private var mCurrentPostion = 0
    /**
     * The player that playVideo started; releaseAnim stops its loading animation and drops the
     * reference.
     */
    private var myVodPlayer: MyVodPlayer? = null
    private var viewAnimatorRotation: ViewAnimator? = null
    private var viewAnimMusic1: ValueAnimator? = null
    private var viewAnimMusic2: ValueAnimator? = null
    private var viewAnimMusic3: ValueAnimator? = null
    /**
     * Note animation of the playing row, started in startAnim and cancelled in releaseAnim.
     */
    private var musicNoteLayout: MusicalNoteLayout? = null
    /**
     * Built in initMainRecyclerAdapter during initView; the play, pause and gesture paths lock and
     * unlock vertical paging through it.
     */
    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    /**
     * Its hashCode string is the tag that eventInfo(AdapterRefreshEvent) and postDeleteEvent match
     * on, so it must stay the same instance for the fragment's life.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Rows handed over by VodEvent; requestDetailData copies them into mList, which is the list
     * the adapter shows.
     */
    private val mListInfo = ArrayList<DataInfoBean>() //固定列表
    /**
     * Second tag accepted by the AdapterRefreshEvent handler besides the adapter hash, and stamped
     * on each AddVodEvent so receivers can tell which feed it belongs to.
     */
    private var eventType = "" //事件类型
    /** 完成连续的次数 */
    val COUNTS = 2// 点击次数
    /** 完成连续单击的时间 */
    val DURATION = (500).toLong() // 完成所有点击的时间间隔(毫秒)
    /** 最近几次点击的时间 */
    var mHits = LongArray(COUNTS)

    //双击后的一段时间内不响应单击
    internal var isInvokeSingleClick = true

    /**
     * Posts to the main looper. The cooldown TimerTask runs on the Timer's own thread and uses it
     * to touch the flag and the layout manager on the UI thread.
     */
    object TimerHandler : Handler(Looper.getMainLooper())

    //入口类型
    private var entryType = 0

    /**
     * Reads back the keys written by newInstance, so the two key sets must match; a missing int or
     * boolean key yields 0 or false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            entryType = arguments.getInt("entryType")
            isFromActivity = arguments.getBoolean("isFromActivity")
            positionInfo = arguments.getInt("positionInfo")
            pageNum = arguments.getInt("pageNum")
            isLastPage = arguments.getBoolean("isLastPage")
            isLocalVod = arguments.getBoolean("isLocalVod")
            isSelectVod = arguments.getBoolean("isSelectVod")
            eventType = arguments.getString("eventType")
            categoryId = arguments.getInt("categoryId")
            userId = arguments.getInt("userId")
            vodId = arguments.getInt("vodId")
        }
    }

    /**
     * Single video from VodEvent; requestDetailData uses it only when no list was handed over.
     */
    private var infoBean: DataInfoBean? = null

    /**
     * Because this is a sticky subscription, a VodEvent posted before this subscriber registers is
     * still delivered once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoPlayFragmentActivity.VodEvent) {
        infoBean = event.info
        mListInfo.clear()
        mListInfo.addAll(event.listInfo)
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, not only VodEvent, so a fragment created
        // later does not receive the same handover again.
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) return
        // Only feeds with pull-to-refresh enabled react. The drag rate is set to 1 for this
        // programmatic refresh and then set back to 2.5 for manual pulls.
        if (mView!!.srl.isEnableRefresh) {
            mView!!.recycler_view.scrollToPosition(0)
            mView!!.srl.setHeaderMaxDragRate(1f)
            mView!!.srl.autoRefresh(0)
            mView!!.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * 视图可见或不可见时调用
     * setUserVisibleHint(true)：可见   setUserVisibleHint(false)：不可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints that arrive before the view exists are ignored; onCreateView covers the page that
        // is already visible at creation.
        if (!isInitView) return
        if (isVisibleToUser) {
            // The root layout is built lazily, the first time the page becomes visible.
            if (!isInitRoot) {
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }


    /**
     * 初始化内容布局view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // setUserVisibleHint returns early before the view is ready, so a page that is visible at
        // creation is initialised here instead.
        if (isUserVisible) {//第一个默认显示，需要再次初始化一下
            initRootLayout()
        }
        return mView
    }

    internal var isLocalVod = false
    //是否选择视频
    private var isSelectVod = false

    /**
     * 空布局的容器
     */
    override fun getEmptyLayout(): View {
        // The loading, empty and error views are drawn inside root_layout.
        return mView!!.root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play
    }

    override fun initView(mView: View) {
        // A black empty background keeps the loading state consistent with the video pages.
        emptyLayout()?.setWhiteBg(false)
        emptyLayout()?.setDefaultColor(R.color.black)
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view as RecyclerView, !isFromActivity, false)
        // A refresh replays the handed-over data when the fragment was opened from an activity;
        // otherwise it requests page 1 of the feed.
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (isFromActivity) {
                    requestDetailData()
                } else {
                    requestData(true)
                }
            }

        })
    }

    /**
     * initData and retry share a path: the loading view first, then the same data source that a
     * refresh uses.
     */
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

    /**
     * 是否来自activity
     */
    private var isFromActivity = false
    //跳转位置
    private var positionInfo = 0

    /**
     * Uses three sources in order: the handed-over list (jumping to positionInfo), the single
     * infoBean, or a server fetch by vodId. When none of them is present and vodId is 0, nothing
     * is requested or shown.
     */
    private fun requestDetailData() {
        if (mListInfo.isNotEmpty()) {
            showEmptyContentView()
            mList.clear()
            mList.addAll(mListInfo)
            mAdapter.notifyDataSetChanged()
            mView!!.recycler_view.scrollToPosition(positionInfo)
            // The row is set as current before its page is selected, so that onPageSelected for
            // the same position does not start it a second time.
            mCurrentPostion = positionInfo
            // Posted so the scroll has laid out the target row before playVideo looks up its child
            // view.
            mView!!.recycler_view.post {
                playVideo(mView!!.recycler_view)
            }
        } else {
            infoBean?.let {
                showEmptyContentView()
                mList.clear()
                mList.add(it)
                mAdapter.notifyDataSetChanged()
            } ?: let {
                if (vodId != 0) {
                    requestVodDetail(vodId)
                }
            }
        }
    }

    /**
     * With b true the page counter is reset to 1; the server then reports page 1, and initViewData
     * clears the list before adding the rows.
     */
    private fun requestData(b: Boolean) {
        if (b) {
            pageNum = 1
        }
        // The feed of entryType (0 same city, 1 discover, 2 the posts of userId): its videos, or
        // the post types categoryId names when one was given.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().photoList(entryType, pageNum, null,
                if (userId != 0) userId else null, null, if (categoryId != 0) categoryId else 2),
                mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@VideoPlayFragment, mView.srl)
                // A response without data leaves the list as it is.
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@VideoPlayFragment, errorInfo, mView.srl)
            }
        })
    }

    //分类id
    private var categoryId = 0

    //用户id
    private var userId = 0

    //视频id
    private var vodId = 0

    //视频集合
    internal val mList = ArrayList<DataInfoBean>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot) return
        if (!isUserVisible) return
        if (event.eventType == mAdapter.hashCode().toString()) {
        }
    }

    /**
     * Handles events tagged with this adapter's hash or with eventType. operateType 1 toggles a
     * like, 2 toggles a follow, 3 sets a comment count, and 4 removes a deleted video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (event.eventType == mAdapter.hashCode().toString() || event.eventType == eventType) {
            when (event.operateType) {
                1 -> {
                    requestLikeContent(event, event.dataInfoBean, event.textView)
                }
                2 -> {
                    requestCareUser(event, event.dataInfoBean, event.imageView)
                }
                3 -> {
                    // Looks up the row by id, stores the new count from resultBean.no, and stops
                    // at the first match.
                    val size = mList.size
                    for (i in 0 until size) {
                        val info = mList[i]
                        if (info.id == event.operateId) {
                            val result = event.resultBean
                            info.commentNum = result.no
                            // When the host is not in the foreground, the row is simply rebound.
                            // Otherwise only the visible row's text view is patched, without a
                            // rebind.
                            if (!AppManager.isForeground(mContext, mContext::class.java.name)) {
                                mAdapter.notifyItemChanged(i)
                                return
                            }
                            val firstVisPos = (mView!!.recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            // Child index = adapter index - first visible; for example row 5 with
                            // first visible 4 gives child 1. A row that is off screen yields null,
                            // and only its model changes.
                            val view = mView!!.recycler_view.getChildAt(i - firstVisPos)
                            view?.let {
                                val likeText = view.findViewById<TextViewApp>(R.id.pinglun_text_part)
                                likeText.text = info.commentNum
                            }
                            break
                        }
                    }
                }
                4 -> {
                    // The index is taken before removal so the notification points at the slot the
                    // row used to fill.
                    val deletePos = mList.indexOf(event.dataInfoBean)
                    mList.remove(event.dataInfoBean)
                    mAdapter.notifyItemRemoved(deletePos)
                    LogUtil.show("===notifyItemRemoved===thread:" + Thread.currentThread().name, "delete")
                    // A full rebind 500 ms later refreshes rows whose positions shifted after the
                    // removal animation.
                    ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            mAdapter.notifyDataSetChanged()
                        }
                    })
                    mContext.showToastCenterText("删除成功")
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                    // Opened from an activity with no videos left, the host screen is closed.
                    if (isFromActivity) {
                        if (mList.isEmpty()) {
                            mContext.finish()
                        }
                    }
                }
            }
        }
    }

    //动画旋转角度
    val num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)

    /**
     * 连续快速点击屏幕,产生动画,并且点赞
     */
    private fun continuousClick(event: MotionEvent?, root_view: RelativeLayout,
                                info: DataInfoBean, dianzan_text_part: TextView) {
        // Sliding window of tap times: shift left, newest at the end. With COUNTS 2, mHits[0] is
        // the previous tap. A tap at 1000 then one at 1300 fires because 1000 >= 1300 - 500, and
        // each further tap within 500 ms of the last one fires again.
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续COUNTS次点击
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")
            LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")
            // Without a login, isNoLoginToLogin decides, and a false result stops before any
            // animation or like.
            if (!mContext.isNoLoginToLogin()) return
            val iv = ImageView(mContext)
            // A 300x300 heart, centred horizontally on the tap, with its bottom edge at the tap: a
            // tap at (500, 800) gives margins 350 and 500.
            val params = RelativeLayout.LayoutParams(300, 300)
            val x = event?.x!! - 150
            val y = event.y - 300
            params.leftMargin = x.toInt()
            params.topMargin = y.toInt()
            iv.setImageDrawable(resources.getDrawable(R.drawable.xihuan_2))
            iv.layoutParams = params
            iv.alpha = 0.5f
            root_view.addView(iv)
            // Timeline: from 0 to 100 ms it shrinks from 2x to 0.9x and fades in with a random
            // tilt; from 150 to 200 ms it settles at 1x; from 400 ms it rises 600 px over 800 ms,
            // grows to 3x over 700 ms and fades out over 300 ms. Vertical paging is off while it
            // runs, and the heart is removed when it stops.
            ViewAnimator.animate(iv).scaleX(2f, 0.9f).duration(100).startDelay(0)
                    .interpolator(LinearInterpolator()).andAnimate(iv).scaleY(2f, 0.9f).duration(100).startDelay(0)
                    .interpolator(LinearInterpolator()).andAnimate(iv).rotation(num[Random().nextInt(num.size)]).duration(0).startDelay(0)
                    .interpolator(LinearInterpolator()).andAnimate(iv).alpha(0.0f, 0.5f).duration(100).startDelay(0).interpolator(LinearInterpolator())

                    .andAnimate(iv).scaleX(0.9f, 1.0f).duration(50).startDelay(150)
                    .interpolator(LinearInterpolator()).andAnimate(iv).scaleY(0.9f, 1.0f).duration(50).startDelay(150)
                    .interpolator(LinearInterpolator())

                    .andAnimate(iv).translationY(0f, -600f).duration(800).startDelay(400)
                    .interpolator(LinearInterpolator()).andAnimate(iv).alpha(0.5f, 0.0f).duration(300).startDelay(400).interpolator(LinearInterpolator())

                    .andAnimate(iv).scaleX(1f, 3f).duration(700).startDelay(400)
                    .interpolator(LinearInterpolator()).andAnimate(iv).scaleY(1f, 3f).duration(700).startDelay(400)
                    .interpolator(LinearInterpolator())
                    .onStart(object : AnimationListener.Start {
                        override fun onStart() {
                            viewPagerLayoutManager.setIsCanScrollVertical(false)
                        }
                    })
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            viewPagerLayoutManager.setIsCanScrollVertical(true)
                            root_view.removeViewInLayout(iv)
                        }
                    }).start()
            // Only an unliked video gets a request, so rapid taps keep animating but never unlike.
            if (info.isPraise == 0) {
                requestLikeDouble(info.id, dianzan_text_part, info)
            }
        }
    }

    /**
     * 双击点赞
     */
    private fun requestLikeDouble(objectId: Int, textView: TextView, info: DataInfoBean) {
        // The like is shown before the request. dealLike with isDoubleLike skips the toggle and
        // only raises the count, because isPraise was already set here.
        info.isPraise = 1
        textView.isSelected = true
        dealLike(info, textView, true)
        // If the request fails, requestLike calls resetLikeText, which toggles isPraise back to 0
        // and lowers the count again.
        requestLike(BaseRequestUtil.getHttpApi().likeContentDouble(objectId, 0), info, textView)
    }

    /**
     * 双击后启动定时器,到时恢复单击和滑动
     */
    private fun multiClickTimer() {
        // Cancelling the old timer means only the latest double tap's 500 ms countdown restores
        // single taps and scrolling.
        timer.cancel()
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                TimerHandler.post {
                    isInvokeSingleClick = true
                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                }
            }
        }
        // After DURATION, single taps pause or resume playback again and vertical paging is
        // unlocked.
        timer.schedule(timerTask, DURATION)
    }

    /**
     * 处理分页数据并通知其他页面追加的视频
     */
    private fun initViewData(pageInfoBean: BasePageInfoBean<DataInfoBean>) {
        // Whether this is the first page comes from the server's pageNum. The local pageNum then
        // becomes the next page to request.
        val isFirstPage = pageInfoBean.pageNum <= 1
        pageNum++
        isLastPage = pageInfoBean.isIsLastPage
        // Load-more is switched off once the server reports the last page.
        mView!!.srl.setEnableLoadmore(!isLastPage)
        if (isFirstPage) {
            mList.clear()
        }
        val lastSize = mList.size
        // Broadcasts the appended page, the next page number and the last-page flag, tagged with
        // eventType, so other subscribers can append the same rows.
        val addVodEvent = AddVodEvent()
        addVodEvent.pageNum = pageNum
        addVodEvent.eventType = eventType
        addVodEvent.isLastPage = isLastPage
        addVodEvent.addVodList.addAll(pageInfoBean.list)
        EventBus.getDefault().post(addVodEvent)
        mList.addAll(pageInfoBean.list)
        if (isFirstPage) {
            mAdapter.notifyDataSetChanged()
        } else {
            // Later pages are inserted at the end: with 10 rows and 10 new ones, this is
            // notifyItemRangeInserted(10, 10).
            mAdapter.notifyItemRangeInserted(lastSize, pageInfoBean.list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * Payload of the page broadcast posted from initViewData.
     */
    class AddVodEvent {
        //添加视频集合
        val addVodList = ArrayList<DataInfoBean>()
        //当前已经加载到第几页
        var pageNum: Int = 1
        /**
         * Starts true, and initViewData overwrites it with the server's flag.
         */
        var isLastPage: Boolean = true
        //请求类型
        var eventType = ""
    }

    /**
     * 请求视频详情
     */
    private fun requestVodDetail(vodId: Int) {
        // On success the list is replaced by this one video. Missing data leaves the screen
        // unchanged, and an error shows the no-data view.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().dataInfo(vodId), mContext, this,
                object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        val data = t.data ?: return
                        showEmptyContentView()
                        mList.clear()
                        mList.add(data)
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun error(errorInfo: String) {
                        showEmptyNoDataView()
                    }
                })
    }

    /** The next page of the list handed over by the opening screen (pageNum came with it). */
    private fun requestVodList() {
        requestData(false)
    }


    /**
     * 点击关注,刷新页面
     * 来自点击item关注处
     */
    private fun requestCareUser(event: AdapterRefreshEvent, info: DataInfoBean?, view: ImageView?) {
        // Follow from a row: the button and isCare are flipped first, and then the server is
        // asked. Nothing happens unless both the bean and the button are present.
        info?.let {
            view?.let {
                dealCare(info, view)
                requestCareUser(info, view)
            }
        }
    }

    /**
     * Any non-zero isCare counts as followed; it toggles to 0 or 1 and keeps the button's selected
     * state in step.
     */
    private fun dealCare(info: DataInfoBean, view: ImageView) {
        if (info.userInfo.isCare != 0) {
            info.userInfo.isCare = 0//取消关注
            view.isSelected = false
        } else {
            info.userInfo.isCare = 1//关注
            view.isSelected = true
        }
    }

    /**
     * Rolls back by toggling again, which restores the state from before the optimistic flip.
     */
    private fun resetCareImg(info: DataInfoBean?, view: ImageView?) {
        info?.let {
            view?.let {
                dealCare(info, view)
            }
        }
    }

    /**
     * 点击点赞,刷新页面
     * 来自点击item点赞处
     */
    private fun requestLikeContent(event: AdapterRefreshEvent, info: DataInfoBean?, view: TextView?,
                                   objectType: Int = 0) {
        // The like is shown before the request; objectType defaults to 0.
        info?.let {
            view?.let {
                dealLike(info, view)
                requestLike(BaseRequestUtil.getHttpApi().likeContent(info.id, objectType), info, view)
            }
        }
    }

    /** Sends a like already shown on the row; a failure shows why and puts the row back. */
    private fun requestLike(api: Observable<BaseResponse<ResultBean>>, info: DataInfoBean, view: TextView) {
        // The success body is empty because the row already shows the result; only a failure
        // changes anything.
        BaseRequestUtil.requestApiEntity(api, mContext, this, object : HttpObserver<ResultBean>(mContext) {
            override fun next(t: BaseResponse<ResultBean>) {
            }

            override fun error(errorInfo: String) {
                mContext.showToastCenterText(errorInfo)
                resetLikeText(info, view)
            }
        })
    }

    /**
     * Toggles isPraise unless isDoubleLike is set, then moves praiseNum by one in the direction of
     * the new state: "12" liked becomes "13". A non-numeric count throws and is caught, which
     * leaves the number unchanged while the selected state has already changed.
     */
    private fun dealLike(info: DataInfoBean, view: TextView, isDoubleLike: Boolean = false) {
        if (!isDoubleLike) {
            if (info.isPraise != 0) {
                info.isPraise = 0
                view.isSelected = false
            } else {
                info.isPraise = 1
                view.isSelected = true
            }
        }
        //点赞成功就刷新相应item界面
        try {
            var num = info.praiseNum.toInt()
            if (info.isPraise != 0) num++ else num--
            info.praiseNum = num.toString()
            view.text = num.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Undoes an optimistic like by toggling again; it does nothing if either argument is null.
     */
    private fun resetLikeText(info: DataInfoBean?, view: TextView?) {
        info?.let {
            view?.let {
                dealLike(info, view)
            }
        }
    }

    /**
     * 点击收藏,刷新页面
     * 来自点击底部收藏处
     */
    internal fun requestCollect(info: DataInfoBean, objectType: Int = 1) {
        // Collect state is flipped before the request; success shows the server's message, and
        // failure toggles it back. Only the bean changes here, not any view.
        dealCollect(info)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().collectContent(info.id, objectType), mContext, this,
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

    /**
     * Any non-zero isCollect becomes 0; 0 becomes 1.
     */
    private fun dealCollect(info: DataInfoBean) {
        if (info.isCollect != 0) {//取消收藏
            info.isCollect = 0
        } else {//收藏
            info.isCollect = 1
        }
    }

    private fun resetCollect(info: DataInfoBean?) {
        info ?: return
        dealCollect(info)
    }

    /**
     * 初始化RecyclerView
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>)
            : BaseRecyclerAdapter<DataInfoBean> {
        // Keeps the screen on while the feed is shown; onDestroy turns it off.
        recyclerView.keepScreenOn = true //保持屏幕常亮
        // The rows tag their like and follow events with this adapter's hash; eventInfo matches on it.
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>?>()
        val adapter = MainVideoAdapter(this, list, adapterRef, baseActivity, R.layout.video_item_video_play, list)
        adapterRef.element = adapter
        viewPagerLayoutManager = ViewPagerLayoutManager(baseActivity, OrientationHelper.VERTICAL)
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            // Plays the first page once the layout manager has laid out its rows.
            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
                playVideo(recyclerView)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:$position 下一页:$isNext")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:$position  是否是滑动到底部:$isBottom")
                // Restarts playback only when the page actually changed, so a repeated selection
                // does not restart the same video.
                if (position != mCurrentPostion) {
                    LogUtil.show("选中位置:$position  是否是滑动到底部:$isBottom" + "=======position发生了变化", "video")
                    mCurrentPostion = position
                    playVideo(recyclerView)
                }
                // Prefetches when within 3 rows of the end or at the bottom: with 10 rows,
                // position 7 triggers it. isLastPage is set to true first so that further
                // selections do not send duplicate requests before initViewData stores the
                // server's flag.
                if (mList.isNotEmpty() && (position >= mList.size - 3 || isBottom) && !isLastPage) {
                    isLastPage = true
                    if (isFromActivity) {
                        requestVodList()
                    } else {
                        requestData(false)
                    }
                }
            }
        })
        // With no change animation, rows rebound after notifyItemChanged do not flicker.
        recyclerView.itemAnimator.changeDuration = 0  //删除,复用.去除动画
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * 播放当前视频
     */
    private fun playVideo(recyclerView: HeaderRecyclerView) {
        // Releases every player and animation first, so at most one video plays, and an invisible
        // page ends up stopped rather than playing.
        releaseVideo()
        if (!isUserVisible) return
        isClicked = false
        val firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===", "visiblePos")
        // NO_POSITION, when no row is laid out, is treated as 0 so the subtraction below stays
        // usable.
        val visiblePos = if (firstVisiblePos == RecyclerView.NO_POSITION) 0 else firstVisiblePos
        // Child index = current adapter position - first visible; for example 6 - 6 gives child 0.
        // A missing child ends the call.
        val position = mCurrentPostion - visiblePos
        LogUtil.show("==firstVisiblePos:$visiblePos=====mCurrentPostion:$mCurrentPostion=position:$position====", "visiblePos")
        val view = recyclerView.getChildAt(position) ?: return
        val player = view.findViewById<MyVodPlayer>(R.id.vod_player)
        // Only a player in the normal state is started, along with its note animation; a player in
        // any other state is left as it is.
        if (player.currentState == Jzvd.CURRENT_STATE_NORMAL) {
            myVodPlayer = view.findViewById(R.id.vod_player)
            myVodPlayer?.startVideo()
            myVodPlayer?.setLoadingGravity()
            startAnim(view)
        }
    }

    /**
     * 音符动画
     */
    private fun startAnim(itemView: View) {
        // Only the note layout is started; the four animator fields are only logged here.
        musicNoteLayout = itemView.findViewById(R.id.music_note_layout)
        musicNoteLayout?.start()

        LogUtil.show("viewAnimatorRotation:$viewAnimatorRotation" +
                "\nviewAnimMusic1:$viewAnimMusic1" +
                "\nviewAnimMusic2:$viewAnimMusic2" +
                "\nviewAnimMusic3:$viewAnimMusic3", "viewAnim")
    }

    /**
     * Cancels animations and drops references to the previous row's views so the next playVideo
     * starts from a clean state.
     */
    private fun releaseAnim() {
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

    //是否是第一次调用onResume，跳过第一次调用
    private var isFirstResume = true

    /**
     * The first onResume is skipped because visibility and initial layout already start playback;
     * later ones resume the paused video.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
        if (!isFirstResume) {
            resumeVideo()
        }
        isFirstResume = false
    }

    /**
     * Pauses without setting isClicked, so a later resumeVideo continues the video.
     */
    override fun onPause() {
        super.onPause()
        pauseVideo()
    }


    /**
     * Returns null before initialisation or when the position is out of range; an empty list gives
     * the empty range 0..-1.
     */
    fun getCurrentVod(): DataInfoBean? {
        if (!isInitRoot) return null
        return if (mCurrentPostion in 0..(mList.size - 1))
            mList[mCurrentPostion] else null
    }

    /**
     * 暂停视频
     */
    fun pauseVideo() {
        // Acts only on a playing player: pauses the shared media manager, then updates the
        // player's UI state. Other states are left as they are.
        if (!isInitRoot) return
        val firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===", "visiblePos")
        val visiblePos = if (firstVisiblePos == RecyclerView.NO_POSITION) 0 else firstVisiblePos
        val position = mCurrentPostion - visiblePos
        LogUtil.show("==firstVisiblePos:$visiblePos=====mCurrentPostion:$mCurrentPostion=position:$position====", "visiblePos")
        val view = mView!!.recycler_view.getChildAt(position) ?: return
        LogUtil.show("===pauseVideo---start======" + view.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
        if (view.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.CURRENT_STATE_PLAYING) {
            //3: 点击暂停
            view.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)
            JZMediaManager.pause()
            view.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
        }
        LogUtil.show("====pauseVideo----end=====" + view.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
    }

    /**
     * 暂停或重启视频
     */
    private fun pauseOrResumeVideo() {
        // Handler for a single tap: playing becomes paused and isClicked is set so lifecycle
        // resumes do not restart it; paused resumes in place; any other state starts the current
        // row again through playVideo.
        if (!isInitRoot) return
        val firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===", "visiblePos")
        val visiblePos = if (firstVisiblePos == RecyclerView.NO_POSITION) 0 else firstVisiblePos
        val position = mCurrentPostion - visiblePos
        LogUtil.show("==firstVisiblePos:$visiblePos=====mCurrentPostion:$mCurrentPostion=position:$position====", "visiblePos")
        val view = mView!!.recycler_view.getChildAt(position) ?: return
        LogUtil.show("====pauseOrResumeVideo---start=====" + view.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
        if (view.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.CURRENT_STATE_PLAYING) {
            //3: 点击暂停
            view.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(3)
            JZMediaManager.pause()
            view.findViewById<MyVodPlayer>(R.id.vod_player).onStatePause()
            isClicked = true
        } else if (view.findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.CURRENT_STATE_PAUSE) {
            //4: 点击继续播放
            view.findViewById<MyVodPlayer>(R.id.vod_player).onEvent(4)
            JZMediaManager.start()
            view.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
            isClicked = false
        } else {
            playVideo(mView!!.recycler_view)
        }
        LogUtil.show("===pauseOrResumeVideo--end======" + view.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
    }

    /**
     * 恢复视频播放
     */
    fun resumeVideo() {
        // Does nothing before initialisation, after a user pause, or while hidden. A paused player
        // resumes in place; a missing row or any other state goes through playVideo, which
        // releases all players first.
        if (!isInitRoot) return
        if (isClicked) return
        if (!isUserVisible) return
        val firstVisiblePos: Int = viewPagerLayoutManager.findFirstVisibleItemPosition()
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPostion:$mCurrentPostion===", "visiblePos")
        val visiblePos = if (firstVisiblePos == RecyclerView.NO_POSITION) 0 else firstVisiblePos
        val position = mCurrentPostion - visiblePos
        LogUtil.show("==firstVisiblePos:$visiblePos=====mCurrentPostion:$mCurrentPostion=position:$position====", "visiblePos")
        val view = mView!!.recycler_view.getChildAt(position)
        LogUtil.show("==resumeVideo--start=======" + view?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
        if (view != null && view.findViewById<MyVodPlayer>(R.id.vod_player)
                        .currentState == Jzvd.CURRENT_STATE_PAUSE) {
            //4: 点击继续播放
            view.findViewById<MyVodPlayer>(R.id.vod_player)
                    .onEvent(4)
            JZMediaManager.start()
            view.findViewById<MyVodPlayer>(R.id.vod_player).onStatePlaying()
        } else {
            playVideo(mView!!.recycler_view)
        }
        LogUtil.show("====resumeVideo---end=====" + view?.findViewById<MyVodPlayer>(R.id.vod_player)?.currentState + "===", "vod_player")
    }

    /**
     * Stops the animations, then releases every player, not only this fragment's.
     */
    private fun releaseVideo() {
        releaseAnim()
        Jzvd.releaseAllVideos()
    }

    /**
     * The screen-on flag is cleared only if the root layout was built; the timer and players are
     * released in every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isInitRoot) {
            mView!!.recycler_view.keepScreenOn = false  //取消屏幕常亮
        }
        timer.cancel()
        releaseVideo()
    }

    /**
     * Asks for confirmation first; only the confirm button sends the delete request.
     */
    internal fun deleteTip(info: DataInfoBean) {
        val appTipDialogFragment = AppTipDialogFragment.newInstance("确定删除数据吗？")
        appTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info)
            }

        }
        appTipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: DataInfoBean) {
        // A blocking loading dialog is shown while the delete request runs.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteContent(info.id.toString()), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@VideoPlayFragment, null, 1)
                        // The row is removed only after the server succeeds, through the same
                        // event path that other lists use.
                        postDeleteEvent(info)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@VideoPlayFragment, errorInfo, null, 1)
                    }
                })
    }

    /** Once the server has deleted it, the video leaves the lists that show it. */
    private fun postDeleteEvent(info: DataInfoBean) {
        // From an activity with an eventType, the event carries that tag so every subscriber using
        // the same eventType removes the row; otherwise the adapter hash limits it to this
        // fragment. In both cases the handler here also matches, so this list drops the row too.
        val adapterRefreshEvent = AdapterRefreshEvent()
        if (isFromActivity) {
            if (eventType.isEmpty()) {
                adapterRefreshEvent.eventType = (mAdapter.hashCode().toString())
            } else {
                adapterRefreshEvent.eventType = eventType
            }
        } else {
            adapterRefreshEvent.eventType = (mAdapter.hashCode().toString())
        }
        adapterRefreshEvent.dataInfoBean = info
        adapterRefreshEvent.operateType = 4
        EventBus.getDefault().post(adapterRefreshEvent)
    }

    /**
     * 下载该视频
     * @param url 视频地址
     */
    internal fun downloadVod(context: Context, url: String?) {
        LogUtil.show("==url==视频======" + url, "视频下载")
        // A null or empty url returns without a download or a message.
        if (url.isNullOrEmpty()) return
        val packageName = context.packageName
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val sdCardDir = Environment.getExternalStorageDirectory()//获取SDCard根目录

            // The package name is a name prefix, not a folder: with root /storage/emulated/0 and
            // package a.b, the file is /storage/emulated/0/a.b_1712345.mp4, using the millisecond
            // timestamp.
            val sdPath = sdCardDir.absolutePath + File.separator + packageName
            // The toast goes through runOnUiThread so it can be shown even when this is called off
            // the main thread.
            mContext.runOnUiThread {
                mContext.showToast("等待下载中...")
            }
            val videoPath = sdPath + "_" + System.currentTimeMillis() + ".mp4"
            // VideoPlayDownloadListener gets the same path, so it can refer to the saved file.
            FileDownloader.getImpl().create(url)
                    .setPath(videoPath)
                    .setListener(VideoPlayDownloadListener(this, videoPath, context))
                    .start()
        } else {
            LogUtil.show("没有SD卡")
            mContext.showToastCenterText("下载出错\n没有存储位置")
        }
    }

    /**
     * 关注 / 取消关注 the author. The server answers the new state; a failure puts back a button
     * that was flipped beforehand (the follow event flips it before asking, the share sheet does not).
     */
    internal fun requestCareUser(info: DataInfoBean, view: ImageView? = null) {
        // The server answers with the new state in result.result, and isCare is set from it
        // instead of being toggled.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().careUser(info.userInfo.userId), mContext, this,
                object : HttpObserver<ResultBean>(mContext) {
                    override fun next(t: BaseResponse<ResultBean>) {
                        mContext.showToastCenterText(t.msg)
                        val result = t.data ?: return
                        info.userInfo.isCare = result.result
                        // From the share sheet there is no button in hand: the shown row's is used.
                        val button = view ?: mView.recycler_view.layoutManager?.findViewByPosition(mList.indexOf(info))
                                ?.findViewById<ImageView>(R.id.guanzhu_img_person)
                        button?.isSelected = result.result != 0
                    }

                    override fun error(errorInfo: String) {
                        mContext.showToastCenterText(errorInfo)
                        // Rolls back only when a button was passed; with a null view, resetCareImg
                        // changes nothing.
                        resetCareImg(info, view)
                    }
                })
    }

    /**
     * 视频item的手势:单击暂停或播放,连续点击点赞
     */
    internal class GestureListener(root_view: RelativeLayout, fragment: VideoPlayFragment,
                                  val info: DataInfoBean, val dianzan_text_part: TextView)
        : GestureDetector.SimpleOnGestureListener() {
        /**
         * Weak references keep this listener, which the row views hold, from keeping the fragment
         * or the layout alive; each callback checks for null.
         */
        val weakReference: WeakReference<VideoPlayFragment> = WeakReference(fragment)
        val weakReferenceLayout: WeakReference<RelativeLayout> = WeakReference(root_view)

        /**
         * Every touch-down counts toward the multi-tap heart, so taps are counted when the finger
         * goes down, before the gesture detector decides between single and double tap. Local
         * videos skip it.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            val layout = weakReferenceLayout.get()
            val fragment = weakReference.get()
            if (fragment != null && layout != null && !fragment.isLocalVod) {
                fragment.continuousClick(e, layout, info, dianzan_text_part)
            }
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        override fun onShowPress(e: MotionEvent?) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        /**
         * Fires only once a double tap is ruled out, and is ignored during the cooldown after a
         * double tap.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            val fragment = weakReference.get()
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

        /**
         * A double tap locks paging and single taps, then starts the 500 ms timer that restores
         * both.
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null) {
                fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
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
         * Packs every option into the arguments Bundle so that onCreate can restore them after the
         * fragment is recreated. Defaults: page 1, last page true, and no category, user or video
         * id.
         */
        fun newInstance(entryType: Int, isFromActivity: Boolean = false, positionInfo: Int = 0, pageNum: Int = 1,
                        isLastPage: Boolean = true, eventType: String = "", categoryId: Int = 0, userId: Int = 0,
                        vodId: Int = 0, isLocalVod: Boolean = false, isSelectVod: Boolean = false): VideoPlayFragment {
            val fragment = VideoPlayFragment()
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
            fragment.arguments = bundle
            return fragment
        }
    }

}
