/*
 * Shows a splash screen that counts down TIME_DURATION seconds and then leaves for MainActivity,
 * with an ad image that is loaded from the cache and then refreshed from the server, and that can
 * open a web page when tapped. onCreate first checks that this activity is the task root, then
 * shows a tip dialog on first launch before requesting permissions. The permission callback is
 * what starts everything else: permissionResultDeal shows the cached ad, requests fresh data,
 * wires the skip button and posts the first tick. After that, handler message 0 runs initTime once
 * per DURATION. The navigation paths and onDestroy clear the handler queue so no tick fires after
 * finishing.
 */
package telvibex.hzy.app.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.statusbar.BarHide
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getSplashSkipHtml
import hzy.app.networklibrary.util.getSplashUrl
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setSplashSkipHtml
import hzy.app.networklibrary.util.setSplashUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import kotlinx.android.synthetic.main.common_activity_splash.*

import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.base.App
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin

/**
 * 启动屏
 */
class SplashActivity : AppBaseActivity(), PermissionUtil.IPermissionResult {

    /**
     * Read from the launching intent in onCreate; when true, every open activity is finished
     * before this one is created.
     */
    private var isRecreate = false

    companion object {
        /**
         * Starts the splash with the isRecreate extra; the custom transition is applied only for a
         * recreate, not for a normal launch.
         */
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            mContext.startActivity(
                Intent(mContext, SplashActivity::class.java).putExtra("isRecreate", isRecreate)
            )
            if (isRecreate) {
                mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            }
        }

        //倒计时间隔（毫秒）
        const val DURATION = 1000L
        //停留时间 单位秒
        const val TIME_DURATION = 2

    }

    //收到消息0时执行一次倒计时
    val handler: Handler = object : Handler() {
        // Any message other than 0 is ignored, and the isFinishing check drops a tick that arrives
        // after the activity has started to close.
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                0 -> if (!isFinishing) {
                    initTime()
                }
            }
        }
    }

    /**
     * 剩余时间
     */
    var time: Int = TIME_DURATION

    /**
     * Runs one countdown step. With TIME_DURATION 2: the first tick sets time to 1, shows 1S and
     * reposts; the second sets it to 0, shows 0S and navigates away. So the screen leaves about
     * two seconds after permissions are handled. The label clamps negative values to 0.
     */
    private fun initTime() {
        time--
        tiaoguo.text = "跳过 | ${if (time < 0) 0 else time}S"
        if (time <= 0) {
            // MainActivity is started only when isNoLoginToLogin returns true; the splash finishes
            // either way.
            if (isNoLoginToLogin(getMContext(), 1)) {
                MainActivity.newInstance(mContext)
            }
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            handler.removeCallbacksAndMessages(null)
            return
        }
        // Posts a Runnable that sends message 0 instead of calling initTime directly, so the
        // isFinishing check in handleMessage runs at tick time.
        handler.postDelayed(object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }, DURATION)
    }

    object MyHandler : Handler(Looper.getMainLooper()) {}

    /**
     * Resets time so the label and the countdown start from the full duration.
     */
    override fun initView() {
        time = TIME_DURATION
        tiaoguo.text = "跳过 | ${time}S"
        immersionBar()
            ?.transparentStatusBar()  //透明状态栏
            ?.fitsSystemWindows(false)
            ?.hideBar(BarHide.FLAG_HIDE_BAR)
            ?.init()

        //状态栏高度
        tiaoguo_tip_layout.setPadding(0, AppUtil.getStatusHeight(getMContext()), 0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The default is the field's current value, false, when the extra is absent.
        isRecreate = intent.getBooleanExtra("isRecreate", isRecreate)
        if (isRecreate) {
            // Runs before super.onCreate when this launch is a recreate.
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)

        // 如果不是主Task 则直接关闭
        if (!isTaskRoot) {
            finish()
            return
        }

        val resumeApp = getFirstResumeApp(getMContext())
        //第一次启动app
        if (resumeApp) {
            // On first launch, permissions are requested only after the dialog is confirmed;
            // dismissing it finishes the splash.
            val appTipDialogFragment = FirstAppTipDialogFragment.newInstance()
            appTipDialogFragment.mOnDismissListener =
                object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        setFirstResumeApp(getMContext())
                        // App.init runs here only on the first-launch path, after the user
                        // confirms.
                        if (application is App) {
                            (application as App).init()
                        }
                        PermissionUtil.requestPermissions(
                            getMContext(),
                            this@SplashActivity
                        )
                    }

                    override fun onDismissClick() {
                        finish()
                    }
                }
            appTipDialogFragment.show(supportFragmentManager, FirstAppTipDialogFragment::class.java.name)
            return
        } else {
            PermissionUtil.requestPermissions(getMContext(), this)// 申请权限
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Permission callback; the rest of the splash flow starts from here.
     */
    override fun permissionResult() {
        permissionResultDeal()
    }


    private fun permissionResultDeal() {
        val url = getSplashUrl(getMContext())
        val skipHtml = getSplashSkipHtml(getMContext())
        // An empty cached URL means there is no ad to show. A tap on the cached ad navigates only
        // if the cached skipHtml is non-empty.
        if (url.isNotEmpty()) {
            LogUtil.show("====有缓存====" , "splash")
            splash_img.setImageURLRound(url, 0, true, 0, 0, 0)
            splash_img.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                if (skipHtml.isNotEmpty()){
                    if (isNoLoginToLogin(getMContext(), 1)) {
                        MainActivity.newInstance(mContext)
                    }
                    WebViewActivity.newInstance(getMContext(), skipHtml)
                    finish()
                    handler.removeCallbacksAndMessages(null)
                }
            }
        }
        // Issued after the cached image is set, so a server response can replace both the image
        // and its click listener.
        requestData()

        tiaoguo.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Disabled so that a second tap cannot repeat the navigation before finish takes
            // effect.
            tiaoguo.isEnabled = false
            if (isNoLoginToLogin(getMContext(), 1)) {
                MainActivity.newInstance(mContext)
            }
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            handler.removeCallbacksAndMessages(null)
        }

        AudioVibratorUtils.playVoice(getMContext().applicationContext, true, 2, false)
        // The first countdown tick comes one DURATION after permissions are handled.
        handler.postDelayed(object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }, DURATION)
    }


    /**
     * Uses only the first banner and overwrites the cache with it, turning a null url or skipHtml
     * into "". An empty list clears the cache, so the next launch shows no ad. A null or empty url
     * returns early and leaves the image and listener shown this launch as they were.
     */
    private fun initViewData(data: List<KindInfoBean>) {
        if (data.isNotEmpty()) {
            val url = data[0].url
            val skipHtml = data[0].skipHtml
            setSplashUrl(getMContext(),url ?: "")
            setSplashSkipHtml(getMContext(),skipHtml ?: "")
            if (url.isNullOrEmpty()){
                return
            }
            splash_img.setImageURLRound(url, 0, true, 0, 0, 0)
            splash_img.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Unlike the cached-ad listener, an empty skipHtml makes the tap a no-op here.
                if (skipHtml.isNullOrEmpty()){
                    return@setOnClickListener
                }
                if (isNoLoginToLogin(getMContext(), 1)) {
                    MainActivity.newInstance(mContext)
                }
                WebViewActivity.newInstance(getMContext(), skipHtml)
                finish()
                handler.removeCallbacksAndMessages(null)
            }
        }else{
            setSplashUrl(getMContext(),"")
            setSplashSkipHtml(getMContext(),"")
        }
    }
    /** Fetches the splash ad (banner type 0) and caches it for the next launch. */
    private fun requestData() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().bannerList(0), getMContext(), this,
            object : HttpObserver<List<KindInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    // A null data field is treated as an empty list, which clears the cached ad.
                    initViewData(t.data ?: emptyList())
                }

                // without an answer the cached ad (if any) stays
                override fun error(errorInfo: String) {}
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_splash
    }

    override fun getEmptyLayout(): View {
        // The root layout is returned as the empty layout.
        return root_layout
    }

    override fun getStyleThemeId(): Int {
        return 0
    }

    override fun restartAllAct(): Boolean {
        return false
    }

    override fun initAlivcVod(activity: Activity) {
        super.initAlivcVod(activity)
    }

}
