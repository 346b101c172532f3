/*
 * Starts booking for one list entry. After the fast-click guard it closes the entry's action
 * layout, then calls OrderSureActivity.newInstance with the fragment's context, the entry id and
 * the entry itself.
 */
package telvibex.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import org.jetbrains.anko.find
import telvibex.hzy.app.R
import telvibex.hzy.app.order.OrderSureActivity

class OrderClickListener(
        private val itemView: View,
        private val item: PyqListMainAdapter,
        private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        //预定
        item.fragment.hideActionLayout(itemView.find<LinearLayout>(R.id.action_layout), info)

        OrderSureActivity.newInstance(item.fragment.mContext, info.id, info)
    }
}
