/*
 * Screen for topping up a balance: the user types an amount, picks one of two payment channels and
 * confirms. The confirm handler validates the text, then requestPay sends the amount and
 * paymentType to the chongzhi API. The returned string goes to dealPay, which either passes it to
 * the Alipay PayTask or parses it as JSON into a WeChat PayReq, each on a worker thread. The
 * Alipay result is read straight from payV2, while the WeChat result arrives later as a WxPayEvent
 * on EventBus. Both success paths end in paySuccess, which posts PaySuccessEvent and closes the
 * screen.
 */
package telvibex.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.mine_activity_chongzhi.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import com.alipay.sdk.app.PayTask

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

class ChongzhiActivity : AppBaseActivity() {
    /**
     * Shared by the two selector click handlers, sent to the server in requestPay, and read again
     * in dealPay to choose the SDK, so it holds whatever is selected when the response arrives.
     */
    private var paymentType = 1        //0:支付宝   1：微信

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, ChongzhiActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()
        layout_header.setTitle("充值")
        money_tip_text.text = AppUtil.getRMBTip()

        // Must agree with paymentType's starting value of 1, or the highlighted channel and the
        // channel sent would differ.
        weixin_zhifu.isSelected = true
        zhifubao_zhifu.setOnClickListener {
            zhifubao_zhifu.isSelected = true
            weixin_zhifu.isSelected = false
            paymentType = 0
        }
        weixin_zhifu.setOnClickListener {
            zhifubao_zhifu.isSelected = false
            weixin_zhifu.isSelected = true
            paymentType = 1
        }

        AppUtil.setFloatEdittext(content_edit, 11)
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            if (TextUtils.isEmpty(content_edit.text)) {
                mContext.showToast(content_edit.hint.toString())
            } else {
                val text = content_edit.text.toString()
                if (text.endsWith(".") || text == "0") {
                    mContext.showToast("请输入正确的充值金额")
                    return@setOnClickListener
                }
                try {
                    // The parse only validates; the number is logged and dropped, and requestPay
                    // sends the raw edit text.
                    val number = text.toDouble()
                    LogUtil.show("number：$number", "金额")
                } catch (e: Exception) {
                    e.printStackTrace()
                    mContext.showToast("请输入正确的充值金额")
                    return@setOnClickListener
                }

                AppUtil.hideInput(this)
                requestPay()
            }
        }

        initData()
    }

    /**
     * 充值
     */
    private fun requestPay() {
        mContext.showDialogLoading(true)

        val httpApi = BaseRequestUtil.getHttpApi()
        // The amount is read from content_edit again at send time, not taken from the validated
        // text variable.
        BaseRequestUtil.requestApiString(
            httpApi.chongzhi(
                content_edit.text.toString(),
                paymentType
            ),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChongzhiActivity, null, 1)
                    // Null data does nothing further, while an empty string reaches dealPay and
                    // shows the failure toast.
                    t.data?.let {
                        dealPay(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChongzhiActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * 开始支付
     */
    private fun dealPay(data: String) {
        if (data.isEmpty()) {
            mContext.showToast("充值失败")
            return
        }

        when (paymentType) {
            0 -> {
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    // payV2 blocks until the payment UI finishes, so it runs off the main thread
                    // and hands its result back through runOnUiThread for the toast or finish.
                    object : Thread() {
                        override fun run() {
                            val payTask = PayTask(mContext as Activity)
                            val stringStringMap = payTask.payV2(data, true)
                            // Only the exact string "9000" counts as success; any other status, or
                            // a missing key, shows the failure toast.
                            val isSuccess = stringStringMap["resultStatus"] == "9000"
                            mContext.runOnUiThread(Runnable {
                                if (isSuccess) {
                                    //支付宝支付成功
                                    paySuccess()
                                } else {
                                    mContext.showToast("充值失败")
                                }
                            });
                        }
                    }.start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                val api: IWXAPI =
                    WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)


                // Returns before any thread is started, so nothing is registered or sent.
                if (!api.isWXAppInstalled) {
                    mContext.showToast("需要安装微信应用")
                    return
                }

                object : Thread() {
                    override fun run() {
                        api.registerApp("YOUR_WECHAT_APP_ID")

                        val req = PayReq()
                        // data is expected to be a JSON object holding partnerid, prepayid,
                        // noncestr, timestamp, package and sign.
                        val obj = JSONObject(data)
                        req.appId = "YOUR_WECHAT_APP_ID"
                        req.partnerId = obj.getString("partnerid")
                        req.prepayId = obj.getString("prepayid")
                        req.nonceStr = obj.getString("noncestr")
                        req.timeStamp = obj.getString("timestamp")
                        req.packageValue = obj.getString("package")
                        req.sign = obj.getString("sign")
                        // Tags the request with this activity's hash; eventPay compares the
                        // returned extData with the same string.
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                        api.sendReq(req)
                    }
                }.start()

            }
        }
    }

    /**
     * 微信支付成功与否的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        // Results tagged by any other instance are ignored, so only the screen that sent the
        // request reacts.
        if (eventBus.extData != mContext.hashCode().toString()) return

        // Only events of type 1 are handled; other types are dropped without a message.
        if (eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> {
                    //支付成功
                    paySuccess()
                }
                -2 -> {
                    //取消支付
                    mContext.showToast("取消充值")
                }
                else -> {
                    //支付失败
                    mContext.showToast("充值失败")
                }
            }

        }
    }

    /**
     * 微信支付，支付宝支付都成功
     */
    private fun paySuccess() {
        mContext.showToast("充值成功")
        // Any EventBus subscriber of PaySuccessEvent is notified before this screen closes.
        EventBusUtil.post(PaySuccessEvent())
        finish()
    }

    private fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_chongzhi
    }
}
