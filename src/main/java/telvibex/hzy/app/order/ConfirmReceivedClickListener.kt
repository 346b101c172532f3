/*
 * Confirms that goods were received: a tap opens a confirmation dialog, and only its confirm
 * callback asks the adapter's fragment to update the order's status with code 4.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.common.AppTipDialogFragment

/**
 * 确认收货
 */
class ConfirmReceivedClickListener(private val adapter:OrderListMainAdapter,private val info:DataInfoBean) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Returns early when AppUtil.isFastClick() is true, so that tap opens no dialog.
        if (AppUtil.isFastClick()) {
            return
        }
        val appTipDialog = AppTipDialogFragment.newInstance("确定商品已收货吗？")
        appTipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                //确认收货
                adapter.fragment.requestUpdateOrderStatus(info.orderId,4)
            }
        }

        appTipDialog.show(adapter.fragment.childFragmentManager, AppTipDialogFragment::class.java.getName())
    }
}
