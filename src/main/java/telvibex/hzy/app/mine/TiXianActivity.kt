/*
 * Lets a user withdraw balance to a bound account. It loads the user's profile, shows the
 * withdrawable balance, and sends the amount, name and account to the withdraw API. initView wires
 * the clicks and starts the profile load. The loaded PersonInfoBean is kept in info and drives the
 * identity checks on confirm. Confirm runs the identity, amount and field checks in order, then
 * saves or clears the remembered account details, then sends the request. A successful withdrawal
 * posts TixianSuccessEvent and closes the screen.
 */
package telvibex.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.getBindZfbAccount
import hzy.app.networklibrary.util.getBindZfbName
import hzy.app.networklibrary.util.getRemeberZfb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setBindZfbAccount
import hzy.app.networklibrary.util.setBindZfbName
import hzy.app.networklibrary.util.setRemeberZfb
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import java.math.RoundingMode
import java.text.DecimalFormat

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.isNoLoginToLogin

class TiXianActivity : AppBaseActivity() {

    /**
     * Starts at the value passed in the intent and is replaced by the profile's balance once
     * requestData succeeds. It is used only for the balance label and the fill-in tap.
     */
    private var balance =0.0
    /**
     * Null until the first successful profile load. While it is null, the confirm handler skips
     * every identity check and goes straight to the amount checks.
     */
    private var info:PersonInfoBean? =null

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object{
        /**
         * Starts the screen with the balance as an extra, but returns without starting it when
         * isNoLoginToLogin returns false.
         */
        fun newInstance( mContext: BaseActivity,balance:Double){
            if(!isNoLoginToLogin(mContext)){
                return
            }
            mContext.startActivity(Intent(mContext,
                TiXianActivity::class.java).putExtra("balance",balance))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the field is already set while the base class runs its
        // setup. The current field value is the fallback when the extra is missing.
        this.balance = intent.getDoubleExtra("balance",this.balance)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("提现")
        AppUtil.setFloatEdittext(findViewById<EditTextApp>(R.id.content_edit),11)
        findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.RMBTip
        // The selected state of this text acts as the remember-account checkbox. It starts from
        // the stored flag, each tap flips it, and saveAccountName reads it back on confirm.
        findViewById<TextViewApp>(R.id.baocun_tip_text).isSelected =getRemeberZfb(mContext)
        findViewById<TextViewApp>(R.id.baocun_tip_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                findViewById<TextViewApp>(R.id.baocun_tip_text).isSelected= !findViewById<TextViewApp>(R.id.baocun_tip_text).isSelected
            }

        })
        //填充账户信息支付宝
        showAccountName()
        findViewById<TextViewApp>(R.id.renzheng_tip_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The tap is dropped whenever AppUtil.isFastClick is true, here and in the other
                // click handlers.
                if (AppUtil.isFastClick) {
                    return
                }
                RenzhengInfoActivity.newInstance(mContext)
            }
        })
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick) {
                    return
                }
                info?.apply {
                    //电子身份认证审核状态
                    if(this.identityInfo==null){
                        showToast(mContext,"电子身份认证通过后才能提现")
                        return@onClick
                    }
                    // Status 2 rejects, status 1 still needs a non-empty facePhoto, and any other
                    // value counts as pending. Each failing branch shows a toast and leaves the
                    // handler.
                    when(this.identityInfo!!.status){
                        2->{//未通过
                            showToast(mContext,"电子身份认证审核未通过，通过后才能提现")
                            return@onClick
                        }
                        1->{//通过 判断人脸识别状态
                            if(this.identityInfo!!.facePhoto.isNullOrEmpty()){
                                showToast(mContext,"人脸识别未通过，通过后才能提现")
                                return@onClick
                            }
                        }
                        else->{//待审核
                            showToast(mContext,"电子身份认证正在审核中，通过后才能提现")
                            return@onClick
                        }
                    }
                }
                //提现金额
                if(findViewById<EditTextApp>(R.id.content_edit).text.isNullOrEmpty()){
                    // An empty field shows its own hint text as the error message. The name and
                    // account fields follow the same pattern below.
                    showToast(mContext,findViewById<EditTextApp>(R.id.content_edit).hint.toString())
                    return@onClick
                }

                val text =findViewById<EditTextApp>(R.id.content_edit).text.toString()
                // Catches a trailing decimal point and a bare zero before parsing. For example,
                // "12." and "0" are rejected here, while "12.5" goes on to the parse check.
                if(text.endsWith(".")||text=="0"){//不支持 .
                    showToast(mContext,"请输入正确的提现金额")
                    return@onClick
                }
                // The parsed value is only logged, so the parse acts as a format check. The
                // request later sends the raw text, not this number.
                try {
                    val number = text.toDouble()
                    LogUtil.show("number："+number,"金额")
                }catch (e:Exception){
                    e.printStackTrace()
                    showToast(mContext,"请输入正确的提现金额")
                    return@onClick
                }

                //校验其他参数
                if(findViewById<EditTextApp>(R.id.name_edit).text.isNullOrEmpty()){
                    showToast(mContext,findViewById<EditTextApp>(R.id.name_edit).hint.toString())
                    return@onClick
                }
                if(findViewById<EditTextApp>(R.id.account_edit).text.isNullOrEmpty()){
                    showToast(mContext,findViewById<EditTextApp>(R.id.account_edit).hint.toString())
                    return@onClick
                }
                //保存账户参数
                saveAccountName()
                //请求接口
                requestTixian()
            }

        })
        initData()
    }

    /**
     * Empty marker type posted through EventBusUtil after a successful withdrawal. It carries no
     * data, only its type.
     */
    class TixianSuccessEvent

    /**
     * 提现
     */
    private fun requestTixian(){
        mContext.showDialogLoading(true, false)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().tixian(findViewById<EditTextApp>(R.id.content_edit).text.toString(),
                findViewById<EditTextApp>(R.id.name_edit).text.toString(),findViewById<EditTextApp>(R.id.account_edit).text.toString()),
            mContext,this,object :HttpObserver<String>(mContext){
                override fun next(t: BaseResponse<String>) {
                    // The shared success handler runs first with no refresh layout. Then the event
                    // is posted, the server message is shown centered, and the screen finishes.
                    BaseRequestUtil.nextInfoCommon(mContext,this@TiXianActivity,null,1)

                    EventBusUtil.post(TixianSuccessEvent())
                    showToastCenterText(mContext,t.msg )
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@TiXianActivity,errorInfo,null,1)
                }
            })
    }

    /**
     * Prefills the account and name from the stored bound values and puts the cursor at the end of
     * each. When the remember flag was off on the last confirm, these were stored as empty
     * strings, so the fields start empty.
     */
    private fun showAccountName(){
        val account = getBindZfbAccount(mContext)
        val name = getBindZfbName(mContext)
        findViewById<EditTextApp>(R.id.account_edit).setText(account)
        findViewById<EditTextApp>(R.id.account_edit).setSelection(account.length )
        findViewById<EditTextApp>(R.id.name_edit).setText(name)
        findViewById<EditTextApp>(R.id.name_edit).setSelection(name.length )
    }

    /**
     * Stores the remember flag, then either stores the entered account and name or overwrites them
     * with empty strings, which showAccountName reads back on the next visit.
     */
    private fun saveAccountName(){
        setRemeberZfb(mContext,findViewById<TextViewApp>(R.id.baocun_tip_text).isSelected)
        if(findViewById<TextViewApp>(R.id.baocun_tip_text).isSelected){
            setBindZfbAccount(mContext,findViewById<EditTextApp>(R.id.account_edit).text.toString())
            setBindZfbName(mContext,findViewById<EditTextApp>(R.id.name_edit).text.toString())
        }else{
            setBindZfbAccount(mContext,"")
            setBindZfbName(mContext,"")
        }


    }

    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats the initial load: shows the empty-layout loading state and requests the profile
     * again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Fetches the profile for the stored user id and hands the SmartRefreshLayout to the shared
     * success and error handlers. A response with null data leaves info and the balance label
     * unchanged.
     */
    private fun requestData(){
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext,this,object : HttpObserver<PersonInfoBean>(mContext){
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext,this@TiXianActivity,findViewById<SmartRefreshLayout>(R.id.srl))

                    t.data?.apply {

                        initViewData(this)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@TiXianActivity,errorInfo,findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })
    }

    private fun initViewData(info:PersonInfoBean ){
        this.info =info
        balance = info.balance
        findViewById<TextViewApp>(R.id.zhanghu_money_tip_text).setText("当前账户可提现 ${AppUtil.formatPrice(balance)}元")
        // Each successful load sets a new listener in place of the previous one. The handler reads
        // the balance field at tap time.
        findViewById<TextViewApp>(R.id.zhanghu_money_tip_text).setOnClickListener(object :View.OnClickListener{
           override fun onClick(v: View) {
               if (AppUtil.isFastClick) {
                   return
               }
               // Fills the amount with the balance truncated to whole units. Pattern "0" with
               // RoundingMode.DOWN turns 123.99 into "123" and 0.75 into "0", which the confirm
               // handler then rejects as a bare zero.
               val df=DecimalFormat("0")
               df.roundingMode =RoundingMode.DOWN
               val format = df.format(balance)
               findViewById<EditTextApp>(R.id.content_edit).setText(format)
               findViewById<EditTextApp>(R.id.content_edit).setSelection(format.length)
           }
       })
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_tixian
}
