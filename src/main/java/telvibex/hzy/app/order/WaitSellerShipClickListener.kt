/*
 * On a tap, unless AppUtil.isFastClick() returns true, shows a centered toast in the adapter
 * fragment's context saying the order is waiting for the seller to ship it.
 */
package telvibex.hzy.app.order

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToastCenterText

class WaitSellerShipClickListener(private val adapter:OrderListMainAdapter,private val info:DataInfoBean) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        showToastCenterText(adapter.fragment.mContext,"等待卖家发货")
    }

}
