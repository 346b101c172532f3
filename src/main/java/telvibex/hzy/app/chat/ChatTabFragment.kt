/*
 * Builds the chat tab: an optional top bar with search and an add menu, a music button, a two-row
 * notification category list, and a one-page ViewPager holding a ChatFragment. The category rows
 * come from getListKind and are filled with the per-type summary that requestData fetches, then
 * redrawn through mAdapterKind. The music button reads and drives the shared MusicPlayManager
 * state through a GestureDetector; a tap with no songs loaded first fetches them through
 * requestMusicList and initViewMusicList. The add menu starts a QR scan, which returns to
 * onActivityResult under request code 101. A contact-selection event starts createGroup, which
 * creates a Hyphenate group off the UI thread, registers it with the server and sends a group
 * message.
 */
package telvibex.hzy.app.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.zxing.integration.android.IntentIntegrator
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import com.hyphenate.chat.EMGroupManager
import com.hyphenate.chat.EMGroupOptions
import com.hyphenate.chat.EMMessage

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.SimpleNotifyInfoBean
import hzy.app.networklibrary.statusbar.BarHide
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.view.ClickableImageSpan
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.chat_fragment_chat_tab.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find

import telvibex.hzy.app.R
import telvibex.hzy.app.common.SearchActivity
import telvibex.hzy.app.main.AddTipDialogFragment
import telvibex.hzy.app.mine.UserInfoActivity
import telvibex.hzy.app.music.MusicInfoActivity
import telvibex.hzy.app.music.MusicPlayManager
import telvibex.hzy.app.publish.FabuTiebaActivity
import telvibex.hzy.app.qrcode.MyCodeCaptureActivity
import telvibex.hzy.app.sort.ContactListFragment
import telvibex.hzy.app.sort.SelectPersonListActivity

/**
 * Class Note: 会话 fragment
 */

class ChatTabFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate, which runs before the view is built, so initView can
     * use it to decide whether the top bar is shown. It stays 0 (normal style) when there are no
     * arguments.
     */
    private var entryType: Int = 0
    /**
     * Pages for the ViewPager. initViewpager rebuilds this list with a single ChatFragment, and
     * clickBottomRefresh forwards to index 0.
     */
    private val mList = ArrayList<ChatFragment>()
    private var mAdapter: FragmentAdapter? = null
    /**
     * Adapter bound to mListKind by reference. requestData changes that list in place and then
     * notifies this adapter, so assigning a new list object would leave the adapter showing stale
     * rows.
     */
    private var mAdapterKind: BaseRecyclerAdapter<SimpleNotifyInfoBean>? = null
    /**
     * Always holds the two local categories after a successful requestData, and stays empty until
     * the first response arrives.
     */
    private val mListKind = ArrayList<SimpleNotifyInfoBean>()

    /**
     * The add-menu popup while it exists. Its OnDismissListener.onDestroy sets it back to null,
     * and dismissAddTipDialog checks it before dismissing.
     */
    var fragment: AddTipDialogFragment? = null

    companion object {
        /**
         * Type codes compared with the server items' type in requestData and passed to
         * NotifyListActivity when a row is clicked.
         */
        const val KIND_TYPE_SYS = 0
        const val KIND_TYPE_DDXX = 1

        // 入口类型  0-默认样式   1-主页样式（显示顶部栏）
        const val ENTRY_TYPE_NORMAL = 0
        /**
         * With this value the top_layout is shown and its spacer is pushed down by the status bar
         * height. Any other value hides the top bar.
         */
        const val ENTRY_TYPE_MAIN = 1

        /**
         * Stores entryType in the arguments Bundle rather than a field, so the value is restored
         * with the fragment's arguments when Android re-creates the fragment.
         */
        fun newInstance(entryType: Int): ChatTabFragment {
            val fragment = ChatTabFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 获取需要处理的布局
     */
    override fun getEmptyLayout(): View? {
        return mView.find<LinearLayout>(R.id.root_layout)
    }

    /**
     * 重新设置MAIN 状态启用沉浸式
     */
    override fun hideBar() {
        // Returns early until the root layout exists. After that it re-applies the immersion bar
        // with the status bar shown.
        if (!isInitRoot()) return
        mContext.immersionBar()?.hideBar(BarHide.FLAG_SHOW_BAR)?.init()
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_chat_tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A fragment made without newInstance has null arguments, so entryType keeps its default
        // of ENTRY_TYPE_NORMAL.
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Builds the root layout eagerly. setUserVisibleHint and onHiddenChanged call
        // initRootLayout again only while isInitRoot() is still false.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    /**
     * 用户可见方法
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // When the tab becomes visible and is already built, it refreshes the music icon: dhl_zt
        // while playing, dhl_bf when played but paused. If nothing has ever played, the icon
        // chosen in initView is left as it is.
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) initRootLayout()
            else {
                if (null != requestMusicManager && requestMusicManager!!.isPlayed) {
                    mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(if (null != requestMusicManager && requestMusicManager!!.isPlaying) R.drawable.dhl_zt else R.drawable.dhl_bf)
                }
            }
        }
    }

    /**
     * Covers show/hide transactions, where setUserVisibleHint is not involved. It only builds the
     * root lazily and does not refresh the music icon.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * 本地类别数据
     */
    private fun getListKind(): ArrayList<SimpleNotifyInfoBean> {
        // Builds new beans on every call, in the order order-messages then system notices; titles,
        // imgs, types and contents are parallel arrays read by the same index. Its only caller,
        // requestData, overwrites content with the server value or null, so the text here never
        // reaches the screen.
        val list = ArrayList<SimpleNotifyInfoBean>()
        val titles = arrayOf("订单消息", "系统通知")
        val imgs = arrayOf(R.drawable.xx_xtxx, R.drawable.xx_xtxx)
        val types = arrayOf(KIND_TYPE_DDXX, KIND_TYPE_SYS)
        val contents = arrayOf("您有一个订单配送已完成", "商家回复了您的评价，快去看看吧~")
        // The bound of 2 must match the length of each of the four arrays, or the indexing throws.
        for (i in 0 until 2) {
            val bean = SimpleNotifyInfoBean()
            bean.title = titles[i]
            bean.content = contents[i]
            bean.imgResources = imgs[i]
            bean.type = types[i]
            list.add(bean)
        }
        return list
    }

    override fun initView(mView: View) {

        /**
         * 初始化状态栏高度
         */

        if (entryType == ENTRY_TYPE_MAIN) {
            // The spacer gets a top margin equal to the status bar height, so the top bar's
            // content sits below the status bar.
            mView.find<LinearLayout>(R.id.top_layout).visibility = View.VISIBLE
            val viewTemp = mView.find<View>(R.id.view_temp)
            viewTemp.viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)
        } else {
            mView.find<LinearLayout>(R.id.top_layout).visibility = View.GONE
        }

        // MusicPlayManager is a singleton shared with other screens, so this fragment only reads
        // isPlayed/isPlaying and never owns that state.
        requestMusicManager = MusicPlayManager.getInstance()
        // Icon mapping: playing gives dhl_zt, played but not playing gives dhl_bf, and never
        // played gives dhl_yy.
        mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(if (null != requestMusicManager && requestMusicManager!!.isPlayed) {
            if (null != requestMusicManager && requestMusicManager!!.isPlaying) R.drawable.dhl_zt else R.drawable.dhl_bf
        } else {
            R.drawable.dhl_yy
        })
        // The listener holds the fragment only through a WeakReference, because the detector lives
        // as long as the button's touch listener.
        gestureDetector = GestureDetector(mContext, MyGestureListener(this))
        // Returns the detector's result. On ACTION_DOWN that is false, since onDown keeps the
        // default, so the button's own touch handling still takes the down event and later MOVE/UP
        // events keep reaching this listener.
        mView.find<ImageButton>(R.id.music_tip_img_chat).setOnTouchListener { view, event -> gestureDetector?.onTouchEvent(event) ?: false }
        initTimerMusicTip()
        // The tip timer starts only when the shared player is not currently playing. A null
        // manager skips it.
        if (null != requestMusicManager && !requestMusicManager!!.isPlaying) {
            // 未在播放时启动提示定时
            startTimerMusicTip()
        }

        // The hint ends with two spaces, and the last one is replaced by the ssk_d icon. With "找律师
        // " the length is 5, so the span covers [4,5).
        val builder = SpannableString("找律师  ")
        val drawable = mView.resources.getDrawable(R.drawable.ssk_d)
        // ImageSpan draws nothing useful unless the drawable has bounds, so the bounds are set to
        // its intrinsic size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val clickableImageSpan = ClickableImageSpan(drawable)
        builder.setSpan(clickableImageSpan, builder.length - 1, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mView.find<TextViewApp>(R.id.search_tip_text_chat).hint = builder
        // AppUtil.isFastClick debounces repeated taps so only one SearchActivity is started.
        mView.find<LinearLayout>(R.id.search_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                SearchActivity.newInstance(mContext)
            }
        })

        // The rows stay empty until requestData fills mListKind and notifies this adapter.
        mAdapterKind = initMainNotifyListRecyclerAdapter(mView.find(R.id.recycler_view_notify), mListKind)

        // 点击 添加
        mView.find<ImageButton>(R.id.add_img_chat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // getLocationOnScreen fills location with the button's screen x and y. The popup
                // position below is derived from them.
                val location = IntArray(2)
                mView.find<ImageButton>(R.id.add_img_chat).getLocationOnScreen(location)
                // x = left − dp130 + width − dp8, and y = top − status bar + height − dp8. For
                // example, at 3× density with left 980, top 60, width and height 96 and a status
                // bar of 72: x = 980−390+96−24 = 662 and y = 60−72+96−24 = 60.
                fragment = AddTipDialogFragment.newInstance(location[0] - StringUtil.dp2px(130f) + mView.find<ImageButton>(R.id.add_img_chat).width - StringUtil.dp2px(8f), location[1] - AppUtil.getStatusHeight(mContext) + mView.find<ImageButton>(R.id.add_img_chat).height - StringUtil.dp2px(8f), 1)
                // Clearing fragment in onDestroy keeps dismissAddTipDialog from touching a popup
                // that is already gone.
                fragment?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onDestroy() {
                        fragment = null
                    }

                    override fun onConfirmClick(type: Int) {
                        // Codes sent by the popup: 5 opens search, 6 starts a scan, 4 opens person
                        // selection and 8 opens the post screen. Any other value does nothing.
                        when (type) {
                            /**
                             * 添加朋友
                             */
                            5 -> {
                                LogUtil.show("添加朋友", this@ChatTabFragment)
                                SearchActivity.newInstance(mContext)
                            }

                            /**
                             * 扫一扫
                             */
                            6 -> {
                                LogUtil.show("扫一扫", this@ChatTabFragment)
                                // 打开二维码扫描页
                                StringUtil.requestPermissions(mContext, object : BasePermission {
                                    // The scan starts only after the CAMERA permission is granted.
                                    // Both denial callbacks show the same settings dialog.
                                    override fun grantPermission(permissionStr: String) {
                                        // Accepted formats are QR, Data Matrix and every 1D type.
                                        // This local list shadows the mList field.
                                        val mList = ArrayList<String>()
                                        mList.add("QR_CODE")
                                        mList.add("DATA_MATRIX")
                                        mList.addAll(IntentIntegrator.ONE_D_CODE_TYPES)
                                        // forSupportFragment sends the result to this fragment's
                                        // onActivityResult instead of the Activity's. The request
                                        // code 101 set here is the only one that method handles.
                                        IntentIntegrator.forSupportFragment(this@ChatTabFragment).setCaptureActivity(MyCodeCaptureActivity::class.java).setDesiredBarcodeFormats(mList).setPrompt("请对准二维码").setBeepEnabled(false).setRequestCode(101).setBarcodeImageEnabled(false).initiateScan()
                                    }

                                    override fun deniedAskPermission(permissionStr: String) {
                                        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                                    }

                                    override fun deniedNoAskPermission(permissionStr: String) {
                                        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                                    }
                                }, Manifest.permission.CAMERA)
                            }
                            /**
                             * 发起群聊
                             */
                            4 -> {
                                LogUtil.show("发起群聊", this@ChatTabFragment)
                                // Group creation itself starts later, when a SelectListEvent with
                                // selectType 0 reaches eventInfo.
                                SelectPersonListActivity.newInstance(mContext)
                            }
                            /**
                             * 发布帖子
                             */
                            8 -> {
                                FabuTiebaActivity.newInstance(mContext)
                            }
                        }

                    }
                }
                fragment?.show(childFragmentManager, AddTipDialogFragment::class.java.name)
            }
        })
    }

    /**
     * 销毁定时
     */
    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so the tip timer stops once the fragment is torn down.
        cancelTimerMusicTip()
    }

    override fun initData() {
        // onResume skips its first pass, so the category list's initial load comes from this call.
        // The pager is built synchronously, and the request result only touches mListKind.
        requestData()
        initViewpager()
    }

    /**
     * 获取 音乐列表
     */
    private fun requestMusicList(isClick: Boolean = false) {
        // isClick marks a user tap. Only then are a loading dialog, the empty-list toast and error
        // handling shown; background fetches stay silent.
        if (isClick) {
            mContext.showDialogLoading(true)
        }
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.kindListMusic(1, 0), mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatTabFragment, null, 1)
                // Null or empty data means there are no songs. The shared list is then left
                // untouched, and a toast appears only for a tap.
                val mList = t.data as List<DataInfoBean>?
                if (null != mList && mList.isNotEmpty()) {
                    initViewMusicList(mList, isClick)
                } else {
                    if (isClick) {
                        mContext.showToast("暂无音乐")
                    }
                }
            }

            override fun error(errorInfo: String) {
                if (isClick) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatTabFragment, errorInfo, null, 1)
                }
            }
        })
    }

    /**
     * 加载音乐
     */
    fun initViewMusicList(mList: List<DataInfoBean>, isClick: Boolean) {
        // Replaces the contents of the shared musicList in place. Only when isClick is true does
        // it then act like a tap: pause and show dhl_bf if playing, resume and show dhl_zt if
        // paused, otherwise loop currentMusicInfo or toast when there is none. A null manager
        // makes the whole call do nothing.
        requestMusicManager?.let {
            it.musicList.clear()
            it.musicList.addAll(mList)
            if (isClick) {
                if (null != requestMusicManager && requestMusicManager!!.isPlaying) {
                    requestMusicManager?.pause()
                    mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(R.drawable.dhl_bf)
                } else if (null != requestMusicManager && requestMusicManager!!.isPlayed) {
                    requestMusicManager?.resume()
                    mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(R.drawable.dhl_zt)
                } else {
                    val musicInfo = requestMusicManager?.currentMusicInfo
                    if (null != musicInfo) {
                        requestMusicManager?.playSoundLoop(musicInfo.url)
                        mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(R.drawable.dhl_zt)
                    } else {
                        mContext.showToast("暂无音乐")
                    }
                }
            }
        }
    }


    /**
     * Assigned in initView and read by the gesture listener, setUserVisibleHint and onResume.
     * Those readers check it for null before use.
     */
    private var requestMusicManager: MusicPlayManager? = null

    /**
     * 音乐播放图标手势
     */
    private class MyGestureListener(fragment: ChatTabFragment) : GestureDetector.SimpleOnGestureListener() {

        /**
         * A weak reference, so callbacks that fire after the fragment has been collected do
         * nothing.
         */
        val weakReference =
                WeakReference<ChatTabFragment>(
                        fragment)

        /**
         * 按下的时候触发
         */
        override fun onDown(e: MotionEvent?): Boolean {
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        /**
         * 按下后尚未移动或抬起时触发
         */
        override fun onShowPress(e: MotionEvent?) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        /**
         * 确认为单击时触发 播放或暂停音乐，无列表时请求音乐列表
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            weakReference.get()?.let {
                // With a non-empty song list it toggles the player like initViewMusicList does.
                // Otherwise it fetches the list with isClick = true, and the toggle happens once
                // the list arrives. This callback waits out the double-tap timeout, so a double
                // tap never toggles playback.
                if (it.requestMusicManager?.musicList != null && it.requestMusicManager?.musicList != null && it.requestMusicManager?.musicList!!.isNotEmpty()) {
                    if (null != it.requestMusicManager && it.requestMusicManager!!.isPlaying) {
                        it.requestMusicManager?.pause()
                        it.mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(R.drawable.dhl_bf)
                    } else if (null != it.requestMusicManager && it.requestMusicManager!!.isPlayed) {
                        it.requestMusicManager?.resume()
                        it.mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(R.drawable.dhl_zt)
                    } else {
                        val musicInfo = it.requestMusicManager?.currentMusicInfo
                        if (null != musicInfo) {
                            it.requestMusicManager?.playSoundLoop(musicInfo.url)
                            it.mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(R.drawable.dhl_zt)
                        } else {
                            it.mContext.showToast("暂无音乐")
                        }
                    }
                } else {
                    it.requestMusicList(true)
                }
            }
            return super.onSingleTapConfirmed(e)
        }

        /**
         * 单击抬起时触发
         */
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }

        /**
         * 双击触发 打开音乐详情
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            // Double tap and long press both open MusicInfoActivity through the fragment's
            // context.
            weakReference.get()?.let {
                MusicInfoActivity.newInstance(it.mContext)
            }
            return super.onDoubleTap(e)
        }

        /**
         * 长按触发 打开音乐详情
         */
        override fun onLongPress(e: MotionEvent?) {
            LogUtil.show("===onLongPress=====", "GestureListener")
            weakReference.get()?.let {
                MusicInfoActivity.newInstance(it.mContext)
            }
            super.onLongPress(e)
        }

        /**
         * 双击过程中的按下、移动、抬起都会触发
         */
        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }

    }

    /**
     * Created in initView. It stays null before that, and the touch listener then returns false.
     */
    private var gestureDetector: GestureDetector? = null

    /**
     * 音乐计时器
     */
    private var timerUtilMusicTip: TimerUtil? = null

    private val requestMusicTipDelayDuration = 1000L//初次开始 请求倒计间隔
    private val requestMusicDuration = 1000L//轮询请求 间隔
    private var totalTimeTip = 3

    /**
     * 停止定时器
     */
    private fun cancelTimerMusicTip() {

    }

    /**
     * 初始化定时任务
     */
    private fun initTimerMusicTip() {
    }

    /**
     * 启动音乐提示定时
     */
    private fun startTimerMusicTip() {

    }

    /**
     * Lets onResume skip its first call, which initData already covers.
     */
    private var isFirstResume = true
    /**
     * 切换fragment回到该页面自动刷新
     */
    override fun onResume() {
        super.onResume()
        // Before the root layout exists there is no music button or list to update.
        if (!isInitRoot()) return
        // 刷新音乐图标
        if (null != requestMusicManager && requestMusicManager!!.isPlayed) {
            mView.find<ImageButton>(R.id.music_tip_img_chat).setImageResource(if (null != requestMusicManager && requestMusicManager!!.isPlaying) R.drawable.dhl_zt else R.drawable.dhl_bf)
        }
        // Later resumes, for example returning from NotifyListActivity, refresh the category
        // summaries and unread counts.
        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }


    /**
     * 通知类别（订单消息、系统通知）：服务器上各类最新一条、时间和未读数
     */
    private fun requestData() {
        // The server list only supplies values. The rows always come from getListKind, so exactly
        // two categories are shown whatever the server returns. On error nothing changes and the
        // previous rows stay.
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().simpleNotifyList(), mContext, this, object : HttpObserver<List<SimpleNotifyInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<SimpleNotifyInfoBean>>) {
                mListKind.clear()
                // Each local kind takes the first server item with the same type, so duplicates
                // after the first are ignored. A missing type gives null content, time 0 and 0
                // unread. Example: the server returns only {type 0, notReadNum 3}, so the system
                // row shows 3 and the order row shows no badge, no time and no content line.
                mListKind.addAll(getListKind().onEach { kind ->
                    val latest = t.data?.firstOrNull { it.type == kind.type }
                    kind.content = latest?.content
                    kind.createTime = latest?.createTime ?: 0
                    kind.notReadNum = latest?.notReadNum ?: 0
                })
                mAdapterKind?.notifyDataSetChanged()
            }

            override fun error(errorInfo: String) {
            }
        })
    }


    /**
     * 刷新底部列表
     */
    override fun clickBottomRefresh() {
        // Does nothing before the layout exists or while the pager has no pages. Otherwise it
        // forwards to the single ChatFragment.
        if (!isInitRoot()) {
            return
        }
        if (mList.isNotEmpty()) {

            mList[0].clickBottomRefresh()
        }
    }

    /**
     * 初始化pager
     */
    private fun initViewpager() {
        // Clears any earlier page so repeated calls still leave exactly one ChatFragment.
        if (mList.isNotEmpty()) mList.clear()
        mList.add(ChatFragment.newInstance())
        // Setting the offscreen limit to the page count (1) keeps every page alive.
        mView.viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.viewpager.adapter = mAdapter

    }


    /**
     * 主页 类别adapter
     */
    private fun initMainKindRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<SimpleNotifyInfoBean>): BaseRecyclerAdapter<SimpleNotifyInfoBean> {
        // A vertical grid of five columns. Each cell shows the fixed xx_xtxx icon, the title and
        // an unread badge.
        val mAdapter = object : BaseRecyclerAdapter<SimpleNotifyInfoBean>(R.layout.chat_item_kind_type_notify, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val bean = list[position]
                        find<ImageView>(R.id.kind_img).setBackgroundResource(R.drawable.xx_xtxx)
                        find<TextViewApp>(R.id.kind_text).text = bean.title

                        // INVISIBLE rather than GONE keeps the badge's space, so the cells do not
                        // shift when the count drops to 0.
                        find<TextViewApp>(R.id.not_read_text_message).visibility = if (bean.notReadNum > 0) View.VISIBLE else View.INVISIBLE
                        find<TextViewApp>(R.id.not_read_text_message).text = bean.notReadNum.toString()

                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                when (list[position].type) {
                /**
                 * 订单消息
                 */
                    KIND_TYPE_DDXX -> {
                    }
                /**
                 * 系统通知
                 */
                    KIND_TYPE_SYS -> {
                    }
                }

            }
        })
        val layoutManager = GridLayoutManager(mContext, 5)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        // Disabling change animations stops rebinds after a data change from cross-fading.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 主页 列表adapter
     */
    private fun initMainNotifyListRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<SimpleNotifyInfoBean>): BaseRecyclerAdapter<SimpleNotifyInfoBean> {
        val mAdapter = object : BaseRecyclerAdapter<SimpleNotifyInfoBean>(R.layout.chat_item_simple_notify_list, list) {
            // Returns MainViewHolder so the holder check in initView passes and rows get bound.
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val bean = list[position]
                        // Swiping is turned off, so the row behaves as a plain item.
                        find<SwipeMenuLayout>(R.id.swipe_menu_layout_notify).setSwipeEnable(false)
                        find<HeaderWithViewLayout>(R.id.header_icon_layout_notify).setHeadIcon(bean.imgResources)
                        find<TextViewApp>(R.id.name_notify).text = bean.title
                        // createTime is 0 when requestData found no server item, and the time is
                        // then left blank.
                        find<TextViewApp>(R.id.time_notify).text = if (bean.createTime > 0) bean.createTime.toSumTime2() else ""

                        find<TextViewApp>(R.id.content_notify).text = bean.content
                        // The content line is hidden when content is null or empty, which happens
                        // for a category the server did not return.
                        find<LinearLayout>(R.id.content_notify_layout).visibility = if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE


                        // The badge hides at 0 but keeps its space. The count text is set either
                        // way.
                        find<TextViewApp>(R.id.circle_red_notify).visibility = if (bean.notReadNum > 0) View.VISIBLE else View.INVISIBLE
                        find<TextViewApp>(R.id.circle_red_notify).text = bean.notReadNum.toString()
                        // The listener is set again on every bind, so it always captures the bean
                        // of the current position.
                        find<LinearLayout>(R.id.notify_root_layout).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) return
                                when (bean.type) {
                                /**
                                 * 订单消息
                                 */
                                    KIND_TYPE_DDXX -> {
                                        NotifyListActivity.newInstance(mContext, KIND_TYPE_DDXX, "订单消息")

                                    }
                                /**
                                 * 系统通知
                                 */
                                    KIND_TYPE_SYS -> {
                                        NotifyListActivity.newInstance(mContext, KIND_TYPE_SYS, "系统通知")
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A 0.5dp gray_e1 divider with 12dp side padding, drawn under the last row too.
        val itemDecoration = LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(true).setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * 接收联系人选择结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        // Only selectType 0 is handled. A null or empty list is ignored.
        when (event.selectType) {
            0 -> {
                event.list?.let {
                    // 选择联系人
                    if (it.isNotEmpty()) {
                        // 群聊
                        createGroup(it)
                    }
                }
            }
        }
    }

    /**
     * 开始建群
     */
    private fun createGroup(list: java.util.ArrayList<PersonInfoBean>) {
        // The loading dialog is shown on the UI thread. The Hyphenate createGroup call blocks on
        // the network, so the rest runs on an executor.
        mContext.showDialogLoading(true)
        ExecutorObj.newExecutorService().execute {
            try {
                // Name and icon start from the current user's values, and each member's value is
                // appended after a comma. Own name "A" with members "B" and "C" gives "A,B,C". An
                // empty nickname still adds a segment, so members "" and "C" give "A,,C".
                var groupName = mContext.getName()
                var groupHeadIcon = mContext.getUrl()
                // Member user IDs as strings, in selection order. The creator is not in this
                // array.
                val arr = arrayOfNulls<String>(list.size)
                list.forEachIndexed { index, personInfoBean ->
                    arr[index] = personInfoBean.userId.toString()
                    // 默认 群名字  和  群头像
                    val name = if (personInfoBean.nickname.isNullOrEmpty()) "" else personInfoBean.nickname
                    // When the user's own name is empty, the first member's name starts the string
                    // instead of a leading comma.
                    groupName = if (groupName.isEmpty()) {
                        name!!
                    } else {
                        "$groupName,$name"
                    }
                    val headIcon = if (personInfoBean.headIcon.isNullOrEmpty()) "" else personInfoBean.headIcon
                    groupHeadIcon = if (groupHeadIcon.isEmpty()) {
                        headIcon!!
                    } else {
                        "$groupHeadIcon,$headIcon"
                    }

                }
                val list1 = AppUtil.getPhotoRealList(groupHeadIcon)
                // More than nine icons are cut to the first nine, rejoined with commas. From
                // twelve entries, indices 0–8 are kept.
                if (list1.size > 9) {
                    var group = ""
                    // 取出前九个
                    for (i in 0..8) {
                        if (group.isEmpty()) {
                            group = list1[i]
                        } else {
                            group = "$group,${list1[i]}"
                        }
                    }
                    groupHeadIcon = group
                }
                // 设置群参数集合
                val option: EMGroupOptions = EMGroupOptions()
                // Options: at most 2000 members, a private group whose members can invite, and
                // invitees join without confirming.
                option.maxUsers = 2000

                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite

                // 被邀请者无需确认直接加入
                option.inviteNeedConfirm = false
                // Creates the group with an empty description and reason. Any failure throws into
                // the catch below, which hides the dialog.
                val emGroup: EMGroup = EMClient.getInstance().groupManager().createGroup(groupName, "", arr, "", option)
                LogUtil.show("建群成功---emGroup.groupId：" + emGroup.groupId, "环信")
                // Server registration runs on the UI thread and starts before the group message is
                // sent, so it happens even if that message later fails.
                mContext.runOnUiThread {
                    requestCreateGroup(emGroup.groupId, groupName, groupHeadIcon)
                }
                // The announcement text is encoded with StringUtil.encode and addressed to the new
                // group's ID.
                val message = EMMessage.createTxtSendMessage(StringUtil.encode("${groupName}加入群聊"), emGroup.groupId)
                // 群头像 群名字
                val bean = MessageExtBean()
                bean.msgType = 1
                bean.setGroupHeadIcon(groupHeadIcon)
                bean.groupName = groupName
                // The group icon and name travel as Gson JSON under the "isMsgExt" attribute, with
                // msgType 1.
                message.setAttribute("isMsgExt", Gson().toJson(bean))
                // The chat type must be GroupChat before sending, so the ID is treated as a group,
                // not a user.
                message.chatType = EMMessage.ChatType.GroupChat
                // The status callbacks hop to the UI thread before touching the dialog. Success
                // posts MessageEvent so conversation lists can reload.
                message.setMessageStatusCallback(object : EMCallBack {
                    override fun onSuccess() {
                        LogUtil.show("建群成功", "环信")
                        mContext.runOnUiThread {
                            mContext.showDialogLoading(false)
                            /**
                             * 刷新列表数据
                             */
                            EventBusUtil.post(MessageEvent())
                        }
                    }

                    // A failed send hides the dialog and shows the same toast as a failed
                    // creation.
                    override fun onError(i: Int, s: String) {
                        LogUtil.show("建群失败", "环信")
                        mContext.runOnUiThread {
                            mContext.showDialogLoading(false)
                            mContext.showToast("发起群聊失败")
                        }
                    }

                    override fun onProgress(i: Int, s: String) {

                    }
                })
                EMClient.getInstance().chatManager().sendMessage(message)
            } catch (e: Exception) {
                // Any exception while building the name, creating the group or sending hides the
                // loading dialog and shows the failure toast.
                e.printStackTrace()
                mContext.runOnUiThread {
                    mContext.showDialogLoading(false)
                    mContext.showToast("发起群聊失败")
                }
            }
        }

    }

    /**
     * 创建群聊至服务器
     */
    fun requestCreateGroup(groupId: String, name: String?, icon: String?) {
        // A null name or icon is sent as an empty string. A success response is ignored, and an
        // error shows the server's message.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.createGroup(groupId, name ?: "", icon ?: ""), mContext, this, object : HttpObserver<String>(mContext) {

            override fun next(t: BaseResponse<String>) {
            }

            override fun error(errorInfo: String) {
                mContext.showToast(errorInfo)
            }
        })
    }

    /**
     * 销毁 添加弹窗
     */
    fun dismissAddTipDialog() {
        // Dismisses only when the popup and its dialog exist and are showing.
        if (null != fragment && fragment!!.dialog != null && fragment!!.dialog!!.isShowing) {
            fragment?.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(resultCode, data)
        // Only request code 101, set when the scan was started, is handled here. Every other
        // result goes to super.
        if (result != null && requestCode == 101) {
            try {
                // Empty scan contents mean either a cancel or a code picked from the gallery. The
                // gallery result is read from the "content" extra, and only when resultCode is
                // RESULT_OK.
                if (result.contents.isNullOrEmpty()) {
                    LogUtil.show("fragment=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码", "zxing")
                    /**
                     * 没有结果 就从相册取二维码
                     */
                    if (resultCode == Activity.RESULT_OK && null != data) {
                        val qrcode: String? = data.getStringExtra("content")
                        if (qrcode != null && qrcode.isNotEmpty()) {
                            LogUtil.show("=====相册 二维码扫描结果=========$qrcode", "zxing")
                            if (qrcode.startsWith("http")) {
                                val httpUri = Uri.parse(qrcode)

                                val scheme: String? = httpUri.getQueryParameter("banian")
                                if (scheme != null && scheme.isNotEmpty() && scheme.startsWith("banian://")) {
                                    /**
                                     * 二维码处理
                                     */
                                    LogUtil.show("=====相册 二维码扫描结果===banian======$scheme", "zxing")

                                    val handelUri = Uri.parse(scheme)
                                    val name = handelUri.getQueryParameter("name")
                                    val objectId = httpUri.getQueryParameter("objectId")
                                    LogUtil.show("=====name==$name====objectId===$objectId===scheme=" + handelUri.scheme + "===host=====" + handelUri.host + "=port===" + handelUri.port + "==path===" + handelUri.path + "==query===" + handelUri.query, "zxing")
                                    // A missing name, a missing objectId or an objectId of "0"
                                    // shows the invalid-code toast. Both branches below open
                                    // UserInfoActivity and differ only in the log line. A
                                    // non-numeric objectId makes toInt throw, and the outer catch
                                    // only prints the stack trace.
                                    if (!name.isNullOrEmpty() && !objectId.isNullOrEmpty() && objectId != "0") {
                                        if (objectId == getUserId(mContext).toString()) {
                                            LogUtil.show("====这是自己的二维码,待处理", "zxing")
                                            UserInfoActivity.newInstance(mContext, objectId.toInt())
                                        } else {
                                            LogUtil.show("====这是其他人的二维码,待处理", "zxing")
                                            UserInfoActivity.newInstance(mContext, objectId.toInt())
                                        }
                                    } else {
                                        mContext.showToast("无效二维码")
                                    }


                                } else {
                                    try {
                                        // An http link without a valid banian parameter opens
                                        // through a VIEW intent. If no app handles it, the
                                        // exception is caught and a toast is shown.
                                        startActivity(Intent("android.intent.action.VIEW", httpUri))
                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    } catch (e: Exception) {
                                        LogUtil.show("无效或链接地址错误", "zxing")
                                        mContext.showToast("无效二维码")
                                    }
                                }
                            } else {
                                // Content that is not http is also passed to a VIEW intent, with
                                // the same toast when nothing can open it.
                                try {
                                    val uri = Uri.parse(qrcode)
                                    startActivity(Intent("android.intent.action.VIEW", uri))
                                    mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                } catch (e: Exception) {
                                    LogUtil.show("无效或链接地址错误", "zxing")
                                    mContext.showToast("无效二维码")
                                }
                            }
                        }
                    }


                } else {
                    // Camera scans take the same routing as the gallery branch, but read
                    // result.contents.
                    LogUtil.show("fragment=====扫描结果=========${result.contents}", "zxing")
                    val url = result.contents
                    // 超链接处理
                    val httpUri = Uri.parse(result.contents)
                    if (url.startsWith("http")) {

                        val scheme: String? = httpUri.getQueryParameter("banian")
                        if (scheme != null && scheme.isNotEmpty() && scheme.startsWith("banian://")) {
                            /**
                             * 二维码处理
                             */
                            LogUtil.show("=====二维码扫描结果===banian======$scheme", "zxing")

                            val handelUri = Uri.parse(scheme)
                            val name = handelUri.getQueryParameter("name")
                            val objectId = httpUri.getQueryParameter("objectId")
                            LogUtil.show("=====name==$name====objectId===$objectId===scheme=" + handelUri.scheme + "===host=====" + handelUri.host + "=port===" + handelUri.port + "==path===" + handelUri.path + "==query===" + handelUri.query, "zxing")
                            // Same rule as the gallery path: a non-empty name, plus an objectId
                            // that is present and not "0", opens that user's profile.
                            if (!name.isNullOrEmpty() && !objectId.isNullOrEmpty() && objectId != "0") {
                                if (objectId == getUserId(mContext).toString()) {
                                    LogUtil.show("====这是自己的二维码,待处理", "zxing")
                                    UserInfoActivity.newInstance(mContext, objectId.toInt())
                                } else {
                                    LogUtil.show("====这是其他人的二维码,待处理", "zxing")
                                    UserInfoActivity.newInstance(mContext, objectId.toInt())
                                }
                            } else {
                                mContext.showToast("无效二维码")
                            }


                        } else {
                            try {
                                startActivity(Intent("android.intent.action.VIEW", httpUri))
                                mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                            } catch (e: Exception) {
                                LogUtil.show("无效或链接地址错误", "zxing")
                                mContext.showToast("无效二维码")
                            }
                        }
                    } else {
                        try {
                            startActivity(Intent(
                                    "android.intent.action.VIEW", httpUri))
                            mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                        } catch (e: Exception) {
                            LogUtil.show("无效或链接地址错误", "zxing")
                            mContext.showToast("无效二维码")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any unexpected error in parsing or routing is printed and otherwise swallowed,
                // so no toast is shown.
                e.printStackTrace()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
