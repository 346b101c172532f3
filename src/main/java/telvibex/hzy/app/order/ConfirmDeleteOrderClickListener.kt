/*
 * Asks the user to confirm deleting an order, and only the dialog's confirm callback asks the
 * adapter's fragment to update that order's status with code 5.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.common.AppTipDialogFragment

class ConfirmDeleteOrderClickListener(private val adapter:OrderListMainAdapter,private val info:DataInfoBean) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Returns early when AppUtil.isFastClick() is true, so that tap opens no dialog.
        if (AppUtil.isFastClick()) {
            return
        }
        val appTipDialog = AppTipDialogFragment.newInstance("确定删除订单吗？")
        appTipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                adapter.fragment.requestUpdateOrderStatus(info.orderId,5)

            }
        }
        // The dialog is shown through the adapter fragment's child fragment manager and tagged
        // with its class name.
        appTipDialog.show(adapter.fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
