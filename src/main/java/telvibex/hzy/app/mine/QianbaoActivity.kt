/*
 * Shows the user's wallet balance by requesting the user info for the current user id, keeping its
 * balance field and displaying it formatted with the RMB sign. Loading starts in initView through
 * initData with an empty-state loading view. Pull to refresh, retry and the payment-success and
 * withdrawal-success events all re-run the same request. The header's text button opens the bill
 * list, and the two action buttons open top-up and withdrawal; withdrawal receives the last
 * balance that was fetched.
 */
package telvibex.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.ViewUtil

import kotlinx.android.synthetic.main.mine_activity_qianbao.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity
import telvibex.hzy.app.util.getPifuStyle

/**我的钱包*/
class QianbaoActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View? {
        return root_layout
    }

    /**
     * Last balance from the server; it stays 0.0 until a response with non-null data arrives, so
     * tapping withdraw before that passes 0.0.
     */
    private var balance = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_qianbao
    }

    override fun getStyleThemeId(): Int {
        return getPifuStyle(this)
    }

    companion object {
        fun newInstance(mContext: Context) {
            val intent =
                Intent(mContext, QianbaoActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            layout_header,
            true,
            mContext.isDefaultSelector()
        )
        // The title is blank; the header's right-hand text is turned into a "账单" button that opens
        // the bill list.
        layout_header.setTitle("")
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.text = "账单"
        layout_header.fabiaoText.setOnClickListener{
            // Taps in quick succession are dropped here so the target screen is not opened
            // repeatedly; the same guard is on both buttons below.
            if (AppUtil.isFastClick()) return@setOnClickListener
            QianbaoMingxiActivity.newInstance(mContext)
        }
        ViewUtil.initSrlNestScroll(srl, nest_scroll_view, true, false)
        // A pull gesture re-runs the request without the empty-state loading view, because the
        // refresh layout shows its own progress.
        srl.setOnRefreshListener { requestData() }

        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ChongzhiActivity.newInstance(mContext)
        }
        tixian_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Passes the balance as held right now, which is the value from the most recent
            // successful response.
            TiXianActivity.newInstance(mContext,balance)
        }
        initData()
    }

    /**支付成功*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        // Reloads after a payment so the displayed balance reflects the top-up.
        requestData()
    }

    /**提现成功*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TiXianActivity.TixianSuccessEvent) {
        // Reloads after a withdrawal so the displayed balance reflects the deducted amount.
        requestData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        val call = BaseRequestUtil.httpApi.userInfo(getUserId(mContext))
        BaseRequestUtil.requestApiEntity(call, mContext, this, object :
            HttpObserver<PersonInfoBean?>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean?>) {
                // The shared success handling runs first, with srl, even when the response carries
                // no data.
                BaseRequestUtil.nextInfoCommon(
                    mContext, this@QianbaoActivity,
                    srl
                )
                val data = t.data
                // With null data, balance and the displayed amount keep their previous values.
                if (null != data) {
                    balance = data.balance
                    money_tip_text.setText(AppUtil.formatPriceWithRmb(balance))
                }
            }

            override fun error(errorInfo: String) {
                // On failure the balance is left unchanged and only the shared error handling
                // runs.
                BaseRequestUtil.errorInfoCommon(
                    mContext, this@QianbaoActivity,
                    errorInfo,
                    srl
                )
            }
        })
    }
}
