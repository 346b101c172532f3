/*
 * Toggles the action layout of one list entry. If the entry's isShowAction is set, the fragment
 * hides the layout. Otherwise every entry in the adapter's data has the flag cleared, the list is
 * redrawn, and the fragment shows this row's layout.
 */
package telvibex.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import org.jetbrains.anko.find
import telvibex.hzy.app.R

class ActionToggleClickListener(
        private val itemView: View,
        private val item: PyqListMainAdapter,
        private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (info.isShowAction) {
            item.fragment.hideActionLayout(
                itemView.find<LinearLayout>(R.id.action_layout), info
            )
        } else {
            // Clearing every flag and calling notifyDataSetChanged rebinds rows that still had a
            // layout open before this one is shown.
            item.mData.forEach {
                it.isShowAction = false
            }
            item.notifyDataSetChanged()

            item.fragment.showActionLayout(
                itemView.find<LinearLayout>(R.id.action_layout), info
            )
        }
    }
}
