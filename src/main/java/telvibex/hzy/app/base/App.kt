/*
 * Sets up the app's third-party SDKs when the process starts. onCreate runs init only when
 * getFirstResumeApp(this) is false; otherwise none of the SDKs below are set up from this class.
 * init runs the base setup and then, in order and on the calling thread, face verification, push,
 * instant messaging and maps. Share setup runs later on a worker thread.
 */
package telvibex.hzy.app.base

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.aliyun.aliyunface.api.ZIMFacade
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getFirstResumeApp

class App : hzy.app.networklibrary.base.App() {

    override fun onCreate() {
        super.onCreate()
        // When getFirstResumeApp returns true, nothing below runs from here, so every SDK stays
        // uninitialized at this point.
        if (!getFirstResumeApp(this)) {
            init()
        }
    }

    override fun init() {
        super.init()
        ZIMFacade.install(this)
        initJpush()
        initIM()
        initBaiduMap()
        // Share setup goes to a pooled worker thread and waits 3000 ms first, so onCreate does not
        // block on it. Share calls made in the first seconds after launch may find UMeng not yet
        // configured.
        ExecutorObj.newExecutorService().execute {
            Thread.sleep(3000)
            initShare()
        }
    }

    private fun initIM() {
        val pid = android.os.Process.myPid()
        val processAppName = AppUtilJava.getAppName(this, pid)
        // Looks up the name of the process with this pid and compares it with the package name. A
        // null name, or any other process such as a service process, returns before EMClient is
        // touched, so IM is set up only in the main process.
        if (processAppName == null || !processAppName.equals(packageName, ignoreCase = true)) {
            LogUtil.show("enter the service process!", "环信")
            return
        }

        //设置属性，必须放在init之前
        val options = EMOptions()
        options.isAcceptInvitationAlways = true
        options.isAutoTransferMessageAttachments = true
        options.isAutoDownloadThumbnail = true
        // With auto login off, the app must log the user in to IM explicitly after each start.
        options.autoLogin = false
        options.isAutoAcceptGroupInvitation = true
        options.isAcceptInvitationAlways = true
        options.requireAck = true
        //第一步：初始化
        EMClient.getInstance().init(applicationContext, options)
        // 在做打包混淆时，关闭debug模式，避免消耗不必要的资源
        EMClient.getInstance().setDebugMode(LogUtil.DEBUG)
    }

    fun initJpush() {
        // Push starts only when HttpClient.isAllowLoadSdk is true at this moment. Its debug
        // logging follows LogUtil.DEBUG.
        if (HttpClient.isAllowLoadSdk) {
            //极光推送
            JPushInterface.setDebugMode(LogUtil.DEBUG)
            JPushInterface.init(this)
        }
    }

    private fun initShare() {
        /*友盟*/
        val pushKey = "YOUR_UMENG_APP_KEY"
        val channel = "year"
        // Registers the device type as phone and passes an empty string as the last argument.
        UMConfigure.init(this, pushKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        //新浪微博
        PlatformConfig.setSinaWeibo(
            "YOUR_SINA_APP_KEY",
            "YOUR_SINA_APP_SECRET",
            "http://sns.whalecloud.com"
        )

        //获取友盟API
        UMShareAPI.get(this)
    }

    //百度地图
    private fun initBaiduMap() {
        SDKInitializer.initialize(this)
        SDKInitializer.setHttpsEnable(true)
        // Map coordinates are set to BD09LL, so latitude and longitude handed to the map SDK are
        // read in that system.
        SDKInitializer.setCoordType(CoordType.BD09LL)
    }

}
