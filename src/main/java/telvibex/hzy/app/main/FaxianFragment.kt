/*
 * Shows the signed-in user's profile header (name, avatar, background) above a collapsing
 * AppBarLayout, with one feed page in a ViewPager, a floating music button and a publish menu.
 * initData loads the profile through requestData and builds the feed page, and pull-to-refresh
 * reloads both. The AppBarLayout offset listener drives the alpha and visibility of the top bar
 * and its icons, plus the status bar state. Touches on the music button go through a
 * GestureDetector into the MusicPlayManager singleton, fetching a music list first when it is
 * empty. A new background comes from a gallery pick (uploaded to OSS unless it is already an http
 * URL) or from an EventBus event, and is then saved with updateUserInfo.
 */
package telvibex.hzy.app.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean
import hzy.app.networklibrary.statusbar.BarHide
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.chat.LikeListActivity
import telvibex.hzy.app.common.SearchActivity
import telvibex.hzy.app.mine.SelectBgPhotoActivity
import telvibex.hzy.app.mine.SelectBgPhotoFragment
import telvibex.hzy.app.mine.SelectOptionFragment
import telvibex.hzy.app.mine.UpdateUserInfoActivity
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.music.MusicInfoActivity
import telvibex.hzy.app.music.MusicPlayManager
import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.publish.FabuPhotoVodActivity
import telvibex.hzy.app.video.VodCameraActivity

class FaxianFragment : BaseFragment() {

    /**
     * Entry type constants plus a factory that stores the chosen type under the "entryType"
     * argument key, which onCreate reads back.
     */
    companion object {
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_MAIN = 1

        fun newInstance(entryType: Int): FaxianFragment {
            val faxianFragment = FaxianFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)//0:正常显示 1：主页面显示
            faxianFragment.arguments = bundle
            return faxianFragment
        }
    }

    /**
     * Set from MusicPlayManager.getInstance() in initView and null before that, so every use goes
     * through a safe call. Because the manager is a shared singleton, its play state can change
     * outside this fragment.
     */
    private var musicPlayManager: MusicPlayManager? = null//音乐播放类
    private var timerUtilMusicTip: TimerUtil? = null
    /**
     * Last offset reported by the AppBarLayout listener. It is 0 when fully expanded and falls to
     * -totalScrollRange when fully collapsed.
     */
    var verticalOffset = 0
    /**
     * True while the app bar still has scroll room left. The offset listener flips it only on a
     * state change, and hideTopLayout reads it to decide whether to act at all.
     */
    @set:JvmName("setIsExpand") var isExpand = true // its setter would clash with setExpand() below
    private val requestMusicTipDelayDuration: Long = 1000     //间隔时间
    private val requestMusicDuration: Long = 1000     //间隔时间
    private var totalTimeTip = 3
    private var entryType = ENTRY_TYPE_NORMAL//进入类型 0：正常显示 1：主页面显示
    /**
     * Assigned only in initViewpager, on the child fragment manager, so it must not be read before
     * initData has run.
     */
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Feed pages for the ViewPager. After initViewpager it holds exactly one PyqListFragment. The
     * refresh listener and clickBottomRefresh index mList[0] without checking, so they rely on
     * initViewpager having run.
     */
    val mList = ArrayList<PyqListFragment>()

    /**
     * getInt returns 0 when the key is absent, which equals ENTRY_TYPE_NORMAL. A fragment created
     * without newInstance therefore behaves as a normal entry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            entryType = args.getInt("entryType")
        }
    }

    override fun getLayoutId() = R.layout.main_fragment_faxian

    /**
     * Calls initRootLayout right after the base call and returns mView. setUserVisibleHint and
     * onHiddenChanged also call initRootLayout whenever isInitRoot() is still false, so the root
     * can be built later, once the page actually becomes visible.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    /**
     * Nothing happens until isInitView() is true. When the page turns visible it either builds the
     * root lazily or, if the root is ready, syncs the music icon and asks the feed page to reload
     * its notify data for the new-message tip.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                // The icon switches between pause (dhl_zt) and play (dhl_bf) only after something
                // has been played. Otherwise it keeps the idle dhl_yy image set in initView.
                if (musicPlayManager?.isPlayed() == true) {
                    mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                            .setImageResource(
                                    if (musicPlayManager?.isPlaying() == true) {
                                        R.drawable.dhl_zt
                                    } else {
                                        R.drawable.dhl_bf
                                    }
                            )
                }
                if (mList.isNotEmpty()) {
                    mList[0].requestSimpleNotify()
                }
            }
        }
    }

    /**
     * Re-syncs the music icon on resume, because the shared player may have been paused or resumed
     * from another screen while this one was in the background.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        if (musicPlayManager?.isPlayed() == true) {
            mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                    .setImageResource(
                            if (musicPlayManager?.isPlaying() == true) {
                                R.drawable.dhl_zt
                            } else {
                                R.drawable.dhl_bf
                            }
                    )
        }
    }

    /**
     * Uses the search icon's alpha as the collapse indicator, with the same 0.15 threshold as the
     * offset listener. At or below 0.15 the status bar is hidden; above it the bars are shown.
     */
    override fun hideBar() {
        if (!isInitRoot()) return
        if (mView.findViewById<ImageView>(R.id.search_img_white).alpha <= 0.15f) {
            mContext.immersionBar()?.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)?.init()
        } else {
            mContext.immersionBar()?.hideBar(BarHide.FLAG_SHOW_BAR)?.init()
        }
    }


    /**
     * Same lazy root build as setUserVisibleHint, for show/hide fragment transactions instead of
     * pager visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * Dismisses the publish menu only if its dialog exists and is showing. The field itself is
     * cleared by the menu's onDestroy callback, not here.
     */
    fun dismissAddTipDialog() {
        fragment?.let {
            if (it.dialog != null && it.dialog.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * In main-page mode the top bar is shown and view_temp gets a top margin equal to the status
     * bar height, so the content starts below the status bar.
     */
    override fun initView(mView: View) {
        if (entryType == ENTRY_TYPE_MAIN) {
            mView.findViewById<LinearLayout>(R.id.top_layout)
                    .visibility = View.VISIBLE
            viewSetLayoutParamsMarginLinear(
                    mView.findViewById(R.id.view_temp),
                    0, AppUtil.getStatusHeight(mContext), 0, 0
            )
        } else {
            mView.findViewById<LinearLayout>(R.id.top_layout).visibility = View.GONE
        }

        // The icon has three states: dhl_yy when nothing has played yet, dhl_zt while playing, and
        // dhl_bf when paused after playing.
        musicPlayManager = MusicPlayManager.getInstance()
        mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                .setImageResource(
                        if (musicPlayManager?.isPlayed() == true) {
                            if (musicPlayManager?.isPlaying() == true) {
                                R.drawable.dhl_zt
                            } else {
                                R.drawable.dhl_bf
                            }
                        } else {
                            R.drawable.dhl_yy
                        }
                )
        // Every touch on the music button is forwarded to the detector, and its return value
        // becomes the touch result. The listener reaches the fragment only through a WeakReference
        // and does nothing once the fragment has been collected.
        gestureDetector = GestureDetector(mContext, MyGestureListener(this))
        mView.findViewById<ImageButton>(R.id.music_tip_img_faxian).setOnTouchListener(
                object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        return if (gestureDetector != null) {
                            gestureDetector!!.onTouchEvent(event)
                        } else {
                            false
                        }
                    }
                }
        )
        initTimerMusicTip()
        if (musicPlayManager?.isPlaying() == false) {
            startTimerMusicTip()
        }
        mView.findViewById<ImageView>(R.id.search_img_white)
                .setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    SearchActivity.newInstance(mContext)
                }
        mView.findViewById<ImageView>(R.id.xiangji_img_white)
                .setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    // Converts the camera icon's screen position into the menu anchor. x = left +
                    // width - 120dp - 8dp, and y = top + height - 8dp - status bar height. For
                    // example, with density 3, left 900px and width 72px: 900 + 72 - 360 - 24 =
                    // 588px.
                    val location = IntArray(2)
                    mView.findViewById<ImageView>(R.id.xiangji_img_white).getLocationOnScreen(location)
                    fragment = AddTipDialogFragment.newInstance(
                            location[0] - StringUtil.dp2px(120f) + mView.findViewById<ImageView>(R.id.xiangji_img_white).width - StringUtil.dp2px(8f),
                            location[1] - AppUtil.getStatusHeight(mContext) + mView.findViewById<ImageView>(R.id.xiangji_img_white).height - StringUtil.dp2px(8f), 0
                    ).apply {
                        setMOnDismissListener(
                                object : BaseDialogFragment.OnDismissListener {
                                    // Clearing the field here keeps dismissAddTipDialog from
                                    // touching a menu that is already gone.
                                    override fun onDestroy() {
                                        fragment = null
                                    }

                                    // Types 1 (text) and 7 (order) open the publish screen
                                    // directly. Types 2 (image) and 3 (video) act only when the
                                    // host is MainActivity. Any other type is ignored.
                                    override fun onConfirmClick(type: Int) {
                                        when (type) {
                                            1 -> {//文字
                                                LogUtil.show("文字", this@FaxianFragment)
                                                FabuPhotoVodActivity.newInstance(mContext, 0, 1)
                                            }
                                            2 -> {//图片
                                                LogUtil.show("图片", this@FaxianFragment)
                                                if (mContext is MainActivity) {
                                                    (mContext as MainActivity).initPhotoSelector(mContext, 1)
                                                }
                                            }
                                            3 -> {//视频
                                                LogUtil.show("视频", this@FaxianFragment)
                                                if (mContext is MainActivity) {
                                                    (mContext as MainActivity).setFabuAreaType(1)
                                                    VodCameraActivity.newInstance(mContext, 259, 15000, (mContext as MainActivity).hashCode().toString())
                                                }
                                            }
                                            7 -> {//订单
                                                LogUtil.show("订单", this@FaxianFragment)
                                                FabuPhotoVodActivity.newInstance(mContext, 3, 1)
                                            }
                                        }
                                    }
                                }
                        )
                    }
                    // Shown on the child fragment manager with the class name as its tag. If the
                    // listener block did not run, the safe call skips showing.
                    fragment?.show(childFragmentManager, AddTipDialogFragment::class.java.name)
                }
        mView.findViewById<MyToolbar>(R.id.toolbar).setTouchEnable(false)
        // Drives the collapsing header. fraction = |offset| / totalScrollRange, and the top bar,
        // search icon and camera icon all get alpha 1 - fraction. For example, with range 600 and
        // offset -510, alpha is 0.15: the three views go GONE and the status bar is hidden. At
        // offset -300, alpha is 0.5 and everything stays visible.
        mView.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset_: Int) {
                LogUtil.show("=======verticalOffset=====$verticalOffset_=======appBarLayout.totalScrollRange:${appBarLayout.totalScrollRange}", "offset")
                verticalOffset = verticalOffset_
                // Only when the host is MainActivity and this page is visible: the tab image and
                // immersion style follow the feed's isContainTen(), which defaults to true when no
                // feed page exists yet.
                if (mContext is MainActivity && isUserVisible()) {
                    var flag = true
                    if (mList.isNotEmpty()) {
                        flag = mList[0].isContainTen()
                    }
                    (mContext as MainActivity).setFaxianTabImg(flag)
                    if (flag) {
                        AppUtil.setFullScreenImmersion(mContext.immersionBar(), mContext, true, false, R.color.white, false)
                    } else {
                        AppUtil.setFullScreenImmersion(mContext.immersionBar(), mContext, true, (mContext as MainActivity).isDefaultSelector(), R.color.white, false)
                    }
                }
                val topLayout = mView.findViewById<LinearLayout>(R.id.top_layout)
                topLayout.alpha = 1f - Math.abs(verticalOffset_ * 1f) / appBarLayout.totalScrollRange
                mView.findViewById<ImageView>(R.id.search_img_white).alpha = 1f - Math.abs(verticalOffset_ * 1f) / appBarLayout.totalScrollRange
                mView.findViewById<ImageView>(R.id.xiangji_img_white).alpha = 1f - Math.abs(verticalOffset_ * 1f) / appBarLayout.totalScrollRange
                mView.findViewById<LinearLayout>(R.id.top_layout).visibility = if (mView.findViewById<LinearLayout>(R.id.top_layout).alpha <= 0.15f) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                mView.findViewById<ImageView>(R.id.search_img_white).visibility = if (mView.findViewById<ImageView>(R.id.search_img_white).alpha <= 0.15f) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                mView.findViewById<ImageView>(R.id.xiangji_img_white).visibility = if (mView.findViewById<ImageView>(R.id.xiangji_img_white).alpha <= 0.15f) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // Both branches set the same icons. Below the threshold the top bar gets a solid
                // background, gray_ed or bot_bg_color depending on isDefaultSelector(), and the
                // status bar is hidden. Above it the background is transparent and the bars are
                // shown.
                if (mView.findViewById<ImageView>(R.id.search_img_white).alpha <= 0.15f) {
                    mView.findViewById<ImageView>(R.id.search_img_white).setImageResource(R.drawable.fx_s_1)
                    mView.findViewById<ImageView>(R.id.xiangji_img_white).setImageResource(R.drawable.dhl_xlxz_white)
                    mView.findViewById<LinearLayout>(R.id.top_layout).setBackgroundColor(
                            if (mContext.isDefaultSelector()) {
                                mView.resources.getColor(R.color.gray_ed)
                            } else {
                                mView.resources.getColor(R.color.bot_bg_color)
                            }
                    )
                    mContext.immersionBar()?.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)?.init()
                } else {
                    mView.findViewById<ImageView>(R.id.search_img_white).setImageResource(R.drawable.fx_s_1)
                    mView.findViewById<ImageView>(R.id.xiangji_img_white).setImageResource(R.drawable.dhl_xlxz_white)
                    mView.findViewById<LinearLayout>(R.id.top_layout).setBackgroundColor(0)
                    mContext.immersionBar()?.hideBar(BarHide.FLAG_SHOW_BAR)?.init()
                }
                // Counts as expanded while any scroll range remains, and collapsed only when
                // |offset| equals the full range. The flag changes, and a log line is written,
                // only on a transition.
                if (appBarLayout.totalScrollRange - Math.abs(verticalOffset_) > 0) {
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                } else {
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                }
            }
        })
        //初始化下拉刷新
        ViewUtil.initCoordinatorRecycler(
                mView.findViewById(R.id.srl),
                mView.findViewById(R.id.appBarLayout),
                true, false
        )
        // Pull-to-refresh reloads the profile and the feed page together. The feed call receives
        // srl so it can end the refresh itself. This needs mList to be populated.
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        requestData()//刷新用户信息
                        mList[0].requestData(true, 10, mView.findViewById(R.id.srl))
                    }
                })
        //新消息提示，点击查看列表
        mView.findViewById<LinearLayout>(R.id.number_tip_layout).setOnClickListener {
            // initCommentData() with no argument hides the new-message tip before the like list
            // opens, so it does not linger after being viewed.
            if (AppUtil.isFastClick()) return@setOnClickListener
            initCommentData()
            LikeListActivity.newInstance(mContext, 3)
        }
    }

    /**
     * Created in initView. The touch listener checks it for null, so touches before that point
     * return false.
     */
    private var gestureDetector: GestureDetector? = null
    /**
     * The publish menu currently open, or null when none is showing. Set when the camera icon is
     * tapped and cleared by the menu's onDestroy callback.
     */
    var fragment: AddTipDialogFragment? = null

    /**
     * Most overrides only log and defer to the base class. Single tap toggles playback, while
     * double tap and long press open the music detail screen. The fragment is looked up fresh from
     * the weak reference on each event.
     */
    private class MyGestureListener : GestureDetector.SimpleOnGestureListener {
        val weakReference: WeakReference<FaxianFragment>

        constructor(fragment: FaxianFragment) : super() {
            weakReference = WeakReference(fragment)
        }

        override fun onDown(e: MotionEvent): Boolean {
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        override fun onShowPress(e: MotionEvent) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }

        /**
         * onSingleTapConfirmed fires only when no second tap follows, so a double tap opens the
         * detail screen without also toggling playback. If there is no music list yet,
         * requestMusicList(true) fetches one and then runs the same toggle in initViewMusicList.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null) {
                if (fragment.musicPlayManager?.musicList == null || (fragment.musicPlayManager?.musicList!!.isEmpty())) {
                    fragment.requestMusicList(true)
                } else {
                    // The toggle order is: pause if playing, resume if something played before,
                    // otherwise start the current track looping. With no current track, a toast is
                    // shown instead.
                    if (fragment.musicPlayManager?.isPlaying() == true) {
                        fragment.musicPlayManager?.pause()
                        fragment.mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                                .setImageResource(R.drawable.dhl_bf)
                    } else if (fragment.musicPlayManager?.isPlayed() == true) {
                        fragment.musicPlayManager?.resume()
                        fragment.mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                                .setImageResource(R.drawable.dhl_zt)
                    } else {
                        val musicInfoBean = fragment.musicPlayManager?.currentMusicInfo
                        if (musicInfoBean != null) {
                            fragment.musicPlayManager?.playSoundLoop(musicInfoBean.url)
                            fragment.mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                                    .setImageResource(R.drawable.dhl_zt)
                        } else {
                            fragment.mContext.showToast("暂无音乐")
                        }
                    }
                }
            }
            return super.onSingleTapConfirmed(e)
        }

        /**
         * A long press opens the same music detail screen as a double tap.
         */
        override fun onLongPress(e: MotionEvent) {
            LogUtil.show("===onLongPress=====", "GestureListener")

            val fragment = weakReference.get()
            if (fragment != null) {
                MusicInfoActivity.newInstance(fragment.mContext)
            }

            super.onLongPress(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")

            val fragment = weakReference.get()
            if (fragment != null) {
                MusicInfoActivity.newInstance(fragment.mContext)
            }
            return super.onDoubleTap(e)
        }


    }

    /*新消息提示*/
    fun initCommentData(info: SimpleNotifyInfoBean? = null) {
        // A null info, the default, hides the tip. Otherwise the tip is visible only when
        // notReadNum > 0, but the avatar and text are filled in either way. For example,
        // notReadNum 3 shows "3条新消息", and 0 hides the layout.
        if (!isInitRoot()) return
        if (info != null) {
            mView.findViewById<LinearLayout>(R.id.number_tip_layout).visibility =
                    if (info.notReadNum > 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            mView.findViewById<ImageView>(R.id.header_tip_img)
                    .setImageURLRound(info.userInfo.headIcon, AppUtil.dp2px(6f))
            mView.findViewById<TextViewApp>(R.id.number_tip_text)
                    .text = "${info.notReadNum}条新消息"
        } else {
            mView.findViewById<LinearLayout>(R.id.number_tip_layout).visibility = View.GONE
        }
    }

    /*折叠状态下显示或隐藏顶部栏*/
    fun hideTopLayout(isUp: Boolean) {
        // Acts only when the header is fully collapsed. In the expanded range the offset listener
        // already controls these views. isUp true restores the top bar and icons at full opacity
        // with the status bar shown; false hides them all and hides the status bar.
        if (!isInitRoot()) return
        if (isUp) {
            if (!isExpand) {
                AppUtil.setFullScreenImmersion(mContext.immersionBar(), mContext, true, mContext.isDefaultSelector(), R.color.white, false)
                mContext.immersionBar()?.hideBar(BarHide.FLAG_SHOW_BAR)?.init()
                mView.findViewById<LinearLayout>(R.id.top_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.top_layout).alpha = 1f
                mView.findViewById<ImageView>(R.id.search_img_white).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.search_img_white).alpha = 1f
                mView.findViewById<ImageView>(R.id.xiangji_img_white).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.xiangji_img_white).alpha = 1f
            }
        } else {
            if (!isExpand) {
                mContext.immersionBar()?.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)?.init()
                mView.findViewById<LinearLayout>(R.id.top_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.top_layout).alpha = 0f
                mView.findViewById<ImageView>(R.id.search_img_white).visibility = View.GONE
                mView.findViewById<ImageView>(R.id.search_img_white).alpha = 0f
                mView.findViewById<ImageView>(R.id.xiangji_img_white).visibility = View.GONE
                mView.findViewById<ImageView>(R.id.xiangji_img_white).alpha = 0f
            }
        }
    }

    /**
     * 点击刷新
     */
    override fun clickBottomRefresh() {
        // Only runs when refresh is enabled. It expands the app bar, sets the header drag rate to
        // 1f right before autoRefresh(0) and back to 2.5f right after, then scrolls the feed to
        // the top.
        if (!isInitRoot()) return
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            mList[0].smoothScrollTop()
        }
    }

    /**
     * Empty and error states from the base class are attached to the refresh layout.
     */
    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)

    /**
     * Reports true before the root is built or when no feed page exists. Otherwise it returns the
     * feed's isContainTen() result.
     */
    fun isTop(): Boolean {
        if (!isInitRoot()) return true
        if (mList.isNotEmpty()) {
            return mList[0].isContainTen()
        }
        return true
    }

    /**
     * The default argument false collapses the app bar. Calls made before the root exists are
     * ignored.
     */
    fun setExpand(flag: Boolean = false) {
        if (!isInitRoot()) return
        mView.findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(flag)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimerMusicTip()
    }


    /*数据初始化*/
    override fun initData() {
        // requestData loads the profile header, and initViewpager fills mList, which the refresh
        // paths index.
        requestData()
        initViewpager()
    }

    private fun initTimerMusicTip() {
    }

    private fun startTimerMusicTip() {
    }

    private fun cancelTimerMusicTip() {
    }

    /*音乐列表*/
    private fun requestMusicList(isClick: Boolean = false) {
        // isClick marks a user-triggered load. Only then are the loading dialog, the empty-list
        // toast and the error report shown, so a background load fails silently.
        if (isClick) mContext.showDialogLoading(true)
        val map = BaseRequestUtil.httpApi.kindListMusic(1, 0)
        BaseRequestUtil.requestApiList(map, mContext, this,
                object : HttpObserver<List<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<List<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@FaxianFragment, null, 1)
                        val data = t.data
                        // A null or empty list leaves the player's current list untouched.
                        if (data != null && data.isNotEmpty()) {
                            initViewMusicList(data, isClick)
                        } else if (isClick) {
                            mContext.showToast("暂无音乐")
                        }
                    }

                    override fun error(errorInfo: String) {
                        if (isClick) {
                            BaseRequestUtil.errorInfoCommon(mContext, this@FaxianFragment, errorInfo, null, 1)
                        }
                    }
                })
    }

    /*更新音乐列表*/
    fun initViewMusicList(list: List<DataInfoBean>, isClick: Boolean) {
        // Does nothing before initView has set the manager. It replaces the shared player's list
        // contents in place, then, for a tap, runs the same pause/resume/play toggle as
        // onSingleTapConfirmed.
        if (musicPlayManager == null) return
        musicPlayManager?.musicList?.clear()
        musicPlayManager?.musicList?.addAll(list)
        if (isClick) {
            if (musicPlayManager?.isPlaying() == true) {
                musicPlayManager?.pause()
                mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                        .setImageResource(R.drawable.dhl_bf)
            } else if (musicPlayManager?.isPlayed() == true) {
                musicPlayManager?.resume()
                mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                        .setImageResource(R.drawable.dhl_zt)
            } else {
                val musicInfoBean = musicPlayManager?.currentMusicInfo
                if (musicInfoBean != null) {
                    musicPlayManager?.playSoundLoop(musicInfoBean.url)
                    mView.findViewById<ImageButton>(R.id.music_tip_img_faxian)
                            .setImageResource(R.drawable.dhl_zt)
                } else {
                    mContext.showToast("暂无音乐")
                }
            }
        }
    }

    /**
     * Reloads the profile only for events whose eventType is UpdateUserInfoActivity's class name.
     * Other senders of this event type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot()) return
        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    /**
     * A fresh login reloads the profile. A logout event is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: LoginDealEvent) {
        if (!isInitRoot()) return
        if (!event.isLogout()) {
            requestData()//重新登陆，刷新信息
        }
    }

    /*用户基本信息*/
    fun requestData() {
        // Fetches the current user by getUserId. On success srl is passed to nextInfoCommon, and a
        // null data field leaves the header unchanged. On error the same srl goes to
        // errorInfoCommon.
        val map = BaseRequestUtil.httpApi.userInfo(getUserId(mContext))
        BaseRequestUtil.requestApiEntity(map, mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@FaxianFragment, mView.findViewById(R.id.srl), 1)
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@FaxianFragment, errorInfo, mView.findViewById(R.id.srl), 1)
                    }
                })
    }

    /*显示用户基本信息*/
    private fun initViewData(info: PersonInfoBean) {
        // Only the first URL from getPhotoRealList(backPhoto) is used as the background. With
        // none, the bitmap is cleared and a gray_64 fill is shown. The click listeners are set
        // again on every call, replacing the previous ones.
        mView.apply {
            findViewById<TextViewApp>(R.id.name_text).text = info.nickname
            val bgPhoto = AppUtil.getPhotoRealList(info.backPhoto)
            if (bgPhoto.isNotEmpty()) {
                findViewById<ImageView>(R.id.bg_img).setBackgroundColor(0)
                findViewById<ImageView>(R.id.bg_img).setImageURLRound(bgPhoto[0])
            } else {
                findViewById<ImageView>(R.id.bg_img).setImageBitmap(null)
                findViewById<ImageView>(R.id.bg_img).setBackgroundColor(mView.resources.getColor(R.color.gray_64))
            }
            findViewById<ImageView>(R.id.head_img).setImageURLRound(info.headIcon, StringUtil.dp2px(6f))
            findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                UserInfoActivity.newInstance(mContext, getUserId(mContext))
            }
            findViewById<ImageView>(R.id.bg_img).setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                // Option 1 opens the device gallery through initPictureSelector, and option 2
                // opens the background picker screen. Other option values do nothing.
                SelectOptionFragment.newInstance().apply {
                    setMOnDismissListener(
                            object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick(type: Int) {
                                    when (type) {
                                        1 -> {
                                            initPictureSelector()
                                        }
                                        2 -> {
                                            SelectBgPhotoActivity.newInstance(mContext, 0, "选择背景图片")
                                        }
                                    }
                                }
                            }
                    )
                }.show(childFragmentManager, SelectOptionFragment::class.java.name)
            }
        }
    }

    /*盆友圈列表*/
    private fun initViewpager() {
        // Rebuilds the pager from scratch with a single feed page for the current user.
        // offscreenPageLimit equals the list size, which is 1, and a new FragmentAdapter replaces
        // any previous one.
        mList.clear()
        mList.add(PyqListFragment.newInstance(2, getUserId(mContext)))
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    /*更改背景图片*/
    private fun initPictureSelector(requestCode: Int = 188) {
        // Storage read and write permissions are both requested first. A grant opens a
        // single-image gallery with no camera, GIF, crop or compression. Both denial paths show
        // the same explanation dialog.
        StringUtil.requestPermissions(
                mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(this@FaxianFragment)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)//主题样式设置
                        .selectionMode(1)// 单选
                        .previewImage(true)// 是否可预览图片 true or false
                        .imageSpanCount(3)// 每行显示个数
                        .isCamera(false)// 是否显示拍照按钮 true or false
                        .isGif(false)// 是否显示gif图片 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false true or false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                        .compress(false)// 是否压缩 true or false
                        .synOrAsy(true)//同步true或异步false 压缩
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)//结果回调onActivityResult
            }

            override fun deniedAskPermission(permissionName: String) {
                val text = getString(R.string.duxie_quxian_jujue_tip_text)
                PermissionUtil.showPermissionDialog(mContext, text)
            }

            override fun deniedNoAskPermission(permissionName: String) {
                val text = getString(R.string.duxie_quxian_jujue_tip_text)
                PermissionUtil.showPermissionDialog(mContext, text)
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /*更改背景图片*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code must match the default 188 used by initPictureSelector. Only the first
        // selected item is read, which matches the single-selection mode. The local image is shown
        // immediately, before the upload finishes.
        if (data != null && requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val imgPath = PictureSelector.obtainMultipleResult(data)[0].path
            mView.findViewById<ImageView>(R.id.bg_img).setBackgroundColor(0)
            mView.findViewById<ImageView>(R.id.bg_img).setImageURLRound(imgPath)
            uploadPhoto(imgPath)
        }
    }

    /*上传图片*/
    private fun uploadPhoto(imageUrl: String) {
        // The loading dialog is shown before branching. A path starting with "http", matched
        // case-insensitively so "https" also counts, is saved directly. Anything else is uploaded
        // to OSS under DIR_IMG, and the returned fileName is saved. On a failed upload the dialog
        // is closed and a toast is shown.
        mContext.showDialogLoading(true)
        if (imageUrl.startsWith("http", true)) {
            requestUpdateBackPhoto(imageUrl)
        } else {
            OSSUploadUtil.uploadOss(
                    mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(
                        current: Int, currentSize: String, totalSize: String
                ) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}", this@FaxianFragment)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}", this@FaxianFragment)
                    requestUpdateBackPhoto(fileName)
                }

                override fun onFail() {
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                }
            })
        }
    }


    /**
     * A null info in the event is ignored. Otherwise the chosen URL is saved with isRefresh true,
     * so the profile is reloaded afterward and the header shows the new background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SelectBgPhotoFragment.SelectBgPhotoEvent) {
        if (!isInitRoot()) return
        event.info?.let {
            mContext.showDialogLoading(true)
            requestUpdateBackPhoto(it.url, true)
        }
    }

    /*更改背景网络请求*/
    private fun requestUpdateBackPhoto(photo: String, isRefresh: Boolean = false) {
        // Without isRefresh, nextInfoCommon finishes the request, and the header keeps the locally
        // shown image. With isRefresh, requestData reloads the header, and its own nextInfoCommon
        // then does that work. Errors are reported the same way in both cases.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateUserInfo(getUserId(mContext), photo), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        if (!isRefresh) {
                            BaseRequestUtil.nextInfoCommon(mContext, this@FaxianFragment, mView.findViewById(R.id.srl), 1)
                        }
                        if (isRefresh) {
                            requestData()
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@FaxianFragment, errorInfo, mView.findViewById(R.id.srl), 1)
                    }
                })
    }

}
