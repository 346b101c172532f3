/*
 * A click opens InputWuliuDialogFragment; when it confirms, its two entered strings, content and
 * contentNumber, are forwarded with this row's orderId to the owning fragment's
 * requestUpdateOrderStatus.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class InputLogisticsListener(
		private val owner: OrderListMainAdapter,
		private val info: DataInfoBean
): View.OnClickListener {
	override fun onClick(v: View?) {
		if (AppUtil.isFastClick())
			return
		val fragment = InputWuliuDialogFragment.newInstance()
		fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
			override fun onConfirmClick(
					content: String,
					contentNumber: String
			) {
				// Unlike the cancel handler's status 2, this sends status 3 together with both
				// entered strings.
				owner.fragment.requestUpdateOrderStatus(info.orderId, 3, content, contentNumber)
			}
		}
		fragment.show(owner.fragment.childFragmentManager,
				InputWuliuDialogFragment::class.java.name)
	}
}
