/*
 * Delete-button click handler that drops rapid repeat clicks and otherwise hands the bound item to
 * the adapter fragment's deleteTip.
 */
package telvibex.hzy.app.main

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class PyqMainDeleteClickListener(// 删除事件
        private val adapter: PyqListMainAdapter,// 适配器
        private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }

        adapter.fragment.deleteTip(info)
    }

}
