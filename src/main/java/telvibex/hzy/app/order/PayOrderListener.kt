/*
 * A click opens ZhifuDialogFragment for the order's orderSum; on confirm, the chosen payment type
 * is stored on the owning fragment, then requestPay runs for this order.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.common.ZhifuDialogFragment

class PayOrderListener(
		private val owner: OrderListMainAdapter,
		private val info: DataInfoBean
):View.OnClickListener {
	override fun onClick(v: View?) {

		if (AppUtil.isFastClick())
			return

		val fragment = ZhifuDialogFragment.newInstance(info.orderSum, 1)
		fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
			override fun onConfirmClick(type: Int) {
				// requestPay is given only the order id, so the type is handed over through this
				// field first.
				owner.fragment.paymentType = type
				owner.fragment.requestPay(info.orderId)
			}
		}
		fragment.show(owner.fragment.childFragmentManager,
				ZhifuDialogFragment::class.java.name)
	}
}
