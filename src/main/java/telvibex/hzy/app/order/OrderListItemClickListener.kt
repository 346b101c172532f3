/*
 * Handles order row taps: a long press defers to the default in
 * BaseRecyclerAdapter.OnItemClickListener, while a short tap takes no action, returning early when
 * AppUtil.isFastClick() is true.
 */
package telvibex.hzy.app.order

import android.support.v7.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.util.AppUtil

class OrderListItemClickListener : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        super.onItemLongClickListener(position, holder)
    }

    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        if (AppUtil.isFastClick()) {
            return
        }
    }
}
