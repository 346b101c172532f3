/*
 * Flips a row's isSelectBase flag on click, redraws the list, then calls the fragment's
 * setQuanxuanText and calePrice so both see the new flag.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

class ToggleSelectListener(
		private val owner: OrderListMainAdapter,
		private val info: DataInfoBean
): View.OnClickListener {
	override fun onClick(v: View?) {
		info.isSelectBase = !info.isSelectBase
		owner.mAdapter.notifyDataSetChanged()
		owner.fragment.setQuanxuanText()
		owner.fragment.calePrice()
	}
}
