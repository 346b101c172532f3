/*
 * Runs one phone-number account screen whose mode comes from the entryType argument: code login,
 * password login, register, password reset, phone bind or rebind, and account switching. onCreate
 * reads the arguments. initView calls initViewType to show or hide field rows, then wires the
 * buttons. The confirm button checks only the rows that are visible, then requestData sends the
 * request that matches the mode. Every successful response goes to initViewData, which replaces
 * the stored login, adds the account to a comma-separated list, and then opens the main screen or
 * finishes the host. Sending a code starts a Timer whose ticks post to a Handler, so the 60-second
 * countdown runs on the main thread; onDestroy stops both.
 */
package telvibex.hzy.app.login

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLoginedAccount
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getRemeberPwd
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.setLastAccount
import hzy.app.networklibrary.util.setLastPwd
import hzy.app.networklibrary.util.setLoginedAccount
import hzy.app.networklibrary.util.setRemeberPwd
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.util.Timer
import java.util.TimerTask

import org.litepal.LitePal

import telvibex.hzy.app.MainActivity
import telvibex.hzy.app.R

/**
 * mView and mContext come from BaseFragment. Every view lookup in this class goes through mView,
 * so the view must be inflated before any of these methods run.
 */
class AppLoginFragment: BaseFragment() {
    /**
     * Screen mode, using the values named in initViewType's comments (0 to 9). It decides the
     * layout, the send-code action and the request that is sent. It stays 0 (code login) when no
     * arguments are given.
     */
    private var entryType = 0
    private var dealType = 0
    private var title = ""
    /**
     * A constant true, so modes 4, 5 and 6 always take the code-login layout and the code-login
     * request.
     */
    private val isDefaultLoginByCode = true
    /**
     * Index of the last account picked in the switcher, so the picker opens on that account again.
     */
    var optionZhanghao: Int = 0
    /**
     * Filled on the first call to changeZhanghao from the stored account list. It is not reloaded
     * later in the fragment's life, so accounts saved afterwards do not appear in it.
     */
    val mListZhanghao = arrayListOf<String>()
    /**
     * When false, requestData makes no network call and passes loginTemp() straight to
     * initViewData.
     */
    private var isUserApi = true
    /**
     * Gives BaseFragment the root FrameLayout of this layout.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    companion object{
        /**
         * 登录页面必须传的：
         *      entryType  登录页面类型
         *      dealType   操作类型
         *      title        title
         */
        fun newInstance(entryType:Int, dealType:Int, title:String):AppLoginFragment{
            // These keys must match the ones onCreate reads back.
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("dealType", dealType)
            bundle.putString("title", title)
            val authFragment = AppLoginFragment()
            authFragment.arguments = bundle
            return authFragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, entryType stays 0 and title stays empty.
        if (arguments != null){
            entryType = arguments!!.getInt("entryType")
            dealType = arguments!!.getInt("dealType")
            title = arguments!!.getString("title")
        }
    }

    // 发送验证码时的action类型
    private fun getAction():Int{
        // Turns the mode into the sendCode action number: mode 2 gives 0, mode 3 gives 2, modes 7
        // and 8 give 1, and every other mode (0, 1, 4, 5, 6, 9) gives 3.
        return when(entryType){
            2 ->0
            3 ->2
            7,8-> 1
            else -> 3
        }
    }

    /**
     * Hides the password, confirm-password, invite-code and forgot/register rows, and leaves the
     * phone and code rows as the layout defines them.
     */
    private fun loginByCodeViewType() {
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "登录"
        mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
    }

    /**
     * Unlike code mode, this hides the code row but keeps the forgot/register row, so the
     * forgot-password link stays reachable.
     */
    private fun loginByPwdViewType() {
        mView.findViewById<LinearLayout>(R.id.code_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "登录"
        mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
    }

    @SuppressLint("ResourceAsColor")
    override fun initView(mView: View) {

        // Hidden before anything else runs. The confirm handler saves the last account and
        // password only while this view is visible.
        mView.findViewById<TextViewApp>(R.id.remeber_me).visibility = View.GONE
        // Must run before the listeners read row visibility. In mode 9 it also starts a user-info
        // request.
        initViewType()
        // The selected state mirrors the stored remember preference. Each click flips it and saves
        // it at once.
        mView.findViewById<TextViewApp>(R.id.remeber_me).setSelected(getRemeberPwd(mContext))
        mView.findViewById<TextViewApp>(R.id.remeber_me).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.remeber_me).setSelected(!mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected())
            setRemeberPwd(mContext, mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected())
        }
        mView.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // Opens the host activity in mode 3, which initViewType lays out as the
            // find-or-change-password screen.
            LoginDealActivity.newInstance(mContext,"找回密码",3,0,true)
        }
        // A selected eye shows the password as plain text. Swapping the transformation can move
        // the cursor, so setSelection puts it back at the end.
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected()
            val text =mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected()){
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(text.length)
            }else{
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(text.length)
            }
        }

        // Same toggle as above, for the confirm-password field.
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected()
            val text =mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected()){
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(text.length)
            }else{
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(text.length)
            }
        }

        // The checks run in order, and the first one that fails shows a toast and stops. Only rows
        // that are visible are checked, so this one handler serves every mode.
        mView.findViewById<LottieAnimationView>(R.id.confirm_img_btn).setOnClickListener {

            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }

            // In mode 9 the phone row is hidden, so no phone check runs here. The account comes
            // from the switcher label instead.
            if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE){
                if (!AppUtil.isPhoneNo(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())){
                    mContext.showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
            }
            // An empty code is rejected only outside debug mode. In debug mode the code sent is
            // fixed further down.
            if (!LogUtil.DEBUG){
                if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE){
                    if (TextUtils.isEmpty(mView.findViewById<EditTextApp>(R.id.code_edit).text.toString())){
                        mContext.showToast("请输入验证码")
                        return@setOnClickListener
                    }
                }
            }
            // The password is checked only for being non-empty. The input filter set below already
            // limits its characters and caps it at 20.
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility == View.VISIBLE){
                val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                if (pwd.length == 0){
                    mContext.showToast("请输入密码")
                    return@setOnClickListener
                }
            }

            // The confirmation must equal the first field exactly. An empty pair is already
            // stopped by the non-empty check above when both rows are shown.
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility == View.VISIBLE){
                val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
                if (pwd != mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()){
                    mContext.showToast("两次密码不一致")
                    return@setOnClickListener
                }
            }
            // The keyboard is hidden before the agreement check, so any toast appears over a clear
            // screen.
            AppUtil.hideInput(mContext as Activity?)
            val context = mContext
            // The agreement check runs only under these two host activity types. Any other host
            // skips it.
            if (context is LoginLayoutActivity && !context.isAgreeXieyi()){
                mContext.showToast("请阅读并同意协议内容")
                return@setOnClickListener
            }else if (context is RegisterLayoutActivity && !context.isAgreeXieyi()){
                mContext.showToast("请阅读并同意协议内容")
                return@setOnClickListener
            }
            // When remembering is on, the phone and password are saved. Otherwise both are cleared
            // to empty strings.
            if (mView.findViewById<TextViewApp>(R.id.remeber_me).visibility == View.VISIBLE){
                if (mView.findViewById<TextViewApp>(R.id.remeber_me).isSelected){
                    setLastAccount(mContext,mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())
                    setLastPwd(mContext,mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString())
                }else{
                    setLastAccount(mContext,"")
                    setLastPwd(mContext,"")
                }
            }
            // All four fields are read whatever the mode. requestData uses only the ones that mode
            // needs.
            val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            val code = if (LogUtil.DEBUG){
                "2020"
            }else{
                mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
            }
            val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            val yqm = mView.findViewById<EditTextApp>(R.id.yqm_edit).text.toString()
            requestData(phone,code,pwd,yqm)
        }

        //切换账号
        mView.findViewById<LinearLayout>(R.id.zhanghao_layout).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // Opens the account picker, which writes the chosen account into the label and the
            // header icon.
            changeZhanghao(mView.findViewById<TextViewApp>(R.id.zhanghao_tip_text) as TextView,mView.findViewById<HeaderWithViewLayout>(R.id.zhanghao_tip_icon),mView.findViewById<ImageView>(R.id.register_header_img))
        }
        // The label and icon start from the stored current account. In mode 9, requestUserInfo
        // later refreshes the icon.
        mView.findViewById<HeaderWithViewLayout>(R.id.zhanghao_tip_icon).setHeadIcon(getUrl(mContext))
        mView.findViewById<TextViewApp>(R.id.zhanghao_tip_text).text = getPhone(mContext)
        // Only the first password field gets the character filter and the 20-character cap.
        mView.findViewById<EditTextApp>(R.id.pwd_edit).filters= arrayOf(AppUtil.inputFilterPwd, InputFilter.LengthFilter(20))
        //获取验证码
        mView.findViewById<TextViewApp>(R.id.code_text).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // 切换账号时取当前选中的账号
            val phone = (if (entryType == 9){
                mView.findViewById<TextViewApp>(R.id.zhanghao_tip_text).text
            }else{
                mView.findViewById<EditTextApp>(R.id.phone_edit).text
            }).toString()
            if (!AppUtil.isPhoneNo(phone)){
                mContext.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext as Activity?)
            // Swaps the get-code link for the code input and a disabled, empty countdown label.
            // The error path in requestGetCode swaps them back.
            mView.findViewById<TextViewApp>(R.id.code_text).visibility = View.INVISIBLE
            mView.findViewById<EditTextApp>(R.id.code_edit).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_time_text).text = ""
            mView.findViewById<TextViewApp>(R.id.code_time_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            requestGetCode(phone)
        }
        // The countdown label works as a resend button. initTime enables it only once the count
        // reaches zero, and the views are already swapped, so only the request is repeated.
        mView.findViewById<TextViewApp>(R.id.code_time_text).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            val phone = (if (entryType == 9){
                mView.findViewById<TextViewApp>(R.id.zhanghao_tip_text).text
            }else{
                mView.findViewById<EditTextApp>(R.id.phone_edit).text
            }).toString()
            if (!AppUtil.isPhoneNo(phone)){
                mContext.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext as Activity?)
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            requestGetCode(phone)

        }
    }

    /**
     * Any entryType outside 0 to 9 leaves the layout as inflated. Modes 2 and 3 keep the phone,
     * code and both password rows as the layout defines them.
     */
    private fun initViewType(){
        when(entryType){
            // 验证码登录
            0 ->{
                loginByCodeViewType()
            }
            // 密码登录
            1 ->{
                loginByPwdViewType()
            }
            // 注册
            2 ->{
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "注册登录"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
            }
            // 找回或修改密码
            3 ->{
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                // A title equal to the change-password text shows a plain "done" label. Any other
                // title gets the "done and log in" label. Both still log in through initViewData
                // on success.
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (title == "修改密码") "完成" else  "完成并登录"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
            }
            // 验证码或密码登录
            4,5,6 ->{
                if (isDefaultLoginByCode){
                    loginByCodeViewType()
                }else{
                    loginByPwdViewType()
                }
            }
            // 绑定手机 / 更换绑定
            7,8->{
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (entryType == 7)"绑定手机" else  "更换绑定"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
            }
            // 切换账号
            9 ->{
                // Shows the account switcher and the code row, and hides phone and password entry.
                // It then fetches the current account's info to refresh the header icon and the
                // local cache.
                mView.findViewById<LinearLayout>(R.id.zhanghao_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.yqm_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.forget_pwd_register_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.phone_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.code_layout).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "切换账号"
                mView.findViewById<TextViewApp>(R.id.title_tip_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title

                val phone = getPhone(mContext)
                requestUserInfo(phone)
            }
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()){
        }

    }

    /**
     * Lazy start: the root layout is built once, the first time the fragment becomes visible after
     * its view exists. isInitRoot stops it from being built twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()){
            return
        }
        if (isVisibleToUser && !isInitRoot()){
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Handles the case where the fragment is already visible when its view is created, so
        // setUserVisibleHint may never trigger the build.
        if (isUserVisible()){
            initRootLayout()
        }
        return mView
    }


    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_app
    }



    override fun initData() {
    }


    /**
     * Builds the account list once, from the stored comma list, or from the current phone alone if
     * nothing is stored. For example, a stored "a,b" gives [a, b]. Picking an entry updates the
     * label and index at once. A background thread then looks for a cached row for that phone. If
     * none exists, the icon is not changed and no user-info request is sent.
     */
    internal fun changeZhanghao(textView: TextView, header: HeaderWithViewLayout,register_header_img: ImageView) {
        AppUtil.hideInput(mContext as Activity?)
        if (mListZhanghao.isEmpty()) {
            val account = getLoginedAccount(mContext)
            if (account.isEmpty()){
                mListZhanghao.add(getPhone(mContext))
            }else{
                val resort = account.split(",")
                mListZhanghao.addAll(resort)
            }
        }
        PickerDialogUtil.initStringPickerView(mContext,optionZhanghao, mListZhanghao,OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, options4,v ->
            val zhanghao = mListZhanghao[options1]
            textView.text = zhanghao
            optionZhanghao = options1
            ExecutorObj.newExecutorService().execute{
                // findLast returns the most recently stored row that matches the phone.
                val headerUrl = LitePal.where("phone=?",zhanghao).findLast(LoginInfoLitePal::class.java)?:return@execute
                // The cache read runs off the main thread, so the view update and the next request
                // are posted back to the UI thread.
                mContext.runOnUiThread {
                    header.setHeadIcon(headerUrl.headIcon)
                    requestUserInfo(zhanghao)
                }
            }
        }, "切换账号", R.color.black).show()
    }

    /**
     * On success, sets the header icon, then updates both local tables on a background thread. A
     * null data field or an error leaves everything unchanged.
     */
    internal fun requestUserInfo(account:String){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(null, account),mContext, this,object :HttpObserver<PersonInfoBean>(mContext){
            override fun next(t:BaseResponse<PersonInfoBean>) {
                val data = t.data?:return
                mView.findViewById<HeaderWithViewLayout>(R.id.zhanghao_tip_icon).setHeadIcon(data.headIcon)
                ExecutorObj.newExecutorService().execute {
                    // saveOrUpdate with the userId condition updates a matching row or inserts a
                    // new one, so repeated fetches do not add duplicate rows.
                    LoginInfoLitePal().apply {
                        userId = data.userId.toString()
                        phone = data.account
                        nickname = data.nickname
                        headIcon = data.headIcon
                    }.saveOrUpdate("userId=?", data.userId.toString())

                    PersonInfoLitePal().apply {
                        userId = data.userId.toString()
                        headIcon = data.headIcon
                        nickname = data.nickname
                        this.vipStatus = data.vipStatus
                    }.saveOrUpdate("userId=?", data.userId.toString())
                }
            }

            override fun error(errorInfo: String) {

            }
        })
    }
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
        }
    }
    /**
     * Shows the loading dialog, then sends the request for the current mode. Each request's
     * observer calls the shared next/error helpers. Only the unknown-mode branch hides the dialog
     * itself.
     */
    internal fun requestData(phone:String,code:String,pwd:String,yqm:String){
        AppUtil.hideInput(mContext as Activity?)
        if (!isUserApi){
            initViewData(loginTemp())
            return
        }
        mContext.showDialogLoading(true)
        when(entryType){
            0->{
                requestLoginByCode(phone,code)
            }
            1->{
                requestLoginByPwd(phone,pwd)
            }
            2->{
                requestRegister(phone,code,pwd,yqm)
            }
            3->{
                requestUpdatePwd(phone,code,pwd)
            }
            4,5,6->{
                if (isDefaultLoginByCode){
                    requestLoginByCode(phone,code)
                }else{
                    requestLoginByPwd(phone,pwd)
                }
            }
            7->{
                requestBindPhone(phone,code, pwd)
            }
            8->{
                requestBindPhoneUpdate(phone,code, pwd)
            }
            // If the chosen account is already the current one, no request is sent. The shared
            // success helper runs and the main screen opens. Otherwise a code login is sent for
            // the chosen account.
            9->{
                val selectAccount = mView.findViewById<TextViewApp>(R.id.zhanghao_tip_text).text.toString()
                if (selectAccount == getPhone(mContext)){
                    LogUtil.show("切换账号----未换账号","请求")
                    BaseRequestUtil.nextInfoCommon(mContext,this,null,1)
                    MainActivity.newInstance(mContext)
                    return
                }
                val phone = mView.findViewById<TextViewApp>(R.id.zhanghao_tip_text).text.toString()
                val code = if (LogUtil.DEBUG){
                    "2020"
                }else{
                    mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
                }
                requestLoginByCode(phone,code)
            }
            else ->{
                mContext.showDialogLoading(false)
                mContext.showToast("未知操作")
            }
        }
    }


    /**
     * The action number comes from getAction. Success starts the countdown through next(). Failure
     * runs the shared error helper and restores the get-code link, hiding the code input and
     * countdown.
     */
    internal fun requestGetCode(phone:String){
        AppUtil.hideInput(mContext as Activity?)
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(phone = phone, action = getAction()),mContext, this,object :HttpObserver<String>(mContext){
            override fun next(t:BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@AppLoginFragment,null,1)
                this@AppLoginFragment.next()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AppLoginFragment,errorInfo,null,1)
                mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
                mView.findViewById<TextViewApp>(R.id.code_text).visibility = View.VISIBLE
                mView.findViewById<EditTextApp>(R.id.code_edit).visibility = View.INVISIBLE
                mView.findViewById<TextViewApp>(R.id.code_time_text).visibility = View.INVISIBLE
            }
        })
    }

    /**
     * Seconds left in the countdown. initTime sets it back to 60 when it reaches zero, so the next
     * countdown starts full.
     */
    private var time = 60
    /**
     * Replaced on each send, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private var timer = Timer()
    private lateinit var timerTask: TimerTask
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler(){
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    fun showKeyBoard(isShow:Boolean,height:Int){
    }

    /**
     * Stops the timer and drops any queued ticks, so initTime does not touch views after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }
    /**
     * Decrements first, then displays the value. The first tick, with no delay, shows "59s", and
     * later ticks count down to "1s". The sixtieth tick reaches 0, cancels the timer, resets to 60
     * and re-enables the label with the resend text.
     */
    private fun initTime(){
        time--
        if (time <= 0){
            timer.cancel()
            time = 60
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text).text = "重新获取"
        }else{
            mView.findViewById<TextViewApp>(R.id.code_time_text).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text).text = (time.toString() + "s")
        }

    }

    /**
     * Cancels any earlier timer before making a new one, so two countdowns never run at once.
     * Ticks start at once and repeat every 1000 ms.
     */
    private fun next(){
        mContext.showToast("验证码已发送")
        timer.cancel()
        timer = Timer()
        timerTask = object :TimerTask(){
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask,0,1000)
    }

    private fun requestLoginByCode(phone:String,code:String){
        // If the stored city is empty, a fixed city name is sent as both localCity and address.
        // Otherwise the address is the city, a space, then the district. For example, city "X" and
        // district "Y" give "X Y".
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByCode(account = phone, code = code,localCity = getCityLocation(mContext).let{ if (it.isEmpty())"合肥市" else it },address = getCityLocation(mContext).let{ if (it.isEmpty())"合肥市" else it + " " + getDistrictLocation(mContext)}),mContext, this,object :HttpObserver<LoginInfoBean>(mContext){
            override fun next(t:BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@AppLoginFragment,null,1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AppLoginFragment,errorInfo,null,1)
            }
        })
    }
    private fun requestBindPhone(phone:String,code:String, pwd: String){
        // The same bindPhone call as the rebind path below, but without the type argument.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().bindPhone(account = phone, code = code, password = pwd),mContext, this,object :HttpObserver<LoginInfoBean>(mContext){
            override fun next(t:BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@AppLoginFragment,null,1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AppLoginFragment,errorInfo,null,1)
            }
        })
    }

    private fun requestBindPhoneUpdate(phone:String,code:String, pwd: String){
        // Differs from requestBindPhone only by passing type = 1.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().bindPhone(account = phone, code = code, password = pwd,type =1),mContext, this,object :HttpObserver<LoginInfoBean>(mContext){
            override fun next(t:BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@AppLoginFragment,null,1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AppLoginFragment,errorInfo,null,1)
            }
        })
    }

    private fun loginTemp():LoginInfoBean{
        return LoginInfoBean().apply {
            token = "token"
            userId = 1
            account = "18712341234"
        }
    }
    private fun requestLoginByPwd(phone:String,pwd:String){
        // As with the other requests, a success with null data shows the shared success handling
        // but does not log in.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByPwdPhone(account = phone,password = pwd),mContext, this,object :HttpObserver<LoginInfoBean>(mContext){
            override fun next(t:BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@AppLoginFragment,null,1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AppLoginFragment,errorInfo,null,1)
            }
        })
    }
    private fun requestRegister(phone:String,code:String,pwd:String,yqm:String){
        // The invite code is sent as entered and may be an empty string.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().register(phone = phone,code = code,password =  pwd,inviteCode = yqm),mContext, this,object :HttpObserver<LoginInfoBean>(mContext){
            override fun next(t:BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@AppLoginFragment,null,1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AppLoginFragment,errorInfo,null,1)
            }
        })
    }
    private fun requestUpdatePwd(phone:String,code:String,pwd:String){
        // A successful password update also logs the user in through initViewData, using the
        // returned login data.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().updatePwd(account = phone,code = code,newPassword =  pwd),mContext, this,object :HttpObserver<LoginInfoBean>(mContext){
            override fun next(t:BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@AppLoginFragment,null,1)
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@AppLoginFragment,errorInfo,null,1)
            }
        })
    }

    // 把本次登录的账号追加到已登录账号列表（逗号分隔）
    private fun saveLoginedAccount(info: LoginInfoBean){
        // A null account counts as empty. Worked cases: stored "" with account "a" gives "a".
        // Stored "a,b" with "c" gives "a,b,c". Stored "a,b" with "b", or an empty account, keeps
        // "a,b". The result is written back in every case.
        val account = info.account?:""
        var loginAccount = getLoginedAccount(mContext)
        loginAccount = if (loginAccount.isEmpty()){
            if (account.isEmpty() || account.length<=0) "" else account
        }else{
            val list = arrayListOf<String>()
            list.addAll(loginAccount.split(","))
            if (account.isEmpty() || account.length<=0 || list.contains(account)){
                loginAccount
            }else{
                list.add(account)
                var new = ""
                // Rejoins the list with commas and no trailing separator, matching the split(",")
                // used when the list is read.
                list.forEach {
                    new = if (new.isEmpty()) it else "$new,$it"
                }
                new
            }
        }
        setLoginedAccount(mContext,loginAccount)
    }

    private fun initViewData(data: LoginInfoBean) {
        // Clears the stored login before saving the new one, so no field from the previous account
        // stays behind.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext,data)
        saveLoginedAccount(data)
        // Opens the main screen, or finishes the host activity when it asks not to go to main.
        if (isToMain()){
            MainActivity.newInstance(mContext)
        }else{
            mContext.finish()
        }

    }

    private fun isToMain(): Boolean {
        // Returns true unless the host is a LoginDealActivity whose isToMain is false.
        return (mContext as? LoginDealActivity)?.isToMain ?: true
    }
}
