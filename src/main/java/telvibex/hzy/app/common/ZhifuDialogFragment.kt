/*
 * Shows a bottom sheet with the price and three selectable payment rows, keeping the chosen type
 * in paymentType. select keeps exactly one row selected by comparing each row's constant with the
 * chosen type. Confirm closes the sheet and reports paymentType to the base dialog's listener. The
 * balance row is made visible only for TYPE_YUE_ZHIFU.
 */
package telvibex.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R

/**
 * The payment choice before an order is paid: shows the price and lets the user pick Alipay
 * (PAY_ZHIFUBAO, 0) or WeChat (PAY_WEIXIN, 1), starting on WeChat; type TYPE_YUE_ZHIFU (1) also
 * offers the balance (PAY_YUE, 2), as the reward dialog does. "确认支付" answers
 * onConfirmClick(the chosen type).
 */
class ZhifuDialogFragment : BaseDialogFragment() {

    /**
     * Keeps the choice across taps until confirm. It starts at PAY_WEIXIN, so a confirm without
     * any tap pays by WeChat.
     */
    private var paymentType = PAY_WEIXIN

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_zhifu

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = requireArguments()
        mView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPriceWithRmb(args.getDouble("price"))
        val zhifubao = mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu)
        val weixin = mView.findViewById<TextViewApp>(R.id.weixin_zhifu)
        val yue = mView.findViewById<TextViewApp>(R.id.yue_zhifu)
        // This only ever turns the row on; for other types the row keeps the layout's visibility.
        if (args.getInt("type") == TYPE_YUE_ZHIFU) yue.visibility = View.VISIBLE
        // Local to initView so that it can reach the three row views. For example, select(PAY_YUE)
        // sets paymentType to 2 and leaves only the balance row selected.
        fun select(type: Int) {
            paymentType = type
            zhifubao.isSelected = type == PAY_ZHIFUBAO
            weixin.isSelected = type == PAY_WEIXIN
            yue.isSelected = type == PAY_YUE
        }
        // Marks the starting choice before any tap, so the screen matches paymentType.
        select(paymentType)
        zhifubao.setOnClickListener { select(PAY_ZHIFUBAO) }
        weixin.setOnClickListener { select(PAY_WEIXIN) }
        yue.setOnClickListener { select(PAY_YUE) }
        mView.findViewById<ImageView>(R.id.back_img).setOnClickListener { dismiss() }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
            mOnDismissListener?.onConfirmClick(paymentType)
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, R.style.AnimToUp)
    }

    companion object {
        const val PAY_ZHIFUBAO = 0
        const val PAY_WEIXIN = 1
        const val PAY_YUE = 2
        /**
         * Has the same value as PAY_WEIXIN, but it is compared only with the type argument, never
         * with a payment choice.
         */
        const val TYPE_YUE_ZHIFU = 1

        fun newInstance(price: Double, type: Int): ZhifuDialogFragment {
            val bundle = Bundle()
            bundle.putDouble("price", price)
            bundle.putInt("type", type)
            return ZhifuDialogFragment().apply { arguments = bundle }
        }
    }
}
