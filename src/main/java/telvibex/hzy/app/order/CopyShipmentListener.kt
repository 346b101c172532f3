/*
 * On click, unless AppUtil.isFastClick() is true, hands the row's shipmentNumber to AppUtil.copy
 * with a message, substituting an empty string when it is null.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class CopyShipmentListener(
		private val owner: OrderListMainAdapter,
		private val info: DataInfoBean
): View.OnClickListener {
	override fun onClick(v: View?) {
		if (AppUtil.isFastClick())
			return
		AppUtil.copy(owner.fragment.mContext, info.shipmentNumber ?: "", "物流单号已复制")
	}
}
