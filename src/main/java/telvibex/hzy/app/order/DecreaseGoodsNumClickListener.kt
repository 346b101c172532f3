/*
 * Lowers an item's goods count by one, then refreshes the list and recomputes the price.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

class DecreaseGoodsNumClickListener(private val adapter:OrderListMainAdapter,private val info:DataInfoBean) : View.OnClickListener{

    override fun onClick(v: View?) {
        var num = info.goodsNum
        if (num < 1) {
            num = 1
        }
        // A count of 1 or less is left unchanged. For example, 3 becomes 2 and then calePrice
        // runs.
        if (num > 1) {
            num--
            info.goodsNum = num
            adapter.mAdapter.notifyDataSetChanged()

            adapter.fragment.calePrice()

        }

    }
}
