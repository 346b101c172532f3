/*
 * Runs a one-tap phone login: initView sets up PhoneNumberAuthHelper with a TokenResultListener,
 * configures the auth page through BaseUIConfig and requests a login token with a 5000 ms timeout.
 * On a token, the code sends it to the server to get a phone number and then logs in by code with
 * that number. The returned LoginInfoBean is stored through LoginUtil, the account is added to a
 * comma-separated history, and MainActivity opens. On a token failure, the activity either
 * finishes or hands over to LoginLayoutActivity, passing on entryType and dealType.
 * mPhoneNumberAuthHelper and mTokenResultListener are shared between setup and request, so sdkInit
 * must run before oneKeyLogin.
 */
package telvibex.hzy.app.login.auth

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLoginedAccount
import hzy.app.networklibrary.util.setLoginedAccount
import hzy.app.networklibrary.util.showToast

import org.json.JSONObject

import java.util.UUID

import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.login.LoginLayoutActivity
import telvibex.hzy.app.login.LoginUtil

/**
 * 一键登录
 */
class OneKeyLoginActivity : AppBaseActivity() {
    /**
     * The root LinearLayout serves as the view the base class uses for its empty or loading state,
     * which getLoginToken shows through showEmptyLoading.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    private var mUIConfig: BaseUIConfig? = null
    private var mTokenResultListener: TokenResultListener? = null
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Both values default to 0, are read from the launching intent in onCreate, and are forwarded
     * unchanged to LoginLayoutActivity when the token request fails.
     */
    private var entryType = 0//入口类型
    private var dealType = 0//画面

    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        // For any entryType other than 9, every activity tracked by AppManager is finished before
        // super.onCreate runs.
        if (entryType != 9) AppManager.finishAllActivity()

        super.onCreate(savedInstanceState)
    }
    override fun getLayoutId(): Int {
        return R.layout.demo_activity_login
    }

    override fun initView() {
        val mAuthSdkInfo = "YOUR_AUTH_SDK_INFO"
        // sdkInit must come first: it creates mTokenResultListener and mPhoneNumberAuthHelper, and
        // BaseUIConfig.init receives that helper on the next line.
        sdkInit( mAuthSdkInfo)

        mUIConfig = BaseUIConfig.init(1, this, mPhoneNumberAuthHelper)
        oneKeyLogin()

    }


    /**
     * SDK初始化函数
     */
    fun sdkInit(secretInfo: String) {
        // A single listener handles both outcomes of the token request. Each callback dismisses
        // the progress dialog and parses the SDK's JSON string into a TokenRet.
        mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                Log.e(TAG, "获取token成功")
                hideLoadingDialog()
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    // Codes 600001 and 600024 are only logged. Only 600000 carries a token that
                    // moves the login forward.
                    if ("600001" == tokenRet?.code) {
                        Log.i(TAG, "唤起授权页成功：$s")
                    } else if ("600024" == tokenRet?.code) {
                        Log.i(TAG, "终端支持认证：$s")
                    } else if ("600000" == tokenRet?.code) {
                        Log.i(TAG, "获取token成功")
                        // 将token上传服务器换取手机号
                        requestGetPhone(tokenRet.token)
                        // The listener is detached once the token has been handed to
                        // requestGetPhone, so the helper sends no further callbacks for this
                        // attempt.
                        mPhoneNumberAuthHelper?.setAuthListener(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTokenFailed(s: String) {
                Log.e(TAG, "获取token失败：$s")
                hideLoadingDialog()
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    // Code 700000 just closes this screen. Any other failure code opens
                    // LoginLayoutActivity with request code 1002.
                    if ("700000" == tokenRet?.code) {
                        this@OneKeyLoginActivity.finish()
                    } else {
                        startActivityForResult(
                            Intent(this@OneKeyLoginActivity, LoginLayoutActivity::class.java).apply {
                                putExtra("entryType", entryType)
                                putExtra("dealType", dealType)
                            },
                            1002)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The listener is detached after every failure, including when parsing throws.
                mPhoneNumberAuthHelper?.setAuthListener(null)
            }
        }
        // 创建实例。
        mPhoneNumberAuthHelper =
            PhoneNumberAuthHelper.getInstance(this, mTokenResultListener)
        // The reporter may be null, so the safe calls skip enabling logging in that case.
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)

        // 设置秘钥。
        mPhoneNumberAuthHelper?.setAuthSDKInfo(secretInfo)
    }

    /**
     * Sends the SDK token to the server's getMobile endpoint. A non-empty response string is
     * treated as the phone number and passed to requestLoginByCode; an empty or null one only
     * shows a toast.
     */
    private fun requestGetPhone(token: String) {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.getMobile(token),
            getMContext(),
            this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    val data = t.data
                    if (data?.isNotEmpty() == true) {
                        requestLoginByCode(data)
                    } else getMContext().showToast("获取手机号失败")
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@OneKeyLoginActivity, errorInfo, null, 1
                    )
                }
            })
    }


    /**
     * 验证码登录
     */
    private fun requestLoginByCode(phone: String, code: String = "2020") {
        // If no city location is stored, city and address are both the literal "合肥市". Otherwise a
        // city "X" with district "D" gives city "X" and address "X D".
        val city = if (getCityLocation(getMContext()).isEmpty()) "合肥市" else getCityLocation(
            getMContext())
        val address =
            if (getCityLocation(getMContext()).isEmpty()) "合肥市" else getCityLocation(getMContext()) + " " + getDistrictLocation(
                getMContext())
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.loginByCode(phone, code, city, address),
            getMContext(),
            this,
            object : HttpObserver<LoginInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    // The common success handler runs before the data is checked, so it runs even
                    // when t.data is null and initViewData is skipped.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@OneKeyLoginActivity, null, 1)
                    val data = t.data
                    if (data != null) {
                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@OneKeyLoginActivity, errorInfo, null, 1
                    )
                }
            })
    }

    /**
     * Appends the account to the stored comma-separated list only if it is new. For example, old
     * "a,b" with account "c" is stored as "a,b,c", while account "b" or "" leaves "a,b" as it is.
     * With no stored list, the account alone is stored, or "" if the account is empty.
     */
    private fun saveLoginedAccount(info: LoginInfoBean) {
        val account = info.account ?: ""
        var accountStrNew = ""
        val accountStrOld = getLoginedAccount(getMContext())
        if (accountStrOld.isNotEmpty()) {
            val listLocal = ArrayList<String>()
            listLocal.addAll(accountStrOld.split(","))
            if (account.length > 0) {
                if (!listLocal.contains(account)) {
                    listLocal.add(account)
                    listLocal.forEach {
                        accountStrNew =
                            if (accountStrNew.isEmpty()) it else accountStrNew + "," + it
                    }
                    setLoginedAccount(getMContext(), accountStrNew)
                } else {
                    setLoginedAccount(getMContext(), accountStrOld)
                }
            } else {
                setLoginedAccount(getMContext(), accountStrOld)
            }
        } else {
            if (account.length > 0) {
                setLoginedAccount(getMContext(), account)
            } else {
                setLoginedAccount(getMContext(), "")
            }
        }
    }

    private fun initViewData(data: LoginInfoBean) {
        // Old login info is cleared before the new bean is saved, so no fields from a previous
        // user remain.
        LoginUtil.clearLoginInfo(getMContext())
        LoginUtil.setLoginInfo(getMContext(), data)
        saveLoginedAccount(data)
        // isToMain always returns true, so this path always opens MainActivity.
        if (isToMain()) {
            MainActivity.newInstance(getMContext())
        } else getMContext().finish()
    }

    /**
     * 促发一键登录
     */
    private fun oneKeyLogin() {
        // The helper is fetched again here with the application context and the listener built in
        // sdkInit, so oneKeyLogin depends on sdkInit having run first.
        mPhoneNumberAuthHelper =
            PhoneNumberAuthHelper.getInstance(applicationContext, mTokenResultListener)

        // 检测网络环境。
            mPhoneNumberAuthHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)

        // 配置控件等。
        mUIConfig?.configAuthPage()

        // 获取token。
        getLoginToken(5000)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     *  获取登录token预取号接口
     */
    fun getLoginToken(timeout: Int) {
        // The timeout is in milliseconds; oneKeyLogin passes 5000. The result arrives
        // asynchronously in mTokenResultListener.
        mPhoneNumberAuthHelper?.getLoginToken(this, timeout)
        showEmptyLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The dialog is created once and reused. Later calls only update the message and show it
     * again, and the user can cancel it.
     */
    fun showLoadingDialog(hint: String) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this@OneKeyLoginActivity)
            mProgressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }
        mProgressDialog?.setMessage(hint)
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.show()
    }

    fun hideLoadingDialog() {
        mProgressDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        mUIConfig?.onResume();
    }


    companion object {
        private val TAG = OneKeyLoginActivity::class.java.getSimpleName()

        /**
         * 演示用：将token拼装成json字符串，非常不安全。
         */
        fun getPhoneNumber(token: String): String {
            // After a 500 ms sleep, builds a JSON string with a random UUID as account, a fixed
            // masked phoneNumber and the given token. It returns "" if any step throws.
            return try {
                Log.i(TAG, "一键登录换号")
                Thread.sleep(500)
                val json = JSONObject()
                json.put("account", UUID.randomUUID().toString())
                json.put("phoneNumber", "***********")
                json.put("token", token)
                json.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }


    private fun isToMain(): Boolean {
        return true
    }
}
