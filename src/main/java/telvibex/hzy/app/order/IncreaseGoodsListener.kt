package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

class IncreaseGoodsListener(
		private val owner: OrderListMainAdapter,
		private val info: DataInfoBean
): View.OnClickListener {
	/**
	 * Example: a count of 0 becomes 2, and a count of 3 becomes 4.
	 */
	override fun onClick(v: View?) {
		// the count is treated as at least 1 before it is raised
		info.goodsNum = Math.max(1, info.goodsNum) + 1
		owner.mAdapter.notifyDataSetChanged()
		owner.fragment.calePrice()
	}
}
