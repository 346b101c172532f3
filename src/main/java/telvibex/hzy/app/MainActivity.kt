/*
 * Hosts the app's main screen: four tab fragments sit in a ViewPager that is driven by an
 * XTabLayout, and each tab has a custom view with an icon, a title and unread markers. initView
 * sets up the Baidu location helpers before it requests a fix, then checks for an upgrade, handles
 * push and deep-link extras on the launching intent, and builds the tabs, in that order. A
 * location result with zero latitude is retried up to three times, and a real fix is uploaded and
 * written into tip views captured earlier. Each onResume logs in to the chat server and, when
 * allowed, registers the push alias and registration id. Media picked in the gallery, or delivered
 * by camera and video events tagged with this activity's hashCode, is passed to
 * FabuPhotoVodActivity together with the stored fabuAreaType.
 */
package telvibex.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.jpush.android.api.JPushInterface
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

import hzy.app.baidumaplibrary.BaiduUtil
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.jpushlibrary.jpush.JPushBean
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.download.UpdateAppUtil
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getJujueQuxianTimeLocation
import hzy.app.networklibrary.util.setJujueQuxianTimeLocation
import hzy.app.networklibrary.util.getAnniuJingyin
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.requestUpdateRegisterId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.initAnimator
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.pagetrans.MainPageTransformer
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import hzy.app.vodlibrary.CustomMedia.JZMediaIjk
import hzy.app.vodlibrary.CustomMedia.Jzvd

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.base.App
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.chat.ChatActivity
import telvibex.hzy.app.chat.ChatTabFragment
import telvibex.hzy.app.chat.IMListener
import telvibex.hzy.app.main.FaxianFragment
import telvibex.hzy.app.main.TongchengFragment
import telvibex.hzy.app.mine.MineFragment
import telvibex.hzy.app.music.MusicPlayManager
import telvibex.hzy.app.publish.FabuPhotoVodActivity
import telvibex.hzy.app.util.getPifuStyle
import telvibex.hzy.app.util.isNoLoginToLogin

class MainActivity : AppBaseActivity() {
    /**
     * Time of the last back press that showed the exit toast; onBackPressed compares the current
     * time against it.
     */
    private var exitTime: Long = 0
    /**
     * Counts consecutive zero-latitude location results. It is reset to 0 on a real fix, so each
     * later failure streak again gets three retries.
     */
    private var retryNum = 0
    /**
     * True only until the end of the first onResume, so that the first resume after initView skips
     * the hideBar pass over the fragments.
     */
    private var isFirstResume = true
    /**
     * Request code handed to PictureSelector.forResult and matched in onActivityResult to
     * recognise gallery results.
     */
    private val requestPhotoCode = 101

    /**
     * Publish area forwarded to FabuPhotoVodActivity. It must be set through setFabuAreaType or
     * initPhotoSelector before the media arrives, because the result handlers only read it.
     */
    private var fabuAreaType = 0
    /**
     * Created lazily the first time location may run, and only restarted with start() afterwards.
     * It is stopped after a successful fix and in onDestroy.
     */
    private var mLocationClient: LocationClient? = null
    private var baiduUtil: BaiduUtil? = null
    private var mLocationListener: BDAbstractLocationListener? = null
    /**
     * The order of this list defines the tab indices; the badge and icon setters find their tab
     * with indexOf on it.
     */
    private val mList = ArrayList<BaseFragment?>()//装载fragment集合
    private var mAdapter: FragmentAdapter? = null//TabViewPager适配器
    private var mTabFragment1: TongchengFragment? = null
    private var mTabFragment2: ChatTabFragment? = null
    private var mTabFragment3: FaxianFragment? = null
    private var mTabFragment4: MineFragment? = null
    /**
     * Only written, in onTabSelected, with the newly selected position.
     */
    private var lastPosition = 0
    /**
     * Tip views taken from a failed location event, so that a later successful fix can fill them
     * in. Both are null until such a failure happens.
     */
    private var addressTipText: TextView? = null
    private var addressTipTextCity: TextView? = null

    /**
     * Stores the count and updates the badge on the tab that holds mTabFragment2. If getTabAt
     * yields no tab, for example before initViewpager has run, only the stored count changes.
     * Example: 150 shows "99+", 7 shows "7", and 0 or a negative value hides the badge with
     * INVISIBLE, so the badge keeps its space.
     */
    fun setUnreadNum(unReadNum: Int) {
        this.unReadNum = unReadNum
        val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(
            mList.indexOf(mTabFragment2)
        )
        if (tab != null) {
            if (unReadNum > 0) {
                tab.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.visibility =
                    View.VISIBLE
                if (unReadNum > 99) {
                    tab.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.text =
                        "99+"
                } else {
                    tab.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.text =
                        unReadNum.toString()
                }
            } else {
                tab.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab)?.visibility =
                    View.INVISIBLE
            }
        }
    }

    /**
     * The last value passed to setUnreadNum. getUnreadNum returns it as stored; it is never
     * recounted here.
     */
    private var unReadNum: Int = 0

    fun getUnreadNum(): Int {
        return unReadNum
    }

    /**
     * Plain setter. Camera and video events read this value when they open the publish page.
     */
    fun setFabuAreaType(fabuAreaType: Int) {
        this.fabuAreaType = fabuAreaType
    }


    /**
     * 清除定位提示控件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaiduUtil.RefreshLocation2) {
        // Drops the captured tip views so that a later fix no longer writes into them. retryNum is
        // not touched.
        addressTipText = null
        addressTipTextCity = null
    }

    /**
     * 接收百度定位返回数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaiduUtil.RefreshLocation) {
        // A latitude of exactly 0.0 is treated as a failed fix. Trace: failures 1 to 3 each call
        // requestLocation again, the 4th raises retryNum to 4 and only logs, and later failures
        // keep only logging until a success resets the counter.
        if (event.getLatitude() == 0.0) {
            addressTipText = event.getAddressTipText()
            addressTipTextCity = event.getAddressTipTextCity()
            retryNum++
            if (retryNum <= 3) {
                // requestLocation checks the permissions again, so a retry can end silently while
                // the 48-hour denial window is still open.
                requestLocation()
            } else {
                LogUtil.show("定位失败 retryNum:$retryNum", "请求定位address")
            }
        } else {
            retryNum = 0
            // Stops the client once a fix arrives so it stops reporting; requestLocation starts it
            // again on the next retry or request.
            mLocationClient?.stop()
            // Upload happens before the tip views are filled; requestUploadLocation itself returns
            // early for users who are not logged in.
            requestUploadLocation(
                event.getLongitude(), event.getLatitude(),
                getCity(getMContext())
            )
            // These are safe calls, so the text is only set when a failed event captured the views
            // earlier and RefreshLocation2 has not cleared them since.
            addressTipText?.text = event.getAddressDesc()
            addressTipTextCity?.text = event.getAddressCity()
        }
    }


    /**
     * Sends the user id, the getCityLocation value and the address argument through
     * updateUserInfo, and only for a logged-in user. Both callbacks are empty, so success and
     * failure make no difference to the screen.
     */
    private fun requestUploadLocation(jingdu: Double, weidu: Double, address: String) {
        if (!getMContext().isLoginOnly()) {
            return
        }
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateUserInfo(getUserId(getMContext()), getCityLocation(getMContext()), address),
            getMContext(),
            this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                }

                override fun error(errorInfo: String) {
                }
            })
    }


    /**
     * When either location permission is missing, it asks again only if at least 48 hours have
     * passed since the stored denial time. Example: denied at time T, a call at T+47h does nothing
     * at all (no prompt, no fix), and a call at T+48h prompts again. When both permissions are
     * granted, it goes straight to starting the client.
     */
    private fun requestLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val currentTime = System.currentTimeMillis()
            val oldTime = getJujueQuxianTimeLocation(getMContext())
            if (FormatTimeUtil.getHoursByMs(currentTime - oldTime) >= 48) {
                StringUtil.requestPermissions(
                    getMContext(),
                    object : BasePermission {
                        override fun grantPermission(name: String) {
                            // The first grant builds the client through baiduUtil with
                            // mLocationListener. Later grants only restart the existing client. If
                            // baiduUtil is null, the client stays null.
                            if (mLocationClient == null) {
                                mLocationClient = baiduUtil?.initLocation(mLocationListener)
                            } else {
                                mLocationClient?.start()
                            }
                        }

                        // Both kinds of denial record the current time, which opens the 48-hour
                        // quiet window checked above.
                        override fun deniedAskPermission(name: String) {
                            setJujueQuxianTimeLocation(
                                getMContext(),
                                System.currentTimeMillis()
                            )
                        }

                        override fun deniedNoAskPermission(name: String) {
                            setJujueQuxianTimeLocation(
                                getMContext(),
                                System.currentTimeMillis()
                            )
                        }
                    }, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        } else {
            // Same create-or-restart choice as in grantPermission, used when the permissions are
            // already held.
            if (mLocationClient == null) {
                mLocationClient = baiduUtil?.initLocation(mLocationListener)
            } else {
                mLocationClient?.start()
            }
        }
    }

    /**
     * The activity theme follows the skin style stored for this context.
     */
    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
    }

    /**
     * root_layout is the container the base class uses for its empty or placeholder view.
     */
    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * baiduUtil and mLocationListener must be assigned before requestLocation, because
     * initLocation uses them. initData runs before initViewpager, so a push-opened chat can start
     * before the tabs exist.
     */
    override fun initView() {
        (application as? App)?.initJpush()
        baiduUtil = BaiduUtil()
        mLocationListener = BaiduUtil.LocationListener(this)
        requestLocation()
        AppUtil.setFullScreenImmersion(
            immersionBar(),
            getMContext(),
            true,
            getMContext().isDefaultSelector(),
            R.color.white,
            false
        )
        // With ADJUST_NOTHING, the keyboard neither resizes nor pans this window, so the bottom
        // tabs stay where they are.
        getMContext().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        requestUpgrade()
        initData()
        initViewpager()
    }

    /**
     * Handles an intent delivered to the running activity. The new intent is passed straight to
     * the handlers; setIntent is not called here, so the intent property still returns the one
     * that launched the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========", "scheme")
        getSchemeData(intent)
        jPush(intent)
    }

    /**
     * Runs the same two handlers as onNewIntent on the launching intent, but with push first and
     * scheme second.
     */
    private fun initData() {
        jPush(intent)
        getSchemeData(intent)
    }

    /**
     * An "actionmessage" extra opens ChatActivity for that conversation. Ids starting with "-" are
     * ignored, and no new chat opens when ChatActivity is already in the foreground showing the
     * same id. "actionmessagetype" must be present alongside it, because the non-null assertion
     * throws otherwise.
     */
    private fun jPush(intent: Intent?) {
        intent?.apply {
            if (hasExtra("action")) {
                val action = intent.getSerializableExtra("action")
                if (action is JPushBean) {
                    action.getType()
                }
            }
            if (hasExtra("actionmessage")) {
                val conversationId = getStringExtra("actionmessage")
                val conversationType = getStringExtra("actionmessagetype")
                if (!conversationId.startsWith("-")) {
                    if (!AppManager.isForeground(getMContext(), ChatActivity::class.java.name)
                        || conversationId != ChatActivity.conversationId
                    ) {
                        ChatActivity.newInstance(
                            getMContext(),
                            "", conversationId, conversationType!!
                        )
                    }
                }
            }
        }
    }


    /**
     * Logs each part of a deep-link URI and joins the path segments with "+++", so the path /a/b
     * logs "a+++b". It then reads the id and type query parameters, and both must be non-empty.
     * For type "0" or "1", the id must parse as an Int; a parse failure is caught and printed. Any
     * other type simply falls through.
     */
    private fun getSchemeData(intent: Intent?) {
        intent?.apply {
            val uri = data
            uri?.apply {
                //完整的url信息
                var url = this.toString()
                LogUtil.show("完整的url信息$url", "scheme")
                //scheme部分
                val scheme = this.scheme
                LogUtil.show("scheme部分$scheme", "scheme")
                //host部分
                val host = this.host
                LogUtil.show("host部分$host", "scheme")
                //端口部分
                val port = this.port
                LogUtil.show("port部分$port", "scheme")
                //权限部分
                val authority = this.authority
                LogUtil.show("authority部分$authority", "scheme")
                //获取path部分
                val path = this.path
                LogUtil.show("访问路径$path", "scheme")
                //获取path部分
                val pathSegments = this.pathSegments
                var pathString = ""
                pathSegments?.apply {
                    for (item in pathSegments) {
                        if (pathString.isEmpty()) {
                            pathString = item
                        } else {
                            pathString += "+++$item"
                        }
                    }
                }
                LogUtil.show("访问路径pathSegments    $pathString", "scheme")
                //Query部分
                val query = this.query
                LogUtil.show("Query部分    $query", "scheme")
                //获取指定参数值
                val paramsID = this.getQueryParameter("id")
                val paramsType = this.getQueryParameter("type")
                if (paramsID != null && paramsID.isNotEmpty()) {
                    if (paramsType != null && paramsType.isNotEmpty()) {
                        LogUtil.show("获取指定参数值id    $paramsID", "scheme")
                        LogUtil.show("获取指定参数值type    $paramsType", "scheme")
                        when (paramsType) {
                            "0" -> {

                                try {
                                    val phoneID = paramsID.toInt()

                                    return
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            "1" -> {

                                try {
                                    val phoneID = paramsID.toInt()

                                    return
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * The listener is unregistered before the client stops. The shared music player is released
     * after the base class has finished destroying the activity.
     */
    override fun onDestroy() {
        mLocationListener?.let { mLocationClient?.unRegisterLocationListener(it) }
        mLocationClient?.stop()
        super.onDestroy()
        MusicPlayManager.getInstance().release()
    }

    /**
     * Logs in to chat on every resume. From the second resume on, each visible fragment is asked
     * to hide its bar again.
     */
    override fun onResume() {
        super.onResume()
        loginIM()
        if (!isFirstResume) {
            for (item in mList) {
                if (item != null && item.isUserVisible) {
                    item.hideBar()
                }
            }
        }
        isFirstResume = false
        // Push alias and registration id are sent only when SDK loading is allowed and the user is
        // logged in. An empty registration id is skipped, and the next resume tries again.
        if (HttpClient.isAllowLoadSdk() && isLoginOnly()) {
            JPushInterface.setAlias(
                hzy.app.networklibrary.base.App.instance(),
                getUserId(getMContext()),
                getUserId(getMContext()).toString()
            )
            // 上传极光推送标识
            val registerId = JPushInterface.getRegistrationID(getMContext())
            if (registerId != null && registerId.isNotEmpty()) {
                requestUpdateRegisterId(getMContext(), registerId)
            }
        }
    }

    /**
     * 登录服务器
     */
    private fun loginIM() {
        // Returns early for users who are not logged in. The user id is the chat username.
        if (!isLoginOnly()) {
            return
        }
        // On success, the listeners are added and groups and conversations are loaded before
        // MessageEvent is posted, so subscribers see loaded data. Because login runs on each
        // onResume, addIMListener runs after every successful login. Each callback logs its thread
        // name.
        EMClient.getInstance().login(
            getUserId(getMContext()).toString(),
            "IM_PASSWORD_PLACEHOLDER",
            object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.show("登录聊天服务器成功" + "===" + Thread.currentThread().name, "环信")
                    //加载所有会话到内存
                    addIMListener()
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                    EventBus.getDefault().post(MessageEvent())
                }

                override fun onProgress(progress: Int, status: String?) {
                    LogUtil.show("登录聊天服务器执行中。。。" + "===" + Thread.currentThread().name, "环信")
                }

                override fun onError(code: Int, error: String?) {
                    LogUtil.show("登录聊天服务器失败" + "======" + Thread.currentThread().name, "环信")
                }
            }
        )
    }

    /**
     * IM回调监听
     */
    private fun addIMListener() {
        //添加消息监听
        EMClient.getInstance().chatManager().addMessageListener(
            IMListener.getMsgListener(
                getMContext().applicationContext
            )
        )
        //连接监听
        EMClient.getInstance().addConnectionListener(
            IMListener.getConnectionListener(
                getMContext().applicationContext
            )
        )
        //群组事件监听
        EMClient.getInstance().groupManager().addGroupChangeListener(
            IMListener.getGroupChangeListener(getMContext().applicationContext)
        )
        //好友事件监听
        EMClient.getInstance().contactManager().setContactListener(
            IMListener.getFriendListener(
                getMContext().applicationContext
            )
        )
    }

    /**
     * Layout inflated by the base class; the synthetic viewpager and tab_layout come from it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * A fresh start, with no saved state, finishes every activity AppManager tracks before this
     * one is set up. A recreation keeps them. The Jzvd player is configured here, before any
     * fragment plays video: progress is not saved and the Ijk media engine is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
        Jzvd.SAVE_PROGRESS = false;//设置不保存进度
        Jzvd.setMediaInterface(JZMediaIjk())
    }

    /**
     * Only delegates to the base implementation.
     */
    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)
    }

    /**
     * Only triggers the login check through isNoLoginToLogin.
     */
    private fun fabuAction() {
        isNoLoginToLogin(getMContext())
    }

    /**
     * The first press shows a toast and records the time, and a second press within 2000 ms does
     * the normal back. Example: a press at 10000 ms shows the toast, a press at 11500 ms (1500
     * later) exits, and a press at 12500 ms instead (2500 later) shows the toast again and resets
     * the time.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("再次点击退出" + getString(R.string.app_name))
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns null for null, empty or non-object text; a leading space also fails the "{" check.
     * Gson errors are printed and also give null.
     */
    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        if (json == null || json.isEmpty() || !json.startsWith("{")) {
            return null
        }
        var testBean: UpgradeInfoBean? = null
        try {
            val type = object :
                com.google.gson.reflect.TypeToken<UpgradeInfoBean>() {}.type
            testBean = Gson().fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return testBean
    }


    /**
     * 更新方法
     */
    private fun requestUpgrade() {
        // Fetches the agreement entry with id -10, whose content carries the upgrade JSON. Parsed
        // info is passed to UpdateAppUtil.checkAndroidO. Empty content, bad JSON and request
        // errors all end silently.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getXieyi(-10),
            getMContext(),
            this,
            object : HttpObserver<XieyiBean>(getMContext()) {
                override fun next(t: BaseResponse<XieyiBean>) {
                    val bean = t.getData()
                    bean?.apply {
                        if (bean.getContent() != null && !bean.getContent().isEmpty()) {
                            try {
                                val upgradeBean = getUpgradeExt(bean.getContent())
                                if (upgradeBean != null) {
                                    UpdateAppUtil.checkAndroidO(
                                        getMContext(), upgradeBean
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun error(errorInfo: String) {

                }
            })
    }

    /**
     * Only RESULT_OK is handled. Code 10012 re-runs the upgrade check, and requestPhotoCode turns
     * the picked media into a publish request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10012) {
                requestUpgrade()
            } else if (data != null && requestCode == requestPhotoCode) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Every video or image overwrites type, so the page type follows the last such
                // item. Example: [video, image] gives type 1, with both items in the list.
                var type = 1
                val photoList = ArrayList<PhotoListBean>()
                for (media in selectList) {
                    // Case-insensitive check on the mime type. Media that is neither video nor
                    // image is left out, and the publish page still opens even if the list ends up
                    // empty.
                    if (media.pictureType.contains("video", true)) {
                        type = 2
                        val photo = PhotoListBean()
                        photo.setPhotoPath(media.path)
                        photo.setVideoPath(media.path)
                        // Duration is read from the local file. Path and video path are the same
                        // file.
                        photo.setDuration(AppUtil.getLocalVideoDuration(media.path))
                        photo.setVideo(true)
                        photoList.add(photo)
                    } else if (media.pictureType.contains("image", true)) {
                        type = 1
                        val photo = PhotoListBean()
                        photo.setPhotoPath(media.path)
                        photo.setVideo(false)
                        photoList.add(photo)
                    }
                }
                FabuPhotoVodActivity.newInstance(getMContext(), type, fabuAreaType, photoList)
            }
        }
    }

    /**
     * 录制视频后   跳转发表页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // Handles only events whose type equals this activity's hashCode string, so recordings
        // meant for other screens are ignored. A video always opens the publish page as type 2.
        if (event.getEventType() == getMContext().hashCode().toString()) {
            LogUtil.show(
                "===event.path, event.thumbPath, event.duration====${event.getPath()}=====${event.thumbPath}=========${event.duration}=",
                "chat"
            )
            val photoList = ArrayList<PhotoListBean>()
            val photo = PhotoListBean()
            photo.setPhotoPath(event.getPath())
            photo.setVideoPath(event.getPath())
            photo.setDuration(event.getDuration())
            photo.setVideo(true)
            photoList.add(photo)
            FabuPhotoVodActivity.newInstance(getMContext(), 2, fabuAreaType, photoList)
        }
    }

    /**
     * 拍照之后   跳转图片发表页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        // Same hashCode filter as the video event. A single photo opens the publish page as type
        // 1.
        if (event.getEventType() == getMContext().hashCode().toString()) {
            val photoList = ArrayList<PhotoListBean>()
            val photo = PhotoListBean()
            photo.setPhotoPath(event.getPath())
            photo.setVideo(false)
            photoList.add(photo)
            FabuPhotoVodActivity.newInstance(getMContext(), 1, fabuAreaType, photoList)
        }
    }

    /**
     * 进入图片选择页
     */
    fun initPhotoSelector(mContext: BaseActivity, fabuAreaType: Int) {
        // The area is stored before the permission request, so the result handler reads it. The
        // gallery is opened from mContext, and results reach mContext's onActivityResult; only
        // when mContext is this activity does the publish flow above run. Up to 9 items can be
        // picked.
        this.fabuAreaType = fabuAreaType
        StringUtil.requestPermissions(
            mContext,
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofAll())
                        .maxSelectNum(9)
                        .theme(R.style.picture_QQ_style)
                        .previewImage(true)//是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(2)// 多选
                        .isCamera(false)// 是否显示拍照按钮
                        .isLimitVideo(true)
                        .isGif(true)//是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .videoMaxSize(100)//视频文件过滤大小
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestPhotoCode);
                }

                // Both kinds of storage denial show the same explanation dialog; the gallery is
                // not opened.
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext,
                        mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext,
                        mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 设置发现未读数
     */
    fun setUnreadNumFaxian(unReadNum: Int) {
        // Shows or hides a dot on the tab holding mTabFragment3. No count is shown, only whether
        // unReadNum is greater than 0.
        val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(
            mList.indexOf(mTabFragment3)
        )
        if (tab != null) {
            if (unReadNum > 0) {
                tab.customView?.findViewById<ImageView>(R.id.unread_num_img_tab)?.visibility =
                    View.VISIBLE
            } else {
                tab.customView?.findViewById<ImageView>(R.id.unread_num_img_tab)?.visibility =
                    View.INVISIBLE
            }
        }
    }

    /**
     * 设置同城按钮是否置顶
     */
    fun setCityTabImg(isTop: Boolean) {
        // true restores the themed selector icon on the tab holding mTabFragment1; false swaps in
        // bql_top. If there is no tab, nothing changes.
        val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(
            mList.indexOf(mTabFragment1)
        )
        if (tab != null) {
            if (isTop) {
                tab.customView?.findViewById<ImageView>(R.id.tab_img)
                    ?.setBackgroundResource(if (isDefaultSelector()) R.drawable.main_tab1_selector else R.drawable.main_tab1_selector_white)
            } else {
                tab.customView?.findViewById<ImageView>(R.id.tab_img)
                    ?.setBackgroundResource(R.drawable.bql_top)
            }
        }
    }

    /**
     * 设置微博按钮是否置顶
     */
    fun setFaxianTabImg(isTop: Boolean) {
        // Same switch as setCityTabImg, applied to the tab holding mTabFragment3 with the tab3
        // selectors.
        val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(
            mList.indexOf(mTabFragment3)
        )
        if (tab != null) {
            if (isTop) {
                tab.customView?.findViewById<ImageView>(R.id.tab_img)
                    ?.setBackgroundResource(if (isDefaultSelector()) R.drawable.main_tab3_selector else R.drawable.main_tab3_selector_white)
            } else {
                tab.customView?.findViewById<ImageView>(R.id.tab_img)
                    ?.setBackgroundResource(R.drawable.bql_top)
            }
        }
    }

    /**
     * 加载TabLayout+ViewPager
     */
    private fun initViewpager() {
        // Rebuilds the list from scratch. titles, imgRes and mList share indices 0 to 3, so their
        // orders must stay aligned.
        mList?.clear()
        val titles = arrayOf("同城", "消息", "微博", "我")

        val imgRes = arrayOf(
            if (isDefaultSelector()) R.drawable.main_tab1_selector else R.drawable.main_tab1_selector_white,
            if (isDefaultSelector()) R.drawable.main_tab2_selector else R.drawable.main_tab2_selector_white,
            if (isDefaultSelector()) R.drawable.main_tab3_selector else R.drawable.main_tab3_selector_white,
            if (isDefaultSelector()) R.drawable.main_tab4_selector else R.drawable.main_tab4_selector_white
        )
        mTabFragment1 = TongchengFragment.newInstance(1)
        mTabFragment2 = ChatTabFragment.newInstance(1)
        mTabFragment3 = FaxianFragment.newInstance(1)
        mTabFragment4 = MineFragment.newInstance(1)
        mList.add(mTabFragment1)
        mList.add(mTabFragment2)
        mList.add(mTabFragment3)
        mList.add(mTabFragment4)
        // A limit equal to the page count keeps all four fragments alive when switching tabs.
        viewpager.offscreenPageLimit = mList.size
        viewpager.setPageTransformer(true, MainPageTransformer())
        mAdapter = FragmentAdapter(
            supportFragmentManager,
            mList as List<BaseFragment>, titles.toList() as ArrayList<String>
        )
        viewpager.adapter = mAdapter
        tab_layout.tabMode = 1
        tab_layout.setupWithViewPager(viewpager)
        // Each tab gets an equal share of the screen width; for example, a width of 1080 gives 270
        // per tab.
        val screenW = AppUtil.getDisplayW()
        //给Tabs设置图标
        for (i in 0 until mList.size) {
            val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i)
            // A missing tab returns from the whole method, so the tab listener below would not be
            // installed either.
            if (tab == null) {
                return
            }
            val inflate = LayoutInflater.from(getMContext()).inflate(
                R.layout.main_item_tab_img_text,
                null
            )
            tab.customView = inflate
            val root_layout = inflate.findViewById<FrameLayout>(R.id.tab_root_layout)
            viewSetLayoutParamsWh(root_layout, screenW / mList.size, ViewGroup.LayoutParams.WRAP_CONTENT)
            val tab_img = inflate.findViewById<ImageView>(R.id.tab_img)
            tab_img.setBackgroundResource(imgRes[i])
            val tab_text = inflate.findViewById<TextViewApp>(R.id.tab_text)
            tab_text.text = titles[i]
            // Only the first tab view starts out selected.
            inflate.isSelected = i == 0
        }

        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            // Dismisses the tip dialogs of the first three fragments and plays the tab sound
            // unless button sounds are muted. Leaving tab 0 or tab 2 restores its normal icon,
            // while selecting either one shows bql_top when its fragment is not at the top.
            // Example: selecting tab 2 calls setCityTabImg(true) and
            // setFaxianTabImg(mTabFragment3.isTop()).
            override fun onTabSelected(tab: XTabLayout.Tab) {
                mTabFragment1?.dismissAddTipDialog()
                mTabFragment2?.dismissAddTipDialog()
                mTabFragment3?.dismissAddTipDialog()
                if (!getAnniuJingyin(getMContext())) {
                    AudioVibratorUtils.playVoice(
                        getMContext().applicationContext,
                        true,
                        1,
                        false
                    )
                }
                val item = mList[tab.position]
                item?.apply {
                    item.hideBar()
                }
                if (tab.position != 0) {
                    setCityTabImg(true)
                } else {
                    if (mTabFragment1 != null) {
                        setCityTabImg(mTabFragment1!!.isTop())
                    }
                }
                if (tab.position != 2) {
                    setFaxianTabImg(true)
                } else {
                    if (mTabFragment3 != null) {
                        setFaxianTabImg(mTabFragment3!!.isTop())
                    }
                }
                lastPosition = tab.position
                initAnimator(tab.getmView())
                // Switches pages without a smooth scroll.
                viewpager.setCurrentItem(tab.position, false)
                // Every tab passes the theme default to the immersion setup, except tab 2: when
                // its fragment is at the top, or is null, it passes false instead.
                when (tab.position) {
                    0 -> {
                        AppUtil.setFullScreenImmersion(
                            immersionBar(),
                            getMContext(),
                            true,
                            getMContext().isDefaultSelector(),
                            R.color.white,
                            false
                        )
                    }
                    1 -> {
                        AppUtil.setFullScreenImmersion(
                            immersionBar(),
                            getMContext(),
                            true,
                            getMContext().isDefaultSelector(),
                            R.color.white,
                            false
                        )
                    }
                    2 -> {
                        if (mTabFragment3 != null) {
                            if (mTabFragment3!!.isTop()) {
                                AppUtil.setFullScreenImmersion(
                                    getMContext().immersionBar(),
                                    getMContext(),
                                    true,
                                    false,
                                    R.color.white,
                                    false
                                )
                            } else {
                                AppUtil.setFullScreenImmersion(
                                    getMContext().immersionBar(),
                                    getMContext(),
                                    true,
                                    getMContext().isDefaultSelector(),
                                    R.color.white,
                                    false
                                )
                            }
                        } else {
                            AppUtil.setFullScreenImmersion(
                                immersionBar(),
                                getMContext(),
                                true,
                                false,
                                R.color.white,
                                false
                            )
                        }
                    }
                    else -> {
                        AppUtil.setFullScreenImmersion(
                            immersionBar(),
                            getMContext(),
                            true,
                            getMContext().isDefaultSelector(),
                            R.color.white,
                            false
                        )
                    }
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            // Re-tapping the current tab also dismisses tips and plays the sound, then asks each
            // visible fragment to refresh through clickBottomRefresh.
            override fun onTabReselected(tab: XTabLayout.Tab) {
                mTabFragment1?.dismissAddTipDialog()
                mTabFragment2?.dismissAddTipDialog()
                mTabFragment3?.dismissAddTipDialog()
                if (!getAnniuJingyin(getMContext())) {
                    AudioVibratorUtils.playVoice(getMContext().applicationContext, true, 1, false)
                }
                initAnimator(tab.getmView())
                for (item in mList) {
                    item?.apply {
                        if (item.isUserVisible) {
                            item.clickBottomRefresh()
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Starts this activity from mContext. With isRecreate, the custom enter and exit
         * animations replace the default transition.
         */
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            val intent = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(intent)
            if (isRecreate) mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }
}
