/*
 * Collects a tip amount and a payment method in a dialog and passes them to
 * mOnDismissListener.onConfirmClick. newInstance stores type and isCancel as arguments and
 * onCreate reads them back. initView then uses them for the cancel behavior and for whether the
 * balance option is shown. The three payment views form a single choice tracked in paymentType.
 */
package telvibex.hzy.app.pyq

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.showToast
import kotlinx.android.synthetic.main.pyq_fragment_dashang_dialog.view.*
import telvibex.hzy.app.R

class DashangDialogFragment : BaseDialogFragment() {

    private var type = 0 // 为1时显示余额支付
    private var isCancel = true
    /**
     * Payment index: 0 for zhifubao_zhifu, 1 for weixin_zhifu, 2 for jifen_zhifu. The default 1
     * matches weixin_zhifu being selected in initView.
     */
    internal var paymentType  = 1
    companion object {
        const val TYPE_YUE_ZHIFU = 1
        fun newInstance(type : Int = 0 , isCancel : Boolean = true): DashangDialogFragment {
            val fragment = DashangDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putBoolean("isCancel", isCancel)
            fragment.setArguments(bundle)
            return fragment
        }
    }
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            type = arguments.getInt("type")
            isCancel = arguments.getBoolean("isCancel")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes are ignored until the view exists. After that, the root is built and
        // data loaded only while isInitRoot reports false.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()){
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }
    override fun initView(mView: View) {

        dialog.setCanceledOnTouchOutside(isCancel)

        // Returning true consumes the key, so while isCancel is false the back key cannot close
        // the dialog. With isCancel true it falls through to the default handling.
        dialog.setOnKeyListener { di, i, event -> i == KeyEvent.KEYCODE_BACK && !isCancel }

        mView.back_img.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            dismiss()
        }
        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            if (mView.money_text.text.isNullOrEmpty()){
                showToast(mContext,mView.money_text.hint.toString())
                return@setOnClickListener
            }
            val s = mView.money_text.text.toString()
            // Rejects a trailing dot such as "12." and a zero amount such as "0" or "0.00". Other
            // input must parse as a double, so "1.2.3" is refused.
            if (s.endsWith(".") || s == "0"){
                showToast(mContext,"请输入正确的打赏金额")
                return@setOnClickListener
            }else{
                try {
                    val number = java.lang.Double.parseDouble(s)
                    LogUtil.show("number：" + number, "金额")
                    // Zero forms other than the literal "0", such as "00" or ".0", parse to 0.0
                    // and are refused here.
                    if (number == 0.0){
                        showToast(mContext,"请输入正确的打赏金额")
                        return@setOnClickListener
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast(mContext,"请输入正确的打赏金额")
                    return@setOnClickListener
                }
            }
            // The listener gets the text unchanged, so "12.50" is passed as that string rather
            // than as the parsed double. Without a listener the dialog still closes.
            val onDismissListener = mOnDismissListener
            onDismissListener?.onConfirmClick(paymentType, s)
            dismiss()

        }
        if (type == TYPE_YUE_ZHIFU){
            mView.jifen_zhifu.visibility = View.VISIBLE
            mView.jifen_zhifu_view_tip.visibility = View.VISIBLE
            // The balance from getBanlance is formatted with formatPriceWithRmb and wrapped in the
            // label's parentheses.
            mView.jifen_zhifu.text = "余额(" + AppUtil.formatPriceWithRmb(getBanlance(mContext))+")"
        }
        AppUtil.setFloatEdittext(mView.money_text as EditText ,11)
        mView.weixin_zhifu.isSelected = true
        // Each of the three handlers selects its own view, clears the other two and sets the
        // matching paymentType, so exactly one view is selected after any tap.
        mView.zhifubao_zhifu.setOnClickListener{
            mView.weixin_zhifu.isSelected = false
            mView.zhifubao_zhifu.isSelected = true
            mView.jifen_zhifu.isSelected = false
            paymentType = 0
        }
        mView.weixin_zhifu.setOnClickListener{
            mView.weixin_zhifu.isSelected = true
            mView.zhifubao_zhifu.isSelected = false
            mView.jifen_zhifu.isSelected = false
            paymentType = 1
        }
        mView.jifen_zhifu.setOnClickListener{
            mView.weixin_zhifu.isSelected = false
            mView.zhifubao_zhifu.isSelected = false
            mView.jifen_zhifu.isSelected = true
            paymentType = 2
        }
    }

    override fun onStart() {
        super.onStart()
        // Measuring with 0 for both specs means UNSPECIFIED, which gives the layout's natural
        // height; that height then sizes the dialog each time it starts.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){

        }
    }

    private fun initData() {

    }

    override fun getLayoutId() = R.layout.pyq_fragment_dashang_dialog
}
