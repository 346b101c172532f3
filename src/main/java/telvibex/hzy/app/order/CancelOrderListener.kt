/*
 * Asks for confirmation before changing an order's status: a click, ignored when
 * AppUtil.isFastClick() is true, shows a tip dialog, and only its confirm callback triggers the
 * status request.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.common.AppTipDialogFragment

class CancelOrderListener(
		private val owner: OrderListMainAdapter,
		private val info: DataInfoBean
): View.OnClickListener {
	override fun onClick(v: View?) {
		if (AppUtil.isFastClick())
			return
		val fragment = AppTipDialogFragment.newInstance("确定取消订单吗？")
		fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
			override fun onConfirmClick() {
				// Status code 2 is sent with this row's orderId; only the confirm callback is
				// overridden here.
				owner.fragment.requestUpdateOrderStatus(info.orderId, 2)
			}
		}
		fragment.show(owner.fragment.childFragmentManager,
				AppTipDialogFragment::class.java.name)
	}
}
