/*
 * Shows the user's three certification sections, each of which opens UploadInfoActivity with its
 * own type index, plus two rows that open UpdateUserInfoActivity. initView wires the click
 * handlers and then calls initData. initData shows the loading state and calls requestData, which
 * fetches the current user's info and on success passes it to initViewData. initViewData resets
 * each section and then fills it according to its status. The info is fetched again on every
 * resume after the first, and when an UpdateUserInfoEvent tagged with UpdateUserInfoActivity's
 * class name arrives.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle

class RenzhengInfoActivity : AppBaseActivity() {

    companion object {
        /**
         * Puts the header title in the "title" extra, which onCreate reads back; callers that omit
         * it get the default label.
         */
        fun newInstance(mContext: Context, title: String = "认证") {
            mContext.startActivity(Intent(mContext, RenzhengInfoActivity::class.java).putExtra("title", title))
        }
    }

    /**
     * Assigned in onCreate before super.onCreate, so it is in place before any base-class setup
     * runs. The extra must be present, because getStringExtra's result goes into a non-null
     * String; newInstance always supplies it.
     */
    private var title: String = ""
    /**
     * Stays true only until the first onResume, which lets onResume skip the request that initView
     * already started through initData.
     */
    private var isFirstResume = true

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }
    override fun onPause() {
        super.onPause()
    }
    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
    }
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<LayoutHeader>(R.id.layout_header), true, mContext.isDefaultSelector())

        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        // The three certification rows differ only in the index (0, 1, 2) and title they pass to
        // UploadInfoActivity. The titles match the section names that initViewData writes. The
        // isFastClick guard drops a tap that follows too soon after another, so one tap cannot
        // open two screens.
        findViewById<LinearLayout>(R.id.shenfenzhengrenzheng_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UploadInfoActivity.newInstance(mContext, 0,"电子身份")
        }

        findViewById<LinearLayout>(R.id.zhiyerenzheng_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UploadInfoActivity.newInstance(mContext, 1,"电子服务")
        }
        findViewById<LinearLayout>(R.id.diansrenzheng_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UploadInfoActivity.newInstance(mContext, 2,"电子商务")
        }

        // Both update rows lead to the same screen, so either one is an entry point for editing
        // user info.
        findViewById<LinearLayout>(R.id.update_info_layout2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UpdateUserInfoActivity.newInstance(mContext)
        }
        findViewById<LinearLayout>(R.id.update_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UpdateUserInfoActivity.newInstance(mContext)
        }
        // Runs the first load with the loading state shown; later reloads go through onResume,
        // retry or eventInfo.
        initData()
    }

    /**
     * On the first resume, just after initView, nothing is requested and the flag is cleared. On
     * each later resume, for example when returning from UploadInfoActivity, requestData runs
     * again without showing the loading state, so a changed status is shown.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Same steps as initData: shows the loading state again, then repeats the request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Reloads only for events whose eventType equals UpdateUserInfoActivity's class name; events
     * of this type with any other eventType are ignored. The handler runs on the main thread, so
     * initViewData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    /**
     * Asks for the user info of the id from getUserId. On success, nextInfoCommon runs first, and
     * initViewData runs only when data is non-null, so a response without data leaves the previous
     * values on screen. On failure, errorInfoCommon gets the error text.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@RenzhengInfoActivity, null)
                        t.data?.let {
                            initViewData(it)
                        }
                    }
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@RenzhengInfoActivity, errorInfo, null)
                    }
                })
    }
    // status: 1 = verified, 2 = not verified, anything else = under review
    private fun initViewData(info: PersonInfoBean) {
        // initViewData runs on every refetch, so each section is first reset to its unverified
        // look. Without the reset, a section whose status went from 1 to another value would still
        // show the old date, card digits and button image.
        findViewById<TextViewApp>(R.id.name_text).text = "电子身份"
        findViewById<TextViewApp>(R.id.renzheng_time_text).text = ""
        findViewById<LinearLayout>(R.id.renzheng_card_tip_layout).visibility = View.INVISIBLE
        findViewById<TextViewApp>(R.id.renzheng_status_text).visibility = View.GONE
        findViewById<ImageView>(R.id.renzheng_confirm_text).setImageResource(R.drawable.rz_ksrz_white)
        // In the identity section, the status line is hidden for status 1 and shown otherwise; the
        // card tip row is shown only for status 1. For status 1 the card number is split into a
        // first part from getPhoneFirst and a last part from getPhoneLast, with a fixed row of
        // asterisks between them. A null identityInfo is shown the same as status 2.
        if (info.identityInfo != null) {
            when(info.identityInfo.status) {
                1 -> {
                    findViewById<TextViewApp>(R.id.renzheng_time_text).text = "认证于:${toYearMonthDayVip(info.identityInfo.createTime)}"
                    findViewById<TextViewApp>(R.id.renzheng_status_text).text = "认证状态：已认证"
                    findViewById<LinearLayout>(R.id.renzheng_card_tip_layout).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.id_text1).text = AppUtil.getPhoneFirst(info.identityInfo.cardNo)
                    findViewById<TextViewApp>(R.id.id_text2).text = "***********"
                    findViewById<TextViewApp>(R.id.id_text3).text = AppUtil.getPhoneLast(info.identityInfo.cardNo)
                    findViewById<ImageView>(R.id.renzheng_confirm_text).setImageResource(R.drawable.rz_gxrz_white)
                }
                2 -> {
                    findViewById<TextViewApp>(R.id.renzheng_status_text).text = "认证状态：未认证"
                    findViewById<TextViewApp>(R.id.renzheng_status_text).visibility = View.VISIBLE
                }
                else -> {
                    findViewById<TextViewApp>(R.id.renzheng_status_text).text = "认证状态：审核中"
                    findViewById<TextViewApp>(R.id.renzheng_status_text).visibility = View.VISIBLE
                }
            }
        }else {
            findViewById<TextViewApp>(R.id.renzheng_status_text).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.renzheng_status_text).text = "认证状态：未认证"
        }

        // In the service section, the status text is never reset or hidden here, but every branch,
        // including the null case, writes it, so no stale status stays. The tip line is filled
        // only for status 1, from occupationName.
        findViewById<TextViewApp>(R.id.name_text_zy).text = "电子服务"
        findViewById<TextViewApp>(R.id.renzheng_time_text_zy).text = ""
        findViewById<TextViewApp>(R.id.renzheng_tip_text_zy).text = ""
        findViewById<ImageView>(R.id.renzheng_confirm_text_zy).setImageResource(R.drawable.rz_ksrz_white)
        if (info.occupationInfo != null) {
            when(info.occupationInfo.status) {
                1 -> {
                    findViewById<TextViewApp>(R.id.renzheng_time_text_zy).text = "认证于:${toYearMonthDayVip(info.occupationInfo.createTime)}"
                    findViewById<TextViewApp>(R.id.renzheng_status_text_zy).text = "认证状态：已认证"
                    findViewById<TextViewApp>(R.id.renzheng_tip_text_zy).text = "职业：${info.occupationInfo.occupationName}"
                    findViewById<ImageView>(R.id.renzheng_confirm_text_zy).setImageResource(R.drawable.rz_gxrz_white)
                }
                2 -> {
                    findViewById<TextViewApp>(R.id.renzheng_status_text_zy).text = "认证状态：未认证"
                }
                else -> {
                    findViewById<TextViewApp>(R.id.renzheng_status_text_zy).text = "认证状态：审核中"
                }
            }
        }else {
            findViewById<TextViewApp>(R.id.renzheng_status_text_zy).text = "认证状态：未认证"
        }

        // Follows the same rules as the service section, using onlineRetailersInfo. Its tip also
        // reads occupationName but shows it under a different label.
        findViewById<TextViewApp>(R.id.name_text_dians).text = "电子商务"
        findViewById<TextViewApp>(R.id.renzheng_time_text_dians).text = ""
        findViewById<TextViewApp>(R.id.renzheng_tip_text_dians).text = ""
        findViewById<ImageView>(R.id.renzheng_confirm_text_dians).setImageResource(R.drawable.rz_ksrz_white)
        if (info.onlineRetailersInfo != null) {
            when(info.onlineRetailersInfo.status) {
                1 -> {
                    findViewById<TextViewApp>(R.id.renzheng_time_text_dians).text = "认证于:${toYearMonthDayVip(info.onlineRetailersInfo.createTime)}"
                    findViewById<TextViewApp>(R.id.renzheng_status_text_dians).text = "认证状态：已认证"
                    findViewById<TextViewApp>(R.id.renzheng_tip_text_dians).text = "行业：${info.onlineRetailersInfo.occupationName}"
                    findViewById<ImageView>(R.id.renzheng_confirm_text_dians).setImageResource(R.drawable.rz_gxrz_white)
                }
                2 -> {
                    findViewById<TextViewApp>(R.id.renzheng_status_text_dians).text = "认证状态：未认证"
                }
                else -> {
                    findViewById<TextViewApp>(R.id.renzheng_status_text_dians).text = "认证状态：审核中"
                }
            }
        }else {
            findViewById<TextViewApp>(R.id.renzheng_status_text_dians).text = "认证状态：未认证"
        }

    }
    /**
     * The layout must contain every view id looked up above, including root_layout, which
     * getEmptyLayout returns.
     */
    override fun getLayoutId() = R.layout.mine_activity_user_renzheng


}
