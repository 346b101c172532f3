/*
 * Opens the tipping dialog for one feed item. It first collapses the item's action_layout through
 * the fragment, then shows DashangDialogFragment in the fragment's child fragment manager. On
 * confirm, it passes the item id and the dialog's result to requestDashang.
 */
package telvibex.hzy.app.main

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import telvibex.hzy.app.R
import telvibex.hzy.app.pyq.DashangDialogFragment

/**
 * describe：有关打赏的点击事件
 *
 */
internal class DashangClickListener(
    private val view: View,
    private val owner: PyqListMainAdapter,
    private val info: DataInfoBean
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        //收回点赞评论布局
        owner.fragment.hideActionLayout(view.findViewById<LinearLayout>(R.id.action_layout), info)

        val dialog = DashangDialogFragment.newInstance()
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int, objectData: Any) {
                // objectData is sent as its toString form, whatever type the dialog hands back.
                owner.fragment.requestDashang(info.id, objectData.toString())
            }
        }
        dialog.show(owner.fragment.childFragmentManager, DashangDialogFragment::class.java.name)
    }
}
