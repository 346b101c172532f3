/*
 * Shows the signed-in user's profile page. It loads that user's record from the server, fills in
 * the avatar, nickname and account line, and opens the matching screen for each menu entry. The
 * root layout is built through the base class's initRootLayout, either in onCreateView or, if that
 * has not happened yet, in setUserVisibleHint when the page becomes visible. requestData is the
 * single reload path, and its result flows into initViewData. Pull-to-refresh, a bottom-tab tap,
 * payment success, a profile update and a login event all call requestData again. Each of these
 * paths checks isInitRoot first, so views are never touched before the root layout exists.
 */
package telvibex.hzy.app.mine

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.statusbar.BarHide
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.qrcode.QRCodeActivity

class MineFragment : BaseFragment() {

    companion object {

        const val ENTRY_TYPE_NORMAL = 0 //正常入口
        const val ENTRY_TYPE_MAIN = 1 //主页面入口

        /**
         * The value is stored under the key "entryType" and read back with the same key in
         * onCreate, so the two keys must stay identical.
         */
        fun newInstance(entryType: Int = ENTRY_TYPE_MAIN): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only ENTRY_TYPE_MAIN changes anything, by showing the status-bar spacer in initView. Any
     * other value, including 0 when no arguments were given, behaves like ENTRY_TYPE_NORMAL.
     */
    private var entryType = 0 //入口类型

    override fun getEmptyLayout(): View? {
        // Uses mView!!, so this is only valid once the view has been created.
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was built without newInstance, and entryType then
        // stays 0.
        arguments?.run {
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the page as soon as the view is created. setUserVisibleHint only calls
        // initRootLayout again while isInitRoot is still false, so the layout is not set up twice.
        initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Visibility changes can arrive before the view exists, and returning here avoids reaching
        // for views that are not there yet.
        if (!isInitView) {
            return
        }

        if (isUserVisible) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun hideBar() {
        if (!isInitRoot) {
            return
        }
        // FLAG_SHOW_BAR keeps the system bars visible on this page, and the call is skipped until
        // the root layout is built.
        mContext!!.immersionBar()?.hideBar(BarHide.FLAG_SHOW_BAR)?.init()
    }

    override fun initView(mView: View) {
        if (entryType == ENTRY_TYPE_MAIN) {
            mView.findViewById<View>(R.id.view_temp).visibility = View.VISIBLE
            // On the main-page entry the spacer is pushed down by the status bar height, so the
            // content below it clears the system status bar.
            mView.findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginLinear(
                0,
                AppUtil.getStatusHeight(mContext!!), 0, 0
            )
        } else {
            mView.findViewById<View>(R.id.view_temp).visibility = View.GONE
        }


        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), true, false)
        // Pull-to-refresh reloads the profile, and requestData passes srl to the shared success
        // and error handlers.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }
        mView.findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
            // Each menu listener uses this same guard, so rapid repeated taps are dropped and a
            // screen is not opened twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UpdateUserInfoActivity.newInstance(mContext!!)
        }
        mView.findViewById<TextViewApp>(R.id.qianbao).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            QianbaoActivity.newInstance(mContext!!)
        }
        mView.findViewById<TextViewApp>(R.id.dingdan).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            OrderTipInfoActivity.newInstance(mContext!!)
        }
        mView.findViewById<TextViewApp>(R.id.shoucang_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            CollectListActivity.newInstance(mContext!!)
        }
        mView.findViewById<TextViewApp>(R.id.xiangce_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the photo list for the current user's own id, taken from getUserId.
            UserPhotoListActivity.newInstance(mContext!!, getUserId(mContext!!))
        }
        mView.findViewById<TextViewApp>(R.id.renzheng).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            RenzhengInfoActivity.newInstance(mContext!!)
        }
        mView.findViewById<TextViewApp>(R.id.gexingzb_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            PifuListActivity.newInstance(mContext!!)
        }
        mView.findViewById<TextViewApp>(R.id.biaoqing_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            EmojiListActivity.newInstance(mContext!!)
        }
        mView.findViewById<TextViewApp>(R.id.shezhi_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            SettingActivity.newInstance(mContext!!)
        }
    }

    override fun getLayoutId(): Int =
        R.layout.mine_fragment_mine

    override fun clickBottomRefresh() {
        if (!isInitRoot) {
            return
        }
        // Acts only while pull-to-refresh is enabled. fling(0) stops any running fling before the
        // smooth scroll to the top. The drag rate is set to 1f just for autoRefresh(0) and then
        // restored to 2.5f, so manual pulls keep the longer drag range.
        if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView!!.findViewById<NestedScrollView>(R.id.nest_scroll_view).fling(0)
            mView!!.findViewById<NestedScrollView>(R.id.nest_scroll_view).smoothScrollTo(0, 0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        // Any payment success reloads the profile, but only once the layout exists.
        if (!isInitRoot) {
            return
        }
        requestData()
    }

    //修改用户资料
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot) {
            return
        }
        // Reloads only when eventType equals UpdateUserInfoActivity's class name, and updates from
        // any other sender are ignored.
        if (event!!.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: LoginDealEvent) {
        if (!isInitRoot) {
            return
        }
        // A login reloads the profile for the new user, while a logout leaves the current views
        // untouched.
        if (!event.isLogout) {
            requestData()
        }
    }

    override fun initData() {
        requestData()
    }

    private fun requestData() {
        // Requests the record for the locally stored user id, passing the context and this
        // fragment to the shared request helper.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(
                getUserId(mContext!!)
            ), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // Runs before the data check, so the shared success handling still happens
                    // when t.data is null. In that case the views keep their previous values.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@MineFragment,
                        mView!!.findViewById(R.id.srl),
                        1
                    )
                    t.data?.run {
                        initViewData(this)
                    }
                }

                override fun error(errorInfo: String) {
                    // Failures go to the shared error handler with the same srl and the same last
                    // argument as the success path.
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@MineFragment,
                        errorInfo,
                        mView!!.findViewById(R.id.srl),
                        1
                    )
                }
            })
    }

    private fun initViewData(info: PersonInfoBean) {
        mView!!.run {
            // The record is handed to setUserInfo before any view is filled in.
            setUserInfo(mContext!!, info)
            findViewById<ImageView>(R.id.head_img).setImageURLRound(info.headIcon, StringUtil.dp2px(6f))
            findViewById<TextViewApp>(R.id.name_text).text = info.nickname
            // Any nonzero isHidePhone shows the masked form: id_text1 holds
            // getPhoneFirst(account), id_text2 holds a fixed "****", and id_text3 holds
            // getPhoneLast(account). When isHidePhone is 0, the whole account is shown after the
            // label in id_text.
            if (info.isHidePhone != 0) {
                findViewById<TextViewApp>(R.id.id_text).visibility = View.GONE
                findViewById<LinearLayout>(R.id.id_layout).visibility = View.VISIBLE

                findViewById<TextViewApp>(R.id.id_text1).text = AppUtil.getPhoneFirst(info.account)
                findViewById<TextViewApp>(R.id.id_text2).text = "****"
                findViewById<TextViewApp>(R.id.id_text3).text = AppUtil.getPhoneLast(info.account)
            } else {
                findViewById<TextViewApp>(R.id.id_text).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.id_layout).visibility = View.GONE

                findViewById<TextViewApp>(R.id.id_text).text = "年号：${info.account}"
            }

            // The listener is rebound on every load so it captures the latest nickname and
            // headIcon, and null values for either are passed as empty strings.
            findViewById<ImageView>(R.id.erweima_img).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                QRCodeActivity.newInstance(mContext!!, getUserId(mContext!!), info.nickname ?: "", info.headIcon ?: "")
            }
        }
    }
}
