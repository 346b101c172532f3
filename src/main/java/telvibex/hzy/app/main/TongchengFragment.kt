/*
 * Shows a feed screen made of a collapsing app bar over a ViewPager that holds one
 * PyqListFragment, with a top bar for search, a publish menu and a background-music button.
 * initData first loads the music list into the shared MusicPlayManager without any UI, then builds
 * the pager. Touches on the music button go through a GestureDetector: a single tap pauses,
 * resumes or starts playback, and a double tap or long press opens MusicInfoActivity. The button's
 * drawable follows the player state (dhl_zt while playing, dhl_bf when paused, dhl_yy before
 * anything has played). The top bar's alpha is shared state: clicks and status-bar mode depend on
 * whether it is exactly 1, and hideTopLayout fades it based on the child list's isContainThree.
 */
package telvibex.hzy.app.main

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableString
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean
import hzy.app.networklibrary.statusbar.BarHide
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.ClickableImageSpan
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference
import java.util.ArrayList

import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.chat.LikeListActivity
import telvibex.hzy.app.common.SearchActivity
import telvibex.hzy.app.music.MusicInfoActivity
import telvibex.hzy.app.music.MusicPlayManager
import telvibex.hzy.app.publish.FabuPhotoVodActivity
import telvibex.hzy.app.video.VodCameraActivity

class TongchengFragment : BaseFragment() {
    /**
     * Last offset reported by the AppBarLayout listener: 0 when fully expanded, down to
     * -totalScrollRange when fully collapsed.
     */
    private var verticalOffset = 0

    /**
     * Flips only when the collapsed or expanded state changes, so each transition is logged once
     * rather than on every offset callback.
     */
    private var isExpand = true  //AppBarLayout是否处于展开状态
    private var musicPlayManager: MusicPlayManager? = null  //音乐播放
    /**
     * Set from the "entryType" argument. ENTRY_TYPE_MAIN shows the top bar, and any other value
     * hides it.
     */
    private var entryType = 0  //入口类型
    private val requestMusicTipDelayDuration = 1000L
    private var timerUtilMusicTip: TimerUtil? = null    //请求音乐列表定时器
    private val requestMusicDuration = 1000L
    //手势监听器,设置双击的逻辑处理
    private var gestureDetector: GestureDetector? = null
    private var totalTimeTip = 3
    /**
     * Holds the publish popup while it exists. The dialog's onDestroy callback sets it back to
     * null, so dismissAddTipDialog does nothing after that.
     */
    private var fragment: AddTipDialogFragment? = null  //加号提示弹出框

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, entryType stays 0 (ENTRY_TYPE_NORMAL), so initView hides the top bar.
        arguments?.run {
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A ViewPager can call this before the view exists, so nothing runs until the view is
        // initialised. The first visible call builds the root lazily, and later calls only resync
        // the UI.
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                // The icon is only rewritten once something has played, so the default dhl_yy
                // drawable set in initView is left alone.
                if (musicPlayManager?.isPlayed() == true) { //不是默认状态
                    mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng).setImageResource(
                        if (musicPlayManager?.isPlaying() == true) {
                            R.drawable.dhl_zt
                        } else {
                            R.drawable.dhl_bf
                        }
                    )
                }
                // Re-requests the like and comment summary from the list child each time this tab
                // becomes visible.
                if (mList.isNotEmpty()) {
                    mList[0].requestSimpleNotify()
                }
            }
        }
    }

    override fun hideBar() {
        if (!isInitRoot()) return
        // The status bar is hidden while the top bar is faded out or mid-fade (alpha not exactly
        // 1), and shown only when the bar is fully opaque.
        if (mView.findViewById<LinearLayout>(R.id.top_layout).alpha != 1f) {
            mContext.immersionBar()?.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)?.init()
        } else {
            mContext.immersionBar()?.hideBar(BarHide.FLAG_SHOW_BAR)?.init()
        }
    }

    /**
     * With info, the tip row appears only when notReadNum > 0, the avatar gets 6dp rounded corners
     * and the text reads e.g. "3条新消息" for 3. With the default null, the row is hidden, which the
     * row's own click uses to clear the badge.
     */
    fun initCommentData(info: SimpleNotifyInfoBean? = null) {
        if (!isInitRoot()) return
        if (info != null) {
            mView.findViewById<LinearLayout>(R.id.number_tip_layout).visibility =
                if (info.notReadNum > 0) View.VISIBLE else View.GONE
            setImageURLRound(
                mView.findViewById(R.id.header_tip_img),
                info.userInfo.headIcon,
                AppUtil.dp2px(6F)
            )
            mView.findViewById<TextViewApp>(R.id.number_tip_text).text =
                info.notReadNum.toString() + "条新消息"
        } else mView.findViewById<LinearLayout>(R.id.number_tip_layout).visibility = View.GONE

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the music-tip timer and any running fade so neither touches the view after
        // destruction.
        cancelTimerMusicTip()
        animator?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers show and hide transactions the same lazy way as setUserVisibleHint, but without
        // resyncing the icon or notifications.
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) initRootLayout()
        }
    }

    fun dismissAddTipDialog() {
        // Each guard exits early: no popup was ever created, its dialog does not exist yet, or it
        // is already closed.
        fragment ?: return
        fragment?.dialog ?: return
        if (fragment?.dialog?.isShowing == true) {
            fragment?.dismiss()
        }
    }

    override fun initView(mView: View) {
        //上方导航栏，设置高度
        if (entryType == ENTRY_TYPE_MAIN) {
            // Both spacer views get a top margin equal to the status-bar height, so the main-entry
            // top bar sits below the status bar.
            mView.findViewById<LinearLayout>(R.id.top_layout).visibility = View.VISIBLE
            viewSetLayoutParamsMarginLinear(
                mView.findViewById(R.id.view_temp),
                0,
                AppUtil.getStatusHeight(mContext),
                0,
                0
            )
            viewSetLayoutParamsMarginLinear(
                mView.findViewById(R.id.view_temp_top),
                0,
                AppUtil.getStatusHeight(mContext),
                0,
                0
            )
        } else mView.findViewById<LinearLayout>(R.id.top_layout).visibility = View.GONE
        //顶部音乐图标
        musicPlayManager = MusicPlayManager.getInstance()
        // Three states: dhl_zt while playing, dhl_bf when paused after playing, and dhl_yy when
        // nothing has played yet.
        mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng).setImageResource(
            //设置显示
            if (musicPlayManager?.isPlayed() == true) {  //不是默认状态
                if (musicPlayManager?.isPlaying() == true) { //处于播放中
                    R.drawable.dhl_zt
                } else { //暂停时
                    R.drawable.dhl_bf
                }
            } else {
                R.drawable.dhl_yy
            }
        )
        // The listener holds this fragment only through a WeakReference, so the detector does not
        // keep it alive.
        gestureDetector = GestureDetector(mContext, MyGestureListener(this))
        //设置双击的逻辑
        mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                    if (null != gestureDetector) {
                        // Returning the detector's result consumes the touch, so taps reach the
                        // gesture callbacks below instead of a normal click listener.
                        return gestureDetector!!.onTouchEvent(p1)
                    }
                    return false
                }

            })
        //初始化请求音乐列表的定时器
        initTimerMusicTip()
        //未在播放时启动定时器
        if (musicPlayManager?.isPlaying() == false) {
            startTimerMusicTip()
        }

        //搜索框view
        val ssb = SpannableString("找律师  ")
        // The hint ends in two spaces, and the span replaces the last character with the search
        // icon. The bounds must be set or the drawable has no size inside the span.
        val drawable = mView.resources.getDrawable(R.drawable.ssk_d)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        ssb.setSpan(
            ClickableImageSpan(drawable),
            ssb.length - 1,
            ssb.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        mView.findViewById<TextViewApp>(R.id.search_tip_text_tongcheng).hint = ssb
        //直接搜索框点击事件
        mView.findViewById<LinearLayout>(R.id.search_layout).setOnClickListener {
            // Taps are ignored unless the top bar is fully opaque, so a faded-out or fading bar
            // cannot open search. isFastClick debounces repeated taps.
            if (mView.findViewById<LinearLayout>(R.id.top_layout).alpha != 1f) return@setOnClickListener
            if (AppUtil.isFastClick()) return@setOnClickListener
            SearchActivity.newInstance(mContext)
        }
        //加号点击事件
        mView.findViewById<ImageButton>(R.id.add_img_tongcheng).setOnClickListener {
            if (mView.findViewById<LinearLayout>(R.id.top_layout).alpha != 1f) return@setOnClickListener
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The popup anchor is computed from the button's screen position. x = left − dp(120) +
            // width − dp(8), e.g. left 900px, width 100px at density 3 gives 900 − 360 + 100 − 24
            // = 616. y = top − status-bar height + height − dp(8), which places it just under the
            // button.
            val location = IntArray(2)
            mView.findViewById<ImageButton>(R.id.add_img_tongcheng).getLocationOnScreen(location)
            val xPosition =
                location[0] - StringUtil.dp2px(135F - 15F) + mView.findViewById<ImageButton>(R.id.add_img_tongcheng).width - StringUtil.dp2px(
                    8f
                )
            fragment = AddTipDialogFragment.newInstance(
                xPosition,
                location[1] - AppUtil.getStatusHeight(mContext) + mView.findViewById<ImageButton>(
                    R.id.add_img_tongcheng
                ).height - StringUtil.dp2px(8f),
                0
            )
            fragment?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                // Type codes: 1 opens FabuPhotoVodActivity(0, 0), 2 opens MainActivity's photo
                // selector, 3 sets area type 0 and opens VodCameraActivity, and 7 opens
                // FabuPhotoVodActivity(3, 0). Any other code does nothing.
                override fun onConfirmClick(type: Int) {
                    //type=1文字 2图片 3视频 7订单
                    when (type) {
                        1 -> {
                            //发布文字
                            LogUtil.show("文字", this@TongchengFragment)
                            FabuPhotoVodActivity.newInstance(
                                mContext,
                                0,
                                0
                            )
                        }
                        2 -> {
                            //发布图片
                            LogUtil.show("图片", this@TongchengFragment)
                            // The image and video choices need MainActivity as the host, and they
                            // do nothing in any other activity.
                            if (mContext is MainActivity) {
                                (mContext as MainActivity).initPhotoSelector(
                                    mContext,
                                    0
                                )
                            }
                        }
                        3 -> {
                            //发布视频
                            LogUtil.show("视频", this@TongchengFragment)
                            if (mContext is MainActivity) {
                                (mContext as MainActivity).run {
                                    setFabuAreaType(0)
                                }
                                VodCameraActivity.newInstance(
                                    mContext,
                                    259,
                                    15000,
                                    mContext.hashCode().toString()
                                )
                            }
                        }
                        7 -> {
                            //发布订单
                            LogUtil.show("订单", this@TongchengFragment)
                            FabuPhotoVodActivity.newInstance(mContext, 3, 0)
                        }
                    }
                }

                override fun onDestroy() {
                    // Dropping the reference here keeps dismissAddTipDialog from acting on a
                    // destroyed dialog.
                    fragment = null
                }
            })
            // Uses childFragmentManager, so the popup is tied to this fragment's lifecycle rather
            // than the activity's.
            fragment?.show(childFragmentManager, AddTipDialogFragment::class.java.name)
        }
        mView.findViewById<MyToolbar>(R.id.toolbar).setTouchEnable(false)
        //设置监听
        mView.findViewById<AppBarLayout>(R.id.appBarLayout)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // Called on every scroll of the app bar. While visible inside MainActivity, it
                // updates the city tab image from mList[0].isContainTen(), or true when there is
                // no child.
                override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                    LogUtil.show(
                        "=======verticalOffset=====" + offset + "=======appBarLayout.totalScrollRange:" + appBarLayout.totalScrollRange + "===Math.abs(verticalOffset * 1F) / appBarLayout.totalScrollRange:${Math.abs(
                            offset * 1F
                        ) / appBarLayout.totalScrollRange}",
                        "offset"
                    )
                    verticalOffset = offset

                    if (mContext is MainActivity && isUserVisible()) {
                        var isTop = true
                        if (mList.isNotEmpty()) {
                            isTop = mList[0].isContainTen()
                        }
                        (mContext as MainActivity).setCityTabImg(isTop)
                    }

                    // Fully collapsed when |offset| reaches the scroll range: with range 400,
                    // offset -400 gives 0 ≤ 0 (collapsed), while -399 gives 1 (expanded).
                    if (appBarLayout.totalScrollRange - Math.abs(offset) <=
                        0
                    ) {//完全折叠
                        if (isExpand) {
                            isExpand = false
                            LogUtil.show("完全折叠", "expand")
                        }
                    } else {
                        if (!isExpand) {
                            isExpand = true
                            LogUtil.show("展开", "expand")
                        }
                    }
                }

            })

        ViewUtil.initCoordinatorRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<AppBarLayout>(R.id.appBarLayout),
            true,
            false
        )
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh is delegated to the only list child with (true, 10), and the
                // refresh layout is handed along.
                mList[0].requestData(true, 10, mView.findViewById(R.id.srl))

            }
        })
        //点赞评论提示
        mView.findViewById<LinearLayout>(R.id.number_tip_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View) {
                if (AppUtil.isFastClick()) return
                // Hides the badge before opening the like list (mode 2), so it is already gone
                // when the user returns.
                initCommentData()
                LikeListActivity.newInstance(mContext, 2)
            }

        })
    }

    /**
     * Works only while refresh is enabled. It expands the app bar, drops the header drag rate to 1
     * around autoRefresh(0), then restores 2.5 so manual pulls keep their usual rate, and scrolls
     * the child list to the top.
     */
    override fun clickBottomRefresh() {
        if (!isInitRoot()) return
        //快速滑动到顶部并刷新
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            (mView.findViewById<AppBarLayout>(R.id.appBarLayout)).setExpanded(true)
            (mView.findViewById<SmartRefreshLayout>(R.id.srl)).setHeaderMaxDragRate(1f)
            (mView.findViewById<SmartRefreshLayout>(R.id.srl)).autoRefresh(0)
            (mView.findViewById<SmartRefreshLayout>(R.id.srl)).setHeaderMaxDragRate(2.5F)
            mList[0].smoothScrollTop()
        }
    }

    /**
     * The music list loads silently here (isClick false), so an empty result or an error shows
     * nothing to the user.
     */
    override fun initData() {
        requestMusicList()
        initViewpager()
    }

    fun isTop(): Boolean {
        // Reports true when the root is not built or there is no child, the same default the
        // offset listener uses.
        if (!isInitRoot()) return true
        if (mList.isNotEmpty()) {
            return mList[0].isContainTen()
        }
        return true
    }

    companion object {
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_MAIN = 1
        /**
         * The only argument is "entryType", which onCreate reads back.
         */
        fun newInstance(entryType: Int) = TongchengFragment().apply {
            val b = Bundle()
            b.putInt("entryType", entryType)
            arguments = b
        }
    }

    /**
     * The refresh layout is handed to the base class as the empty-state view.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    //所有子Fragment
    val mList = ArrayList<PyqListFragment>()
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_tongcheng
    }

    /**
     * The fade currently running on the top bar. Each new fade cancels it first, so two fades
     * never compete for the alpha.
     */
    private var animator: ViewAnimator? = null
    //设置头部渐变动画
    fun hideTopLayout(isUp: Boolean) {
        if (!isInitRoot()) return
        LogUtil.show("mList[0].isContainThree():${mList[0].isContainThree()}", "tongcheng")
        if (isUp) {//手指上滑动
            if (mView.findViewById<LinearLayout>(R.id.top_layout).alpha == 1f) return
            mContext.immersionBar()?.hideBar(BarHide.FLAG_SHOW_BAR)?.init()
            animator?.cancel()
            animator =
                ViewAnimator.animate(mView.findViewById<LinearLayout>(R.id.top_layout))
                    .alpha(mView.findViewById<LinearLayout>(R.id.top_layout).alpha, 1f)
                    .duration(300).accelerate().start()
        } else {
            if (mList[0].isContainThree()) {//显示
                if (mView.findViewById<LinearLayout>(R.id.top_layout).alpha == 1f) return
                mContext.immersionBar()?.hideBar(BarHide.FLAG_SHOW_BAR)?.init()
                animator?.cancel()
                animator =
                    ViewAnimator.animate(mView.findViewById<LinearLayout>(R.id.top_layout))
                        .alpha(mView.findViewById<LinearLayout>(R.id.top_layout).alpha, 1f)
                        .duration(300).accelerate().start()
            } else {
                if (mView.findViewById<LinearLayout>(R.id.top_layout).alpha == 0f) return
                mContext.immersionBar()?.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)?.init()
                animator?.cancel()
                animator =
                    ViewAnimator.animate(mView.findViewById<LinearLayout>(R.id.top_layout))
                        .alpha(mView.findViewById<LinearLayout>(R.id.top_layout).alpha, 0f)
                        .duration(300).accelerate().start()
            }
        }
    }

    private fun initViewpager() {//初始化viewpager，加载
        // Clearing first keeps a single child even if this runs again. Setting offscreenPageLimit
        // to the list size keeps every page alive.
        mList.clear()
        mList.add(PyqListFragment.newInstance(1, getUserId(mContext)))
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private lateinit var mAdapter: FragmentAdapter
    private fun initTimerMusicTip() {
    }

    private fun startTimerMusicTip() {
    }

    private fun cancelTimerMusicTip() {
    }

    /**
     * All callbacks go through the weak reference and do nothing once the fragment has been
     * collected.
     */
    private class MyGestureListener(fragment: TongchengFragment) :
        GestureDetector.SimpleOnGestureListener() {
        val weakReference: WeakReference<TongchengFragment> = WeakReference(fragment)

        override fun onDown(e: MotionEvent?): Boolean {//用户手指按下
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        override fun onShowPress(e: MotionEvent?) { //手指轻轻触摸屏幕，尚未松开或拖动
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean { //用户（轻轻触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }

        /**
         * Fires only after the double-tap timeout, so a double tap never also toggles playback.
         * With a loaded list it pauses, resumes, or starts looping the current track and updates
         * the icon. With no list it fetches one with a loading dialog and toggles in
         * initViewMusicList.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            //用户单击，即把手指放到屏幕又迅速拿开。（不可能是滑屏） 可以判定为不是双击
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            weakReference.get()?.run {
                if (musicPlayManager?.musicList != null && musicPlayManager?.musicList!!.isNotEmpty()
                ) {
                    if (musicPlayManager?.isPlaying() == true) { //处于播放中
                        musicPlayManager?.pause()
                        mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng)
                            .setImageResource(R.drawable.dhl_bf)
                    } else {
                        if (musicPlayManager?.isPlayed() == true) { //暂停时
                            musicPlayManager?.resume()
                            mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng)
                                .setImageResource(R.drawable.dhl_zt)
                        } else { //没播放过
                            val data = musicPlayManager?.currentMusicInfo
                            if (data != null) {
                                musicPlayManager?.playSoundLoop(data.url)
                                mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng)
                                    .setImageResource(R.drawable.dhl_zt)
                            } else {
                                showToast(mContext, "暂无音乐")
                            }
                        }
                    }
                } else {
                    requestMusicList(true)
                }
            }
            return super.onSingleTapConfirmed(e)
        }

        /**
         * A double tap and a long press both open MusicInfoActivity.
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean { //双击的第二下Touch down时触发
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            weakReference.get()?.run {
                MusicInfoActivity.newInstance(mContext)
            }
            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent?): Boolean { // 双击的第二下Touch down和up都会触发
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }

        override fun onLongPress(e: MotionEvent?) { //用户长按屏幕时，由多个MotionEvent ACTION_DOWN触发
            LogUtil.show("===onLongPress=====", "GestureListener")
            weakReference.get()?.run {
                MusicInfoActivity.newInstance(mContext)
            }
            super.onLongPress(e)
        }

    }

    //请求音乐列表
    private fun requestMusicList(isClick: Boolean = false) {
        // isClick marks a user tap: it shows a loading dialog, a toast for an empty list and error
        // handling. A silent load only fills the player's list.
        if (isClick) {
            mContext.showDialogLoading(true)
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().kindListMusic(1, 0),
            mContext,
            this,
            (object : HttpObserver<List<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<DataInfoBean>>) {
                    // Runs on every successful response before the list is inspected.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@TongchengFragment,
                        null,
                        1
                    )
                    //数据列表
                    val list = (t.data as? List<DataInfoBean>)
                    if (!list.isNullOrEmpty()) {
                        initViewMusicList(list, isClick)
                    } else {
                        if (isClick) {
                            showToast(mContext, "暂无音乐")
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    if (isClick) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@TongchengFragment, errorInfo, null, 1)
                    }
                }
            })
        )
    }

    /**
     * Replaces the player's list contents in place. When isClick is true, it then applies the same
     * pause, resume or start step as a single tap. With a null manager nothing happens.
     */
    fun initViewMusicList(list: List<DataInfoBean>, isClick: Boolean) {
        musicPlayManager?.run {
            musicList.clear()
            musicList.addAll(list)
            if (isClick) {
                if (isPlaying()) { //处于播放中
                    pause()
                    mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng)
                        .setImageResource(R.drawable.dhl_bf)
                } else {
                    if (isPlayed()) { //暂停时
                        resume()
                        mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng)
                            .setImageResource(R.drawable.dhl_zt)
                    } else {
                        //没播放过
                        val data = currentMusicInfo
                        if (data != null) {
                            playSoundLoop(data.url)
                            mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng)
                                .setImageResource(R.drawable.dhl_zt)
                        } else {
                            showToast(mContext, "暂无音乐")
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        // Resyncs the icon with the player whenever the fragment resumes. The dhl_yy default is
        // kept if nothing has played.
        if (musicPlayManager?.isPlayed() == true) { //不是默认状态
            mView.findViewById<ImageButton>(R.id.music_tip_img_tongcheng)
                .setImageResource(            //设置显示
                    if (musicPlayManager?.isPlaying() == true) { //处于播放中
                        R.drawable.dhl_zt
                    } else { //暂停时
                        R.drawable.dhl_bf
                    }
                )
        }
    }
}
