/*
 * Click listener that closes one list entry's action layout by passing the row's action_layout
 * view and its data to the fragment's hideActionLayout. Taps that AppUtil.isFastClick() rejects do
 * nothing.
 */
package telvibex.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import org.jetbrains.anko.find
import telvibex.hzy.app.R

class HideActionClickListener(
        private val itemView: View,
        private val item: PyqListMainAdapter,
        private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        item.fragment.hideActionLayout(
            itemView.find<LinearLayout>(R.id.action_layout), info
        )
    }
}
