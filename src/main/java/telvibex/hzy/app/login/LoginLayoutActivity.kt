/*
 * Hosts a login screen. onCreate reads entryType and dealType from the launching Intent. initView
 * then sizes the agreement block, wires the header, link and toggle buttons, and puts a single
 * AppLoginFragment into the view pager. entryType 9 is the special case: other activities are
 * kept, and the agreement block collapses to zero height, which makes isAgreeXieyi report consent.
 * Keyboard callbacks hide and reshow the agreement block, and a delayed task reads the same
 * isShowKeyboard flag. requestWxLogin stores the returned login and then routes to
 * LoginDealActivity or MainActivity.
 */
package telvibex.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient

import hzy.app.baidumaplibrary.BaiduUtil
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.weixinLogin
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

import kotlinx.android.synthetic.main.login_activity_tab_viewpager_login_register.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.common.XieyiActivity
import telvibex.hzy.app.login.auth.OneKeyLoginActivity
import telvibex.hzy.app.util.getPifuStyle

class LoginLayoutActivity : AppBaseActivity() {
    /**
     * Read from the "entryType" Intent extra in onCreate. With 9, other activities are kept and
     * xieyi_layout is collapsed; with any other value, other activities are finished and the block
     * is shown.
     */
    private var entryType = 0
    /**
     * Read from the "dealType" extra and only passed on to AppLoginFragment.
     */
    private var dealType = 0

    private var baiduUtil: BaiduUtil? = null
    private var mLocationClient: LocationClient? = null
    private var mLocationListener: BDAbstractLocationListener? = null//定位监听器
    private var addressTipText: TextView? = null
    private var addressTipTextCity: TextView? = null
    private var retryNum = 0
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int =
        R.layout.login_activity_tab_viewpager_login_register

    companion object {
        /**
         * With isYijiandenglu true it starts OneKeyLoginActivity, otherwise this activity, and
         * both carry the same two extras. The default is !LogUtil.DEBUG, so a caller that omits it
         * gets OneKeyLoginActivity when DEBUG is false and this screen when it is true.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int,isYijiandenglu:Boolean=  !LogUtil.DEBUG) {
            if (isYijiandenglu) {
                mContext.startActivity(Intent(mContext, OneKeyLoginActivity::class.java).putExtra("entryType", entryType).putExtra("dealType", dealType))
            } else {
                mContext.startActivity(Intent(mContext, LoginLayoutActivity::class.java).putExtra("entryType", entryType).putExtra("dealType", dealType))
            }
        }
    }

    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
    }

    private fun requestUploadLocation(jingdu: Double, weidu: Double, address: String) {
        if (!mContext.isLoginOnly) {
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read and the activity stack is handled before super.onCreate. A missing extra
        // leaves entryType at 0, which is not 9, so AppManager.finishAllActivity still runs.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = getIntent().getIntExtra("dealType", dealType)
        if (entryType != 9) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        baiduUtil = BaiduUtil()
        mLocationListener = BaiduUtil.LocationListener(this)
        requestLocation()
        // //////////////////////////上面是定位
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true, mContext.isDefaultSelector)
        initViewType()
        initViewpager()
        initData()
    }

    private fun requestLocation() {
    }
    private var isShowKeyboard: Boolean = false

    /**
     * When the keyboard opens, xieyi_layout is hidden at once. When it closes, the block reappears
     * only after 300 ms and only if isShowKeyboard is still false, so a quick close-then-open
     * never brings it back.
     */
    override fun showKeyBoard(isShow: Boolean, height: Int) {
        super.showKeyBoard(isShow, height)
        LogUtil.show("showKeyBoard====isShow:" + isShow + "=====height:" + height, "location")
        isShowKeyboard = isShow
        if (isShow) {
            xieyi_layout.visibility = View.GONE
        } else {
            // A delayed task is scheduled only while the block is GONE, so close events while it
            // is already visible add no task.
            if (xieyi_layout.visibility == View.GONE) {
                ExecutorObj.delayInvoke(mContext, 300, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        if (!isShowKeyboard) {
                            xieyi_layout.visibility = View.VISIBLE
                        }
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Consent matters only when the agreement block takes up space and its toggle row is visible;
     * in that case the selected state of agree_img is returned. Example: entryType 9 sets the
     * xieyi_layout height to 0, so the first test fails and true is returned without any tap.
     */
    fun isAgreeXieyi(): Boolean {
        if (xieyi_layout.height > 0 && agree_layout.visibility == View.VISIBLE) {
            return agree_img.isSelected
        } else {
            return true
        }
    }

    private fun initViewType() {
        mContext.addOnSoftKeyBoardVisibleListener(findViewById(R.id.view_temp))

        // Height 0 hides the agreement block for entryType 9. Otherwise the height is -2
        // (WRAP_CONTENT) with width -1 (MATCH_PARENT), so the block sizes to its content.
        if (entryType == 9) {
            viewSetLayoutParamsWh(xieyi_layout, -1, 0)
        } else {
            viewSetLayoutParamsWh(xieyi_layout, -1, -2)
        }
        // The header stays GONE, yet its fabiaoText is still set up to open RegisterLayoutActivity
        // with 2 and 1, so that button has no effect while the header is hidden.
        layout_header.visibility = View.GONE
        layout_header.backImg.visibility = View.GONE
        layout_header.backText.visibility = View.GONE
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.text = "注册"
        layout_header.fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dl_xyb, 0)
        layout_header.fabiaoText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The isFastClick check returns early to drop repeated taps; every launching
                // listener here uses it.
                if (AppUtil.isFastClick()) return
                RegisterLayoutActivity.newInstance(this@LoginLayoutActivity.mContext, 2, 1)
            }
        })

        denglu_tip_text.visibility = View.GONE
        // The button is hidden but still wired to weixinLogin.
        weixin_imgbtn.visibility = View.GONE
        weixin_imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                weixinLogin(this@LoginLayoutActivity.mContext)
            }
        })
        // Each agreement link opens XieyiActivity with its own index (0, 1 or 2) and title.
        yonghuxieyi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                XieyiActivity.newInstance(this@LoginLayoutActivity.mContext,0,"用户服务协议")
            }
        })
        yinsizhengce.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                XieyiActivity.newInstance(this@LoginLayoutActivity.mContext,1,"隐私协议")
            }
        })
        renzhengtiaokuan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                XieyiActivity.newInstance(this@LoginLayoutActivity.mContext,2,"移动认证服务")
            }
        })
        // Consent starts unselected on each initView. Each tap on agree_layout flips it, and
        // isAgreeXieyi reads the result.
        agree_img.setSelected(false)
        agree_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                agree_img.setSelected(!agree_img.isSelected)
            }
        })
    }

    private fun initViewpager() {
        // Clearing first stops a second call from adding a duplicate fragment. The page limit
        // equals the list size (1), so the one page is kept when off screen.
        mList.clear()
        val appLoginFragment = AppLoginFragment.newInstance(entryType,dealType,"欢迎来到" + getString(R.string.app_name))
        mList.add(appLoginFragment)
        viewpager.offscreenPageLimit = mList.size
        mAdapter = (FragmentAdapter(getSupportFragmentManager(), mList))
        viewpager.adapter = mAdapter
    }

    /**
     * Shows the loading dialog and calls the weixinLogin API with the account, name and url. The
     * result is delivered on the main thread, and the subscription is added to
     * mContext.subscription.
     */
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        showDialogLoading(true)
        mContext.subscription.add(BaseRequestUtil.getHttpApi().weixinLogin(platformAccount, name, url)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(infoBeanBaseResponse: BaseResponse<LoginInfoBean>) {
                    showDialogLoading(false)
                    val data = infoBeanBaseResponse.data
                    // A response without data only hides the dialog. With data, the login info is
                    // stored first; a null or empty account then opens LoginDealActivity in mode
                    // 7, and any other account opens MainActivity.
                    if (data != null) {
                        LoginUtil.setLoginInfo(mContext, data)
                        if (data.account.isNullOrEmpty()) {
                            LoginDealActivity.newInstance(mContext, "绑定手机", 7, 0, true)
                        } else {
                            MainActivity.newInstance(mContext);
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    showToast(mContext, errorInfo)
                }
            }))
    }

    private fun initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaiduUtil.RefreshLocation2) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaiduUtil.RefreshLocation) {
    }

}
